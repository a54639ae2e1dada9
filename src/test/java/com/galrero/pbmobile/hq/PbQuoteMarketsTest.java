/*
 * Walks from the launcher through the privacy dialog and visitor login into the main screen, then
 * through each quotes module. It checks the menu titles, listed codes and prices, and the T
 * quote's alignment, sideways scrolling and fling handling. waitFor and waitUntil are the polling
 * helpers. They advance the main looper's clock in 50 ms steps inside
 * PbTradeLoginTypesTest.waitUntil, so timed refreshes and flings make progress. priced checks rows
 * against the data manager's store, select switches module through the title menu, and lastCell
 * reads a row's final cell. Some screens are also saved as images through
 * PbStartupFlowTest.saveScreen.
 */
package com.galrero.pbmobile.hq;

import static com.galrero.pbmobile.startup.PbStartupFlowTest.mainIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.MySimpleTextView;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.pbmobile.startup.PbSelfStockListTest;
import com.galrero.pbmobile.startup.PbStartupFlowTest;
import com.galrero.pbmobile.trade.PbTradeLoginTypesTest;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * Started from the launcher (privacy, visitor), the quotes tab's title menu offers every market
 * kind the app has pages for; it opens on the stock option T quote, and each market page lists
 * its instruments with the prices the quote server sends.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbQuoteMarketsTest {

    /**
     * Returns the first non-null value. value is called once more after the wait, so it must give
     * the same answer a second time.
     */
    public static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        PbTradeLoginTypesTest.waitUntil(() -> { // the clock moves on too, for the pages' timed refreshes and flings
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return value.get() != null;
        });
        return value.get();
    }

    /** Moves the clock on until the page shows what the next step needs. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Maps false to null so waitFor keeps waiting, and true to a non-null value so it stops.
        waitFor(() -> condition.getAsBoolean() ? true : null);
    }

    /**
     * A list counts as priced only when it is non-empty and every row has a store record with a
     * last price above zero and not HQ_INVALID_PRICE. Rows may be name-table items or stock
     * records, and one unpriced row makes the result false.
     */
    static boolean priced(List<?> rows) {
        for (Object row : rows) {
            PbStockRecord r = new PbStockRecord();
            String code = row instanceof PbNameTableItem ? ((PbNameTableItem) row).ContractID : ((PbStockRecord) row).ContractID;
            short market = row instanceof PbNameTableItem ? ((PbNameTableItem) row).MarketID : ((PbStockRecord) row).MarketID;
            // Each row is looked up by its own market and code, so a list that mixes markets
            // works.
            if (!PbHQDataManager.getInstance().getHQData(r, market, code, false) || r.HQRecord.nLastPrice <= 0
                    || r.HQRecord.nLastPrice == PbHQDataManager.HQ_INVALID_PRICE) return false;
        }
        return !rows.isEmpty();
    }

    static ArrayList<String> codes(List<PbNameTableItem> rows) {
        ArrayList<String> codes = new ArrayList<>();
        for (PbNameTableItem row : rows) codes.add(row.ContractID);
        return codes;
    }

    /**
     * The position of kind in sHQitems is its menu position. Idling lets the fragment swap finish
     * before mCurrentFragment is read.
     */
    static PbHQBaseFragment select(PbFirstMainActivity main, String kind) {
        ((PbHQBaseFragment) main.mCurrentFragment).SetItemClick(PbHQBaseFragment.sHQitems.indexOf(kind));
        shadowOf(Looper.getMainLooper()).idle();
        return (PbHQBaseFragment) main.mCurrentFragment;
    }

    static String lastCell(ViewGroup row) {
        // The last child of a row is read; on the calls' side this is the 最新 cell next to the
        // strike.
        return ((MySimpleTextView) row.getChildAt(row.getChildCount() - 1)).getText();
    }

    @Test
    public void quotesMenuOffersEveryMarketAndEachListsPricedInstruments() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        PbStartupActivity startup = Robolectric.buildActivity(PbStartupActivity.class, launch).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        // Blocks until the startup screen has a jsEngine, then sends the visitor-login message to
        // native.
        waitFor(() -> startup.jsEngine).SYS().sendMessageToNative("PbKey_H5_Home_Visitor_Login", "1");
        Intent next = mainIntent(startup);
        PbFirstMainActivity main = Robolectric.buildActivity(PbFirstMainActivity.class, next).setup().get();
        main.mPbBottomMenuPanel.itemViews.get(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // All nine module titles must appear, in this order.
        assertEquals(Arrays.asList("我的行情", "股票", "期货", "期货期权", "股票期权", "贵金属", "现货", "外盘", "自选"),
                PbHQBaseFragment.sHQitems);
        // the stock option T quote: the 50ETF's near-month calls and puts by strike
        PbQiQuanFragment options = (PbQiQuanFragment) main.mCurrentFragment;
        waitUntil(() -> priced(options.mUpDatas) && priced(options.mDownDatas));
        assertEquals(Arrays.asList("2.800", "2.900"), options.strikeList);
        // The month comes from today's date, so the expected contract names follow the current
        // month.
        int month = LocalDate.now().getMonthValue(); // the near month, as the quote stand-in names it
        assertEquals("50ETF购" + month + "月2800", options.mUpDatas.get(0).ContractName);
        assertEquals("50ETF沽" + month + "月2900", options.mDownDatas.get(1).ContractName);
        // each strike sits on the row of its call and put
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Row 1 of the calls and row 1 of the strikes must share a top, so each strike lines up
        // with its contracts.
        assertEquals(options.mListViewLeft.getChildAt(1).getTop(), options.mListViewMiddle.getChildAt(1).getTop());
        PbStartupFlowTest.saveScreen(main.getWindow().getDecorView(), "t-quote");
        // each side scrolls sideways under its column titles; the calls start at their end, their
        // 最新 beside the strike as the puts' is
        HorizontalScrollView calls = (HorizontalScrollView) options.tListLayout.getChildAt(0);
        assertTrue(calls.getChildAt(0).getWidth() > calls.getWidth());
        // The scroll position equals content width minus view width, the largest possible value,
        // so the calls start scrolled to their end.
        assertEquals(calls.getChildAt(0).getWidth() - calls.getWidth(), calls.getScrollX());
        assertEquals("最新", lastCell((ViewGroup) ((ViewGroup) calls.getChildAt(0)).getChildAt(0)));
        assertEquals("0.0992", lastCell((ViewGroup) options.mListViewLeft.getChildAt(0)));
        HorizontalScrollView puts = (HorizontalScrollView) options.tListLayout.getChildAt(2);
        assertEquals("最新", ((MySimpleTextView) ((ViewGroup) ((ViewGroup) puts.getChildAt(0)).getChildAt(0)).getChildAt(0)).getText());
        // the next month: each column of the 2.800 call reads that contract, those out of view too
        options.monthLayout.getChildAt(1).performClick();
        ViewGroup call = (ViewGroup) options.mListViewLeft.getChildAt(0);
        waitUntil(() -> "0.1258".equals(lastCell(call)));
        ArrayList<String> cells = new ArrayList<>();
        for (int i = 0; i < call.getChildCount(); i++) cells.add(((MySimpleTextView) call.getChildAt(i)).getText());
        // Every listed value must appear among the row's cells, including cells scrolled out of
        // view, and 0.0912 must not. On failure the message prints all the cells.
        assertTrue(cells.toString(), cells.containsAll(Arrays.asList("0.1180", "0.1194", "0.1159", "5543万")) && !cells.contains("0.0912"));
        // a fling: the columns are counted from where it stops, not from where the finger left
        long t = SystemClock.uptimeMillis();
        int y = options.tListLayout.getHeight() / 2;
        options.tListLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        // Five moves of 30 px each, 10 ms apart, carry the finger 150 px right before the release
        // at x 170.
        for (int i = 1; i <= 5; i++) options.tListLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 20 + i * 30, y, 0));
        options.tListLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 170, y, 0));
        int released = calls.getScrollX();
        // The bitmap matches the layout's size; each draw into it renders one frame of the fling.
        Canvas frame = new Canvas(Bitmap.createBitmap(options.tListLayout.getWidth(), options.tListLayout.getHeight(), Bitmap.Config.ARGB_8888));
        waitUntil(() -> { // the screen's frames, each moving the fling on
            options.tListLayout.draw(frame);
            // scrollWidth must equal the distance still scrollable to the right: content width
            // minus scroll position minus view width.
            return options.leftAdapter.scrollWidth == calls.getChildAt(0).getWidth() - calls.getScrollX() - calls.getWidth();
        });
        // A rightward drag moves the calls toward their start, so the scroll position must end
        // below where the finger left. The message prints both values.
        assertTrue(released + " " + calls.getScrollX(), calls.getScrollX() < released);
        assertEquals(calls.getChildAt(0).getWidth() - calls.getScrollX() - calls.getWidth(), options.leftAdapter.scrollWidth);

        // futures open on the main contracts that the server's block file names
        PbQiHuoFragment futures = (PbQiHuoFragment) select(main, "期货");
        // Waits for exactly three priced contracts.
        waitUntil(() -> codes(futures.displayList).size() == 3 && priced(futures.displayList));
        assertEquals(Arrays.asList("cu2702", "IF2612", "au2702"), codes(futures.displayList));
        // 成交额 counts the contract size: 沪铜's 239200 lots of 5 t
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ArrayList<String> futuresTexts = new ArrayList<>();
        // Collects the text of every view under the fragment, so the amount can be found without
        // knowing which view holds it.
        PbSelfStockListTest.texts(futures.getView(), futuresTexts);
        PbStartupFlowTest.saveScreen(main.getWindow().getDecorView(), "quote-futures");
        assertTrue(futuresTexts.toString(), futuresTexts.contains("961.2亿"));
        // the list's rows read the general store, which also holds an option's underlying (cu2702)
        PbStockRecord copper = new PbStockRecord();
        // The copper future is also read from the other-quotes store for market 2000, and it must
        // be priced there.
        assertTrue(PbHQDataManager.getInstance().getHQData_Other().getData(copper, (short) 2000, "cu2702", false));
        assertTrue(priced(Arrays.asList(copper)));

        PbQiQuanFragment futureOptions = (PbQiQuanFragment) select(main, "期货期权");
        waitUntil(() -> priced(futureOptions.mUpDatas) && priced(futureOptions.mDownDatas));
        // The first call's code is its underlying's code followed by C and the strike.
        assertEquals("cu2702C80000", futureOptions.mUpDatas.get(0).ContractID);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PbStartupFlowTest.saveScreen(main.getWindow().getDecorView(), "t-quote-futures-options");
        assertEquals(Arrays.asList("80000"), futureOptions.strikeList); // the underlying's decimals, on one line
        // The strike cell must fit its text on one line.
        assertEquals(1, ((TextView) futureOptions.mListViewMiddle.getChildAt(0).findViewById(R.id.leftTv1)).getLineCount());

        PbGuiJinShuFragment gold = (PbGuiJinShuFragment) select(main, "贵金属");
        waitUntil(() -> priced(gold.mDatas));
        // Each list is awaited until priced, then its codes are compared in order.
        assertEquals(Arrays.asList("Au(T+D)", "Au99.99", "Ag99.99"), codes(gold.mDatas));
        PbXianHuoFragment spot = (PbXianHuoFragment) select(main, "现货");
        waitUntil(() -> priced(spot.mDatas));
        assertEquals(Arrays.asList("CU01", "AL01"), codes(spot.mDatas));
        PbWaiPanFragment foreign = (PbWaiPanFragment) select(main, "外盘");
        waitUntil(() -> priced(foreign.mDatas));
        // For the foreign list only membership is checked, with all codes shown on failure.
        assertTrue(codes(foreign.mDatas).toString(), codes(foreign.mDatas).contains("GC2702"));
    }
}
