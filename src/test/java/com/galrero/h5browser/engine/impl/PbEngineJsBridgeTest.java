/*
 * Drives PbEngine's page-facing modules under Robolectric as a page would. callFromPage reflects
 * on a bridge object and fails if the method lacks @JavascriptInterface. loggedIn seeds
 * PbJYDataManager with a logged-in user under a cid so that trade queries have data. The tests
 * check the modules' registration on a PbWebView, trade answers from that seeded state, and logs,
 * recordings, callbacks and downloads reaching the page unchanged. Several tests poll or wait on
 * an executor because the work they start finishes off the test thread.
 */
package com.galrero.h5browser.engine.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.galrero.cloudserver.PbCloudServer;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.file.Files;

import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

/**
 * A page's bridge object, injected by PbEngine under its JS name, answers from the app's data.
 */
@RunWith(RobolectricTestRunner.class)
public class PbEngineJsBridgeTest {

    /** Calls a method the way the WebView bridge does: only @JavascriptInterface methods are visible. */
    static Object callFromPage(Object bridge, String name, Class<?> type, Object arg) throws Exception {
        // getMethod matches only public methods with exactly this parameter type, so callers pass
        // int.class for int parameters, not Integer.class.
        Method method = bridge.getClass().getMethod(name, type);
        assertTrue(name + " is exposed to pages", method.isAnnotationPresent(JavascriptInterface.class));
        return method.invoke(bridge, arg);
    }

    /** Makes user the current trade user under cid, logged in with empty trade data. */
    static void loggedIn(PbUser user, int cid) {
        // Trade data built on a new PbModuleObject; the login flag is the only field set.
        PbTradeData tradeData = new PbTradeData(new PbModuleObject());
        tradeData.mTradeLoginFlag = true;
        PbJYDataManager.getInstance().addUserAndTradeData(user, tradeData, cid);
        // wtGetCurrentAccountInfo takes no cid, so making this cid current is what lets it find
        // the user.
        PbJYDataManager.getInstance().setCurrentCid(cid);
    }

    @Test
    public void pageCallReachesItsModuleThroughTheEngine() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PbWebView webView = new PbWebView(activity);
        PbEngine engine = new PbEngine(900, 900, new Handler(Looper.getMainLooper()), activity);
        // The three lookups below expect the engine's modules under "pbE" plus a suffix each,
        // checked by identity rather than equality.
        webView.addJsBridge(engine, "pbE");

        Object wt = Shadows.shadowOf(webView).getJavascriptInterface("pbEWT");
        assertSame(engine.wtModule, wt);
        assertSame(engine.zxModule, Shadows.shadowOf(webView).getJavascriptInterface("pbEZX"));
        assertSame(engine.ytzModule, Shadows.shadowOf(webView).getJavascriptInterface("pbEMSG"));

        // The third constructor argument is the account the login-account key must return.
        loggedIn(new PbUser("0", "1", "310000123"), 21);

