/*
 * Robolectric tests of the watch-list cloud sync. A phone login through the registration page uses
 * helpers shared with the cloud-login and startup-flow tests and leads to the main screen. Stocks
 * are then added through the process-wide PbSelfStockManager, and the sync screen's upload and
 * download are checked, each behind a confirmation prompt. The second test reads
 * PbCloudServer.selfStocks directly to see what the cloud holds for an account.
 * PbSelfStockManager, PbGlobalData and PbPreferenceEngine are singletons, so state one test leaves
 * behind is visible to the next; the second test resets the login and restores the preference it
 * changes.
 */
package com.galrero.pbmobile.startup;

import static com.galrero.pbmobile.startup.PbCloudLoginTest.pageLogin;
import static com.galrero.pbmobile.startup.PbCloudLoginTest.registrationPage;
import static com.galrero.pbmobile.startup.PbCloudLoginTest.started;
import static com.galrero.pbmobile.startup.PbStartupFlowTest.mainIntent;
import static com.galrero.pbmobile.startup.PbStartupFlowTest.saveScreen;
import static com.galrero.pbmobile.startup.PbStartupFlowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galrero.cloudserver.PbCloudServer;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.selfstock.PbSelfSyncActivity;
import com.galrero.pbmobile.settings.PbSystemSettingActivity;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbSelfStockManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Logged in to the cloud by phone, the watch list uploaded on the sync screen (opened from the
 * watch-list tab's drawer) comes back on
 * download after it was cleared locally, names and order kept.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbSelfSyncTest {
    /**
     * As a JUnit rule it wraps every test here, and both tests log in and sync against the cloud
     * server it brings up.
     */
    @Rule
    public final PbCloudRule cloud = new PbCloudRule();

    /** Confirms the latest prompt whose text holds message and waits for the toast it leads to, if given. */
    static String confirm(String message, String toast) throws Exception {
        // Polls until the newest dialog is showing and its txt_msg text contains message; an older
        // or already dismissed dialog yields null, so the poll keeps going until the prompt for
        // this step appears.
        Dialog prompt = waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && ((TextView) d.findViewById(R.id.txt_msg)).getText().toString().contains(message) ? d : null;
        });
        assertNotNull(message, prompt);
        // btn_pos is the prompt's confirming button, so clicking it runs the upload or download
        // the prompt asked about.
        prompt.findViewById(R.id.btn_pos).performClick();
        // With a null toast this returns null at once, so only callers that pass a toast may
        // assertNotNull the result. PbSingleToast.textView is static, so any shown toast whose
        // text contains the words satisfies the wait, and the full toast text is returned.
        return toast == null ? null : waitFor(() -> PbSingleToast.textView != null && PbSingleToast.textView.getText().toString().contains(toast)
                ? PbSingleToast.textView.getText().toString() : null);
    }

    /**
     * Builds one "ContractID ContractName" string per stock in the manager's order, for example
     * "600000 浦发银行", so comparing two such lists checks names and order together.
     */
    static ArrayList<String> names() {
        ArrayList<String> names = new ArrayList<>();
        for (PbCodeInfo info : PbSelfStockManager.getInstance().getSelfStockList()) {
            names.add(info.ContractID + " " + info.ContractName);
        }
        return names;
    }

    @Test
    public void uploadedWatchListComesBackOnDownloadAfterClearing() throws Exception {
        // registrationPage and pageLogin come from the cloud-login test, and mainIntent waits
        // until the start has routed to the main screen.
        PbStartupActivity startup = registrationPage();
        pageLogin(startup, "13900139000", "8642");
        Intent next = mainIntent(startup);
        assertNotNull(next);

        PbSelfStockManager manager = PbSelfStockManager.getInstance();
        // The same -1, -1, "3" arguments are passed to updateSelfStock below, so the add and the
        // clearing act on the same list.
        manager.addSelfStock(-1, -1, "3", new ArrayList<>(Arrays.asList(
                new PbCodeInfo((short) 1000, "600000", (short) 0, "浦发银行"),
                new PbCodeInfo((short) 1000, "600519", (short) 0, "贵州茅台"))));
        // Snapshot taken before the upload; the download must bring back exactly these strings in
        // this order.
        ArrayList<String> uploaded = names();

        // the watch-list tab's settings drawer offers 同步自选, and the empty-list view its download button
        PbFirstMainActivity main = Robolectric.buildActivity(PbFirstMainActivity.class, next).setup().get();
        // Bottom tab 1 is the watch-list tab; the download button checked next appears only once
        // that tab's empty-list view is up.
        main.mPbBottomMenuPanel.itemViews.get(1).performClick();
        assertEquals(View.VISIBLE, waitFor(() -> main.<View>findViewById(R.id.iv_btn_download_self)).getVisibility());
        main.findViewById(R.id.img_public_head_right_myhq_setting).performClick();
        saveScreen(main.getWindow().getDecorView(), "self-sync-drawer");
        View syncItem = main.findViewById(R.id.pb_menu_self_sync);
        assertEquals(View.VISIBLE, syncItem.getVisibility());
        syncItem.performClick();
        // started gives the intent the sync item's click asked for; Robolectric does not launch
        // it, so the activity is built from that intent by hand.
        PbSelfSyncActivity sync = Robolectric.buildActivity(PbSelfSyncActivity.class, started(PbSelfSyncActivity.class)).setup().get();
        sync.uploadButton.performClick();
        assertNotNull(confirm("从本地上传自选合约并覆盖云端", "成功从本地上传自选合约"));

        // Clearing with empty lists, and checking that the count is 0, means the comparison after
        // the download can only pass if the list really came from the cloud.
        manager.updateSelfStock(-1, -1, "3", new ArrayList<>(), new ArrayList<>());
        assertEquals(0, manager.getSelfStockNum());

        sync.downloadButton.performClick();
        assertNotNull(confirm("从云端下载自选合约", "成功从云端同步自选合约"));
        // Equality of the two string lists checks both the contracts and their order.
        assertEquals(uploaded, names());
        saveScreen(sync.getWindow().getDecorView(), "self-sync-downloaded");
    }

    /** With 云端同步 chosen, opening the system settings page leaves the uploaded watch list on the cloud as it was. */
    @Test
    public void openingTheSystemSettingsKeepsTheUploadedWatchList() throws Exception {
        PbGlobalData.getInstance().setHQUserInfo("", "", false, false, 0);  // as installed: an earlier test's login is kept
        // Runs the token-refusal test's process-start step before this test's own login.
        PbCloudTokenRefusalTest.processStart();
        PbStartupActivity startup = registrationPage();
        // A second account gives its own key in PbCloudServer.selfStocks, separate from the first
        // test's entry.
        pageLogin(startup, "13900139001", "8642");
        assertNotNull(mainIntent(startup));

        PbSelfStockManager manager = PbSelfStockManager.getInstance();
        manager.addSelfStock(-1, -1, "3", new ArrayList<>(Arrays.asList(
                new PbCodeInfo((short) 1000, "600000", (short) 0, "浦发银行"))));
        // Uploads directly, without the sync screen, then waits until the server holds an entry
        // for the account and keeps its "list" value.
        manager.upload(null);
        Object uploaded = waitFor(() -> PbCloudServer.selfStocks.get("13900139001")).get("list");
        // With the local list now empty, an upload triggered while the settings page opens would
        // replace the cloud list, and the final equality would catch it.
        manager.updateSelfStock(-1, -1, "3", new ArrayList<>(), new ArrayList<>());

        // The flag is set to false only for the page's start; the finally block puts it back to
        // true even when the build throws, so later tests in the process see it as before.
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "IsSelfSyncSet", false);
        try {
            Robolectric.buildActivity(PbSystemSettingActivity.class).setup();
            // One second of main-looper time plus one real second lets work started by the page's
            // creation reach the server before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(1000);
        } finally {
            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "IsSelfSyncSet", true);
        }
        assertEquals(uploaded, PbCloudServer.selfStocks.get("13900139001").get("list"));
    }
}
