/*
 * Settings screen with four on/off switches for lines drawn on the stock detail chart, each backed
 * by a boolean in the MySettingConfig preferences. onPreCreated sets the layout, reads from the
 * launching intent whether cloud trading is supported, builds the views and applies theme colours.
 * Each switch starts from its stored value, defaulting to true, and onToggle writes the new value
 * back under the same key. The key read in initView and the one written in onToggle must therefore
 * stay identical.
 */
package com.galrero.pbmobile.stockdetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbCustomToggleButton;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbDetailDrawLineSettingActivity extends PbBaseActivity implements PbCustomToggleButton.OnToggleChangeListener {
    /**
     * Intent extra key; hasCloudTrade is assigned only when the launching intent carries this
     * extra, and otherwise stays false.
     */
    public static final String SUPPORT_YUNTRADE = "cloud_trade_support";
    public ImageView headBackView;
    public TextView titleView;
    public RelativeLayout ccRow;
    public RelativeLayout wtRow;
    public RelativeLayout drawLineRow;
    public RelativeLayout zyzsRow;
    public PbCustomToggleButton drawLineToggle;
    public PbCustomToggleButton zyzsToggle;
    public PbCustomToggleButton ccToggle;
    public PbCustomToggleButton wtToggle;
    /**
     * Decides whether the trade-line row is shown; it must be set before initView runs.
     */
    public boolean hasCloudTrade;

    private void onBackClicked(View v) {
        finish();
    }

    public final void initView() {
        headBackView = (ImageView) findViewById(R.id.img_public_head_left_back);
        headBackView.setVisibility(View.VISIBLE);
        headBackView.setOnClickListener(v -> onBackClicked(v));

        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.hqmenu_drawline_display);
        titleView.setVisibility(View.VISIBLE);
        drawLineRow = (RelativeLayout) findViewById(R.id.tg_drawline_show_rl);
        zyzsRow = (RelativeLayout) findViewById(R.id.tg_zyzsline_show_rl);
        ccRow = (RelativeLayout) findViewById(R.id.tg_ccline_show_rl);
        wtRow = (RelativeLayout) findViewById(R.id.tg_wtline_show_rl);
        drawLineToggle = (PbCustomToggleButton) findViewById(R.id.tg_drawline_show);
        boolean isDrawLineShow = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_DRAW_LINE_TRADE_SHOW", true);
        // Each switch gets its stored state before its listener is attached, so setting the
        // initial state cannot reach onToggle and rewrite the preference.
        drawLineToggle.setChecked(isDrawLineShow);
        drawLineToggle.setOnToggleChanged(this);
        // The trade-line row is shown only when the intent reported cloud trading support; its
        // switch is wired either way.
        if (hasCloudTrade) {
            drawLineRow.setVisibility(View.VISIBLE);
        } else {
            drawLineRow.setVisibility(View.GONE);
        }
        zyzsToggle = (PbCustomToggleButton) findViewById(R.id.tg_zyzsline_show);
        boolean isZYZSLineShow = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_CHECK_LINE_SHOW", true);
        zyzsToggle.setChecked(isZYZSLineShow);
        zyzsToggle.setOnToggleChanged(this);
        // This row is always hidden, though its switch is still loaded and wired to save changes.
        zyzsRow.setVisibility(View.GONE);
        ccToggle = (PbCustomToggleButton) findViewById(R.id.tg_ccline_show);
        boolean isCCLineShow = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_HOLDING_LINE_SHOW", true);
        ccToggle.setChecked(isCCLineShow);
        ccToggle.setOnToggleChanged(this);
        wtToggle = (PbCustomToggleButton) findViewById(R.id.tg_wtline_show);
        boolean isWTLineShow = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_ENTRUST_LINE_SHOW", true);
        wtToggle.setChecked(isWTLineShow);
        wtToggle.setOnToggleChanged(this);
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_detail_drawline_setting_activity);
        // The extra must be read before initView, which uses hasCloudTrade to set the row's
        // visibility.
        if (getIntent() != null) {
            if (getIntent().hasExtra(SUPPORT_YUNTRADE)) {
                hasCloudTrade = getIntent().getBooleanExtra(SUPPORT_YUNTRADE, true);
            }
        }
        initView();
        initViewColors();
    }

    /**
     * Colours come from the theme manager by named colour ids: one for the page background, one
     * for the header and one for the title text. All four rows share one colour, and their four
     * labels share another.
     */
    public final void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_drawline_setting, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_drawline_setting_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.tg_drawline_show_rl, "c_4_15");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.tg_zyzsline_show_rl, "c_4_15");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.tg_ccline_show_rl, "c_4_15");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.tg_wtline_show_rl, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tg_drawline_show_tv, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tg_zyzsline_show_tv, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tg_ccline_show_tv, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tg_wtline_show_tv, "c_1_6");
    }

    @Override
    public void onToggle(View v, boolean isChecked) {
        // A null view is ignored; otherwise the sender is matched by view id against each switch
        // in turn, and an id that matches none writes nothing.
        if (null == v) {
            return;
        }
        int id = v.getId();
        if (id == drawLineToggle.getId()) {
            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_IS_DRAW_LINE_TRADE_SHOW", isChecked);
        } else if (id == zyzsToggle.getId()) {
            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_IS_CHECK_LINE_SHOW", isChecked);
        } else if (id == ccToggle.getId()) {
            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_IS_HOLDING_LINE_SHOW", isChecked);
        } else if (id == wtToggle.getId()) {
            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_IS_ENTRUST_LINE_SHOW", isChecked);
        }
    }
}
