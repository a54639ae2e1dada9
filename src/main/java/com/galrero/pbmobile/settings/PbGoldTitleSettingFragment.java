/*
 * Gives the base title setting fragment the GJS title settings from PbGlobalData, both the current
 * array and the _DZ_ALL array. Edited lists are saved through updateAllDZMyTitleSettings into
 * PbGoldTitleSetting.xml.
 */
package com.galrero.pbmobile.settings;

import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

public class PbGoldTitleSettingFragment extends PbBaseTitleSettingFragment  {


    @Override
    public void loadTitleData() {
        mMyTitleSettingArray = PbGlobalData.getInstance().getGJSTitleSettingArray_DZ();
        mMyTitleSettingArray_DZ_ALL = PbGlobalData.getInstance().getGJSTitleSettingArray_DZ_ALL();
    }

    @Override
    public void saveTitleSetting(ArrayList<PbMyTitleSetting> list)
    {
        PbGlobalData.getInstance().updateAllDZMyTitleSettings("PbGoldTitleSetting.xml", list);
    }


}
