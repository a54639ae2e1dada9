/*
 * Drives the main screen's analysis page, page id 804000, and the screens it opens under
 * Robolectric. The strategy tests reach it by sending a new intent with that pageId, select tab 3,
 * and read the PbStrategyFragment's strategy. pickStrategy makes a full round trip through
 * PbStrategyOptionSelectActivity by feeding its result back to the main screen. The other tests
 * check that the strategy list keeps its rows in place across pause and resume, and that the
 * screening settings refuse an empty change range and save a percent as a fraction.
 */
package com.galrero.pbmobile.fenxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.fenxi.shaixuan.PbShaiXuanSettingActivity;
import com.galrero.pbmobile.fenxi.strategy.PbStrategyFragment;
import com.galrero.pbmobile.fenxi.strategy.PbStrategyOptionSelectActivity;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.hq.PbQuoteMarketsTest;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.stockdetail.PbOptionDetailTest;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The analysis tab (page 804000 of the main screen) opens its strategy page on the configuration's
 * strategy template, and the screening settings refuse an empty range.
 */
@RunWith(RobolectricTestRunner.class)
public class PbFenxiParentFragmentTest {

    @Test
    public void analysisTabOpensTheStrategyPageOnTheTemplatesFirstStrategy() throws Exception {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        PbRegisterManager.getInstance().doLogin(false, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbFirstMainActivity.class);
        // visible() attaches the window so views are laid out and can take clicks.
        ActivityController<PbFirstMainActivity> controller = Robolectric.buildActivity(PbFirstMainActivity.class, intent).setup().visible();
        // A page (the home page's menu, a notice) asks the main screen for the analysis page.
        PbFirstMainActivity main = controller.newIntent(new Intent(intent).putExtra("pageId", 804000)).pause().resume().get();
        PbFenxiParentFragment fenxi = (PbFenxiParentFragment) main.getOrCreateFragment(804000, null);
        assertNotNull(fenxi);

        // Tab 3 holds the strategy page; the selection posts work, so the looper is idled before
        // the fragment is read.
        fenxi.tabLayout.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        PbStrategyFragment strategy = (PbStrategyFragment) fenxi.getFragmentAt(3);
        // The expected template starts the page on 买入认购 in group 牛市策略, with one item whose mmlb_X
        // is "0".
        assertEquals("买入认购", strategy.strategy.strategyName);
        assertEquals("牛市策略", strategy.strategy.groupName);
        assertEquals(1, strategy.strategy.itemBeans.size());
        assertEquals("0", strategy.strategy.itemBeans.get(0).mmlb_X);

        // The strategy's name opens the strategy list; a strategy picked there becomes the page's.
        pickStrategy(main, strategy, "买入认沽");
        // Both the fragment's model and the name shown on the page must follow the pick.
        assertEquals("买入认沽", strategy.strategy.strategyName);
        assertEquals("买入认沽", strategy.strategyNameView.getText().toString());
    }

    /** The strategy page opens when the underlying saved last time is past the end of today's list. */
    @Test
    public void strategyPageOpensWhenTheSavedUnderlyingIsNoLongerListed() throws Exception {
        ActivityController<PbFirstMainActivity> controller = PbOptionDetailTest.main();
        // Polls until the option quote data lists its underlyings, since the saved index below is
        // built from that count.
        PbQuoteMarketsTest.waitUntil(() -> !PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiListWithDeal().isEmpty());
        int listed = PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiListWithDeal().size();
        // bdIndex equals the list size, one past the last valid index, e.g. 3 underlyings give a
        // saved index 3 where 0 to 2 exist.
        PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "userStrategy",
                "{\"bdIndex\":" + listed + ",\"strategyId\":\"0\",\"wtsl\":\"1-\"}");
        PbFirstMainActivity main = controller.newIntent(new Intent(controller.get().getIntent()).putExtra("pageId", 804000)).pause().resume().get();
        PbFenxiParentFragment fenxi = (PbFenxiParentFragment) main.getOrCreateFragment(804000, null);

        fenxi.tabLayout.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        // With the saved underlying out of range, the page still opens, on the template's first
        // strategy.
        assertEquals("买入认购", ((PbStrategyFragment) fenxi.getFragmentAt(3)).strategy.strategyName);
    }

    /** Taps the strategy page's name and, in the strategy list it opens, the strategy of that name. */
    static void pickStrategy(PbFirstMainActivity main, PbStrategyFragment strategy, String name) {
        strategy.strategyNameView.performClick();
        // The name's click starts the list for a result; the captured intent carries what the list
        // activity needs.
        ShadowActivity.IntentForResult select = shadowOf(main).getNextStartedActivityForResult();
        PbStrategyOptionSelectActivity list = Robolectric.buildActivity(PbStrategyOptionSelectActivity.class, select.intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> rows = new ArrayList<>();
        // Matches rows whose text contains the name, ignoring case; the first match is clicked.
        list.recyclerView.findViewsWithText(rows, name, View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        // Hands the list's result code and intent back to the main screen as if the list had
        // finished.
        shadowOf(main).receiveResult(select.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    @Test
    public void strategyListKeepsItsRowsInPlaceWhenItComesBack() {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        ActivityController<PbStrategyOptionSelectActivity> controller = Robolectric.buildActivity(PbStrategyOptionSelectActivity.class).setup().visible();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> rows = new ArrayList<>();
        controller.get().recyclerView.findViewsWithText(rows, "买入认沽", View.FIND_VIEWS_WITH_TEXT);
        // The row's left edge before the pause is the reference position.
        int left = rows.get(0).getLeft();
        // back from the custom buy/sell page, which leaves the list open
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        rows.clear();
        controller.get().recyclerView.findViewsWithText(rows, "买入认沽", View.FIND_VIEWS_WITH_TEXT);
        // After pause and resume the same row must sit at the same left edge, so the list was not
        // scrolled or rebuilt.
        assertEquals(left, rows.get(0).getLeft());
    }

    @Test
    public void screeningSettingRefusesAnEmptyRange() {
        PbShaiXuanSettingActivity setting = Robolectric.buildActivity(PbShaiXuanSettingActivity.class).setup().get();
        String key = PbGlobalData.getInstance().getAppPreferenceName();
        // Cleared first so the check below can tell that a refused save wrote nothing.
        PbPreferenceEngine.getInstance().saveString(key, "hq_query_condition", "");
        setting.zdfEdit.setText("");
        setting.saveCondition();
        assertEquals("幅度不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("", PbPreferenceEngine.getInstance().getString(key, "hq_query_condition", ""));
        // A refused save keeps the settings screen open.
        assertTrue(!setting.isFinishing());

        setting.zdfEdit.setText("8");
        setting.saveCondition();
        // 8 entered as a percent is saved as 0.08 between pipe separators.
        assertTrue(PbPreferenceEngine.getInstance().getString(key, "hq_query_condition", "").contains("|0.08|"));
    }
}
