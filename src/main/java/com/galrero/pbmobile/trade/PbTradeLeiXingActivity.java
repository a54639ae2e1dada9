/*
 * Picker that lists the trade login types passed in the LoginTypeList extra. Each known code is
 * shown under a readable name, and any other code is shown as it is. onPreCreated binds the views,
 * builds the list and then applies theme colors. Tapping a row returns its position under
 * "LoginTypeIndex" with result code 11, and Cancel closes the screen without setting a result.
 */
package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbTradeLeiXingAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbTradeLeiXingActivity extends PbBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public TextView tvTitle;
    public TextView tvCancel;

    public ListView lvTypes;
    public PbTradeLeiXingAdapter typeAdapter;
    /**
     * Display names in the same order as the codes in LoginTypeList, so a list position maps
     * straight back to a code.
     */
    public ArrayList<String> typeNames;

    /**
     * If the extra is missing or empty, the method returns before any adapter or item listener is
     * set, and the list stays empty.
     */
    public final void initData() {
        typeNames = new ArrayList<>();
        Intent curIntent = getIntent();
        ArrayList<String> loginTypeList = (ArrayList<String>) curIntent.getSerializableExtra("LoginTypeList");
        if (loginTypeList == null) {
            PbLog.e("loginTypeList not exist.");
            return;
        }
        int loginTypeCount = loginTypeList.size();
        if (loginTypeCount == 0) {
            return;
        }

        // Codes not listed here are shown as the code itself, so each position in typeNames
        // matches the same position in loginTypeList.
        for (int i = 0; i < loginTypeCount; i++) {
            String loginType = loginTypeList.get(i);
            if (loginType.equals("0")) {
                typeNames.add("普通沪深交易");
            } else if (loginType.equals("5")) {
                typeNames.add("融资融券交易(信用交易)");
            } else if (loginType.equals("6")) {
                typeNames.add("股票期权交易");
            } else if (loginType.equals("7")) {
                typeNames.add("黄金交易");
            } else if (loginType.equals("8")) {
                typeNames.add("期货交易");
            } else if (loginType.equals("9")) {
                typeNames.add("外盘交易");
            } else if (loginType.equals("10")) {
                typeNames.add("现货交易");
            } else {
                typeNames.add(loginType);
            }
        }

        // When InputNull is true, the adapter receives -1 instead of CurrentLoginTypeIndex, which
        // defaults to 0.
        int index = curIntent.getIntExtra("CurrentLoginTypeIndex", 0);
        boolean nullInput = curIntent.getBooleanExtra("InputNull", false);
        typeAdapter = new PbTradeLeiXingAdapter(this, typeNames);
        lvTypes.setAdapter(typeAdapter);
        if (nullInput) {
            typeAdapter.setSelection(-1);
        } else {
            typeAdapter.setSelection(index);
        }
        // The item listener is set only after the adapter exists, so the early returns above leave
        // no clickable rows.
        lvTypes.setOnItemClickListener(this);
    }

    /**
     * The Cancel button is the right-hand header text, and its click is handled in onClick.
     */
    public final void initView() {
        tvTitle = (TextView)findViewById(R.id.tv_public_head_middle_name);
        tvTitle.setText(R.string.IDS_JiaoYiLeiXing);
        tvTitle.setVisibility(View.VISIBLE);

        tvCancel = (TextView)findViewById(R.id.tv_public_head_right);
        tvCancel.setText(R.string.IDS_QuXiao);
        tvCancel.setVisibility(View.VISIBLE);
        tvCancel.setOnClickListener(this);

        lvTypes = (ListView)findViewById(R.id.lv_jy_type);
    }

    /**
     * Theme colors are applied to the same views as the password-type picker, but with different
     * color ids for the background and the divider.
     */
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
        bundle.putInt("LoginTypeIndex", i);
        intent.putExtras(bundle);
        setResult(11, intent);
        finish();
    }
}
