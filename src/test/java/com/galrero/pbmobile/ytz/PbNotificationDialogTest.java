package com.galrero.pbmobile.ytz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.PbPrivacySettingActivity;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationWrapper;
import com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement.PbYTZDialogQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A cloud notice pops up on the current screen with the buttons of its message type, a notice
 * already shown is not shown again, and closing it leaves the dialog queue.
 */
@RunWith(RobolectricTestRunner.class)
public class PbNotificationDialogTest {

    @Test
    public void noticeShowsOnceAndClosesFromItsButton() {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        PbNotificationBean notice = new PbNotificationBean("9001", "", 2, "系统通知", "今晚系统维护", 1);

        new PbNotificationWrapper(Robolectric.setupActivity(PbPrivacySettingActivity.class), notice).showDialog();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Button ok = dialog.findViewById(R.id.pb_notification_dialog_btn_pos);
        assertEquals("确定", ok.getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.pb_notification_dialog_btn_pos_left).getVisibility());
        assertEquals(1, PbYTZDialogQueue.getInstance(true).getDialogQueue().size());

        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(0, PbYTZDialogQueue.getInstance(true).getDialogQueue().size());

        new PbNotificationWrapper(dialog.getContext(), notice).showDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }
}
