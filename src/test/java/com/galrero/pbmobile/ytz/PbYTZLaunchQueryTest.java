/*
 * Starts PbFirstMainActivity and puts one message into the notice service's messages map under its
 * id. It then runs the launch query with the activity's mOwner and mReceiver. The query finishes
 * asynchronously, so the test idles the main looper and sleeps in turn until the dialog queue is
 * no longer empty. It then expects the latest dialog to be showing and exactly one entry queued.
 */
package com.galrero.pbmobile.ytz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZQueryMsgOnAppLaunchManager;
import com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement.PbYTZDialogQueue;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * On app start the main screen asks the cloud notice module for the message history (reply 111),
 * then for the unread notices by id (reply 112), and pops them up on the current screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PbYTZLaunchQueryTest {

    @Test
    public void unreadNoticeHeldAtStartPopsUp() throws Exception {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        PbFirstMainActivity main = Robolectric.buildActivity(PbFirstMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PbFirstMainActivity.class)).setup().get();
        PbYunTZRequestService service = PbYTZQueryMsgOnAppLaunchManager.getService();
        JSONObject msg = new JSONObject();
        msg.put("MsgID", "7001");
        msg.put("MsgType", "2");
        msg.put("Title", "系统通知");
        msg.put("Content", "今晚系统维护");
        service.messages.put("7001", msg);

        PbYTZQueryMsgOnAppLaunchManager.getInstance().queryMsgOnAppStart(main.mOwner, main.mReceiver);
        // At most 100 rounds of 50 ms, about five seconds. The loop stops as soon as the queue has
        // an entry; if none ever arrives, the asserts below fail.
        for (int i = 0; i < 100 && PbYTZDialogQueue.getInstance(true).getDialogQueue().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, PbYTZDialogQueue.getInstance(true).getDialogQueue().size());
    }
}
