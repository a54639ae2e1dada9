/*
 * Picker for password types that shows the names from the TypeNameArray extra in the shared
 * type-list layout, with its own theme colors. The row at MimaTypeIndex starts highlighted.
 * Tapping a row returns its position under "MIMA_TYPE" with result code 1 and closes the screen,
 * while Cancel closes it without setting a result.
 */
package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbTradeLeiXingAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/*************************************************************************
 * 登录交易密码界面交易类型选择处理
 *************************************************************************/
public class PbTradeMimaTypeActivity extends PbBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public TextView tvTitle;
    public TextView tvCancel;

    public ListView lvTypes;
    public PbTradeLeiXingAdapter typeAdapter;
    public ArrayList<String> typeNames;//密码类型名字
    /**
     * Starting highlight read from MimaTypeIndex, defaulting to 0.
     */
    public int selectedIndex = 0;

    /**
     * typeNames ends up as the list from the extra. When that list is null or empty, no adapter or
     * item listener is set.
     */
    public final void initData() {
        typeNames = new ArrayList<>();
        Intent curIntent = getIntent();
        typeNames = (ArrayList<String>) curIntent.getSerializableExtra("TypeNameArray");
        if (typeNames == null || typeNames.isEmpty()) {
            return;
        }
        selectedIndex = curIntent.getIntExtra("MimaTypeIndex", 0);
        typeAdapter = new PbTradeLeiXingAdapter(this, typeNames);
        lvTypes.setAdapter(typeAdapter);
        typeAdapter.setSelection(selectedIndex);
        lvTypes.setOnItemClickListener(this);
    }

    public final void initView() {
        tvTitle = (TextView)findViewById(R.id.tv_public_head_middle_name);
        tvTitle.setText(R.string.IDS_Mima_Type);
        tvTitle.setVisibility(View.VISIBLE);

        tvCancel = (TextView)findViewById(R.id.tv_public_head_right);
        tvCancel.setText(R.string.IDS_QuXiao);
        tvCancel.setVisibility(View.VISIBLE);
        tvCancel.setOnClickListener(this);
        lvTypes = (ListView)findViewById(R.id.lv_jy_type);
    }

    public final void initViewColors() {
        // Same views as the login-type picker, but it uses background c_4_2 and divider c_4_14.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_login_trade_type_choose, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_jy_type_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.divider_jylx, "c_4_14");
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
    public void onClick(View view) {
        if (view.getId() == tvCancel.getId()){
            //返回
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        typeAdapter.setSelection(i);
        typeAdapter.notifyDataSetChanged();
        bundle.putInt("MIMA_TYPE", i);
        intent.putExtras(bundle);
        setResult(1, intent);
        finish();
    }
}
