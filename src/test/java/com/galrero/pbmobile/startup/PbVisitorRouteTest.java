/*
 * Starts the main screen as a visitor, taps two pobo: links in the first tab's web view, and
 * checks where each one leads. The page-id link starts the news screen. The watch-list link names
 * the main screen itself, and since that screen is declared singleTask, the test delivers the
 * intent to the running instance and waits for it to swap in the watch-list fragment. Starting,
 * tapping, polling and screenshots come from helpers in the startup and visitor-page tests.
 */
package com.galrero.pbmobile.startup;

import static com.galrero.pbmobile.startup.PbStartupFlowTest.saveScreen;
import static com.galrero.pbmobile.startup.PbStartupFlowTest.waitFor;
import static com.galrero.pbmobile.startup.PbVisitorPagesTest.startAsVisitor;
import static com.galrero.pbmobile.startup.PbVisitorPagesTest.tabWebView;
import static com.galrero.pbmobile.startup.PbVisitorPagesTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.news.PbNewsActivity;
import com.galrero.pbmobile.selfstock.PbSelfStockFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * A visitor's link on the home page opens its page, not the registration page; the route to the
 * watch list reaches the running main screen (singleTask), which switches its tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbVisitorRouteTest {

    @Test
    public void visitorLinkOpensItsPageAndRouteSwitchesTheRunningMainScreen() throws Exception {
        ActivityController<PbFirstMainActivity> controller = startAsVisitor();
        PbFirstMainActivity main = controller.get();
        PbWebView home = tabWebView(main, 0);
        // The class given to tap names the screen this link has to start: the news screen, not a
        // registration screen.
        tap(main, home, "pobo:pageId=904000", PbNewsActivity.class);

        // The route to the watch list reaches the running main screen, which switches its tab.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                new ComponentName(RuntimeEnvironment.getApplication(), PbFirstMainActivity.class), 0);
        // Robolectric only records started intents, so the next steps hand the route to the
        // existing instance by hand. This check ties that step to the manifest, because only a
        // singleTask screen receives a new intent that way.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        Intent route = tap(main, home, "pobo:pageId=803000", PbFirstMainActivity.class);
        // Pause, new intent, resume is the order the framework uses to deliver an intent to a
        // resumed activity. It makes onNewIntent run on this same main screen rather than on a
        // second copy.
        controller.pause().newIntent(route).resume();
        // The supplier yields the main screen once its current fragment is the watch-list fragment
        // and null before that, so assertNotNull fails if the tab never switches.
        assertNotNull(waitFor(() -> main.mCurrentFragment instanceof PbSelfStockFragment ? main : null));
        // Routing to the watch list must not close the running screen.
        assertFalse(main.isFinishing());
        saveScreen(main.getWindow().getDecorView(), "route-watchlist");
    }
}
