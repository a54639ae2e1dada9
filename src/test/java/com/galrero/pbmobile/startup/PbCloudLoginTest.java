/*
 * Drives the app from its launcher entry through the registration page to a cloud phone login,
 * then checks the main screen and a password change from the 我的 tab. registrationPage starts
 * PbStartupActivity and accepts the privacy dialog. pageLogin builds the page's request from
 * conf/PbMain.cfg, and post sends it over HTTP to the server that PbCloudRule starts. post
 * forwards an accepted loginUser to the native side, as the page would. The tests then read the
 * next intent through mainIntent and the login state in the PbGlobalData singleton, which outlives
 * each test in one JVM, so a test that needs a fresh state resets it first.
 */
package com.galrero.pbmobile.startup;

import static com.galrero.pbmobile.startup.PbStartupFlowTest.mainIntent;
import static com.galrero.pbmobile.startup.PbStartupFlowTest.saveScreen;
import static com.galrero.pbmobile.startup.PbStartupFlowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.JsResult;
import android.widget.TextView;

import com.galrero.cloudserver.PbCloudServer;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.settings.PbMimaModifyActivity;
import com.galrero.uimanager.data.PbGlobalData;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Registering by phone on the registration page (web1/modules/reg/reg-one.html) against the cloud
 * stand-in: the page posts the number and code to the certify address of the app's configuration
 * and hands the reply's loginUser to the app, which logs in to the quotes with its token.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbCloudLoginTest {

    /**
     * Each test gets the cloud server started before it and stopped after it, so post and
     * pageLogin reach a running server.
     */
    @Rule
    public final PbCloudRule cloud = new PbCloudRule();

    /** The app from its launcher entry, privacy agreed, on its registration page. */
    public static PbStartupActivity registrationPage() throws Exception {
        // The intent comes from the package manager, so the activity gets the same intent a
        // launcher would send.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        PbStartupActivity startup = Robolectric.buildActivity(PbStartupActivity.class, launch).setup().get();
        // The dialog may be absent or already dismissed, so btn_agree is clicked only when it is
        // showing.
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            privacy.findViewById(R.id.btn_agree).performClick();
        }
        // The page's JS engine is set asynchronously, so it is polled before any message is sent
        // through it.
        assertNotNull(waitFor(() -> startup.jsEngine));
        // A visible certifyLayout means the registration page is on show, not the main screen.
        assertEquals(View.VISIBLE, startup.certifyLayout.getVisibility());
        return startup;
    }

    /** The main screen reached as a visitor from the registration page. */
    static ActivityController<PbFirstMainActivity> visitorMain() throws Exception {
        PbStartupActivity startup = registrationPage();
        // Sends the page's visitor-login message with value 1 straight to native, with no network
        // login.
        startup.jsEngine.SYS().sendMessageToNative("PbKey_H5_Home_Visitor_Login", "1");
        Intent next = mainIntent(startup);
        // Returns the controller after setup, so callers can drive further lifecycle steps.
        return Robolectric.buildActivity(PbFirstMainActivity.class, next).setup();
    }

    /** Waits for the app to start an activity of the given class. */
    public static Intent started(Class<?> activity) throws Exception {
        // found keeps the match across polls: once it is set, getNextStartedActivity is no longer
        // called, so later polls return the same intent without popping another one.
        Intent[] found = new Intent[1];
        return waitFor(() -> {
            // Each poll pops one started intent, and intents of other classes are dropped; if
            // another activity starts before the wanted one, the first poll discards it.
            Intent intent = found[0] == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() : null;
            if (intent != null && activity.getName().equals(intent.getComponent().getClassName())) {
                found[0] = intent;
            }
            return found[0];
        });
    }

    /** What reg-one.html does on 登录: posts to the configured certify address, returns loginUser. */
    public static JSONObject pageLogin(PbStartupActivity startup, String phone, String code) throws Exception {
        // The config is read through the page's engine, so the certify address and JGID are the
        // ones the page itself would use.
        JSONObject cfg = (JSONObject) JSONValue.parse(startup.jsEngine.SYS().readConfig("conf/PbMain.cfg"));
        JSONObject req = new JSONObject();
        req.put("loginName", phone);
        req.put("loginType", "1");
        // The code goes in pwd exactly as given, a wrong code included, so refusals can be tested
        // too.
        req.put("pwd", code);
        req.put("orgNumber", cfg.getAsString("JGID"));
        // Returns the loginUser whether it was accepted or refused, so callers can read its token
        // or its refusal text.
        return post(startup.jsEngine, cfg.getAsString("CloudCertifyURL"), req);
    }

    /** Posts a page's request; a loginUser that the service accepts goes to the app, as the page does. */
    static JSONObject post(PbEngine page, String url, JSONObject req) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // With doOutput set, writing a body makes the connection send a POST.
        c.setDoOutput(true);
        // The output stream is closed before the response is read, which completes the request.
        try (OutputStream out = c.getOutputStream()) {
            out.write(req.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // Only the reply's loginUser object is kept; a reply without it ends the test with an
            // exception at the returnFlag read.
            JSONObject user = (JSONObject) ((JSONObject) JSONValue.parse(new String(PbCloudServer.readAll(in), StandardCharsets.UTF_8))).get("loginUser");
            // returnFlag 0 marks acceptance. Only then is the user handed to native, so a refused
            // login is returned without reaching the app.
            if (((Number) user.get("returnFlag")).intValue() == 0) {
                page.SYS().sendMessageToNative("PbKey_H5_Home_Auth_Data", user.toJSONString());
            }
            return user;
        }
    }

    @Test
    public void registeringByPhoneReachesTheMainScreenLoggedIn() throws Exception {
        PbStartupActivity startup = registrationPage();
        // Phone 13800138000 with code 123456 must be accepted, because the assertions below need
        // the issued token.
        JSONObject user = pageLogin(startup, "13800138000", "123456");
        Intent next = mainIntent(startup);
        assertNotNull(next);
        assertEquals(PbFirstMainActivity.class.getName(), next.getComponent().getClassName());
        // The app must hold the token the server returned, as a signed-in user rather than a
        // guest, and must treat it as live.
        assertFalse(PbGlobalData.getInstance().isGuestLogin());
        assertEquals(user.getAsString("token"), PbGlobalData.getInstance().getCloudCertifyToken());
        assertFalse(PbGlobalData.getInstance().isCloudCertifyTokenExpired());
        // The quote sign-in happens asynchronously, so the server's signIns list is polled until
        // its first entry appears. That entry must be the phone number.
        assertEquals("13800138000", waitFor(() -> PbCloudServer.signIns.isEmpty() ? null : PbCloudServer.signIns.get(0)));

        PbFirstMainActivity main = Robolectric.buildActivity(PbFirstMainActivity.class, next).setup().get();
        saveScreen(main.getWindow().getDecorView(), "cloud-login-main");
    }

    @Test
    public void changingThePasswordFromTheMyTabIssuesFreshSignInData() throws Exception {
        PbGlobalData.getInstance().setHQUserInfo("", "", false, false, 0);  // as installed: an earlier test's login is kept
        // processStart then re-reads the global data as a new process would.
        PbCloudTokenRefusalTest.processStart();
        PbStartupActivity startup = registrationPage();
        // The first token is kept so it can be replayed below as one that is no longer issued.
        String token = pageLogin(startup, "13600136000", "1357").getAsString("token");
        PbFirstMainActivity main = Robolectric.buildActivity(PbFirstMainActivity.class, mainIntent(startup)).setup().get();
        // Picks the link with 905010 from the 我的 page's source; get throws if the page has no such
        // link.
        String link = PbVisitorPagesTest.poboLinks("pbres/web1/modules/my/index.html").stream().filter(l -> l.contains("905010")).findFirst().get();
        // tap presses the link in tab 4's WebView and returns the intent for PbMimaModifyActivity,
        // which is then built from it.
        PbMimaModifyActivity page = Robolectric.buildActivity(PbMimaModifyActivity.class, PbVisitorPagesTest.tap(main, PbVisitorPagesTest.tabWebView(main, 4), link, PbMimaModifyActivity.class)).setup().get();
        assertEquals("web1/modules/reg/modify-pwd.html", page.url);
        saveScreen(page.getWindow().getDecorView(), "modify-password");

        // what the page's 确定 posts: the signed-in token and the new password
        JSONObject cfg = (JSONObject) JSONValue.parse(page.mPbEngine.SYS().readConfig("conf/PbMain.cfg"));
        JSONObject req = new JSONObject();
        // The token is read back from the app, as the page gets it, so it is the token issued at
        // the login above.
        req.put("token", page.mPbEngine.SYS().getAppCertifyInfo("PbKey_H5_Home_Auth_Token"));
        req.put("pwd", "246810");
        // Because post forwards an accepted reply, the app now receives newly issued sign-in data.
        JSONObject user = post(page.mPbEngine, cfg.getAsString("CloudCertifyRootUrl") + "/modifyPwd", req);
        saveScreen(PbCloudTradeBindTest.dialog("修改密码成功").getWindow().getDecorView(), "modify-password-done");
        // The app's token must equal the one in the reply, which shows the new data replaced the
        // old.
        assertEquals(user.getAsString("token"), PbGlobalData.getInstance().getCloudCertifyToken());
        // a refusal (the old token, no longer issued) is the page's alert, which the WebView
        // hands to the page's WebChromeClient; the host shows it in its 提示 dialog
        req.put("token", token);
        // For a refusal, the reply's loginName carries the message text that the page alerts.
        String refusal = post(page.mPbEngine, cfg.getAsString("CloudCertifyRootUrl") + "/modifyPwd", req).getAsString("loginName");
        // A true return means the host shows the alert itself. The JsResult callback is empty
        // because nothing waits on it.
        assertTrue(page.mPbWebView.getWebChromeClient().onJsAlert(page.mPbWebView, page.url, refusal, new JsResult(r -> { })));
        Dialog refused = PbCloudTradeBindTest.dialog(refusal);
        assertEquals("提示", ((TextView) refused.findViewById(R.id.txt_title)).getText().toString());
        saveScreen(refused.getWindow().getDecorView(), "modify-password-refused");
    }
}
