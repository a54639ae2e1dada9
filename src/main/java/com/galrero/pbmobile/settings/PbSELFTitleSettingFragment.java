/*
 * Supplies the SELF title settings for the shared title settings screen. It loads the DZ and
 * DZ_ALL arrays from PbGlobalData and saves the full array under "PbSelfTitleSetting.xml".
 */
package com.galrero.pbmobile.settings;

import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

public class PbSELFTitleSettingFragment extends PbBaseTitleSettingFragment {

    @Override
    public void loadTitleData() {
        mMyTitleSettingArray = PbGlobalData.getInstance().getSELFTitleSettingArray_DZ();
        mMyTitleSettingArray_DZ_ALL =  PbGlobalData.getInstance().getSELFTitleSettingArray_DZ_ALL();
    }

    @Override
    public void saveTitleSetting(ArrayList<PbMyTitleSetting> myTitleSettingArray_DZ_ALL) {
        // Persists the whole DZ_ALL array that is passed in, not mMyTitleSettingArray.
        PbGlobalData.getInstance().updateAllDZMyTitleSettings("PbSelfTitleSetting.xml", myTitleSettingArray_DZ_ALL);
    }
}
