/*
 * Binds the shared title-settings screen to the option columns. loadTitleData fills the shown and
 * full lists from PbGlobalData, and saveTitleSetting writes the edited list to
 * "PbQQTitleSetting.xml".
 */
package com.galrero.pbmobile.settings;

import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

/**
 * 期权类标题显示项设置
 *
 */
public class PbQQTitleSettingFragment extends PbBaseTitleSettingFragment {

	@Override
	public void loadTitleData() {
		mMyTitleSettingArray = PbGlobalData.getInstance().getQQTitleSettingArray_DZ();
		mMyTitleSettingArray_DZ_ALL = PbGlobalData.getInstance().getQQTitleSettingArray_DZ_ALL();
	}
	
	@Override
	public void saveTitleSetting(ArrayList<PbMyTitleSetting> list) {
		PbGlobalData.getInstance().updateAllDZMyTitleSettings("PbQQTitleSetting.xml", list);
	}
	
}
