/*
 * Shows cloud notices through PbNotificationWrapper over a real activity and inspects the dialog
 * Robolectric created last. It checks that dialog's buttons, where its views sit and the shared
 * PbYTZDialogQueue singleton. The queue holds 1 entry while a notice is shown and 0 after its
 * button closes it. Showing the same bean again creates no new dialog. top and left read window
 * coordinates, so views in different parents can be compared.
 */
package com.galrero.pbmobile.ytz;

import static com.galrero.pbmobile.startup.PbStartupFlowTest.saveScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A cloud notice pops up on the current screen with the buttons of its message type, a notice
 * already shown is not shown again, and closing it leaves the dialog queue.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbNotificationDialogTest {

    @Test
    public void noticeShowsOnceAndClosesFromItsButton() throws Exception {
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
        // the title over the message, 确定 under both
        TextView title = dialog.findViewById(R.id.pb_tv_notification_page_title);
        TextView message = dialog.findViewById(R.id.pb_tv_notification_page_msg);
        assertEquals("系统通知", title.getText().toString());
        assertEquals("今晚系统维护", message.getText().toString());
        // A smaller y in the window means higher on screen, so title, message and button must come
        // in that order from the top.
        assertTrue(top(title) < top(message));
        assertTrue(top(message) < top(ok));
        saveScreen(dialog.getWindow().getDecorView(), "cloud-notice");

        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(0, PbYTZDialogQueue.getInstance(true).getDialogQueue().size());

        // Had a new dialog been made for the same bean, getLatestDialog would now return it, so
        // equality shows the repeat was skipped.
        new PbNotificationWrapper(dialog.getContext(), notice).showDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dialog, ShadowDialog.getLatestDialog());

        // two notices at once: one dot a page, side by side
        new PbNotificationWrapper(dialog.getContext(), new PbNotificationBean("9002", "", 2, "系统通知", "明早开盘", 1),
                new PbNotificationBean("9003", "", 2, "系统通知", "周五休市", 1)).showDialog();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup dots = ShadowDialog.getLatestDialog().findViewById(R.id.pb_ll_notification_page_dot_container);
        assertEquals(2, dots.getChildCount());
        assertEquals(top(dots.getChildAt(0)), top(dots.getChildAt(1)));
        assertTrue(left(dots.getChildAt(0)) < left(dots.getChildAt(1)));
        saveScreen(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "cloud-notices-two");
    }

    /**
     * Each call fills a fresh two-element array with the view's x and y in its window. top returns
     * index 1 and left returns index 0.
     */
    static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    static int left(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[0];
    }
}
