/*
 * Starts the main screen through helpers shared with other tests and opens the analysis page by
 * tapping a link in the home page's web view. For each of the four tabs it waits for the values
 * computed from quote data and saves a screenshot. It then checks the screening columns before and
 * after a sideways swipe, and applies a screening condition through the settings activity it
 * launches. Finally it checks a two-leg strategy's fields clear the P/L chart, and the count hint
 * in the black theme.
 */
package com.galrero.pbmobile.fenxi;

import static com.galrero.pbmobile.hq.PbQuoteMarketsTest.waitUntil;
import static com.galrero.pbmobile.startup.PbStartupFlowTest.saveScreen;
import static com.galrero.pbmobile.stockdetail.PbOptionDetailTest.callDelta;
import static com.galrero.pbmobile.stockdetail.PbOptionDetailTest.main;
import static com.galrero.pbmobile.stockdetail.PbOptionDetailTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.fenxi.shaixuan.PbShaiXuanSettingActivity;
import com.galrero.pbmobile.fenxi.shaixuan.PbShaixuanFragment;
import com.galrero.pbmobile.fenxi.strategy.PbStrategyFragment;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.settings.PbSettingsSaveTest;
import com.galrero.pbmobile.startup.PbVisitorPagesTest;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.theme.PbThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * From the app's start, the analysis page (804000) of the main screen, opened by the home page's link: its VIX, skew, screening and
 * strategy tabs list the quote server's contracts with the values the app computes from them
 * (change rates, the strategy's total delta).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class PbAnalysisPagesTest {

    /** A finger drawn sideways across view by dx pixels. */
    static void swipe(View view, int dx) {
        // The touch starts 10 px inside the right edge at mid-height, moves in ten equal steps 20
        // ms apart and lifts at x+dx after 400 ms. For example, a width of 300 and dx of −100 go
        // from 290 to 190 in steps of 10.
        long t = SystemClock.uptimeMillis();
        int x = view.getWidth() - 10, y = view.getHeight() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /**
     * Bounds in screen coordinates, so views with different parents can be compared directly.
     */
    static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    public void eachAnalysisTabListsContractsWithComputedValues() throws Exception {
        ActivityController<PbFirstMainActivity> controller = main();
        PbFirstMainActivity main = controller.get();
        // the home page's 期权分析 link opens the analysis page
        String link = "pobo:pageId=801201";
        // The link must really appear in the bundled home page before it is tapped, so a removed
        // link fails here and not later.
        assertTrue(PbVisitorPagesTest.poboLinks("pbres/web1/modules/home/index.html").contains(link));
        // The tap's intent is delivered as a new intent, followed by pause and resume, as the
        // activity would receive it while running.
        controller.newIntent(PbVisitorPagesTest.tap(main, PbVisitorPagesTest.tabWebView(main, 0), link, PbFirstMainActivity.class)).pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Both conditions are needed: the fragment can become current before its tab selection
        // moves to the link's target.
        waitUntil(() -> main.mCurrentFragment instanceof PbFenxiParentFragment && ((PbFenxiParentFragment) main.mCurrentFragment).tabLayout.getSelectedTabPosition() == 2);
        PbFenxiParentFragment fenxi = (PbFenxiParentFragment) main.mCurrentFragment;
        assertEquals(2, fenxi.tabLayout.getSelectedTabPosition()); // on 期权筛选, the link's page
        // The year fraction is the days left in the month over 365; on the 10th of a 30-day month
        // it is 20/365.
        LocalDate today = LocalDate.now(); // the near month's call at 2.9 expires at the month's end
        // its Black-Scholes delta on 2.881, with a 22% historical volatility and the 4.4% riskless rate
        double delta = callDelta(2.881, 2.9, 0.22, 0.044, (today.lengthOfMonth() - today.getDayOfMonth()) / 365.0);
        // Row t lists texts that must all appear on tab t. For the VIX, (17.78−16.85)/16.85 ≈
        // 0.0552, which shows as 5.52%.
        String[][] expected = {
                {"5.52%"},                         // VIX: 17.78 on 16.85
                {"50ETF偏度", "-2.20%"},           // skew
                {"50ETF", "购" + today.getMonthValue() + "月2800", "0.0992"}, // screening, every underlying
                {"50ETF", "买入认购", "合计delta:" + String.format("%.4f", delta)}, // one lot of the call at 2.9
        };
        for (int t = 0; t < 4; t++) {
            fenxi.tabLayout.getTabAt(t).select();
            // A copy that does not change, needed because the lambda below cannot capture the loop
            // variable.
            int tab = t;
            waitUntil(() -> texts(fenxi.getFragmentAt(tab).getView(), new ArrayList<>()).containsAll(Arrays.asList(expected[tab])));
            // The texts are collected again after the wait so the failure message shows exactly
            // what was on screen.
            ArrayList<String> shown = texts(fenxi.getFragmentAt(t).getView(), new ArrayList<>());
            saveScreen(main.getWindow().getDecorView(), "analysis-" + t);
            assertTrue(t + ": " + shown, shown.containsAll(Arrays.asList(expected[t])));
        }

        // Screening: a row's price sits under 最新 and its contract under 合约, and stays under its title when the titles are swiped.
        fenxi.tabLayout.getTabAt(2).select();
        PbShaixuanFragment screening = (PbShaixuanFragment) fenxi.getFragmentAt(2);
        waitUntil(() -> texts(screening.getView(), new ArrayList<>()).contains("购" + today.getMonthValue() + "月2800"));
        ArrayList<View> found = new ArrayList<>();
        screening.getView().findViewsWithText(found, "购" + today.getMonthValue() + "月2800", View.FIND_VIEWS_WITH_TEXT);
        Rect contract = onScreen(found.get(0));
        Rect contractTitle = onScreen(screening.getView().findViewById(R.id.item1));
        // The contract view must lie horizontally inside the bounds of its column title, item1.
        assertTrue(contract + " under " + contractTitle, contract.left >= contractTitle.left && contract.right <= contractTitle.right);
        TextView latest = screening.headView.findViewById(R.id.item2);
        TextView change = screening.headView.findViewById(R.id.item3);
        // The first pass checks alignment before scrolling. The second runs after the swipe and
        // shows that the header and the rows scroll together.
        for (int swipe = 0; swipe < 2; swipe++) {
            ArrayList<View> prices = new ArrayList<>();
            screening.getView().findViewsWithText(prices, "0.0992", View.FIND_VIEWS_WITH_TEXT);
            ArrayList<View> changes = new ArrayList<>();
            ((View) prices.get(0).getParent()).findViewsWithText(changes, "0.0080", View.FIND_VIEWS_WITH_TEXT);
            assertEquals(onScreen(latest).left, onScreen(prices.get(0)).left);
            assertEquals(onScreen(latest).width(), onScreen(prices.get(0)).width());
            assertEquals(onScreen(change).left, onScreen(changes.get(0)).left);
            if (swipe == 0) {
                // A leftward drag of one column width, which must leave the horizontal scroll view
                // scrolled past 0.
                swipe(screening.hScrollView, -latest.getWidth());
                waitUntil(() -> screening.hScrollView.getScrollX() > 0);
                assertTrue(screening.hScrollView.getScrollX() > 0);
            }
        }
        saveScreen(main.getWindow().getDecorView(), "analysis-screening-swiped");

        // Screening 中期看跌 by 8%: the two puts that fell 8.7%, not the one down 6.6% nor the calls.
        fenxi.getFragmentAt(2).getView().findViewById(R.id.btn_update).performClick();
        // The button starts the settings activity for a result; its intent is captured and used to
        // build that activity, and its result code is fed back to main.
        ShadowActivity.IntentForResult update = shadowOf(main).getNextStartedActivityForResult();
        PbShaiXuanSettingActivity setting = Robolectric.buildActivity(PbShaiXuanSettingActivity.class, update.intent).setup().get();
        setting.periodSpinner.setSelection(4);
        setting.zdfEdit.setText("8");
        setting.saveCondition();
        shadowOf(main).receiveResult(update.intent, shadowOf(setting).getResultCode(), null);
        // Waits for exactly two screened codes; the list is refilled after the result arrives.
        waitUntil(() -> ((PbShaixuanFragment) fenxi.getFragmentAt(2)).codeList.size() == 2);
        ArrayList<String> codes = new ArrayList<>();
        for (PbCodeInfo code : ((PbShaixuanFragment) fenxi.getFragmentAt(2)).codeList) codes.add(code.ContractID);
        // ContractIDs in list order, so the order of the result is checked as well.
        assertEquals(Arrays.asList("10000002", "10000004"), codes);
        saveScreen(main.getWindow().getDecorView(), "analysis-screened");

        // A strategy of two legs: the second leg's strike, price and amount show whole above the P/L chart.
        fenxi.tabLayout.getTabAt(3).select();
        PbStrategyFragment strategy = (PbStrategyFragment) fenxi.getFragmentAt(3);
        waitUntil(() -> strategy.strategyNameView.isShown());
        PbFenxiParentFragmentTest.pickStrategy(main, strategy, "牛市认购价差");
        // Two rows in the leg list means the picked strategy's legs are loaded.
        waitUntil(() -> strategy.strategyListView.getChildCount() == 2);
        saveScreen(main.getWindow().getDecorView(), "analysis-strategy-two-legs");
        assertEquals(2, strategy.strategyListView.getChildCount());
        Rect chart = new Rect();
        strategy.gainViewContainer.getGlobalVisibleRect(chart);
        View secondLeg = strategy.strategyListView.getChildAt(1);
        for (int id : new int[]{R.id.tv_spec_price, R.id.tv_spec_trade_price, R.id.pb_hq_quick_trade_num}) {
            View field = secondLeg.findViewById(id);
            Rect shown = new Rect();
            // The field must be visible, its visible height must equal its full height so it is
            // not clipped, and it must end at or above the chart's top.
            assertTrue(id + " " + shown + " above " + chart, field.getGlobalVisibleRect(shown) && shown.height() == field.getHeight() && shown.bottom <= chart.top);
        }
        // back in the black theme, the empty count's hint 份数 reads on the dark strip
        PbThemeManager.getInstance().changeTheme("Theme_Black");
        try {
            // Pause and resume are there so the newly set theme is applied to the open screen
            // before it is checked.
            controller.pause().resume();
            fenxi.tabLayout.getTabAt(3).select();
            shadowOf(Looper.getMainLooper()).idle();
            saveScreen(main.getWindow().getDecorView(), "analysis-strategy-black-theme");
            PbSettingsSaveTest.assertReads(main.getWindow().getDecorView(), strategy.quantityEdit);
        } finally {
            // In finally, so the white theme is restored even when an assert above fails.
            PbThemeManager.getInstance().changeTheme("Theme_White");
        }
    }
}
