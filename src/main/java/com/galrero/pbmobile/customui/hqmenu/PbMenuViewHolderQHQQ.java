/*
 * Reuses the parent detail drawer menu unchanged, except that it hides the cycle-setting item.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.content.Context;
import android.view.View;

import com.galrero.uimanager.data.PbStockRecord;

/*******************************************************************************
 * 期权详情抽屉菜单功能
 *
 */
public class PbMenuViewHolderQHQQ extends PbMenuViewHolderQH
{

	public PbMenuViewHolderQHQQ(Context context, PbStockRecord stockRecord)
	{
		super(context, stockRecord);
	}

	@Override
	public void initView()
	{
		// Runs first because the parent assigns the cycle-setting field there.
		super.initView();
		if (menu_figure_tab_setting != null)
		{
			menu_figure_tab_setting.setVisibility(View.GONE);
		}


	}

}
