/*
 * Lets the user edit the periods of five moving-average lines, stored as one comma-separated
 * string under the "set_ma" preference key. initView must run before initData, which fills the
 * list from the stored string and attaches the adapter to the list view. Both the header back
 * arrow and the back key save the edited values before leaving.
 */
package com.galrero.pbmobile.settings;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.settings.adapter.PbJXParamAdapter;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbMyAverageLineSettingActivity extends PbBaseActivity implements View.OnClickListener
{
	public static final int MAX_LINE_COUNT = 5;
	public String prefValue;
	public String[] dayValues;
	public ImageView backButton;
	public PbJXParamAdapter adapter;
	public ListView listView;
	public ArrayList<PbJXParam> params;
	/**
	 * Snapshot of the values as loaded; saveSettings falls back to these when a row is left blank.
	 */
	public ArrayList<PbJXParam> defaultParams;
	public PbHandler handler = new PbHandler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Bundle bundle = msg.getData();
			if (bundle == null)
			{
				return;
			}
			if (!preHandleMessage(msg))
			{
				return;
			}
			int nReserve = bundle.getInt("reservId");
			int nFunctionno = bundle.getInt("functionNO");
			JSONObject jsonData = (JSONObject) bundle.getSerializable("jData");

		}
	};

	public final void initData()
	{
		params = new ArrayList<PbJXParam>();
		defaultParams = new ArrayList<PbJXParam>();
		// With nothing stored, the string "5,10,20,40,60" gives the five starting periods.
		prefValue = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "set_ma", "5,10,20,40,60");
		dayValues = prefValue.split(",");
		int index = 0;

		// Reads exactly the first five entries, so the stored string must hold at least five; any
		// extra entries are not shown and are dropped on the next save.
		while (index < 5)
		{
			PbJXParam dayParam = new PbJXParam();
			String JXName = "第" + (index + 1) + "条" + " 均线";
			dayParam.setJXName(JXName);
			dayParam.setJXEditDay(dayValues[index]);
			dayParam.setJXR("周期");
			params.add(dayParam);

			// A separate object with the same values, so edits made through the adapter to params
			// leave this fallback unchanged.
			PbJXParam defaultDayParam = new PbJXParam(dayParam.getJXName(), dayParam.getJXEditDay(), dayParam.getJXR());
			defaultParams.add(defaultDayParam);
			index = index + 1;
		}

		adapter = new PbJXParamAdapter(this, params);
		listView.setAdapter(adapter);
	}

	public final void initView()
	{
		backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		TextView titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
		titleView.setVisibility(View.VISIBLE);

		titleView.setText(getResources().getString(R.string.IDS_AverageLine_Setting));

		listView = (ListView) findViewById(R.id.listview);
	}

	@Override
	public void onClick(View v)
	{
		// 左上角返回键点击时先保存设置
		if (v.getId() == backButton.getId())
		{
			saveSettings();
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		// Saves on back and still returns the default handling, which closes the page.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			saveSettings();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPreCreated()
	{
		super.onPreCreated();
		setContentView(R.layout.pb_my_average_line_setting_activity);

		initView();
		initData();
	}

	/**
	 * Joins the periods with commas and no trailing comma, giving a blank row its value as loaded.
	 * For example, loaded "5,10,20,40,60" with the second row changed to 15 and the fourth cleared
	 * is saved as "5,15,20,40,60".
	 */
	public final void saveSettings()
	{
		StringBuilder daysSb = new StringBuilder();

		for (int i = 0; i < adapter.getCount(); i++)
		{
			PbJXParam param = (PbJXParam) adapter.getItem(i);

			String itemValue = param.getJXEditDay();
			if (itemValue == null || itemValue.isEmpty())
			{
				itemValue = defaultParams.get(i).getJXEditDay();
			}
			daysSb.append(itemValue);

			if (i < adapter.getCount() - 1)
				daysSb.append(",");
		}
		PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "set_ma", daysSb.toString());
	}
}
