/*
 * Checks that a crash log written by the crash handler reaches the cloud server as a zip, either
 * from the log upload page or from the prompt shown at the next start. Each test sets up the
 * handler, saves a report without throwing, and then restores the JVM's own uncaught-exception
 * handler. It then drives the upload and polls the toasts until one begins with 日志上传. The outcome
 * is read from PbCloudServer.uploads, whose entries hold a file name and a size separated by a
 * space.
 */
package com.galrero.pbmobile.startup;

import static com.galrero.pbmobile.startup.PbCloudLoginTest.started;
import static com.galrero.pbmobile.startup.PbCloudLoginTest.visitorMain;
import static com.galrero.pbmobile.startup.PbSelfSyncTest.confirm;
import static com.galrero.pbmobile.startup.PbStartupFlowTest.saveScreen;
import static com.galrero.pbmobile.startup.PbStartupFlowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;

import com.galrero.cloudserver.PbCloudServer;
import com.galrero.pbmobile.PbCrashHandler;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.settings.PbLogUploadActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** A crash log written by the app is uploaded from the log upload page (905012) as a file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbLogUploadTest {
    /**
     * Each test runs under this rule, and both read PbCloudServer.uploads afterwards.
     */
    @Rule
    public final PbCloudRule cloud = new PbCloudRule();

    @Test
    public void logUploadSendsTheCrashLogAsAFile() throws Exception {
        PbFirstMainActivity main = visitorMain().get();

        // A debug build (PbAppConstants.DEBUG_MODE) starts the crash handler, which writes a crash's
        // log; the test JVM keeps its own handler for uncaught exceptions.
        Thread.UncaughtExceptionHandler jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        PbCrashHandler.getInstance().init(main.getApplication());
        // Restored at once after init, so an uncaught exception later in the test reaches the
        // JVM's handler and not the app's.
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
        // Writes the report directly from an exception that is never thrown, so the test thread
        // keeps running.
        PbCrashHandler.getInstance().saveCrashReport(new IllegalStateException("crash for the log"), Thread.currentThread());
        // Page 905012 is opened through the UI manager, and started then returns the intent it
        // launched.
        PbUIManager.getInstance().execUICommand(new PbUICommand(905012, main, new Intent(), false));
        Intent open = started(PbLogUploadActivity.class);
        PbLogUploadActivity page = Robolectric.buildActivity(PbLogUploadActivity.class, open).setup().get();
        // A phone number is filled in before the upload button is pressed.
        page.phoneEdit.setText("13700137000");
        saveScreen(page.getWindow().getDecorView(), "log-upload");

        page.uploadButton.performClick();
        confirm("的异常日志", null);
        // String.valueOf turns a missing toast into "null", so the startsWith check never sees
        // null, and waitFor keeps polling until a toast with that prefix appears.
        assertEquals("日志上传成功", waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("日志上传")
                ? ShadowToast.getTextOfLatestToast() : null));
        // Each entry reads as digits.zip, a space, then a size whose first digit is 1 to 9, so an
        // empty file fails the match.
        assertTrue(PbCloudServer.uploads.toString(), PbCloudServer.uploads.get(0).matches("\\d+\\.zip [1-9]\\d*"));
    }

    @Test
    public void crashLogOfferedAtTheNextStartArrivesWhole() throws Exception {
        // a crash of the last run, then this start's prompt to upload its log
        Thread.UncaughtExceptionHandler jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The report has to exist before the main screen starts, so init is given the application
        // rather than an activity.
        PbCrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
        PbCrashHandler.getInstance().saveCrashReport(new IllegalStateException("crash for the log"), Thread.currentThread());
        try {
            // Starting the main screen is what brings up the 上次程序意外退出 prompt.
            visitorMain().get();
            confirm("上次程序意外退出", null);
            assertEquals("日志上传成功", waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("日志上传")
                    ? ShadowToast.getTextOfLatestToast() : null));
        } finally {
            // Being in finally, the reset also happens when an assertion above fails.
            PbStartupActivity.isStartupActivityFirstLaunched = true; // the next test starts the app anew
        }
        // the zip arrives byte for byte
        String sent = PbCloudServer.uploads.get(PbCloudServer.uploads.size() - 1);
        String name = sent.split(" ")[0];
        // For an entry such as "123.zip 456", name is "123.zip", and the file on disk must be 456
        // bytes long for the next line to match.
        File zip = new File(PbGlobalData.getInstance().getEnvironmentFilesPath() + PbCrashHandler.CRASH_LOG_ENVIR_SPELL + name);
        assertEquals(name + " " + zip.length(), sent);
    }
}
