/*
 * Settings screen that chooses between continuous and interval alert ringing and sets the interval
 * in seconds with a seek bar. Both values are stored through PbPreferenceEngine under
 * "MySettingConfig": the mode as a boolean and the interval as an int. onPreCreated sets the
 * layout, then initView wires the listeners, initViewColors applies theme colours, and
 * loadSettings restores the saved state. Choosing continuous mode disables and greys out the seek
 * bar. The seek bar progress is offset by MIN_INTERVAL_VALUE, so progress 0 means 10 seconds.
 */
package com.galrero.pbmobile.settings;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.constants.PbAppConstants;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbAlertRingModeSettingActivity extends PbBaseActivity {
    /**
     * Offset between seek bar progress and stored seconds: stored value = progress + 10, and
     * progress = stored value − 10.
     */
    public static final int MIN_INTERVAL_VALUE = 10;

    public ImageView backButton;
    public TextView titleView;
    public TextView ringModeLabel;
    public SeekBar intervalSeekBar;
    public TextView progressText;

    /**
     * Mirrors the checked radio button; loadSettings defaults it to true when nothing is stored.
     */
    public boolean ringModeContinuous = false;
    public RadioGroup ringModeGroup;
    public RadioButton continuousRadio;
    public RadioButton intervalRadio;


    //region 私有
    private void onBackClick(View view) {
        // Reports RESULT_OK to the caller before closing.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Only the continuous button's id selects continuous mode; any other id is treated as interval
     * mode. The selected button gets colour c_1_5 and the other c_1_7.
     */
    private void onRingModeChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_continuous_alert) {
            continuousRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
            intervalRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            ringModeContinuous = true;
            setIntervalEnabled(false);
        } else {
            intervalRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
            continuousRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            ringModeContinuous = false;
            setIntervalEnabled(true);
        }
        // 保存设置
        PbPreferenceEngine.getInstance().saveBoolean( "MySettingConfig", "alert_setting_ring_mode", ringModeContinuous);

    }
    //endregion

    //region 私有方法
    public final void initView() {

        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this::onBackClick);

        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_Alert_Setting_mode);
        titleView.setVisibility(View.VISIBLE);

        ringModeLabel = (TextView)findViewByIdAutoCast(R.id.alert_ring_mode_field);
        intervalSeekBar = (SeekBar)findViewByIdAutoCast(R.id.seekbar_time);
        progressText = (TextView)findViewByIdAutoCast(R.id.seekbar_progress);
        ringModeGroup = (RadioGroup)findViewByIdAutoCast(R.id.rgroup_ring_mode_setting);
        continuousRadio = (RadioButton)findViewByIdAutoCast(R.id.rb_continuous_alert);
        intervalRadio = (RadioButton)findViewByIdAutoCast(R.id.rb_interval_alert);
        ringModeGroup.setOnCheckedChangeListener(this::onRingModeChanged);

        intervalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Converts progress to seconds before both display and storage, e.g. progress 5
                // gives 15, shown as "15秒" and saved as 15.
                progress += MIN_INTERVAL_VALUE;
                progressText.setText(String.format("%s秒", String.valueOf(progress)));
                PbPreferenceEngine.getInstance().saveInt( "MySettingConfig", "alert_setting_ring_interval_value", progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Each radio button gets its own StateListDrawable instance because a drawable keeps the
        // state of the view that uses it.
        continuousRadio.setBackground(createCheckedBackground());
        intervalRadio.setBackground(createCheckedBackground());
    }

    public final void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_alert_ring_mode_ll, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_alert_ring_mode_head, "c_2_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_alert_ring_mode_setting_ll, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");

        PbThemeManager.getInstance().setTextColor(ringModeLabel,"c_1_6");
        PbThemeManager.getInstance().setTextColor(progressText,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.alert_ring_mode_line_up,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.alert_ring_mode_line_down,"c_4_14");

        // Black-theme seek bar drawables are applied here; loadSettings then calls
        // setIntervalEnabled, which sets them again to match the saved mode.
        if (PbThemeManager.getInstance().isBlackTheme()){
            intervalSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_alert_seekbar_progress_theme2));
            intervalSeekBar.setThumb(getResources().getDrawable(R.drawable.pb_seekbar_move));
        }
    }

    /**
     * Enabled uses text colour c_1_6 and the movable thumb, disabled uses c_1_9 and the fixed
     * thumb. The progress drawable is picked for the black or the other theme in both cases.
     */
    public final void setIntervalEnabled(boolean enabled){
        if (enabled){
            intervalSeekBar.setEnabled(true);
            PbThemeManager.getInstance().setTextColor(progressText,"c_1_6");
            if (PbThemeManager.getInstance().isBlackTheme()){
                intervalSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_alert_seekbar_progress_theme2));
                intervalSeekBar.setThumb(getResources().getDrawable(R.drawable.pb_seekbar_move));
            }else{
                intervalSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_alert_seekbar_progress_theme1));
                intervalSeekBar.setThumb(getResources().getDrawable(R.drawable.pb_seekbar_move));
            }
        }else{
            intervalSeekBar.setEnabled(false);
            PbThemeManager.getInstance().setTextColor(progressText,"c_1_9");
            if (PbThemeManager.getInstance().isBlackTheme()){
                intervalSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_alert_seekbar_disable_progress_theme2));
                intervalSeekBar.setThumb(getResources().getDrawable(R.drawable.pb_seekbar_un_move));
            }else{
                intervalSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_alert_seekbar_disable_progress_theme1));
                intervalSeekBar.setThumb(getResources().getDrawable(R.drawable.pb_seekbar_un_move));
            }
        }
    }

    /**
     * Only the checked state has a drawable, a rounded shape in c_29_6, so an unchecked button
     * draws no background.
     */
    public final StateListDrawable createCheckedBackground(){
        StateListDrawable stateListDrawable = new StateListDrawable();
        ShapeDrawable shapeDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_29_6","c_29_6");
        PbThemeManager.getInstance().createBackgroundRoundRectShape("#00000000","c_29_6");
        stateListDrawable.addState(new int[]{android.R.attr.state_checked},shapeDrawable);
        return stateListDrawable;
    }
    //endregion

    //region PbBaseActivity
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_alert_ring_mode_activity);

        initView();
        initViewColors();

        loadSettings();
    }

    public final void loadSettings(){
        // Continuous mode is the default when no value has been saved.
        ringModeContinuous = PbPreferenceEngine.getInstance().getBoolean( "MySettingConfig", "alert_setting_ring_mode", true);
        if (ringModeContinuous){
            continuousRadio.setChecked(true);
            setIntervalEnabled(false);
        }else{
            intervalRadio.setChecked(true);
            setIntervalEnabled(true);
        }

        // Example: a stored 30 shows "30秒" and sets progress 20. The default comes from
        // PbAppConstants.DEFAULT_ALERT_INTERVAL.
        int intervalValue = PbPreferenceEngine.getInstance().getInt( "MySettingConfig", "alert_setting_ring_interval_value", PbAppConstants.DEFAULT_ALERT_INTERVAL);
        progressText.setText(String.format("%s秒", String.valueOf(intervalValue)));
        intervalSeekBar.setProgress(intervalValue - MIN_INTERVAL_VALUE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //endregion
}
