/*
 * Builds each eligibility dialog on a bare Robolectric activity, sets its observable title and
 * content fields, and shows it. It then idles the main looper, so the bound values have reached
 * the views before they are read. Each test clicks one button, then expects its listener to have
 * run once and the dialog to be closed.
 */
package com.galrero.pbmobile.trade.eligibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galrero.pbmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The eligibility dialogs show what their data-binding layouts are bound to and hand the button
 * clicks to their listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class PbEligibilityDialogsTest {

    @Test
    public void inadequacyNoticeShowsBoundTextsAndConfirmRunsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        PbInadequecyDialog dialog = new PbInadequecyDialog(activity);
        dialog.dialogContent.set("风险内容");
        dialog.dialogTitle.set("不适当风险告知书");
        dialog.setOnPositiveBtnClicked(v -> clicks.add("confirm"));
        // A timer of 0 means the buttons need not wait before the confirm click below.
        dialog.showWithBtnsEnbaleByTimer(0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("不适当风险告知书", ((TextView) dialog.dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("风险内容", ((TextView) dialog.dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(1, clicks.size());
        assertFalse(dialog.dialog.isShowing());
    }

    @Test
    public void riskPromptCheckboxAndCancelFollowTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        RiskPromptDialog dialog = new RiskPromptDialog(activity);
        dialog.dialogTitle.set("越级交易风险确认书");
        dialog.setOnNegativeBtnClicked(v -> clicks.add("cancel"));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        CheckBox agree = dialog.dialog.findViewById(R.id.cb_risk_confirm);
        assertFalse(agree.isChecked());
        // The click toggles the checkbox, which starts unchecked, and the binding carries the new
        // state back into isAgreeChecked.
        agree.performClick();
        assertTrue(dialog.isAgreeChecked.get());
        assertEquals("越级交易风险确认书", ((TextView) dialog.dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.dialog.findViewById(R.id.tv_cancle).performClick();
        assertEquals(1, clicks.size());
        assertFalse(dialog.dialog.isShowing());
    }
}
