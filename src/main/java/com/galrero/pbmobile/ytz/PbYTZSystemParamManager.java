/*
 * Holds push-configuration state and sends the device, app and user parameter set to the
 * cloud-notice module. It is a singleton using double-checked locking over a volatile field, and
 * its constructor reads the config map to set two enable flags. modifyYuntzParams resolves the
 * module through the platform controller, builds four arrays of objects with numbered keys, and
 * passes the combined JSON to ModifyParam. xgToken must already be set before that call for the
 * token to be included, and hasModifiedWithXGToken records when it was.
 */
package com.galrero.pbmobile.ytz;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.encryption.PbEncryption;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import java.util.Map;

public class PbYTZSystemParamManager {
    /**
     * volatile makes sure the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    public static volatile PbYTZSystemParamManager instance;

    public static PbYTZSystemParamManager getInstance() {
        if (instance == null) {
            synchronized (PbYTZSystemParamManager.class) {
                if (instance == null) {
                    instance = new PbYTZSystemParamManager();
                }
            }
        }
        return instance;
    }

    public PbYTZSystemParamManager() {
        try {
            xgConfig = PbGlobalData.getInstance().getXgConfigInfo();
            if (null == xgConfig) {
                return;
            }
            // If a key is missing, get returns null and equalsIgnoreCase throws; the catch below
            // absorbs this and leaves the flag false. A missing "enable" key also stops
            // otherPushEnable from being read.
            xgPushEnable = xgConfig.get("enable").equalsIgnoreCase("true");
            otherPushEnable = xgConfig.get("otherPushEnable").equalsIgnoreCase("true");
        } catch (Exception e) {
            PbLog.d("TPush", "Exception：" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 信鸽推送总开关
     */
    public boolean xgPushEnable;
    /**
     * 厂商推送开关 true——激活，false——不激活
     */
    public boolean otherPushEnable;

    public String xgToken = null;

    /**
     * 配置文件配置信息Map
     */
    public Map<String, String> xgConfig;

    public boolean isYunStarted = false;

    public PbModuleObject moduleObject;

    /**
     * 修改云通知推送参数
     */
    public void modifyYuntzParams() {
        Context context = PbGlobalData.getInstance().getContext();
        // The module holder is kept across calls, so the platform controller is queried only until
        // the module resolves.
        if (null == moduleObject) {
            moduleObject = new PbModuleObject();
        }
        if (null == moduleObject.mModuleObj) {
            PbPlatMainController.getInstance().queryModule("PbModuleYunTZ", 0, moduleObject);
        }
        if (null == moduleObject.mModuleObj) {
            return;
        }
        PbJSONArray AppArray = new PbJSONArray();
        PbJSONObject Appobj = new PbJSONObject();
        //1-appID 2-appVersionID
        Appobj.put("1", "100", false);
        Appobj.put("2", "0", false);
        AppArray.add(Appobj.getString());

        PbJSONArray PhoneArray = new PbJSONArray();
        PbJSONObject Phoneobj = new PbJSONObject();
        //1-phone 2- type(1-Iphone 2-android) 3- phone type (Iphone,xxxx,android)
        String preFix = PbActivityUtils.getHardInfo(context, false);
        // The hardware id is cut to its first 32 characters; for example, a 40-character id keeps
        // characters 0 to 31.
        int pre_id_length = 32;
        if (preFix.length() > pre_id_length) {
            preFix = preFix.substring(0, 32);
        }
        Phoneobj.put("1", preFix, false);
        Phoneobj.put("2", "2", false);
        Phoneobj.put("3", "android", false);
        PhoneArray.add(Phoneobj.getString());

        PbJSONArray DevArray = new PbJSONArray();//定制信鸽
        PbJSONObject Devobj = new PbJSONObject();
        //1-Developer 2-APPID 3-Token(信鸽Token) 4-PRODUCT 5-PhoneVersion
        Devobj.put("2", "5090002", false);
        // Key "3" is present only once a token is known, and the flag records that a token-bearing
        // update was built.
        if (!TextUtils.isEmpty(xgToken)) {
            Devobj.put("3", xgToken, false);
            hasModifiedWithXGToken = true;
        }
        Devobj.put("4", "2", false);
        // The version sent is the app version followed by a fixed suffix.
        String version = PbGlobalData.getInstance().getAppVersion() + "_5.3.19.0";
        PbLog.d("Yuntz","version=" + version);
        Devobj.put("5", version, false);

        PbJSONArray UserArray = new PbJSONArray();
        PbJSONObject Userobj = new PbJSONObject();
        //1-chuanboID 2-Type(2-user，1-guest) 3-UserName 4-BrokerID
        Userobj.put("2", "2", false);//1-guest 2-user
        if (!PbGlobalData.getInstance().isGuestLogin()) {
            String loginName = PbGlobalData.getInstance().getLoginName();
            if (!TextUtils.isEmpty(loginName)) {
                // A non-digit login name is treated as encrypted and decrypted first. The name is
                // sent under key "3" only if the result is all digits.
                if (!TextUtils.isDigitsOnly(loginName)) {
                    PbEncryption encry = new PbEncryption(PbGlobalData.getInstance().getContext());
                    loginName = encry.decrypted(loginName);
                }
                if (TextUtils.isDigitsOnly(loginName)) {//真账号
                    Userobj.put("3", loginName, false);
                    PbLog.d("YTZ", "loginName : " + PbGlobalData.getInstance().getLoginName());
                }
            }
        }
        Userobj.put("4", PbGlobalData.getInstance().getJGID(), false);
        UserArray.add(Userobj.getString());

        PbJSONObject objs = new PbJSONObject();
        DevArray.add(Devobj.getString());

        // Each section array is nested as a string with the third argument true, while leaf values
        // above pass false.
        objs.put("1", AppArray.getString(), true);
        objs.put("101", PhoneArray.getString(), true);
        objs.put("102", DevArray.getString(), true);
        objs.put("103", UserArray.getString(), true);

        String result = objs.toJSONString();

        // The module is assumed to implement PbYunTZRequestService, and the return code is only
        // logged.
        int ret = ((PbYunTZRequestService) moduleObject.mModuleObj).ModifyParam(result);
        PbLog.d("YTZ", "ret : " + ret);
    }

    public final void setHuaweiAppId(String appId) {
        Context context = PbGlobalData.getInstance().getContext();
        try {
            PackageManager packageManager = context.getPackageManager();
            // Writes appId into the application's meta-data bundle under the push-vendor app-id
            // key. A NameNotFoundException is logged and otherwise ignored.
            Bundle bundle = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            bundle.putString("com.huawei.hms.client.appid", appId);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("TPush", "setHwAppId error " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 修改标记：链接已登录且不是游客未修改用户名
     */
    public boolean hasModified = false;
    /**
     * 修改标记：token已修改
     */
    public boolean hasModifiedWithXGToken = false;
}
