/*
 * Checks the multi-column watch list in two ways. One test drives the real screens under
 * Robolectric: it logs in, adds code 600000 of market 1000 to the watch list, switches the
 * watch-list tab to its multi-column screen, and polls until the first row shows the expected name
 * and price. Three tests feed hand-built minute records straight to PbLineParse and
 * SelfStockDataManager. They check both the bars these build and that the records passed in come
 * back unchanged. The UI test sets process-wide state before it builds the main activity: the
 * static application status first, then the login, quote and watch-list singletons.
 */
package com.galrero.pbmobile.selfstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.selfstock.multicolumn.MultiColumnSelfStockActivity;
import com.galrero.pbmobile.selfstock.multicolumn.data.KLineDataBean;
import com.galrero.pbmobile.selfstock.multicolumn.data.BasicInfoBean;
import com.galrero.pbmobile.selfstock.multicolumn.data.PbLineParse;
import com.galrero.pbmobile.selfstock.multicolumn.data.SelfStockDataManager;
import com.galrero.pbmobile.selfstock.multicolumn.data.TrendDataBean;
import com.galrero.pbmobile.startup.PbStartupFlowTest;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/**
 * The watch list tab's multi-column switch opens the multi-column screen, which shows a row, with
 * name and price, for each stock of the watch list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiColumnSelfStockTest {

    /**
     * The name table wait and the watch-list entry both come before the main activity is built, so
     * the watch list tab opens on a list that already holds the code.
     */
    @Test
    public void multiColumnSwitchShowsTheWatchListRows() throws Exception {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        PbRegisterManager.getInstance().doLogin(false, false);
        // waitFor keeps calling the lambda until it gives a non-null result and returns that
        // result, as its use below shows; here it holds the test until market 1000's name table is
        // available.
        PbStartupFlowTest.waitFor(() -> PbHQDataManager.getInstance().getNameTable((short) 1000));
        ArrayList<PbCodeInfo> codes = new ArrayList<>();
        codes.add(new PbCodeInfo((short) 1000, "600000"));
        // A one-element list is added, so the row at position 0 checked below is this code.
        PbSelfStockManager.getInstance().addSelfStock(0, 0, "", codes);

        PbFirstMainActivity main = Robolectric.buildActivity(PbFirstMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PbFirstMainActivity.class)).setup().get();
        // Bottom menu item 1 is the watch list tab; its screenshot is taken before the switch is
        // tapped.
        main.mPbBottomMenuPanel.itemViews.get(1).performClick();
        PbStartupFlowTest.saveScreen(main.getWindow().getDecorView(), "watchlist");
        main.findViewById(R.id.iv_switch_multi_column).performClick();
        // Robolectric only records the intent a click starts; the multi-column activity is built
        // from that intent below, so it gets whatever extras the switch put in.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MultiColumnSelfStockActivity.class.getName(), next.getComponent().getClassName());

        MultiColumnSelfStockActivity page = Robolectric.buildActivity(MultiColumnSelfStockActivity.class, next).setup().get();
        // The lambda answers null until the list has a first child whose name line reads the
        // expected name, so waitFor keeps polling through an empty or half-filled list and hands
        // back the name view once it matches.
        TextView name = PbStartupFlowTest.waitFor(() -> {
            TextView view = page.viewHolder.rvMultiColumn.getChildCount() == 0 ? null
                    : page.viewHolder.rvMultiColumn.getChildAt(0).findViewById(R.id.tv_contract_name_line1);
            return view != null && "浦发银行".contentEquals(view.getText()) ? view : null;
        });
        PbStartupFlowTest.saveScreen(page.getWindow().getDecorView(), "multicolumn");
        assertNotNull(name);
        TextView price = page.viewHolder.rvMultiColumn.getChildAt(0).findViewById(R.id.tv_current_price);
        // The first row's price is shown with two decimals, "10.32" here.
        assertEquals("10.32", price.getText().toString());
        assertTrue(page.viewHolder.rvMultiColumn.getChildAt(0).isShown());
    }

    /** On the 5-minute view, the quote of 09:35 starts a new bar after the day's bar of 09:30 to 09:34. */
    @Test
    public void aQuoteOfTheNextFiveMinutesStartsANewBar() {
        // Five one-minute records, 09:30 through 09:34, all at 10320, make one full five-minute
        // bar.
        ArrayList<PbTrendRecord> trend = new ArrayList<>();
        for (int time = 930; time < 935; time++) {
            PbTrendRecord minute = new PbTrendRecord();
            minute.date = 20240102;
            minute.time = time;
            minute.now = 10320;
            trend.add(minute);
        }
        KLineDataBean bean = new KLineDataBean();
        // Even with null as the first argument, the bar is built from the trend alone into
        // bean.kLineRecords, which the next call then extends.
        PbLineParse.reParse5MinKLineDataWithTrend(null, trend, bean.kLineRecords);
        PbStockRecord record = new PbStockRecord();
        record.HQRecord.nTradeDate = 20240102;
        record.HQRecord.nUpdateTime = 93500000;
        record.HQRecord.nLastPrice = 10330;
        // With 5 as the last argument, the 09:35 quote falls outside the 09:30–09:34 bar. A second
        // bar is therefore appended at 935 with close 10330, and the first keeps its close of
        // 10320.
        PbLineParse.setOptionDataFor1MinKLine(record, true, bean, 5);

        assertEquals(2, bean.kLineRecords.size());
        assertEquals(10320, bean.kLineRecords.get(0).close);
        assertEquals(935, bean.kLineRecords.get(1).time);
        assertEquals(10330, bean.kLineRecords.get(1).close);
    }

    /** The 10-minute view groups the stored five-minute bars again on each quote; they stay as they came. */
    @Test
    public void regroupingTheStoredBarsLeavesThemAsTheyCame() {
        KLineDataBean bean = new KLineDataBean();
        // Four stored bars at 935, 940, 945 and 950 with volumes 1, 2, 3 and 4.
        for (int i = 0; i < 4; i++) {
            PbKLineRecord bar = new PbKLineRecord();
            bar.date = 20240102;
            bar.time = 935 + 5 * i;
            bar.volume = i + 1;
            bean.basedRecords.add(bar);
        }
        PbStockRecord record = new PbStockRecord();
        PbLineParse.reParseMinKLineData(record, new ArrayList<>(), bean.basedRecords, new ArrayList<>(), 12);
        // The same basedRecords list is grouped twice. If the first call had summed into the
        // stored bars, bar 945 would no longer hold 3, and the second grouping would come out
        // above 3 + 4 = 7.
        ArrayList<PbKLineRecord> again = PbLineParse.reParseMinKLineData(record, new ArrayList<>(), bean.basedRecords, new ArrayList<>(), 12);

        assertEquals(3, bean.basedRecords.get(2).volume, 0);
        assertEquals(7, again.get(1).volume, 0); // 09:45 and 09:50
    }

    /** The 1-minute and then the 5-minute view are built from the same stored trend, which stays as it came. */
    @Test
    public void theFiveMinuteBarHoldsTheVolumeOfItsOneMinuteBars() {
        // The manager gets one watch-list row, one trend of two minutes with volume 100 each, and
        // one empty bean in each of the lists keyed 6 and 8, which the calls below build in that
        // order.
        SelfStockDataManager manager = new SelfStockDataManager(RuntimeEnvironment.getApplication());
        BasicInfoBean row = new BasicInfoBean();
        row.contractInfo = new PbStockRecord();
        manager.selfList = new ArrayList<>();
        manager.selfList.add(row);
        TrendDataBean trendBean = new TrendDataBean();
        for (int time = 930; time < 932; time++) {
            PbTrendRecord minute = new PbTrendRecord();
            minute.date = 20240102;
            minute.time = time;
            minute.now = 10320;
            minute.volume = 100;
            trendBean.trend.add(minute);
        }
        manager.trendBeans = new ArrayList<>();
        manager.trendBeans.add(trendBean);
        manager.getKLineList(6).add(new KLineDataBean());
        manager.getKLineList(8).add(new KLineDataBean());

        // Key 6 is built first, then key 8 from the same trend at index 0, so a first build that
        // altered the trend would show up in the second.
        manager.updateKLineFromTrend(6, 0);
        manager.updateKLineFromTrend(8, 0);

        ArrayList<PbKLineRecord> oneMinute = manager.getKLineBean(6, 0).kLineRecords;
        // The trend minute still holds 100 after both builds, and the key-8 bar must equal the sum
        // of the two key-6 bars, 100 + 100 = 200.
        assertEquals(100, trendBean.trend.get(1).volume, 0);
        assertEquals(oneMinute.get(0).volume + oneMinute.get(1).volume,
                manager.getKLineBean(8, 0).kLineRecords.get(0).volume, 0);
    }
}
