/*
 * Lets the user pick one entry of PbSettingDataManager.sKmkmPriceTypesQH from a single-choice
 * list. The highlighted row starts at the saved index from getQhKmkmPriceIndex. Tapping a row
 * saves that position with saveQhKmkmPrice and closes the screen.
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

public class PbQhKmkmPriceSettingActivity extends PbBaseActivity implements AdapterView.OnItemClickListener {
    public ListView priceList;
    public PbTradeLeiXingAdapter priceAdapter;
    public ArrayList<String> priceTypes;

    public ImageView backButton;
    public TextView titleText;

    public final void initData() {
        String[] array = PbSettingDataManager.sKmkmPriceTypesQH;
        // With no array, no adapter or click listener is set, so the list stays empty and taps do
        // nothing.
        if (null == array) {
            return;
        }

        priceTypes = new ArrayList<String>();
        for (int i = 0; i < array.length; i++) {
            priceTypes.add(array[i]);
        }

        priceAdapter = new PbTradeLeiXingAdapter(this, priceTypes);
        // The saved value is a position in this array, so the array order must stay stable.
        priceAdapter.setSelection(PbSettingDataManager.getQhKmkmPriceIndex());
        priceList.setAdapter(priceAdapter);
        priceList.setOnItemClickListener(this);
    }

    public final void initView() {
        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setText(getString(R.string.hqmenu_kmkm_default_price));
        titleText.setVisibility(View.VISIBLE);

        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        priceList = (ListView) findViewById(R.id.lv_jy_type);
    }

    public final void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbQhKmkmPriceSettingActivity.this, R.id.rl_login_trade_type_choose, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbQhKmkmPriceSettingActivity.this, R.id.ind_jy_type_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbQhKmkmPriceSettingActivity.this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbQhKmkmPriceSettingActivity.this, R.id.divider_jylx, "c_4_12");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        priceAdapter.setSelection(position);
        priceAdapter.notifyDataSetChanged();

        // Only the index is stored, not the price text.
        PbSettingDataManager.saveQhKmkmPrice(position);

        finish();
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_login_jy_type_activity);

        // initView must run first, because initData uses the priceList it looks up.
        initView();
        initData();

        initViewColors();
    }
}
