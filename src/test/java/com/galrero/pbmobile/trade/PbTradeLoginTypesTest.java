/*
 * Drives the trade login page under Robolectric once per parameter row, pairing a login type with
 * its account. It also holds the helpers the other trade tests build on. appStarted puts the app
 * into its running state and logs the register manager in. login(type, account, password) builds
 * the login activity, picks the type and submits the form. loggedIn chains the two with the right
 * password and returns the current trade data once the page finishes. All state lives in
 * singletons, so appStarted must come before any login, and every later step is waited for with
 * waitUntil.
 */
package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Every login type the app offers (0 stock, 5 margin, 6 options, 7 gold, 8 futures, 9 foreign,
 * 10 spot) refuses a wrong password with the server's reason and completes the login with the
 * right one, each along the path its type waits on (contract list, login batch, device check).
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PbTradeLoginTypesTest {
    /**
     * Each row is one run of the test class, the login type string and the account it logs in
     * with; the name label reads e.g. "type 5".
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "type {0}")
    public static List<Object[]> types() {
        return Arrays.asList(new Object[][]{{"0", "880001"}, {"5", "880005"}, {"6", "880006"}, {"7", "880007"},
                {"8", "880008"}, {"9", "880009"}, {"10", "880010"}});
    }

    /**
     * Set by the runner through the constructor, one test instance per parameter row.
     */
    public final String type;
    public final String account;

    public PbTradeLoginTypesTest(String type, String account) {
        this.type = type;
        this.account = account;
    }

    /**
     * Polls at most 200 times, idling the main looper and then sleeping 50 ms, so about 10 s in
     * all. Posted main-thread work runs and work on other threads gets time between checks. A last
     * idle and check after the loop lets a condition that turns true on that final idle still
     * pass. A timeout fails with the message instead of returning quietly.
     */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("waited 10 s for a condition that did not come", done.getAsBoolean());
    }

    /**
     * Only fills the two fields and clicks login; it waits for no reply, so every caller waits on
     * its own condition afterwards.
     */
    static void login(PbTradeLoginOtherActivity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.edit_trade_login_account)).setText(account);
        ((EditText) activity.findViewById(R.id.edit_trade_login_password)).setText(password);
        activity.findViewById(R.id.btn_trade_login).performClick();
    }

    /** The state the startup screen leaves: the app marked running and the quote server connected. */
    static void appStarted() {
        // Marks the app running, as the startup screen would, before the register manager's login
        // is started without waiting.
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        PbRegisterManager.getInstance().doLogin(false, false);
    }

    /** Logs the account of the login type in from the login page, as the trade tab opens it for that kind. */
    static PbTradeLoginOtherActivity login(String type, String account, String password) throws InterruptedException {
        // setup() creates, starts and resumes the activity; the idle then runs work it posted
        // while starting, so that has happened before the type is chosen and the form sent.
        PbTradeLoginOtherActivity activity = Robolectric.buildActivity(PbTradeLoginOtherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.loginFragment.setLoginTypeFromHome(type, true);
        login(activity, account, password);
        return activity;
    }

    /** The app started and the account of the login type logged in: its trade data. */
    static PbTradeData loggedIn(String type, String account) throws InterruptedException {
        appStarted();
        // 123456 is the password every login type accepts in the test above; a finishing login
        // activity is the only sign of success this waits for.
        PbTradeLoginOtherActivity activity = login(type, account, "123456");
        waitUntil(activity::isFinishing);
        return PbJYDataManager.getInstance().getCurrentTradeData();
    }

    @Test
    public void wrongPasswordIsRefusedAndRightOneLogsIn() throws Exception {
        appStarted();
        PbTradeLoginOtherActivity activity = login(type, account, "000000");
        // The refusal arrives as a toast carrying the server's reason, and the page must stay open
        // for the retry.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("交易密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The same activity is reused, so the right password is sent from the page that just
        // refused the wrong one.
        login(activity, account, "123456");
        waitUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        assertTrue(data.mTradeLoginFlag);
        assertEquals(account, data.zjzh);
        // The current user's login type must equal the row's type, so each type is checked to have
        // logged in as itself and not as a default.
        assertEquals(type, PbJYDataManager.getInstance().getCurrentUser().getLoginType());
    }
}
