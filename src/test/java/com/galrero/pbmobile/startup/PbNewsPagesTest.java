/*
 * Checks the news pages end to end. The home page's link opens the news list, the list's link
 * opens an item's detail, and the 财经日历 tab loads the local calendar page. pageCall stands in for
 * each page's script: it calls a pbEINFO bridge method by reflection, requires a positive return,
 * then polls the JavaScript last evaluated in the web view until it holds the expected text. One
 * more test builds the news activity from a bare intent and expects the list fragment to be
 * current.
 */
package com.galrero.pbmobile.startup;

import static com.galrero.pbmobile.startup.PbStartupFlowTest.saveScreen;
import static com.galrero.pbmobile.startup.PbStartupFlowTest.waitFor;
import static com.galrero.pbmobile.startup.PbVisitorPagesTest.startAsVisitor;
import static com.galrero.pbmobile.startup.PbVisitorPagesTest.tabWebView;
import static com.galrero.pbmobile.startup.PbVisitorPagesTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galrero.h5browser.engine.interfaces.info.INFOInterface;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.news.PbNewsActivity;
import com.galrero.pbmobile.news.PbNewsCJRLFragment;
import com.galrero.pbmobile.news.PbNewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The news link on the home page opens the news list, whose page gets the items from the
 * information module; an item's link opens its detail page, which gets the item's text; the
 * 财经日历 tab shows the local calendar page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbNewsPagesTest {

    /** Calls the page's bridge method as its script does, then waits for the reply handed to the page. */
    static String pageCall(PbWebView webView, String method, Class<?> type, Object arg, String expected) throws Exception {
        // The bridge object is the one registered on the web view under pbEINFO.
        Object bridge = shadowOf(webView).getJavascriptInterface("pbEINFO");
        // The method is looked up by name and parameter type on INFOInterface, so a wrong name or
        // type throws here, and a return of zero or less fails the request.
        assertTrue((Integer) INFOInterface.class.getMethod(method, type).invoke(bridge, arg) > 0);
        return waitFor(() -> {
            // The reply reaches the page as evaluated script, so the latest script is checked
            // until it contains the expected text.
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            return js != null && js.contains(expected) ? js : null;
        });
    }

    /** Opened with no page id, the news page shows the news list. */
    @Test
    public void newsPageOpenedWithoutExtrasShowsTheNewsList() throws Exception {
        // The intent carries no extras, so the activity falls back to its default page.
        PbNewsActivity news = Robolectric.buildActivity(PbNewsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PbNewsActivity.class)).setup().get();
        assertNotNull(news.newsListFragment);
        assertEquals(news.newsListFragment, news.currentFragment);
    }

    @Test
    public void newsListShowsItemsAndAnItemItsText() throws Exception {
        PbFirstMainActivity main = startAsVisitor().get();
        Intent opened = tap(main, tabWebView(main, 0), "pobo:pageId=904000", PbNewsActivity.class);
        PbNewsActivity news = Robolectric.buildActivity(PbNewsActivity.class, opened).setup().get();
        PbWebView list = waitFor(() -> news.newsListFragment.mPbWebView);
        assertEquals("web1/modules/info/index.html", news.newsListFragment.mPbEngine.getCurrentUrl());
        // Requesting the list with argument 0 must hand the page a reply that mentions item 1003.
        assertNotNull(pageCall(list, "infoRequestNewsList", int.class, 0, "1003"));
        saveScreen(news.getWindow().getDecorView(), "news-list");

        Intent item = tap(news, list, "pobo:pageId=904002&news_id=1002&typeid=1", PbNewsDetailActivity.class);
        PbNewsDetailActivity detail = Robolectric.buildActivity(PbNewsDetailActivity.class, item).setup().get();
        // The detail page's URL is built from the link's news_id.
        assertTrue(detail.resolvedUrl, detail.resolvedUrl.contains("info/detail.html?news_id=1002"));
        String reply = pageCall(detail.mPbWebView, "infoRequestNewsDetail", String.class, "1002", "Content");
        // The reply for 1002 must not carry 1003, so it holds that item only.
        assertTrue(reply, reply.contains("1002") && !reply.contains("1003"));
        saveScreen(detail.getWindow().getDecorView(), "news-detail");

        // Switching tabs makes the calendar fragment current in place of the list.
        news.cjrlTabButton.performClick();
        PbNewsCJRLFragment calendar = waitFor(() -> news.cjrlFragment);
        assertEquals(calendar, news.currentFragment);
        // The calendar page is checked by the URL last loaded into its web view.
        assertTrue(waitFor(() -> shadowOf(calendar.mPbWebView).getLastLoadedUrl()).endsWith("web1/modules/info/cjrl.html"));
    }
}
