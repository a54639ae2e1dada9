/*
 * Lists the price choices from PbLineTradeUtil and marks the stored default. A tap stores the
 * chosen item's itemId as the new default and closes the screen. onPreCreated sets the layout,
 * then finds the views, then fills the list, then applies theme colours. That order matters,
 * because initData uses the listView that initView looks up.
 */
package com.galrero.pbmobile.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.adapter.PbChoiceSettingAdapter;
import com.galrero.pbmobile.settings.bean.PbChoiceItem;
import com.galrero.pbmobile.stockdetail.util.PbLineTradeUtil;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 默认报价选择界面
 *
 */
public class PbChoiceSettingActivity extends PbBaseActivity implements AdapterView.OnItemClickListener {
    public ArrayList<PbChoiceItem> priceItems;
    public PbChoiceSettingAdapter adapter;

    public TextView titleView;
    public ImageView backButton;
    public ListView listView;


    public final void initData() {
        priceItems = PbLineTradeUtil.getPriceItems();
        // With no price items, no adapter or click listener is set, so the list stays empty.
        if (priceItems==null){
            return;
        }
        String defaultWTPrice = PbLineTradeUtil.getDefaultWTPrice();
        // The list is fetched a second time here. The adapter shows this list, while onItemClick
        // clears the flags on priceItems.
        ArrayList<PbChoiceItem> items = PbLineTradeUtil.getPriceItems();
        for (PbChoiceItem bean :items){
            // Matching ignores letter case, and only the first matching item is marked.
            if (bean.itemId.equalsIgnoreCase(defaultWTPrice)){
                bean.isSelected=true;
                break;
            }
        }
        adapter = new PbChoiceSettingAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public final void initView() {
        titleView = (TextView)findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(getString(R.string.hqmenu_drawline_price));
        titleView.setVisibility(View.VISIBLE);
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.lv_jy_type);
    }

    public final void initViewColors() {

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_login_trade_type_choose, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_jy_type_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.divider_jylx, "c_4_12");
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
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Every flag is cleared first, so only one item ends up marked before the list is redrawn.
        for (PbChoiceItem bean :priceItems){
            bean.isSelected=false;
        }
        PbChoiceItem item = adapter.getItem(i);
        item.isSelected=true;
        adapter.notifyDataSetChanged();
        // The new default is stored at once, and the screen then closes without any confirmation
        // step.
        PbLineTradeUtil.setDefaultWTPrice(adapter.getItem(i).itemId);
        this.finish();
    }

}
