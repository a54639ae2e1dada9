package com.galrero.pbmobile.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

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
 * The app started from its launcher entry shows the privacy dialog, and once it is agreed to,
 * loads its configuration, logs in to the quote service and opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PbStartupFlowTest {

    static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 200 && value.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return value.get();
    }

    @Test
    public void launcherStartGoesThroughPrivacyToMainScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        assertEquals(PbStartupActivity.class.getName(), launch.getComponent().getClassName());
        PbStartupActivity startup = Robolectric.buildActivity(PbStartupActivity.class, launch).setup().get();

        Dialog privacy = waitFor(ShadowDialog::getLatestDialog);
        assertNotNull(privacy);
        privacy.findViewById(R.id.btn_agree).performClick();

        Intent next = waitFor(() -> shadowOf(startup).peekNextStartedActivity());
        assertNotNull(next);
        assertEquals(PbFirstMainActivity.class.getName(), next.getComponent().getClassName());
    }
}