        assertEquals("310000123", callFromPage(wt, "wtGetCurrentAccountInfo", String.class, "PbKey_Trade_Login_Account"));
        assertEquals(true, callFromPage(wt, "wtGetIsConnected", int.class, 21));
        // Cid 22 has no user or trade data, so it reads as not connected.
        assertEquals(false, callFromPage(wt, "wtGetIsConnected", int.class, 22));
    }

    /** A page asking for the base-currency money before any money reply has come gets "", not a crash. */
    @Test
    public void baseCurrencyMoneyBeforeTheMoneyReplyIsEmpty() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PbEngine engine = new PbEngine(900, 900, new Handler(Looper.getMainLooper()), activity);
        loggedIn(new PbUser("9", "0", "880009"), 31);

        // No money reply has been stored for cid 31, and the query must return "" instead of
        // throwing.
        assertEquals("", callFromPage(engine.wtModule, "wtGetBaseCurrencyMoneyData", int.class, 31));
    }

    /** A page that sets the logged-out state twice leaves the account out, the second call too. */
    @Test
    public void loggedOutStateSetTwiceByAPage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PbEngine engine = new PbEngine(900, 900, new Handler(Looper.getMainLooper()), activity);
        loggedIn(new PbUser("0", "1", "310000124"), 32);

        engine.wtModule.wtSetCurrentAccLoginOutState();
        // The second call on an already logged-out account must neither throw nor bring the
        // connection back.
        engine.wtModule.wtSetCurrentAccLoginOutState();
        assertEquals(false, callFromPage(engine.wtModule, "wtGetIsConnected", int.class, 32));
    }

    @Test
    public void tradeCodeOfAQuoteWithNoTradeDataForItsGroupIsEmpty() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PbEngine engine = new PbEngine(900, 900, new Handler(Looper.getMainLooper()), activity);

        // Market 77 has no trade data for its group, so the trade code comes back as "".
        assertEquals("", engine.hqModule.hqGetWTInfo("600000", "1000", 77));
    }

    @Test
    public void pageReadsBackTheChineseLogItWrote() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PbEngine engine = new PbEngine(900, 900, new Handler(Looper.getMainLooper()), activity);

        engine.sysModule.writeH5Log("委托成功 order 1");
        String log = null;
        // The log is written off the test thread; up to 100 polls 20 ms apart give it about two
        // seconds, and readH5Log returns null until the entry is there.
        for (int i = 0; i < 100 && log == null; i++) {
            Thread.sleep(20);
            log = engine.sysModule.readH5Log("0");
        }
        assertEquals("委托成功 order 1", log);
    }

    /**
     * A page gets a recording back as base64; a file outside the recording folder reads as missing
     * and is not removed.
     */
    @Test
    public void pageReadsAndRemovesOnlyRecordings() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PbEngine engine = new PbEngine(900, 900, new Handler(Looper.getMainLooper()), activity);
        File filesDir = PbGlobalData.getInstance().getContext().getFilesDir();
        // Same bytes in two places, one inside filesDir/record and one directly in filesDir, so
        // only the location decides each result.
        File record = new File(filesDir, "record/1.wav");
        record.getParentFile().mkdirs();
        Files.write(record.toPath(), new byte[]{1, 2, 3});
        File other = new File(filesDir, "1.wav");
        Files.write(other.toPath(), new byte[]{1, 2, 3});

        // The bytes 1, 2, 3 encode as "AQID"; the encoder's trailing newline is part of what the
        // page receives.
        assertEquals("AQID\n", callFromPage(engine.sysModule, "getRecordBase64String", String.class, record.getPath()));
        assertNull(callFromPage(engine.sysModule, "getRecordBase64String", String.class, other.getPath()));
        callFromPage(engine.sysModule, "removeRecord", String.class, other.getPath());
        // removeRecord ignored the path outside the record folder, so the file is still there.
        assertTrue(other.exists());
    }

    /** Data the app hands the page, here a search result whose name holds an apostrophe, reaches its callback intact. */
    @Test
    public void pageCallbackGetsDataWithAnApostrophe() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PbWebView webView = new PbWebView(activity);
        activity.setContentView(webView);
        JSONObject result = new JSONObject();
        result.put("name", "L'Oreal");
        webView.dataReturn(result.toJSONString());
        // dataReturn posts its script to the main looper, so the looper must run before the
        // WebView's shadow has anything to show.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ShadowWebView page = Shadows.shadowOf(webView);
        // The script may arrive by evaluateJavascript or by loadUrl, so whichever the shadow
        // recorded is read.
        String js = page.getLastEvaluatedJavascript() != null ? page.getLastEvaluatedJavascript() : page.getLastLoadedUrl();
        // The JSON's double quotes and the apostrophe are backslash-escaped, so the single-quoted
        // JS string holds the whole payload.
        assertEquals("javascript:callback('{\\\"name\\\":\\\"L\\'Oreal\\\"}')", js);
    }

    /** A page downloading an image gets the file with the bytes the server sent. */
    @Test
    public void pageDownloadsAnImageUnchanged() throws Exception {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 0x0d, 'I', 'H', 'D', 'R'};
        String root = PbGlobalData.getInstance().getCloudCertifyRootUrl();
        // A local server on the cloud root URL stands in for the download host.
        PbCloudServer.start(root);
        try {
            // Any path under /files/ answers with the same sixteen bytes and their exact length.
            PbCloudServer.server.createContext("/files/", ex -> {
                ex.sendResponseHeaders(200, png.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(png);
                }
            });
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            PbEngine engine = new PbEngine(900, 900, new Handler(Looper.getMainLooper()), activity);

            // 0 means the download was accepted; the file is expected under cache/ in a folder
            // named by the second argument, with the URL's file name.
            assertEquals(0, engine.wsModule.httpOrHttpsDownload("http://" + URI.create(root).getAuthority() + "/files/logo.png", "img"));
            // Waiting on an empty task lets the test continue only once the executor has reached
            // it, after the download queued before it when tasks run in order.
            PbWSImpl.executor.submit(() -> { }).get();
            File saved = new File(PbGlobalData.getInstance().getContext().getFilesDir(), "cache/img/logo.png");
            assertArrayEquals(png, Files.readAllBytes(saved.toPath()));
        } finally {
            // Stopped in finally so a failed assertion does not leave the server bound for later
            // tests.
            PbCloudServer.stop();
        }
    }
}
