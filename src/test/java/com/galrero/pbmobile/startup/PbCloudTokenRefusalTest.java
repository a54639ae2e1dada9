/*
 * Tests how the app handles cloud tokens it must not accept, and how it keeps and renews a phone
 * login across starts. The tests build on PbCloudLoginTest's registrationPage and pageLogin and on
 * PbCloudTradeBindTest's dialog finder. processStart re-runs PbGlobalData's start-up reading,
 * because the singleton outlives each test in one JVM. Tests that need a clean login first clear
 * the quote user info and then call processStart.
 */
package com.galrero.pbmobile.startup;

import static com.galrero.pbmobile.startup.PbCloudLoginTest.pageLogin;
import static com.galrero.pbmobile.startup.PbCloudLoginTest.registrationPage;
import static com.galrero.pbmobile.startup.PbStartupFlowTest.mainIntent;
import static com.galrero.pbmobile.startup.PbStartupFlowTest.saveScreen;
import static com.galrero.pbmobile.startup.PbStartupFlowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.PbGlobal;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbGlobalData;

import net.minidev.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A cloud token handed to the app that the cloud stand-in never issued: the quote login refuses it;
 * the registration page's refusal of a wrong code shows; a phone login is kept for the next start, which asks for a new token once its time has passed;
 * a token whose expiry cannot be read counts as expired.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbCloudTokenRefusalTest {
    @Rule
    public final PbCloudRule cloud = new PbCloudRule();

    @Test
    public void aTokenTheCloudDidNotIssueIsRefusedByTheQuoteLogin() throws Exception {
        PbStartupActivity startup = registrationPage();
        // The fields copy a loginUser's shape, with an expiry one hour ahead (3600_000 ms), so the
        // app has no expiry reason to reject the token.
        JSONObject forged = new JSONObject();
        forged.put("token", "forged0token");
        forged.put("userId", "10000001");
        forged.put("loginName", "13800138000");
        forged.put("expireTime", String.valueOf(System.currentTimeMillis() + 3600_000L));
        // Sent straight to native without post, so the token reaches the app even though the
        // server never issued it.
        startup.jsEngine.SYS().sendMessageToNative("PbKey_H5_Home_Auth_Data", forged.toJSONString());

        // Polls for a showing dialog that has a txt_msg view; dialogs without one are skipped.
        Dialog refusal = waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null
                ? ShadowDialog.getLatestDialog() : null);
        assertEquals("行情登录失败，请重新输入行情账号和密码", ((TextView) refusal.findViewById(R.id.txt_msg)).getText().toString());
        saveScreen(refusal.getWindow().getDecorView(), "cloud-login-refused");
        // No activity may start: after the refusal the app stays on the startup screen.
        assertNull(shadowOf(startup).peekNextStartedActivity());
    }

    @Test
    public void reLoginFromTheCloudsRefusalShowsTheRegistrationPageAgain() throws Exception {
        PbGlobalData.getInstance().setHQUserInfo("", "", false, false, 0);
        processStart();
        PbStartupActivity startup = registrationPage();
        // Injects the refusal directly through PbRegisterManager's handler, with 认证失败 as its
        // message text.
        PbRegisterManager.getInstance().sendHandlerMessage(200, -1, "认证失败");
        // The positive button of that dialog is the re-login path under test.
        PbCloudTradeBindTest.dialog("认证失败").findViewById(R.id.btn_pos).performClick();
        assertEquals(View.VISIBLE, startup.certifyLayout.getVisibility());
        // The WebView must be placed back inside certifyLayout, not just have the layout made
        // visible.
        assertEquals(startup.certifyLayout, startup.webView.getParent());
    }

    /** What a new process reads at start (the JVM keeps the app's singletons between tests). */
    static void processStart() {
        Application app = RuntimeEnvironment.getApplication();
        // initAppComm re-reads the app's kept data with the version string and inner version, as a
        // real launch does.
        PbGlobalData.getInstance().initAppComm(app, app.getString(R.string.IDS_APP_VERSION_INFO), PbGlobal.POBO_INNER_VERSION);
        // Resetting the flag makes the next PbStartupActivity run as the process's first launch.
        PbStartupActivity.isStartupActivityFirstLaunched = true;
    }

    @Test
    public void aPhoneLoginIsKeptAndItsPassedTokenRenewedAtTheNextStart() throws Exception {
        PbGlobalData.getInstance().setHQUserInfo("", "", false, false, 0);  // as installed: an earlier test's login is kept
        processStart();
        PbStartupActivity startup = registrationPage();
        // a wrong code: the page shows the cloud's refusal through pb.toast
        JSONObject refused = pageLogin(startup, "13600136000", "1");
        // The page's pb.toast is replayed by sending that text to native as a toast message.
        startup.jsEngine.SYS().sendMessageToNative("Pbkey_H5_Toast_Message", refused.getAsString("loginName"));
        assertEquals("验证码错误", waitFor(ShadowToast::getTextOfLatestToast));
        // The right code, 1357, then logs the same phone in.
        JSONObject user = pageLogin(startup, "13600136000", "1357");
        assertNotNull(mainIntent(startup));

        // the next start reads what was kept; the token's time has passed by then
        user.put("expireTime", String.valueOf(System.currentTimeMillis() - 1));
        // Stores the changed user as the kept token info.
        PbGlobalData.getInstance().setCloudCertifyTokenInfo(user);
        processStart();
        // After processStart, the login name must come from the kept data.
        assertEquals("13600136000", PbGlobalData.getInstance().getLoginName());
        Application app = RuntimeEnvironment.getApplication();
        // A fresh launch of the startup activity runs the renewal with the kept name.
        PbStartupActivity next = Robolectric.buildActivity(PbStartupActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // a new token is asked for with the kept name; the cloud wants the code again
        Dialog asked = PbCloudTradeBindTest.dialog("验证码错误");
        assertNotNull(asked);
        saveScreen(asked.getWindow().getDecorView(), "cloud-token-renewal-refused");
        // Confirming the refusal must lead back to the registration page, with its engine set and
        // certifyLayout visible.
        asked.findViewById(R.id.btn_pos).performClick();
        assertNotNull(waitFor(() -> next.jsEngine));
        assertEquals(View.VISIBLE, next.certifyLayout.getVisibility());
    }

    @Test
    public void aTokenWithoutAReadableExpiryCountsAsExpired() {
        PbGlobalData data = PbGlobalData.getInstance();
        JSONObject token = new JSONObject();
        token.put("token", "t1");
        data.setCloudCertifyTokenInfo(token);
        // A token with no expireTime at all counts as expired.
        assertTrue(data.isCloudCertifyTokenExpired());
        token.put("expireTime", "soon");
        data.setCloudCertifyTokenInfo(token);
        // A non-numeric expiry also counts as expired.
        assertTrue(data.isCloudCertifyTokenExpired());
        token.put("expireTime", String.valueOf(System.currentTimeMillis() + 60_000L));
        data.setCloudCertifyTokenInfo(token);
        // Only a numeric time, here one minute ahead, makes the token live.
        assertFalse(data.isCloudCertifyTokenExpired());
        // Cleared so later tests in the same JVM do not inherit this token.
        data.clearCloudCertifyTokenInfo();
    }
}
