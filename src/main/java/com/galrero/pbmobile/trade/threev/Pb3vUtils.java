/*
 * Three static helpers for the 3v screens: one gates an action behind a confirmation dialog based
 * on a stored setting, one reads an int from the app's preference file, and one subscribes quote
 * records to HQ pushes.
 */
package com.galrero.pbmobile.trade.threev;

import android.app.Activity;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockRecord;

public class Pb3vUtils {
    /**
     * Only acts from a PbTradeDetailActivity; other activities get no callback. While
     * PREF_KEY_3v_NOTIFY in MySettingConfig is false (the default), Pb3vCheckDialog is shown;
     * otherwise click receives 1 at once.
     */
    public static void check3vPermission(Activity mActivity, Pb3vCheckDialog.onDialogCLick click, String mkt) {
        if (mActivity instanceof PbTradeDetailActivity) {
            if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_3v_NOTIFY", false)) {
                Pb3vCheckDialog dialog = new Pb3vCheckDialog(mActivity, click, mkt);
                dialog.show();
            } else {
                click.onDialogButtonClicked(1);
            }
        }
    }

    public static int readSpInt(String key, int defaultInt) {
        return PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), key, defaultInt);
    }

    /**
     * Each non-null record adds an entry with key "2" for its market and "3" for its contract, and
     * the list is sent under key "1". If every record is null, an empty list is still sent.
     * Returns -1 for no records or no loaded HQ module, otherwise HQSubscribe's result.
     */
    public static int requestHqPushData(PbModuleObject moduleObject,
                                        int moduleID, int reserve, PbStockRecord... stockRecords) {
        if (stockRecords == null) return -1;
        if (stockRecords.length <= 0) return -1;
        int ret = -1;
        PbJSONArray codearray = new PbJSONArray();
        for (PbStockRecord stkRecord : stockRecords) {
            if (stkRecord == null) continue;
            PbJSONObject codeinfo = new PbJSONObject();
            codeinfo.put("2", String.valueOf(stkRecord.MarketID), false);
            codeinfo.put("3", stkRecord.ContractID, false);
            codearray.add(codeinfo.getString());
        }
        PbJSONObject jsonObjectData = new PbJSONObject();
        jsonObjectData.put("1", codearray.getString(), true);
        String jsondata = jsonObjectData.toJSONString();
        int reservedInfo = moduleID;
        // A reserve of 600000 or more is used as the reserved info; a smaller one, such as 500,
        // falls back to moduleID.
        if (reserve >= 600000) {
            reservedInfo = reserve;
        }
        if (moduleObject.mModuleObj != null) {
            ret = ((PbHQService) (moduleObject.mModuleObj)).HQSubscribe(moduleID, reservedInfo, 0,
                    jsondata);
        }
        return ret;
    }
}
