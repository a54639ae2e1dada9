package com.galrero.pbmobile.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.Supplier;

/**
 * The app started from its launcher entry shows the privacy dialog; once it is agreed to, it loads
 * its configuration and shows the registration page; choosing to browse as a visitor there logs in
 * to the quote service and opens the main screen with the tabs of its navigator configuration.
 */
@RunWith(RobolectricTestRunner.class)
public class PbStartupFlowTest {

    static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 400 && value.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return value.get();
    }

    @Test
    public void launcherStartGoesThroughPrivacyAndVisitorLoginToMainTabs() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(PbStartupActivity.class.getName(), launch.getComponent().getClassName());
        PbStartupActivity startup = Robolectric.buildActivity(PbStartupActivity.class, launch).setup().get();

        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull(privacy);
        privacy.findViewById(R.id.btn_agree).performClick();

        // The configuration asks for the registration page; its visitor button tells the app so.
        assertNotNull(waitFor(() -> startup.jsEngine));
        assertEquals(View.VISIBLE, startup.certifyLayout.getVisibility());
        startup.jsEngine.SYS().sendMessageToNative("PbKey_H5_Home_Visitor_Login", "1");

        Intent next = waitFor(() -> shadowOf(startup).peekNextStartedActivity());
        assertNotNull(next);
        assertEquals(PbFirstMainActivity.class.getName(), next.getComponent().getClassName());

        PbFirstMainActivity main = Robolectric.buildActivity(PbFirstMainActivity.class, next).setup().get();
        assertEquals(5, main.mPbBottomMenuPanel.itemViews.size());
        assertEquals("行情", main.mPbBottomMenuPanel.items.get(2).mItemName);
    }
}
