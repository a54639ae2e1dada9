/*
 * Shows a list of price types taken from PbSettingDataManager.sKmkmPriceTypesGPQQ and marks the
 * index returned by getGPQQKmkmPriceIndex as selected. A tap stores the tapped position through
 * saveGPQQKmkmPrice and closes the screen. onPreCreated runs setup in a fixed order: the layout,
 * then initView to find the views, then initData, which needs typeListView, then the theme colors.
 */
package com.galrero.pbmobile.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbTradeLeiXingAdapter;
import com.galrero.pbmobile.utils.PbSettingDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbGPQQKmkmPriceSettingActivity extends PbBaseActivity implements AdapterView.OnItemClickListener
{
	public ListView typeListView;
	public PbTradeLeiXingAdapter typeAdapter;
	public ArrayList<String> priceTypes;
	public ImageView backButton;
	public TextView titleText;
	
	public final void initView()
	{
		titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
		titleText.setText(getString(R.string.hqmenu_kmkm_default_price));
		titleText.setVisibility(View.VISIBLE);

		backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		typeListView = (ListView) findViewById(R.id.lv_jy_type);
	}
	
	public final void initViewColors()
	{
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_login_trade_type_choose, "c_4_1");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_jy_type_title, "c_2_1");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.divider_jylx, "c_4_12");
	}
	
	/**
	 * Copies the static price type array into a list for the adapter. When the array is null it
	 * returns before creating the adapter or setting the click listener, so the list stays empty
	 * and onItemClick can't run with a null typeAdapter.
	 */
	public final void initData()
	{
		String[] kmkmPrices = PbSettingDataManager.sKmkmPriceTypesGPQQ;

		if (kmkmPrices == null)
		{
			return;
		}

		priceTypes = new ArrayList<String>();
		for (int i = 0; i < kmkmPrices.length; i++)
		{
			priceTypes.add(kmkmPrices[i]);
		}

		typeAdapter = new PbTradeLeiXingAdapter(this, priceTypes);
		typeAdapter.setSelection(PbSettingDataManager.getGPQQKmkmPriceIndex());
		typeListView.setAdapter(typeAdapter);
		typeListView.setOnItemClickListener(this);
	}
	
	@Override
	public void onPreCreated() {
		super.onPreCreated();
		setContentView(R.layout.pb_trade_login_jy_type_activity);
		
		initView();
        initData();
		initViewColors();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		typeAdapter.setSelection(position);
		typeAdapter.notifyDataSetChanged();
		// The saved value is the row position, so tapping the third row stores 2. It indexes the
		// same array that built the list.
		PbSettingDataManager.saveGPQQKmkmPrice(position);
		finish();
	}
}
