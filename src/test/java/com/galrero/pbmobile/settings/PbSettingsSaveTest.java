package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbCustomToggleButton;
import com.galrero.pbmobile.stockdetail.util.PbLineTradeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Settings pages keep what the user sets: a reopened page shows the saved choice.
 */
@RunWith(RobolectricTestRunner.class)
public class PbSettingsSaveTest {

    /** The state the startup screen leaves before any page opens. */
    @Before
    public void appStarted() {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
    }

    @Test
    public void systemSettingToggleIsSavedAndShownAgain() {
        PbSystemSettingActivity page = Robolectric.buildActivity(PbSystemSettingActivity.class).setup().get();
        PbCustomToggleButton crossline = page.findViewById(R.id.tb_crossline_follow_setting);
        assertFalse(crossline.isChecked());
        crossline.performClick();
        assertTrue(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE", false));

        PbSystemSettingActivity reopened = Robolectric.buildActivity(PbSystemSettingActivity.class).setup().get();
        assertTrue(((PbCustomToggleButton) reopened.findViewById(R.id.tb_crossline_follow_setting)).isChecked());
    }

    @Test
    public void chosenDrawLinePriceIsSavedAndMarkedWhenReopened() {
        PbChoiceSettingActivity page = Robolectric.buildActivity(PbChoiceSettingActivity.class).setup().get();
        ListView list = page.findViewById(R.id.lv_jy_type);
        shadowOf(list).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals("对手价超一", PbLineTradeUtil.getDefaultWTPrice());

        PbChoiceSettingActivity reopened = Robolectric.buildActivity(PbChoiceSettingActivity.class).setup().get();
        assertTrue(reopened.adapter.getItem(2).isSelected);
        assertFalse(reopened.adapter.getItem(0).isSelected);
    }
}
