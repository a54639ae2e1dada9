/*
 * Switches and reads the stored address mode and ends sessions. switchResType initialises the
 * preference engine, then asks needCopyRes whether the requested mode differs from the one saved
 * under MySettingConfig, and only then calls PbAddressUtils.switchAddressMode. getCurrentResType
 * reads the same file and key straight from SharedPreferences, and exitRes logs out all trade
 * accounts before restarting the market module.
 */
package com.galrero.pbmobile.sdk.option;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.hqunit.PbHQModule;
import com.galrero.pbmobile.settings.address.PbAddressUtils;
import com.galrero.uimanager.data.PbJYDataManager;

public class PbResManager {

    /**
     * 切换文件
     */
    public void switchResType(String type,Application application) {
        // Must run before needCopyRes, which reads through this engine.
        PbPreferenceEngine.getInstance().init(application);
        Bundle bundle =new Bundle();
        bundle.putString("PB_RES_TYPE",type);
        if (needCopyRes(bundle))
        {
            PbAddressUtils.switchAddressMode(type);
        }
    }

    public boolean needCopyRes(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        String bundleAddressMode = bundle.getString("PB_RES_TYPE");
        String addressMode = PbPreferenceEngine.getInstance().getString("MySettingConfig", "pref_key_app_address_mode", "PBFILE_MODE_ZS");
        // Example: stored PBFILE_MODE_ZS and requested PBFILE_MODE_ZS gives false; a bundle
        // without the key also gives false.
        return bundleAddressMode != null && !bundleAddressMode.equals(addressMode);
    }

    public String getCurrentResType(Context context) {
        String addressMode = "PBFILE_MODE_ZS";
        SharedPreferences localSharePreference = context.getSharedPreferences("MySettingConfig", Context.MODE_PRIVATE);
        String prefKeyAddressMode = "pref_key_app_address_mode";
        return localSharePreference.getString(prefKeyAddressMode, addressMode);
    }

    public void exitRes() {
        PbJYDataManager.getInstance().logoutAllAccount(0,0);
        PbHQModule.getInstance().reStart();
    }

    public static void exitHQ() {

    }
}
