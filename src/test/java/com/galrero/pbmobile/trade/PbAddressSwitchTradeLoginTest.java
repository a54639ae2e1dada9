/*
 * Initialises the SDK on a bare host activity, switches it to the FZ address mode and waits until
 * that mode is recorded in preferences. It then checks that the FZ server configuration files were
 * copied over the ones in use. With those files in place it runs a trade login, the stock order
 * page's fingerprint tip and the options account binding, showing that all three still work
 * against the switched servers.
 */
package com.galrero.pbmobile.trade;

import static com.galrero.pbmobile.trade.PbTradeLoginTypesTest.appStarted;
import static com.galrero.pbmobile.trade.PbTradeLoginTypesTest.login;
import static com.galrero.pbmobile.trade.PbTradeLoginTypesTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.sdk.PbSDK;
import com.galrero.pbmobile.settings.PbAccountManagementActivity;
import com.galrero.pbmobile.sdk.PbSDKModular;
import com.galrero.pbmobile.startup.PbCloudRule;
import com.galrero.pbmobile.startup.PbCloudTradeBindTest;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.pbmobile.startup.PbStartupFlowTest;
import com.galrero.pbmobile.trade.fingerprint.PbUiFingerPrintController;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Switching the address mode through the SDK copies that mode's server files over the ones in
 * use and records the mode; trade login, fingerprint login and binding still work on them.
 */
@RunWith(RobolectricTestRunner.class)
public class PbAddressSwitchTradeLoginTest {
    @Rule
    public final PbCloudRule cloud = new PbCloudRule();

    /**
     * Reads a file from the app's resource configuration folder. The checks below compare whole
     * file contents.
     */
    static String confFile(String name) {
        return new PbFileService(RuntimeEnvironment.getApplication())
                .readFileWithPath(PbGlobalData.getInstance().getPbresConfPathWithFileName(name));
    }

    @Test
    public void switchKeepsTheServerFilesAndTradeLoginWorks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the static instance makes initSDK build a new module instead of reusing one
        // left by an earlier test.
        PbSDKModular.instance = null;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // initSDK starts the startup page, which is then built from the Intent it started.
        PbSDK.initSDK(app, host, null);
        Robolectric.buildActivity(PbStartupActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        PbSDK.switchAddress("PBFILE_MODE_FZ", app, host);
        // switchAddress starts the startup page again, and building that page lets the switch run
        // to its end.
        Intent again = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(PbStartupActivity.class, again).setup();
        Dialog privacy = ShadowDialog.getLatestDialog();
        // The privacy dialog appears only on some starts, so it is agreed to only when it is
        // showing.
        if (privacy != null && privacy.isShowing()) privacy.findViewById(R.id.btn_agree).performClick();
        // Runs up to 400 rounds, each advancing the main looper's clock by 50 ms and sleeping 20
        // ms of real time for background work. That allows about 20 s of looper time before the
        // assertion below reports the mode as still unrecorded.
        for (int i = 0; i < 400 && !"PBFILE_MODE_FZ".equals(PbPreferenceEngine.getInstance().getString("MySettingConfig", "pref_key_app_address_mode", "")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }

        assertEquals("PBFILE_MODE_FZ", PbPreferenceEngine.getInstance().getString("MySettingConfig", "pref_key_app_address_mode", ""));
        assertTrue(confFile("hqserver.cfg").contains("127.0.0.1"));
        // Equal contents mean the FZ files were copied over the files in use, not merely recorded
        // as the mode.
        assertEquals(confFile("hqserver_FZ.cfg"), confFile("hqserver.cfg"));
        assertEquals(confFile("tradeserver_FZ.cfg"), confFile("tradeserver.cfg"));

        appStarted();
        PbTradeLoginOtherActivity activity = Robolectric.buildActivity(PbTradeLoginOtherActivity.class).setup().get();
        login(activity, "880001", "123456");
        // The login page finishes itself on a successful login.
        waitUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());

        // the stock node still offers fingerprint login: the order page shows its tip
        PbTradeBuyTest.buyPage("600000");
        waitUntil(() -> PbUiFingerPrintController.getInstance().alertDialog != null && PbUiFingerPrintController.getInstance().alertDialog.isShowing());
        assertTrue(PbUiFingerPrintController.getInstance().alertDialog.isShowing());
        PbUiFingerPrintController.getInstance().alertDialog.dismiss();

        // the options node still offers binding: 绑定 reaches its step, not 暂不支持该功能
        PbStartupActivity.isStartupActivityFirstLaunched = true; // the app's next start, from its launcher
        PbAccountManagementActivity accounts = PbCloudTradeBindTest.optionsAccountLoggedIn();
        // The restart must not put other files back over the switched ones.
        assertEquals(confFile("tradeserver_FZ.cfg"), confFile("tradeserver.cfg"));
        assertNotNull(PbStartupFlowTest.waitFor(() -> accounts.accountList.getAdapter())); // the bound accounts listed
        accounts.bindAccountButton.performClick();
        PbCloudTradeBindTest.dialog("绑定当前登录的交易账号吗").findViewById(R.id.btn_1).performClick();
        assertNotNull(PbCloudTradeBindTest.dialog("是否绑定当前交易账号"));
    }
}
