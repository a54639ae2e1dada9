/*
 * Calls PbSDK's static entry points from a plain FragmentActivity host, as an embedding app would,
 * and checks where each call leads. The calls cover the startup launch and address switch, page
 * navigation by id, page registration, quote detail JSON, a cloud login on the main thread, and
 * the option trade login delegate. setUp clears PbSDKModular.instance and marks the startup
 * activity as launching for the first time, so each test starts from fresh SDK state. nextStarted
 * polls the host's queue of started activities.
 */
package com.galrero.pbmobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.sdk.option.PbProcResultCallback;
import com.galrero.pbmobile.sdk.option.PbTradeLoginDelegate;
import com.galrero.pbmobile.settings.PbSettingAboutActivity;
import com.galrero.pbmobile.settings.PbSystemSettingActivity;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.pbmobile.trade.PbTradeLoginTypesTest;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIManager;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The public calls of PbSDK, made the way a host app makes them from its own activity.
 */
@RunWith(RobolectricTestRunner.class)
public class PbSDKTest {
    /**
     * Activities started from the application context are read from this object's shadow.
     */
    Application app;
    FragmentActivity host;

    @Before
    public void setUp() {
        PbSDKModular.instance = null;
        PbStartupActivity.isStartupActivityFirstLaunched = true;
        app = RuntimeEnvironment.getApplication();
        // A bare FragmentActivity is enough to act as the host app's activity.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void initSdkAndSwitchAddressStartTheAppAsAModule() {
        assertFalse(PbSDK.isSDKStarted());
        PbSDK.initSDK(app, host, null);
        // The first initSDK starts PbStartupActivity through app. Building that activity is what
        // makes the SDK modular and started.
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(PbStartupActivity.class.getName(), start.getComponent().getClassName());
        Robolectric.buildActivity(PbStartupActivity.class, start).setup();
        assertTrue(PbSDKModular.getInstance().isModularBoolean());
        assertTrue(PbSDK.isSDKStarted());

        // Once started, initSDK only starts again to switch to another address mode.
        PbSDK.initSDK(app, host, null);
        // A null next activity shows that the second initSDK started nothing.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        PbSDK.switchAddress("PBFILE_MODE_FZ", app, host);
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals("PBFILE_MODE_FZ", again.getStringExtra("PB_RES_TYPE"));
        // The new intent's extras call for copying resources. The current type read from app is
        // still PBFILE_MODE_ZS, because the new intent was never built into an activity.
        assertTrue(PbSDK.getResManager().needCopyRes(again.getExtras()));
        assertEquals("PBFILE_MODE_ZS", PbSDK.getResManager().getCurrentResType(app));
        assertSame(PbThemeManager.getInstance(), PbSDK.getThemeManager(app));
    }

    Intent nextStarted() throws InterruptedException {
        // Peeking leaves the intent in the queue until the SDK's navigation has started something;
        // getNextStartedActivity then takes it out.
        PbTradeLoginTypesTest.waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void functionNavigatorOpensPagesByIdAndPageRegisterMarksTheTopPage() throws Exception {
        PbSDK.functionNavigator(host).jumpNavItemByPageId(805007, host);
        assertEquals(PbSystemSettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The query string carries the page id, and its other parameters, such as from=host, reach
        // the started activity as extras.
        PbSDK.functionNavigator(host).jumpTo("pageId=805009&from=host");
        Intent about = nextStarted();
        assertEquals(PbSettingAboutActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("host", about.getStringExtra("from"));

        // Showing page 830001 makes it the top page and registers a UI listener for that id.
        PbSDK.getPageRegister().onPageShow(830001, FragmentActivity.class);
        assertEquals(830001, PbUIManager.getInstance().getTopPageId());
        assertNotNull(PbUIManager.getInstance().getUIListener(830001));
    }

    @Test
    public void newHqReadsQuotesAndLoginRefusesTheMainThread() throws Exception {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        PbRegisterManager.getInstance().doLogin(false, false);
        // Polls until the quotes have arrived and the detail text mentions the code, then parses
        // it as JSON.
        PbTradeLoginTypesTest.waitUntil(() -> PbSDK.newHQ().getHQDetail("1000", "600000").contains("600000"));
        JSONObject detail = (JSONObject) JSONValue.parse(PbSDK.newHQ().getHQDetail("1000", "600000"));
        assertEquals("600000", detail.getAsString("code"));
        // An empty market id gives an empty string, not JSON.
        assertEquals("", PbSDK.newHQ().getHQDetail("", "600000"));

        try {
            // Runs on the test's main thread and must throw a RuntimeException with the message
            // checked below; fail() runs if it returns.
            PbSDK.login().loginCloudCertifyServerWithUserAccount("13800000000", "pwd", "dev");
            fail();
        } catch (RuntimeException e) {
            assertEquals("Network request in main thread", e.getMessage());
        }
    }

    /** A host app logs in to option trading through the SDK's delegate: a wrong password is refused. */
    @Test
    public void tradeLoginDelegateRefusesAWrongPasswordAndLogsInWithTheRightOne() throws Exception {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        List<String> results = new ArrayList<>();
        PbTradeLoginDelegate delegate = PbSDK.getTradeLoginDelegate(host);
        delegate.callback = new PbProcResultCallback() {
            public void onSuccess() { results.add("ok"); }
            public void onFailure(String reason) { results.add(reason); }
            // The bundle form of failure carries the reason under key "2" of its jData object.
            public void onFailure(android.os.Bundle bundle) { results.add(((JSONObject) bundle.get("jData")).getAsString("2")); }
        };
        // The page is marked shown before any login is attempted.
        delegate.onPageShow();
        delegate.loginOptionTrade("880006", "654321", "", null);
        // A refused login reports twice, once as text and once as a bundle, so the wait is for two
        // results.
        PbTradeLoginTypesTest.waitUntil(() -> results.size() == 2);
        // the reason comes as text and in the bundle's jData
        assertEquals(List.of("交易密码错误", "交易密码错误"), results);

        delegate.loginOptionTrade("880006", "123456", "", null);
        // The correct password adds a third result, which must be "ok".
        PbTradeLoginTypesTest.waitUntil(() -> results.size() > 2);
        assertEquals("ok", results.get(2));
    }
}
