/*
 * Binds the base title-setting screen to PbGlobalData's WP title lists and saves edits to
 * "PbWaiPanTitleSetting.xml".
 */
package com.galrero.pbmobile.settings;

import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

/**
 * @Description: 外盘Title设置页面
 */

public class PbWPTitleSettingFragment extends PbBaseTitleSettingFragment {

	/**
	 * Fills both lists the base class works with: the _DZ list and the _DZ_ALL list.
	 */
	@Override
	public void loadTitleData() {
		mMyTitleSettingArray = PbGlobalData.getInstance()
				.getWPTitleSettingArray_DZ();

		mMyTitleSettingArray_DZ_ALL = PbGlobalData.getInstance()
				.getWPTitleSettingArray_DZ_ALL();
	}


	@Override
	public void saveTitleSetting(ArrayList<PbMyTitleSetting> myTitleSettings) {
		PbGlobalData.getInstance().updateAllDZMyTitleSettings(
				"PbWaiPanTitleSetting.xml", myTitleSettings);
	}

}
