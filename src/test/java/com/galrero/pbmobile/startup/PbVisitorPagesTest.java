/*
 * Starts the app as a visitor and checks that each pobo link on the 我的 tab's page opens the
 * activity the UI manager maps to its page id. startAsVisitor, tap, poboLinks and tabWebView are
 * shared with the trade tests: the first runs launcher, privacy, visitor login and the new-feature
 * skip. tap drives the web view client directly and returns the intent it started. Links come from
 * the packaged HTML asset rather than the rendered page, and each opened page is built and saved.
 * The test ends with 关于's privacy entry opening the web privacy page.
 */
package com.galrero.pbmobile.startup;

import static com.galrero.pbmobile.startup.PbStartupFlowTest.mainIntent;
import static com.galrero.pbmobile.startup.PbStartupFlowTest.saveScreen;
import static com.galrero.pbmobile.startup.PbStartupFlowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbBaseWebViewFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.home.PbWebViewWithNativeTitleActivity;
import com.galrero.pbmobile.settings.PbSettingAboutActivity;
import com.galrero.uimanager.uicontroll.PbUIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The 我的 tab of a visitor's main screen shows its page, and each of its links opens its
 * settings page (saved under target/screens).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbVisitorPagesTest {

    /** Launcher, privacy agreed, visitor chosen on the registration page: the main screen. */
    public static ActivityController<PbFirstMainActivity> startAsVisitor() throws Exception {
        // A no-op hook, for callers with nothing to change before the main screen is built.
        return startAsVisitor(() -> { });
    }

    /** As above; beforeMain runs once the modules are loaded, before the main screen starts. */
    static ActivityController<PbFirstMainActivity> startAsVisitor(Runnable beforeMain) throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        PbStartupActivity startup = Robolectric.buildActivity(PbStartupActivity.class, launch).setup().get();
        // The privacy dialog must be the latest dialog after setup, and agreeing to it starts the
        // configuration load that sets jsEngine.
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.btn_agree).performClick();
        assertNotNull(waitFor(() -> startup.jsEngine));
        startup.jsEngine.SYS().sendMessageToNative("PbKey_H5_Home_Visitor_Login", "1");
        Intent next = mainIntent(startup);
        // Runs after mainIntent has returned and before PbFirstMainActivity is built, so a caller
        // can change state the main screen reads when it is created.
        beforeMain.run();
        return Robolectric.buildActivity(PbFirstMainActivity.class, next).setup();
    }

    /**
     * Reads the asset as UTF-8 and collects every href value starting with pobo:, in page order
     * and with duplicates kept, turning &amp; back into & so that pageId parsing sees the real
     * query.
     */
    public static List<String> poboLinks(String assetPath) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(assetPath)) {
            Matcher m = Pattern.compile("href=\"(pobo:[^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            List<String> links = new ArrayList<>();
            while (m.find()) links.add(m.group(1).replace("&amp;", "&"));
            return links;
        }
    }

    /** Follows a link the way the page's web view does when it is tapped; returns what it starts, failing when it starts nothing. */
    public static Intent tap(Activity activity, PbWebView webView, String link) throws Exception {
        // getNextStartedActivity consumes one intent per call, so the loop ends once the queue of
        // earlier starts is empty.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // pages started before the tap are not the link's
        }
        // Calls the client's shouldOverrideUrlLoading directly; true means the client handled the
        // pobo link itself instead of letting the web view load it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        // peek waits without consuming, then get takes the intent off the queue and returns it.
        waitFor(link + " started nothing", () -> shadowOf(activity).peekNextStartedActivity());
        return shadowOf(activity).getNextStartedActivity();
    }

    /** As above, failing when what the link starts is not page. */
    public static Intent tap(Activity activity, PbWebView webView, String link, Class<? extends Activity> page) throws Exception {
        Intent opened = tap(activity, webView, link);
        // The link is the failure message, so a mismatch names the link that went wrong.
        assertEquals(link, page.getName(), opened.getComponent().getClassName());
        return opened;
    }

    /**
     * Clicks the tab and waits until the current fragment is a web view fragment whose web view
     * exists.
     */
    public static PbWebView tabWebView(PbFirstMainActivity main, int tab) throws Exception {
        main.mPbBottomMenuPanel.itemViews.get(tab).performClick();
        return waitFor(() -> main.mCurrentFragment instanceof PbBaseWebViewFragment
                ? ((PbBaseWebViewFragment) main.mCurrentFragment).mPbWebView : null);
    }

    @Test
    public void myTabLinksOpenTheirSettingsPages() throws Exception {
        PbFirstMainActivity main = startAsVisitor().get();
        // Bottom tab 4 is 我的, and its engine must be on the my module's page.
        PbWebView my = tabWebView(main, 4);
        assertEquals("web1/modules/my/index.html", ((PbBaseWebViewFragment) main.mCurrentFragment).mPbEngine.getCurrentUrl());

        List<String> links = poboLinks("pbres/web1/modules/my/index.html");
        // The asset must hold at least 8 pobo links, so an asset with its links missing cannot
        // pass with an empty loop.
        assertTrue(links.size() >= 8);
        links.removeIf(l -> l.matches("pobo:pageId=80000[89]"));  // the gesture lock's: PbGestureLockTest
        for (String link : links) {
            // Takes the digits after pageId= as an int key into activityClasses; a link without
            // them makes parseInt throw.
            int pageId = Integer.parseInt(link.replaceAll("\\D*pageId=(\\d+).*", "$1"));
            Intent opened = tap(main, my, link);
            assertNotNull(link, opened);
            assertEquals(link, PbUIManager.getInstance().uiController.uiLoopThread.activityClasses.get(pageId).getName(),
                    opened.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(opened.getComponent().getClassName());
            Activity shown = Robolectric.buildActivity(page, opened).setup().get();
            saveScreen(shown.getWindow().getDecorView(), "my-" + pageId);
        }

        // 关于's 隐私政策 opens the privacy page the start's dialog links
        PbSettingAboutActivity about = Robolectric.buildActivity(PbSettingAboutActivity.class, tap(main, my, "pobo:pageId=805009", PbSettingAboutActivity.class)).setup().get();
        // 关于 opens through its own link and must be PbSettingAboutActivity; the privacy row's
        // click must be handled, and started then gives the intent it asked for.
        assertTrue(about.findViewById(R.id.pb_rl_privacy_state).performClick());
        Intent privacy = PbCloudLoginTest.started(PbWebViewWithNativeTitleActivity.class);
        assertNotNull(privacy);
        // The privacy page is opened by its url extra, which must be the privacy module's page.
        assertEquals("web1/modules/privacy/index.html", privacy.getStringExtra("url"));
        PbWebViewWithNativeTitleActivity page = Robolectric.buildActivity(PbWebViewWithNativeTitleActivity.class, privacy).setup().get();
        saveScreen(page.getWindow().getDecorView(), "about-privacy");
        // The built page's mUrl must end with the asset path under pbres, so the url extra was
        // resolved to the packaged file.
        assertTrue(page.mUrl, page.mUrl.endsWith("pbres/web1/modules/privacy/index.html"));
    }
}
