/*
 * Settings screen for band high/low point alerts. A toggle turns the alert on or off, and a seek
 * bar picks the band percentage. Each change is saved to the "MySettingConfig" preferences as soon
 * as it happens. onPreCreated sets the layout, wires the views, applies theme colours, then loads
 * the stored state through PbContractDetailUtil. The toggle state decides, through
 * applyEnabledStyle, whether the seek bar can be dragged and which drawables and text colour it
 * uses.
 */
package com.galrero.pbmobile.settings;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.constants.PbAppConstants;
import com.galrero.pbmobile.customui.PbCustomToggleButton;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 波段高低点提醒
 */
public class PbBandHighLowPriceSettingActivity extends PbBaseActivity {

    public ImageView backButton;
    public TextView  titleView;

    public PbCustomToggleButton bandToggle;
    public View           seekBarContainer;
    public SeekBar        rateSeekBar;
    public TextView        progressText;
    public TextView  descriptionView;

    /**
     * 波段高低点提醒开关
     */
    public boolean bandEnabled = false;
    /**
     * 波段高低点百分比 单位%
     */
    public int     bandRate;

    private void onBackClicked(View v) {
        // RESULT_OK is set before finish, so the calling screen's onActivityResult receives an OK
        // result from the back button.
        setResult(Activity.RESULT_OK);
        finish();
    }

    //显示百分比
    public final void showBandRate(int value) {
        // Shows the value followed by a percent sign, so 15 gives "15%", then moves the bar.
        // setProgress clamps to the bar's range and fires onProgressChanged only when the progress
        // actually changes. That callback calls back here with the same value, which causes no
        // further change, so the recursion stops after one round.
        String txt = "";
        txt = String.format("%s", String.valueOf(value));
        txt += "%";
        progressText.setText(txt);
        rateSeekBar.setProgress(value);
    }

    @Override
    public void onPreCreated(){
        super.onPreCreated();
        setContentView(R.layout.pb_band_highlow_set_activity);
        initView();
        initViewColors();
        // loadSettings runs after the listeners are attached. A stored rate that differs from the
        // bar's starting progress therefore passes through onProgressChanged and is saved again.
        loadSettings();
    }

    public final void initView(){
        backButton = (ImageView)findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this::onBackClicked);

        titleView = (TextView)findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_band_highlow);
        titleView.setVisibility(View.VISIBLE);

        bandToggle = (PbCustomToggleButton) findViewById(R.id.tb_band_setting);

        // The toggle writes BandHighLowPriceSetting immediately and restyles the seek bar; there
        // is no separate save step.
        bandToggle.setOnToggleChanged(new PbCustomToggleButton.OnToggleChangeListener() {
            @Override
            public void onToggle(View view, boolean isChecked) {

                if (isChecked) {
                    PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                            "BandHighLowPriceSetting", true);
                    applyEnabledStyle(true);
                } else {
                    PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                            "BandHighLowPriceSetting", false);
                    applyEnabledStyle(false);
                }
            }
        });

        seekBarContainer = findViewById(R.id.rl_rate_seekbar);
        rateSeekBar = (SeekBar)findViewByIdAutoCast(R.id.seekbar_rate);
        progressText = (TextView)findViewByIdAutoCast(R.id.seekbar_progress);

        rateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStartTrackingTouch(SeekBar seekbar) {

            }

            public void onStopTrackingTouch(SeekBar seekbar) {

            }

            public void onProgressChanged(SeekBar seekbar,
                                          int progress,
                                          boolean fromUser) {

                // fromUser is not checked, so progress set by showBandRate during loading is saved
                // as well. bandRate is read back from the bar and equals progress at this point.
                showBandRate(progress);
                // 保存百分比
                bandRate = rateSeekBar.getProgress();
                PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
                        "band_highlow_rate_value", bandRate);
            }
        });

        descriptionView = (TextView)findViewById(R.id.tv_band_description);
        // %d receives PbAppConstants.MIN_BAND_KLINE_NUM, the lower bound of N quoted in the text.
        // The text only explains the rule and computes nothing here.
        String description = String.format("N = 当前屏幕最大可显示K线根数 * 波段百分比\nN的取值范围：\n%d <= N <= 当前屏幕最大可显示K线根数 / 2\n波段高点：当前K线最高价高于前N根，高于后N根\n波段低点：当前K线最低价低于前N根，低于后N根",
                PbAppConstants.MIN_BAND_KLINE_NUM);
        descriptionView.setText(description);
    }

    public final void initViewColors(){
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_band_set, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_band_set_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_band_set_field_up, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_band_set_field_down, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_band_setting, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_band_field, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.seekbar_progress, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_band_description, "c_1_6");

        // In the black theme the enabled drawables are set here. loadSettings later calls
        // applyEnabledStyle, which replaces them to match the toggle state.
        if (PbThemeManager.getInstance().isBlackTheme()) {
            rateSeekBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.pb_alert_seekbar_progress_theme2));
            rateSeekBar.setThumb(this.getResources().getDrawable(R.drawable.pb_seekbar_move));
        }
    }

    // 加载配置
    public final void loadSettings(){

        // bandEnabled records only the state loaded here; the toggle listener does not update it
        // afterwards.
        bandEnabled = PbContractDetailUtil.isBandHighLowPriceOpen();

        if (bandEnabled) {
            bandToggle.setChecked(true);
            applyEnabledStyle(true);
        } else {
            bandToggle.setChecked(false);
            applyEnabledStyle(false);
        }

        // 保存的百分比
        bandRate = PbContractDetailUtil.getBandHighLowPriceBandRate();
        showBandRate(bandRate);
    }
    // 设置百分比选项使能状态
    public final void applyEnabledStyle(boolean enabled) {

        // Covers four combinations: enabled or disabled, each in the black or the other theme.
        // Only the progress drawable depends on the theme. The thumb and the text colour depend
        // only on whether the bar is enabled.
        if (enabled) {
            rateSeekBar.setEnabled(true);
            PbThemeManager.getInstance().setTextColor(progressText, "c_1_6");
            if (PbThemeManager.getInstance().isBlackTheme()) {
                rateSeekBar.setProgressDrawable(this.getResources()
                        .getDrawable(R.drawable.pb_alert_seekbar_progress_theme2));
                rateSeekBar.setThumb(this.getResources().getDrawable(
                        R.drawable.pb_seekbar_move));
            } else {
                rateSeekBar.setProgressDrawable(this.getResources()
                        .getDrawable(R.drawable.pb_alert_seekbar_progress_theme1));
                rateSeekBar.setThumb(this.getResources().getDrawable(
                        R.drawable.pb_seekbar_move));
            }
        } else {
            // Disabling leaves the shown percentage and the saved value as they are and only stops
            // the bar from being dragged.
            rateSeekBar.setEnabled(false);
            PbThemeManager.getInstance().setTextColor(progressText, "c_1_9");
            if (PbThemeManager.getInstance().isBlackTheme()) {
                rateSeekBar.setProgressDrawable(this.getResources()
                        .getDrawable(
                                R.drawable.pb_alert_seekbar_disable_progress_theme2));
                rateSeekBar.setThumb(this.getResources().getDrawable(
                        R.drawable.pb_seekbar_un_move));
            } else {
                rateSeekBar.setProgressDrawable(this.getResources()
                        .getDrawable(
                                R.drawable.pb_alert_seekbar_disable_progress_theme1));
                rateSeekBar.setThumb(this.getResources().getDrawable(
                        R.drawable.pb_seekbar_un_move));
            }
        }
    }

}
