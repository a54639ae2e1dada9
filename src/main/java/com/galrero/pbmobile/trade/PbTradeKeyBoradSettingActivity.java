/*
 * Settings screen for four preset order quantities, with one separate set kept for each contract
 * category. onPreCreated reads the HyType and Unit extras, inflates the layout, binds views
 * through initView and then fills the four fields through initData. Every loadCountN and
 * saveCountN picks its preference key from hyType: "8" uses the plain key, while "6", "7", "10"
 * and "9" add the suffixes _qq, _gjs, _xh and _wp. Any other code reads only the slot default and
 * saves nothing. Values are saved when the header back image or the hardware back key is pressed,
 * and any non-positive entry falls back to the slot default of 5, 10, 15 or 20.
 */
package com.galrero.pbmobile.trade;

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
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbTradeKeyBoradSettingActivity extends PbBaseActivity implements View.OnClickListener {
    /**
     * The four input fields, one per quantity slot; initData fills them and saveCount1 to
     * saveCount4 read them.
     */
    public EditText etCountFirst;// 计数1
    public EditText etCountSecond;// 计数2
    public EditText etCountThird;// 计数3
    public EditText etCountFourth;// 计数4

    /**
     * Unit labels beside each field; bindViews gives all four the same text from unit.
     */
    public TextView tvCountFirst;
    public TextView tvCountSecond;
    public TextView tvCountThird;
    public TextView tvCountFourth;

    public ImageView backButton;
    /**
     * Category code taken from the HyType extra; every load and save method compares it against
     * "8", "6", "7", "10" and "9" to choose a preference key.
     */
    public String hyType;
    /**
     * The Unit extra read in onPreCreated always replaces this initial value, and it does so
     * before bindViews copies it into the labels.
     */
    public String unit = "张";

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        hyType = this.getIntent().getStringExtra("HyType");
        unit = this.getIntent().getStringExtra("Unit");
        // With no HyType extra the screen edits the plain-key set, the same one used for code "8".
        // It must not stay null, because each load and save method calls equalsIgnoreCase on it.
        if (hyType == null) {
            hyType = "8"; //默认为 期货
        }
        // The layout must be inflated before initView, because initHeader and bindViews look up
        // views with findViewById.
        setContentView(R.layout.pb_order_fixed_count_setting_activity);
        // initView must run before initData, which writes into the EditTexts that bindViews
        // assigns.
        initView();
        initData();
    }

    /**
     * Writes all four slots. Each saveCountN parses and corrects its own field on its own, so a
     * bad entry in one slot does not affect the others.
     */
    public final void saveSettings() {
        saveCount1();
        saveCount2();
        saveCount3();
        saveCount4();
    }

    /**
     * Loads the four stored quantities for the current category and shows them as text, so the
     * screen opens with what was last saved or with the defaults 5, 10, 15 and 20.
     */
    public final void initData() {
        int count1 = loadCount1();
        int count2 = loadCount2();
        int count3 = loadCount3();
        int count4 = loadCount4();

        String count1Str = PbSTD.IntToString(count1);
        String count2Str = PbSTD.IntToString(count2);
        String count3Str = PbSTD.IntToString(count3);
        String count4Str = PbSTD.IntToString(count4);
        etCountFirst.setText(count1Str);
        etCountSecond.setText(count2Str);
        etCountThird.setText(count3Str);
        etCountFourth.setText(count4Str);
        // Places the caret after the last character so typing appends; for example "15" has length
        // 2, so the caret goes to position 2.
        etCountFirst.setSelection(count1Str.length());
        etCountSecond.setSelection(count2Str.length());
        etCountThird.setSelection(count3Str.length());
        etCountFourth.setSelection(count4Str.length());
    }

    /**
     * initHeader also registers the back image as the click target that triggers saving.
     */
    public final void initView() {
        // 初始化页头
        initHeader();

        // 查找页面控件
        bindViews();

    }

    /**
     * Passes 5 as the fallback to getInt and reads the key for the category. For example, hyType
     * "6" reads set_count1_qq, while an unlisted code such as "0" skips every branch and returns 5
     * without reading anything.
     */
    public final int loadCount1() {
        int count1 = 5;
        if (hyType.equalsIgnoreCase("8")) {//期货
            count1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1", count1);
        } else if (hyType.equalsIgnoreCase("6")) {//期权
            count1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_qq", count1);
        } else if (hyType.equalsIgnoreCase("7")) {//贵金属
            count1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_gjs", count1);
        } else if (hyType.equalsIgnoreCase("10")) {//现货
            count1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_xh", count1);
        } else if (hyType.equalsIgnoreCase("9")) {//外盘
            count1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_wp", count1);
        }

        return count1;
    }

    /**
     * Same key scheme as loadCount1 with set_count2 as the base key; the fallback is 10.
     */
    public final int loadCount2() {
        int count2 = 10;
        if (hyType.equalsIgnoreCase("8")) {//期货
            count2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2", count2);
        } else if (hyType.equalsIgnoreCase("6")) {//期权
            count2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_qq", count2);
        } else if (hyType.equalsIgnoreCase("7")) {//贵金属
            count2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_gjs", count2);
        } else if (hyType.equalsIgnoreCase("10")) {//现货
            count2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_xh", count2);
        } else if (hyType.equalsIgnoreCase("9")) {//外盘
            count2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_wp", count2);
        }
        return count2;
    }

    /**
     * Same key scheme with set_count3 as the base key; the fallback is 15.
     */
    public final int loadCount3() {
        int count3 = 15;
        if (hyType.equalsIgnoreCase("8")) {//期货
            count3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3", count3);
        } else if (hyType.equalsIgnoreCase("6")) {//期权
            count3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_qq", count3);
        } else if (hyType.equalsIgnoreCase("7")) {//贵金属
            count3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_gjs", count3);
        } else if (hyType.equalsIgnoreCase("10")) {//现货
            count3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_xh", count3);
        } else if (hyType.equalsIgnoreCase("9")) {//外盘
            count3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_wp", count3);
        }
        return count3;
    }

    /**
     * Same key scheme with set_count4 as the base key; the fallback is 20.
     */
    public final int loadCount4() {
        int count4 = 20;
        if (hyType.equalsIgnoreCase("8")) {//期货
            count4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4", count4);
        } else if (hyType.equalsIgnoreCase("6")) {//期权
            count4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_qq", count4);
        } else if (hyType.equalsIgnoreCase("7")) {//贵金属
            count4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_gjs", count4);
        } else if (hyType.equalsIgnoreCase("10")) {//现货
            count4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_xh", count4);
        } else if (hyType.equalsIgnoreCase("9")) {//外盘
            count4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_wp", count4);
        }
        return count4;
    }

    /**
     * Binds the input fields and their unit labels; initData and the save methods rely on these
     * fields being assigned here first.
     */
    public final void bindViews() {
        etCountFirst = (EditText) findViewById(R.id.et_count_first);
        etCountSecond = (EditText) findViewById(R.id.et_count_second);
        etCountThird = (EditText) findViewById(R.id.et_count_third);
        etCountFourth = (EditText) findViewById(R.id.et_count_fourth);

        tvCountFirst = (TextView) findViewById(R.id.tv_count_first);
        tvCountSecond = (TextView) findViewById(R.id.tv_count_second);
        tvCountThird = (TextView) findViewById(R.id.tv_count_third);
        tvCountFourth = (TextView) findViewById(R.id.tv_count_fourth);

        tvCountFirst.setText(unit);
        tvCountSecond.setText(unit);
        tvCountThird.setText(unit);
        tvCountFourth.setText(unit);
    }

    /**
     * 初始化页头
     */
    public final void initHeader() {
        // Header, page background and section title colors are looked up by theme color id through
        // PbThemeManager.
        findViewById(R.id.rlayout_public_head)
                .setBackgroundColor(
                        PbThemeManager.getInstance().getColorById("c_2_1"));

        findViewById(R.id.pb_ll_keyboard_setting)
                .setBackgroundColor(
                        PbThemeManager.getInstance().getColorById("c_3_1"));
        ((TextView) findViewById(R.id.tv_count_setting_title)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));

        // The back image is the only view given this activity as its click listener, so onClick
        // checks only this view's id.
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        TextView titleTextView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_14"));
        titleTextView.setText(getResources().getString(R.string.IDS_SheZhi));

    }

    @Override
    public void onClick(View view) {
        // Saving comes before setResult and finish, so the preferences already hold the edited
        // values when the caller receives RESULT_OK.
        if (view.getId() == backButton.getId()) {
            saveSettings();
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back saves in the same way but sets no result code; every key, back included,
        // is still passed to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveSettings();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A result of 0 or less from PbSTD.StringToInt is stored as 5, matching loadCount1's fallback,
     * while a result of 12 is stored as is. The same rule applies to every category.
     */
    public final void saveCount1() {
        int count1 = PbSTD.StringToInt(etCountFirst.getText().toString());
        if (count1 <= 0) {
            count1 = 5;
        }

        // These keys mirror loadCount1, so a saved value is read back only under the same hyType;
        // unlisted codes write nothing.
        if (hyType.equalsIgnoreCase("8")) {//期货
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1", count1);
        } else if (hyType.equalsIgnoreCase("6")) {//期权
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_qq", count1);
        } else if (hyType.equalsIgnoreCase("7")) {//贵金属
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_gjs", count1);
        } else if (hyType.equalsIgnoreCase("10")) {//现货
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_xh", count1);
        } else if (hyType.equalsIgnoreCase("9")) {//外盘
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_wp", count1);
        }
    }

    /**
     * Same as saveCount1 for the second field; a value of 0 or less is stored as 10, matching
     * loadCount2.
     */
    public final void saveCount2() {
        int count2 = PbSTD.StringToInt(etCountSecond.getText().toString());
        if (count2 <= 0) {
            count2 = 10;
        }

        if (hyType.equalsIgnoreCase("8")) {//期货
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2", count2);
        } else if (hyType.equalsIgnoreCase("6")) {//期权
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_qq", count2);
        } else if (hyType.equalsIgnoreCase("7")) {//贵金属
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_gjs", count2);
        } else if (hyType.equalsIgnoreCase("10")) {//现货
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_xh", count2);
        } else if (hyType.equalsIgnoreCase("9")) {//外盘
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_wp", count2);
        }
    }

    /**
     * Same as saveCount1 for the third field; a value of 0 or less is stored as 15, matching
     * loadCount3.
     */
    public final void saveCount3() {
        int count3 = PbSTD.StringToInt(etCountThird.getText().toString());
        if (count3 <= 0) {
            count3 = 15;
        }

        if (hyType.equalsIgnoreCase("8")) {//期货
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3", count3);
        } else if (hyType.equalsIgnoreCase("6")) {//期权
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_qq", count3);
        } else if (hyType.equalsIgnoreCase("7")) {//贵金属
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_gjs", count3);
        } else if (hyType.equalsIgnoreCase("10")) {//现货
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_xh", count3);
        } else if (hyType.equalsIgnoreCase("9")) {//外盘
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_wp", count3);
        }

    }

    /**
     * Same as saveCount1 for the fourth field; a value of 0 or less is stored as 20, matching
     * loadCount4.
     */
    public final void saveCount4() {
        int count4 = PbSTD.StringToInt(etCountFourth.getText().toString());
        if (count4 <= 0) {
            count4 = 20;
        }

        if (hyType.equalsIgnoreCase("8")) {//期货
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4", count4);
        } else if (hyType.equalsIgnoreCase("6")) {//期权
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_qq", count4);
        } else if (hyType.equalsIgnoreCase("7")) {//贵金属
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_gjs", count4);
        } else if (hyType.equalsIgnoreCase("10")) {//现货
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_xh", count4);
        } else if (hyType.equalsIgnoreCase("9")) {//外盘
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_wp", count4);
        }

    }
}
