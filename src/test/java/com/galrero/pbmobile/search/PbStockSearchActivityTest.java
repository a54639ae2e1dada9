/*
 * Drives the stock search screen and its H5 variant under Robolectric. Each test logs in first so
 * the name tables the searches read are on their way. It then types text and polls until the
 * expected row appears, because results arrive from work off the main thread. Other tests reuse
 * the find, search and history helpers. The quick-search tabs' pickers are worked by touch: rows
 * reads a bottom list dialog, pickRow taps one of its rows, and picked collects the words shown
 * after a pick. Screens are saved along the way.
 */
package com.galrero.pbmobile.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbBottomTargetListDialog;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.startup.PbCloudLoginTest;
import com.galrero.pbmobile.startup.PbSelfStockListTest;
import com.galrero.pbmobile.startup.PbStartupFlowTest;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.pbmobile.stockdetail.stock.PbStockTitleView;
import com.galrero.pbmobile.trade.PbTradeLoginTypesTest;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Typing in the search screen lists the instruments whose code or name holds the text, from the
 * name tables the quote server sent after the app connected.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbStockSearchActivityTest {

    /**
     * Scans the current results in order and returns the first item whose code and market both
     * match. It returns null when nothing matches, which includes an empty result list.
     */
    static PbStockSearchDataItem find(PbStockSearchActivity activity, String code, int market) {
        for (PbStockSearchDataItem item : activity.mSearchResultItems) {
            if (code.equals(item.code) && item.market == market) {
                return item;
            }
        }
        return null;
    }

    /**
     * Polls at most 100 rounds. Each round runs the main looper's pending work and then sleeps 50
     * ms, so the wait is capped at about five seconds of wall time. The market is fixed at 1000,
     * so a matching code in another market never ends the wait. It returns null if the code never
     * shows up, and callers check that with assertNotNull.
     */
    public static PbStockSearchDataItem search(PbStockSearchActivity activity, String text, String code) throws InterruptedException {
        activity.mSearchEditText.setText(text);
        // The condition is checked before each round, so a result that is already present costs no
        // sleep at all.
        for (int i = 0; i < 100 && find(activity, code, 1000) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return find(activity, code, 1000);
    }

    /** The texts the history list shows once it has been laid out. */
    static ArrayList<String> history(PbStockSearchActivity activity) {
        // Advances the main looper's clock by one second so that posted layout and list updates
        // run before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ArrayList<String> shown = new ArrayList<>();
        PbSelfStockListTest.texts(activity.mHistoryListView, shown);
        return shown;
    }

    /**
     * Code search, the history and all three quick-search tabs run on one activity instance. Each
     * step therefore relies on the state the previous step left, and reordering the steps changes
     * what the history and the tabs show.
     */
    @Test
    public void findsAnInstrumentByCodeAndByName() throws Exception {
        // Sets the status the startup screen would leave, then logs in so the name tables are
        // requested before the page is built.
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        PbRegisterManager.getInstance().doLogin(false, false);
        ActivityController<PbStockSearchActivity> controller = Robolectric.buildActivity(PbStockSearchActivity.class).setup();
        PbStockSearchActivity activity = controller.get();
        // A freshly built page shows only the clear-history row, so no search has been recorded
        // yet in this run.
        assertEquals(Arrays.asList("清除搜索记录"), history(activity));

        PbStockSearchDataItem byCode = search(activity, "600519", "600519");
        assertNotNull(byCode);
        assertEquals("贵州茅台", byCode.name);

        // open the result, come back, clear the field with the keyboard's 清空 key: the history
        // lists it over one 清除搜索记录 row, and survives a visit to the 期货 tab
        activity.mFastSearchListView.performItemClick(null, 0, 0);
        // its detail, no stock list visited before: 换手率 is the day's 202500 shares over the
        // 125620 x 10^4 shares of flow capital
        PbMarketDetailActivity detail = Robolectric.buildActivity(PbMarketDetailActivity.class, PbCloudLoginTest.started(PbMarketDetailActivity.class)).setup().get();
        TextView turnover = ((PbStockTitleView) detail.geGuFragment.titleView).turnoverView;
        // The lambda yields the view only once it reads 0.02%. The value is 202500 / (125620 ×
        // 10^4) = 202500 / 1256200000 ≈ 0.000161, which is 0.0161%, and shown with two decimals
        // that reads 0.02%.
        PbStartupFlowTest.waitFor(() -> "0.02%".equals(turnover.getText().toString()) ? turnover : null);
        assertEquals("0.02%", turnover.getText().toString());
        // Cycling the search page through stop and restart plays the return from the detail page.
        // The history is read after this resume.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The 123 key swaps the letter keyboard for the digit keyboard, and the digit keyboard's
        // clear key then empties the field.
        activity.mZMKeyBoard.findKey("btn_zm_123").performClick();
        activity.mDigitKeyBoard.findKey("btn_digit_clear").performClick();
        assertEquals("", activity.mSearchEditText.getText().toString());
        // The opened result now heads the history as two texts, its name with its kind and then
        // its code, above the clear row.
        assertEquals(Arrays.asList("贵州茅台（个股）", "600519", "清除搜索记录"), history(activity));
        // The assertion fails here if no tab reads 期货快搜.
        assertTrue(PbSelfStockListTest.click(activity.headScrollView, "期货快搜"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.qhFragment.isVisible()); // the futures quick search: its markets and codes
        // (its codes are loaded on a thread of its own, then shown through the page's handler)
        ArrayList<String> quick = PbStartupFlowTest.waitFor(() -> {
            ArrayList<String> shown = new ArrayList<>();
            PbSelfStockListTest.texts(activity.qhFragment.getView(), shown);
            return shown.contains("沪铜2702") ? shown : null;
        });
        // The message prints every collected text, so a failure shows what the tab did display.
        assertTrue(quick.toString(), quick.contains("全部市场") && quick.contains("沪铜2702"));
        PbStartupFlowTest.saveScreen(activity.getWindow().getDecorView(), "search-futures");
        // its pickers open by touch: an exchange, then one of its products
        touch(activity.qhFragment.getView().findViewById(R.id.llayout_biaodi));
        pickRow(activity.qhFragment.targetDialog, "上期所");
        touch(activity.qhFragment.getView().findViewById(R.id.llayout_date));
        // 上期所's products, and 沪铜 lists its contracts alone
        PbStartupFlowTest.saveScreen(activity.qhFragment.targetDialog.dialog.getWindow().getDecorView(), "search-futures-products");
        // Only 沪铜 and 沪金 are listed, in that order, so the product list is limited to the picked
        // exchange.
        assertEquals(Arrays.asList("沪铜", "沪金"), rows(activity.qhFragment.targetDialog));
        quick = picked(activity, activity.qhFragment.targetDialog, "沪铜", activity.qhFragment.getView(), "search-futures-copper");
        // Picking 沪铜 keeps its own contract and drops 沪金2702, and the pickers now show the chosen
        // exchange and product.
        assertTrue(quick.toString(), quick.contains("上期所") && quick.contains("沪铜") && quick.contains("沪铜2702") && !quick.contains("沪金2702"));
        assertTrue(PbSelfStockListTest.click(activity.headScrollView, "期权快搜"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.qqFragment.isVisible());
        ArrayList<String> options = new ArrayList<>();
        PbSelfStockListTest.texts(activity.qqFragment.getView(), options);
        // every underlying's calls (the month in the name is the near month, as the quote stand-in names it)
        assertTrue(options.toString(), options.contains("认购") && options.contains("50ETF购" + LocalDate.now().getMonthValue() + "月2800"));
        PbStartupFlowTest.saveScreen(activity.getWindow().getDecorView(), "search-options");
        // 50ETF's next expiry month: its calls alone
        touch(activity.qqFragment.getView().findViewById(R.id.llayout_biaodi));
        pickRow(activity.qqFragment.targetDialog, "50ETF");
        touch(activity.qqFragment.getView().findViewById(R.id.llayout_date));
        // Expiry rows read as yyyyMM. plusMonths rolls over the year, so in December this gives
        // January of the next year and nextMonth below is 1.
        String next = LocalDate.now().plusMonths(1).format(DateTimeFormatter.ofPattern("yyyyMM"));
        pickRow(activity.qqFragment.targetDialog, next);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        options.clear();
        PbSelfStockListTest.texts(activity.qqFragment.getView(), options);
        int nextMonth = LocalDate.now().plusMonths(1).getMonthValue();
        // The current month's call must be gone, which shows that the month filter replaced the
        // list rather than adding to it.
        assertTrue(options.toString(), options.contains(next) && options.contains("50ETF购" + nextMonth + "月2800")
                && !options.contains("50ETF购" + LocalDate.now().getMonthValue() + "月2800"));
        assertTrue(PbSelfStockListTest.click(activity.headScrollView, "期货期权快搜"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.qhqqFragment.isVisible()); // its codes load as the futures quick search's do
        // Polls the futures-option tab until the 80000 call has been posted from its loader.
        ArrayList<String> futureOptions = PbStartupFlowTest.waitFor(() -> {
            ArrayList<String> shown = new ArrayList<>();
            PbSelfStockListTest.texts(activity.qhqqFragment.getView(), shown);
            return shown.contains("铜2702购80000") ? shown : null;
        });
        // Both the 购 and the 沽 contract at strike 80000 must be listed.
        assertTrue(futureOptions.toString(), futureOptions.contains("铜2702购80000") && futureOptions.contains("铜2702沽80000"));
        PbStartupFlowTest.saveScreen(activity.getWindow().getDecorView(), "search-futures-options");
        touch(activity.qhqqFragment.getView().findViewById(R.id.llayout_date));
        // the futures-option markets' products (the groups of their market info)
        assertEquals(Arrays.asList("全部代码", "铜期权"), rows(activity.qhqqFragment.targetDialog));
        futureOptions = picked(activity, activity.qhqqFragment.targetDialog, "铜期权", activity.qhqqFragment.getView(), "search-futures-options-copper");
        assertTrue(futureOptions.toString(), futureOptions.contains("铜期权") && futureOptions.contains("铜2702购80000"));
        // Back on the history tab, the earlier record is unchanged by the visits to the
        // quick-search tabs.
        assertTrue(PbSelfStockListTest.click(activity.headScrollView, "搜索记录"));
        assertEquals(Arrays.asList("贵州茅台（个股）", "600519", "清除搜索记录"), history(activity));

        // This is a partial-name search. Every result must then hold 浦发 in its name or code, so
        // the search adds no unrelated rows.
        PbStockSearchDataItem byName = search(activity, "浦发", "600000");
        assertNotNull(byName);
        assertEquals("浦发银行", byName.name);
        for (PbStockSearchDataItem item : activity.mSearchResultItems) {
            assertTrue(item.name, item.name.contains("浦发") || item.code.contains("浦发"));
        }
    }

    /**
     * Pinyin initials match in either case: upper-case PFYH and lower-case gzmt each find their
     * stock.
     */
    @Test
    public void findsAnInstrumentByItsPinyinInitialsAndNothingForAnUnknownCode() throws Exception {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        PbRegisterManager.getInstance().doLogin(false, false);
        PbStockSearchActivity activity = Robolectric.buildActivity(PbStockSearchActivity.class).setup().get();

        assertEquals("浦发银行", search(activity, "PFYH", "600000").name);
        assertEquals("贵州茅台", search(activity, "gzmt", "600519").name);

        // nothing found: the page's answer empties the result list (gzmt's row gone), shown in the history's place
        activity.mSearchEditText.setText("999999");
        // There is no code to wait for, so this waits on the list's count instead of calling
        // search.
        PbTradeLoginTypesTest.waitUntil(() -> activity.mFastSearchListView.getCount() == 0);
        // An empty result keeps the result list in view and the history hidden.
        assertTrue(activity.mFastSearchListView.isShown() && !activity.mHistoryListView.isShown());
    }

    @Test
    public void aSearchOnAPageOpenedBeforeLoginFindsTheCodesSentLater() throws Exception {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        // the page opens before the quote server has sent a name table: its code list loads empty
        PbStockSearchActivity activity = Robolectric.buildActivity(PbStockSearchActivity.class).setup().get();
        // Login comes after the page exists. Waiting for market 1000's name table means the search
        // below runs only after the codes have arrived, even though the page loaded its list
        // empty.
        PbRegisterManager.getInstance().doLogin(false, false);
        PbStartupFlowTest.waitFor(() -> PbHQDataManager.getInstance().getNameTable((short) 1000));

        PbStockSearchDataItem found = search(activity, "600519", "600519");
        assertNotNull(found);
        assertEquals("贵州茅台", found.name);
    }

    /** Touches the middle of a view where its window shows it. */
    static void touch(View view) {
        // The centre is computed in window coordinates with float halves, so an odd width or
        // height centres on a half pixel.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        // Down and up are sent 10 ms apart to the root view, so the events travel down the view
        // tree and reach whatever is drawn at that point. Idling afterwards runs whatever the tap
        // posted.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anH5PageSearchTypedOnItsLetterKeysReturnsTheTappedResult() throws Exception {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        PbRegisterManager.getInstance().doLogin(false, false);
        // The extra's value is its own key. The page is built visible so its views are laid out
        // and can be touched and measured.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbStockSearchForH5Activity.class)
                .putExtra("MSG_H5_QH_QHQQ_SEARCH_KEY", "MSG_H5_QH_QHQQ_SEARCH_KEY");
        PbStockSearchForH5Activity page = Robolectric.buildActivity(PbStockSearchForH5Activity.class, intent).setup().visible().get();
        // Tapping the search box brings up the letter keyboard: C and U type CU.
        View box = page.findViewById(R.id.edit_public_head_middle);
        // The box is touched at (5, 5) in its own coordinates, and that touch is what brings up
        // the letter keyboard.
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        page.zmKeyboard.findKey("btn_zm_c").performClick();
        page.zmKeyboard.findKey("btn_zm_u").performClick();
        ListView results = page.findViewById(R.id.fast_search_lv);
        PbStartupFlowTest.waitFor(() -> results.getChildCount() > 0 ? results : null);
        // The first result sits right under the search box.
        int[] divider = new int[2], list = new int[2];
        page.findViewById(R.id.divider).getLocationInWindow(divider);
        results.getLocationInWindow(list);
        // The list's top must sit within 2 px of one pixel below the divider, which allows for
        // layout rounding.
        assertEquals(divider[1] + 1, list[1], 2);
        PbStartupFlowTest.saveScreen(page.getWindow().getDecorView(), "search-h5");
        // Tapping the first row closes the page with result code 8888 and puts the tapped code's
        // info under codeInfoKey. For the text CU, the first row is cu2702.
        results.performItemClick(results.getChildAt(0), 0, 0);
        assertEquals(8888, shadowOf(page).getResultCode());
        assertEquals("cu2702", ((PbCodeInfo) shadowOf(page).getResultIntent().getSerializableExtra("codeInfoKey")).ContractID);
    }

    /** The rows a bottom list dialog offers. */
    static ArrayList<String> rows(PbBottomTargetListDialog dialog) {
        // Idles first so a dialog that was just opened has filled its list. Items are compared
        // through String.valueOf, so the adapter items' toString is what must match.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < dialog.listView.getCount(); i++) {
            rows.add(String.valueOf(dialog.listView.getItemAtPosition(i)));
        }
        return rows;
    }

    /** Taps the row of a bottom list dialog that reads the text. */
    static void pickRow(PbBottomTargetListDialog dialog, String text) {
        // Passes the position as the id as well. An absent text raises an AssertionError that
        // names it, so a missing row fails at the pick rather than later.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < dialog.listView.getCount(); i++) {
            if (text.equals(String.valueOf(dialog.listView.getItemAtPosition(i)))) {
                dialog.listView.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(text + " not among the rows");
    }

    /** Picks a quick search's row, then the words the quick search shows, its screen saved. */
    static ArrayList<String> picked(PbStockSearchActivity activity, PbBottomTargetListDialog dialog, String row, View shown, String screen) throws Exception {
        // The pick is made first, then a second of idling lets the list update, and only then are
        // the words collected and the screen saved.
        pickRow(dialog, row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ArrayList<String> words = new ArrayList<>();
        PbSelfStockListTest.texts(shown, words);
        PbStartupFlowTest.saveScreen(activity.getWindow().getDecorView(), screen);
        return words;
    }
}
