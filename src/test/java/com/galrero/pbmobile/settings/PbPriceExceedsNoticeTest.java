/*
 * Works the sell multiplier dialog on the option price-exceeds settings page: a value of 1 is
 * refused, while 0.5 is accepted, shown and stored in preferences.
 */
package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.widget.EditText;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The option price-exceeds notice asks for the sell multiplier in an input dialog: a value
 * between 0 and 1 is saved and shown, any other keeps the dialog open and the old value.
 */
@RunWith(RobolectricTestRunner.class)
public class PbPriceExceedsNoticeTest {

    @Test
    public void sellMultiplierIsTypedCheckedAndSaved() {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        PbQQSettingPriceExceedsNoticeActivity page = Robolectric.buildActivity(PbQQSettingPriceExceedsNoticeActivity.class).setup().get();
        page.sellMultiplicativeView.performClick();
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.edit_num);
        // The dialog opens on the current value, 0.2 here, with a decimal keypad.
        assertEquals("0.2", input.getText().toString());
        assertTrue((input.getInputType() & InputType.TYPE_NUMBER_FLAG_DECIMAL) != 0);

        input.setText("1");
        // A value of 1 is refused, so the upper bound is excluded. The dialog stays open and the
        // row keeps 0.2.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertTrue(page.sellDialog.isShowing());
        assertEquals("0.2", page.sellMultiplicativeView.getText().toString());

        input.setText("0.5");
        // The invalid-input notice is now the latest dialog; the sell dialog's own button is used.
        input.getRootView().findViewById(R.id.btn_pos).performClick();
        assertEquals("0.5", page.sellMultiplicativeView.getText().toString());
        // The value is stored as the string 0.5 under MySettingConfig /
        // PriceExceedsMultiplicativeSell.
        assertEquals("0.5", PbPreferenceEngine.getInstance().getString("MySettingConfig", "PriceExceedsMultiplicativeSell", ""));
    }
}
