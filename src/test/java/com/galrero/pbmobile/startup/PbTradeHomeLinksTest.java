/*
 * Checks that each pobo link on the stock trade home page starts the activity the UI manager maps
 * to its page id. loggedInFromTradeTab is shared with other tests: it opens the trade tab, sets
 * the login type, fills the account with a fixed password and waits for the trade home fragment.
 * The test reads the links from the packaged HTML asset and taps each one through the web view's
 * client. Only a chosen few pages are built and saved as screenshots.
 */
package com.galrero.pbmobile.startup;

import static com.galrero.pbmobile.startup.PbStartupFlowTest.saveScreen;
import static com.galrero.pbmobile.startup.PbStartupFlowTest.waitFor;
import static com.galrero.pbmobile.startup.PbVisitorPagesTest.poboLinks;
import static com.galrero.pbmobile.startup.PbVisitorPagesTest.startAsVisitor;
import static com.galrero.pbmobile.startup.PbVisitorPagesTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.trade.PbTradeGuideFragment;
import com.galrero.pbmobile.trade.PbTradeLoginFragment;
import com.galrero.uimanager.uicontroll.PbUIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

/**
 * After trade login on the trade tab, the stock trade home page's links open their trade pages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbTradeHomeLinksTest {

    /** From the app's start as a visitor, the trade tab's login logs the stock account in: the trade home it shows. */
    public static PbTradeGuideFragment loggedInFromTradeTab(PbFirstMainActivity main, String account) throws Exception {
        // Uses login type "0" as the kind passed on to setLoginTypeFromHome.
        return loggedInFromTradeTab(main, "0", account);
    }

    /** As above, an account of the login type, the kind the login page is set to as its 交易类型 list's choice sets it. */
    public static PbTradeGuideFragment loggedInFromTradeTab(PbFirstMainActivity main, String type, String account) throws Exception {
        // Bottom tab 3 is the trade tab; its login button appearing means the login fragment is
        // current, which the cast relies on.
        main.mPbBottomMenuPanel.itemViews.get(3).performClick();
        assertNotNull(waitFor(() -> main.findViewById(R.id.btn_trade_login)));
        PbTradeLoginFragment login = (PbTradeLoginFragment) main.mCurrentFragment;
        // Sets the kind the way the home page does, passing the fragment's own fromHome flag back
        // unchanged.
        login.setLoginTypeFromHome(type, login.fromHome);
        ((EditText) main.findViewById(R.id.edit_trade_login_account)).setText(account);
        ((EditText) main.findViewById(R.id.edit_trade_login_password)).setText("123456");
        // Every account logs in with password 123456; the wait that follows needs both the guide
        // fragment and its web view before returning.
        main.findViewById(R.id.btn_trade_login).performClick();
        PbTradeGuideFragment guide = waitFor(() -> main.mCurrentFragment instanceof PbTradeGuideFragment
                && ((PbTradeGuideFragment) main.mCurrentFragment).mPbWebView != null ? (PbTradeGuideFragment) main.mCurrentFragment : null);
        assertNotNull(guide);
        return guide;
    }

    @Test
    public void stockTradeHomeLinksOpenTheirPagesAfterLogin() throws Exception {
        PbFirstMainActivity main = startAsVisitor().get();
        PbTradeGuideFragment guide = loggedInFromTradeTab(main, "880001");
        // Waits until the engine reports the stock module's page, so the links are tapped on the
        // page they were read from.
        waitFor(() -> "web0/modules/stock/index.html".equals(guide.mPbEngine.getCurrentUrl()) ? guide : null);
        assertEquals("web0/modules/stock/index.html", guide.mPbEngine.getCurrentUrl());

        // Every link is checked for its activity class, but only these page ids are built and
        // saved as screens.
        List<String> shown = Arrays.asList("802101", "802150", "802004");
        for (String link : poboLinks("pbres/web0/modules/stock/index.html")) {
            // Keeps only the digits after pageId=, so "pobo:pageId=802101&x=1" gives "802101"; a
            // link without pageId stays whole and makes parseInt throw.
            String pageId = link.replaceAll("\\D*pageId=(\\d+).*", "$1");
            Intent opened = tap(main, guide.mPbWebView, link);
            assertNotNull(link, opened);
            // activityClasses maps a page id to its activity class, so the started intent must
            // name that class.
            assertEquals(link, PbUIManager.getInstance().uiController.uiLoopThread.activityClasses.get(Integer.parseInt(pageId)).getName(),
                    opened.getComponent().getClassName());
            // the web container loads only the url a link gives; without one it is a blank page
            if (opened.getComponent().getClassName().endsWith("PbTradeMoreActivity")) assertNotNull(link, opened.getStringExtra("url"));
            // The opened page is built from the very intent the link produced, so its extras reach
            // the activity as they would on a device.
            if (shown.contains(pageId)) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(opened.getComponent().getClassName());
                Activity activity = Robolectric.buildActivity(page, opened).setup().get();
                saveScreen(activity.getWindow().getDecorView(), "trade-" + pageId);
            }
        }
    }
}
