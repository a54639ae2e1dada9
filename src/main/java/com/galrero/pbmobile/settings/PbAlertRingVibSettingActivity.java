/*
 * Shows the detail screen for one alert kind: a vibrate toggle, and a row that shows the current
 * ring name, or a ring-off text when the ring is disabled. The preference keys for vibrate and for
 * the ring's on/off flag, and the alert kind, all come from the intent. Tapping the ring row opens
 * PbAlertRingSelectionActivity with the same ring key and kind. When that screen returns,
 * refreshRingState reads the preferences again, so changes made there appear here.
 */
package com.galrero.pbmobile.settings;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.OneTimeClickListener;
import com.galrero.pbmobile.customui.PbCustomToggleButton;
import com.galrero.pbmobile.utils.PbRingUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbAlertRingVibSettingActivity extends PbBaseActivity {
    public PbCustomToggleButton vibToggle;
    public ImageView backButton;
    public TextView titleView;
    public TextView ringTypeView;
    public TextView ringNameView;
    public RelativeLayout ringRow;
    public String ringFrom;
    public String vibFrom;
    public int settingType;
    /**
     * Request code for the ring selection screen. onActivityResult refreshes on any code, so the
     * code is never compared.
     */
    public static int RING_SELECTION = 1526;

    private void onBackClicked(View view) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Saves vibrate on/off under the key from the intent; the listener is installed only when that
     * key is present.
     */
    private void saveVibrateEnabled(View rootView, boolean isOpen) {
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", vibFrom, isOpen);
    }

    /**
     * Passes ringFrom and settingType so the selection screen reads and writes the same preference
     * keys as this screen.
     */
    private void openRingSelection(View view) {
        Intent ringIntent = new Intent(this, PbAlertRingSelectionActivity.class);
        ringIntent.putExtra(PbAlertSettingActivity.PB_ALERT_RING_FROM, ringFrom);
        ringIntent.putExtra(PbAlertSettingActivity.PB_ALERT_SETTING_TYPE, settingType);
        startActivityForResult(ringIntent, RING_SELECTION);
    }

    public final void initView() {
        backButton = findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(view ->onBackClicked(view));
        titleView = findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_Alert_setting_detail);
        titleView.setVisibility(View.VISIBLE);
        vibToggle = findViewByIdAutoCast(R.id.pb_alert_vib_setting);
        ringTypeView = findViewByIdAutoCast(R.id.alert_ring_type_field);
        ringNameView = findViewByIdAutoCast(R.id.alert_ring_type_name);
        Intent intent = getIntent();
        // A title from the intent, when given, replaces the default title set above.
        String headerTitle = intent.getStringExtra(PbAlertSettingActivity.PB_ALERT_VIB_TITLE);
        if (headerTitle != null) {
            titleView.setText(headerTitle);
        }
        ringFrom = intent.getStringExtra(PbAlertSettingActivity.PB_ALERT_RING_FROM);
        vibFrom = intent.getStringExtra(PbAlertSettingActivity.PB_ALERT_VIB_FROM);
        settingType = intent.getIntExtra(PbAlertSettingActivity.PB_ALERT_SETTING_TYPE, PbAlertSettingActivity.REQUEST_CODE.ENTRUST);
        if (vibFrom != null) {
            vibToggle.setOnToggleChanged((rootView, isOpen) -> saveVibrateEnabled(rootView, isOpen));
        }
        ringRow = findViewByIdAutoCast(R.id.alert_ring_vib_rl);
        ringRow.setOnClickListener(new OneTimeClickListener(view -> openRingSelection(view)));
    }

    public final void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_alert_ring_vib_ll, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_alert_ring_vib_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.alert_ring_vib_rl, "c_4_15");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_alert_vib_setting_rl, "c_4_15");
        PbThemeManager.getInstance().setTextColor(ringTypeView, "c_1_6");
        PbThemeManager.getInstance().setTextColor(ringNameView, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.alert_ring_item_line, "c_4_14");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.pb_alert_vib_setting_tv, "c_1_6");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refreshRingState();
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_alert_ring_vib_activity);
        initView();
        initViewColors();
        refreshRingState();
    }

    /**
     * Derives the ring-name key from settingType with the same getPrefRingSettingType call the
     * selection screen uses, and shows the stored value through getShowName. A missing flag reads
     * as off, which shows the ring-off text.
     */
    public final void refreshRingState() {
        boolean vibEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", vibFrom, false);
        vibToggle.setChecked(vibEnabled);
        boolean ringEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", ringFrom, false);
        if (ringEnabled) {
            String prefKey = PbRingUtils.getPrefRingSettingType(settingType);
            String ringName = PbPreferenceEngine.getInstance().getString("MySettingConfig", prefKey, "");
            ringNameView.setText(PbRingUtils.getInstance().getShowName(ringName));
        } else {
            ringNameView.setText(getText(R.string.IDS_Alert_ring_off));
        }
    }
}
