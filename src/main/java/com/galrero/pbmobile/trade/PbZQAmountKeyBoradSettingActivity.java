/*
 * Lets the user edit four preset quick-order amounts for one of two modes, fixed money or fixed
 * count, chosen by the "FixMoneyOrCount" intent extra. onPreCreated sets the layout, binds the
 * header and the eight views, then loads the stored comma-separated string and unit for the chosen
 * mode into the fields. That order matters because loading writes straight into the bound views.
 * Leaving through the header back button or the hardware back key rebuilds the string from the
 * four fields and stores it under the mode's preference key.
 */
package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;

public class PbZQAmountKeyBoradSettingActivity extends PbBaseActivity implements View.OnClickListener {

    /**
     * 当前的字符串
     */
    public String fixCountText;
    /**
     * Comma-separated amounts for fixed-money mode, read by loadFixMoney and replaced by
     * saveSettings.
     */
    public String fixMoneyText;
    /**
     * Units are only read from preferences for display; nothing here writes them back.
     */
    public String fixMoneyUnit;
    public String fixCountUnit;
    /**
     * 是否是固定金额下单
     */
    public boolean fixMoneyOrCount;
    //返回
    public ImageView backBtn;
    public TextView titleView;
    public TextView unitFirstView;
    public TextView unitSecondView;
    public TextView unitThirdView;
    public TextView unitFourthView;
    public EditText countFirstEdit;
    public EditText countSecondEdit;
    public EditText countThirdEdit;
    public EditText countFourthEdit;


    /**
     * The mode flag picks both the field and the preference key that receive the rebuilt string,
     * so the other mode's stored value is left unchanged.
     */
    public final void saveSettings() {
        if (fixMoneyOrCount) {
            fixMoneyText = buildCountString();
            saveFixMoney();
        } else {
            fixCountText = buildCountString();
            saveFixCount();
        }
    }

    /**
     * Each field is parsed independently, and a value of zero or below is replaced by that slot's
     * default (5, 10, 50, 100). For example, fields "0", "20", "-3", "200" give "5,20,50,200", so
     * the stored string always has exactly four positive numbers.
     */
    public final String buildCountString() {
        int[] countArray = new int[4];
        int count1 = PbSTD.StringToInt(countFirstEdit.getText().toString());
        if ((count1 <= 0)) {
            count1 = 5;
        }
        countArray[0] = count1;

        int count2 = PbSTD.StringToInt(countSecondEdit.getText().toString());
        if ((count2 <= 0)) {
            count2 = 10;
        }
        countArray[1] = count2;

        int count3 = PbSTD.StringToInt(countThirdEdit.getText().toString());
        if ((count3 <= 0)) {
            count3 = 50;
        }
        countArray[2] = count3;

        int count4 = PbSTD.StringToInt(countFourthEdit.getText().toString());
        if ((count4 <= 0)) {
            count4 = 100;
        }
        countArray[3] = count4;

        return countArray[0] + "," + countArray[1] + "," + countArray[2] + "," + countArray[3];
    }

    /**
     * With no extras the flag keeps its default of false and the screen opens in fixed-count mode.
     */
    public final void initData() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            fixMoneyOrCount = extras.getBoolean("FixMoneyOrCount");
        }
        if (fixMoneyOrCount) {
            loadFixMoney();
        } else {
            loadFixCount();
        }
    }

    public final void initView() {
        initHeader();
        bindViews();
    }

    @Override
    public void onClick(View v) {
        // Settings are saved before finish() so the stored string is written while the edit fields
        // still hold their values.
        if (v.getId() == backBtn.getId()) {
            saveSettings();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The save happens before the super call, and the key event is still passed on, so the
        // default back handling runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveSettings();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPreCreated() {
        // initView must run before initData because the load methods set text on views that
        // bindViews looks up.
        super.onPreCreated();
        setContentView(R.layout.pb_order_fixed_count_setting_activity);
        initView();
        initData();
    }

    public final void loadFixCount() {
        titleView.setText(getResources().getString(R.string.IDS_ZQ_GudingShuLiangXiaDan));
        // Each value falls back to its default when no entry exists yet; "5,10,50,100" matches the
        // per-slot defaults in buildCountString.
        fixCountUnit = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "set_fix_count_unit", "万股");
        fixCountText = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "set_fix_count", "5,10,50,100");
        fillEditFields(fixCountText, fixCountUnit);
    }

    /**
     * With fewer than four comma-separated parts, nothing is filled: the fields keep their layout
     * text and the unit labels stay unset. Parts after the fourth are ignored.
     */
    public final void fillEditFields(String countsStr, String unitStr) {
        if ((countsStr == null) || (countsStr.isEmpty())) {
            return;
        }
        String[] tmpArray = countsStr.split(",");
        if ((tmpArray == null)) {
            return;
        }

        if (tmpArray.length >= 4) {
            countFirstEdit.setText(tmpArray[0]);
            countSecondEdit.setText(tmpArray[1]);
            countThirdEdit.setText(tmpArray[2]);
            countFourthEdit.setText(tmpArray[3]);

            // Moving the cursor to the end of each field means that typing continues the shown
            // number instead of starting before it.
            countFirstEdit.setSelection(tmpArray[0].length());
            countSecondEdit.setSelection(tmpArray[1].length());
            countThirdEdit.setSelection(tmpArray[2].length());
            countFourthEdit.setSelection(tmpArray[3].length());

            unitFirstView.setText(unitStr);
            unitSecondView.setText(unitStr);
            unitThirdView.setText(unitStr);
            unitFourthView.setText(unitStr);
        }
    }

    public final void loadFixMoney() {
        titleView.setText(getResources().getString(R.string.IDS_ZQ_GudingJinEXiaDan));
        fixMoneyUnit = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "set_fix_money_unit", "万元");
        fixMoneyText = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "set_fix_money", "5,10,50,100");
        fillEditFields(fixMoneyText, fixMoneyUnit);
    }

    /**
     * Must run after setContentView, because findViewById searches the current layout.
     */
    public final void bindViews() {
        titleView = (TextView) findViewById(R.id.tv_count_setting_title);

        countFirstEdit = (EditText) findViewById(R.id.et_count_first);
        countSecondEdit = (EditText) findViewById(R.id.et_count_second);
        countThirdEdit = (EditText) findViewById(R.id.et_count_third);
        countFourthEdit = (EditText) findViewById(R.id.et_count_fourth);

        unitFirstView = (TextView) findViewById(R.id.tv_count_first);
        unitSecondView = (TextView) findViewById(R.id.tv_count_second);
        unitThirdView = (TextView) findViewById(R.id.tv_count_third);
        unitFourthView = (TextView) findViewById(R.id.tv_count_fourth);
    }

    public final void initHeader() {
        backBtn = (ImageView) findViewById(R.id.img_public_head_left_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.tv_public_head_middle_name);
        title.setVisibility(View.VISIBLE);
        title.setText(getResources().getString(R.string.IDS_SheZhi));
    }

    /**
     * Only the amounts string is persisted; the unit is never saved from this screen.
     */
    public final void saveFixCount() {
        PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "set_fix_count", fixCountText);
    }

    public final void saveFixMoney() {
        PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "set_fix_money", fixMoneyText);
    }


}
