/*
 * Keeps the personal-info screen's edit-permission flags and profile bean together. The
 * constructor sets canModified from trade configuration. setPersonalData fills the bean from a
 * response object keyed by numeric string field ids. Most bean fields are written through set().
 * The three identity fields are plain fields assigned directly.
 */
package com.galrero.pbmobile.trade.personalinfo.data;

import com.galrero.uimanager.data.PbGlobalData;

import net.minidev.json.JSONObject;

public class PersonalDataManager {
    public Editeable editeable = new Editeable();
    public PersonalInfoBean personalData = new PersonalInfoBean();

    public PersonalDataManager() {
        // Reads "canModify" from the "userInfo" section, defaulting to "1" when absent. Only the
        // exact string "1" enables modification, so values such as "0" or "true" disable it.
        String canModify = PbGlobalData.getInstance().getTradeCfgIni().ReadString("userInfo", "canModify", "1");
        editeable.canModified.set(canModify.equals("1"));
    }

    public void setEditable(boolean editable) {
        this.editeable.isEditable.set(editable);
    }

    /**
     * getAsString gives null for a missing key, and that null is stored as is. Verification in
     * Presenter later compares against idCardName and idCardNumber, so a null there makes
     * verification always fail.
     */
    public void setPersonalData(JSONObject data) {
        //用户名
        String customerId = data.getAsString("50");

        // 手机号
        String cellNumber = data.getAsString("281");
        String tel = data.getAsString("414");

        // 地址邮编
        String postCode = data.getAsString("930");
        String address = data.getAsString("929");

        // 邮箱
        String email = data.getAsString("920");

        personalData.customerId.set(customerId);
        personalData.cellNumber.set(cellNumber);
        personalData.tel.set(tel);

        personalData.postCode.set(postCode);
        personalData.address.set(address);

        personalData.email.set(email);

        // 实名制信息
        personalData.idCardName = data.getAsString("924");
        personalData.idCardNumber = data.getAsString("310");
        personalData.idCardType = data.getAsString("407");
    }

}
