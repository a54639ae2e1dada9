/*
 * Binds the base title-setting screen to PbGlobalData's XH title lists and saves edits to
 * "PbCashTitleSetting.xml".
 */
package com.galrero.pbmobile.settings;

import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

/**
 * @Description: 现货Title设置Fragment
 */

public class PbXHTitleSettingFragment extends PbBaseTitleSettingFragment {

	/**
	 * Fills both lists the base class works with: the _DZ list and the _DZ_ALL list.
	 */
	@Override
	public void loadTitleData() {
		mMyTitleSettingArray = PbGlobalData.getInstance()
				.getXHTitleSettingArray_DZ();

		mMyTitleSettingArray_DZ_ALL = PbGlobalData.getInstance()
				.getXHTitleSettingArray_DZ_ALL();
	}


	@Override
	public void saveTitleSetting(ArrayList<PbMyTitleSetting> myTitleSettings) {
		PbGlobalData.getInstance().updateAllDZMyTitleSettings(
				"PbCashTitleSetting.xml", myTitleSettings);
	}

}
