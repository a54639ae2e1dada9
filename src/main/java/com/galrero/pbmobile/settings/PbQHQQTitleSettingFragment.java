/*
 * Binds the shared title-settings screen to the futures-options columns. loadTitleData fills the
 * shown and full lists from PbGlobalData, and saveTitleSetting writes the edited list to
 * "PbQHQiQuanTitleSetting.xml".
 */
package com.galrero.pbmobile.settings;

import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

/**
 * 期货期权类标题显示项设置
 */
public class PbQHQQTitleSettingFragment extends PbBaseTitleSettingFragment
{

    @Override
    public void loadTitleData()
    {
		mMyTitleSettingArray = PbGlobalData.getInstance().getQHQQTitleSettingArray_DZ();
		mMyTitleSettingArray_DZ_ALL = PbGlobalData.getInstance().getQHQQTitleSettingArray_DZ_ALL();
    }

    @Override
    public void saveTitleSetting(ArrayList<PbMyTitleSetting> list)
    {
    	PbGlobalData.getInstance().updateAllDZMyTitleSettings("PbQHQiQuanTitleSetting.xml", list);
    }
    
}
