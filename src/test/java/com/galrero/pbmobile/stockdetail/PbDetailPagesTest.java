/*
 * Drives the market detail screen as a user would and checks what it shows against the quote
 * server's answers. open marks the app running, logs in, starts the screen for a market, code and
 * group flag, and makes its window visible so views are laid out. It then waits until both trend
 * and K line records have arrived; every test except the gold path starts from it. The tests click
 * cycle tabs, the more-list popup, the drawer menu and the ticks tab, then read fields of the
 * fragment and its dialogs, saving screenshots along the way. Settings screens are built as
 * separate activities from the intents the detail screen started, and their results are handed
 * back with receiveResult.
 */
package com.galrero.pbmobile.stockdetail;

import static com.galrero.pbmobile.startup.PbStartupFlowTest.saveScreen;
import static com.galrero.pbmobile.startup.PbCloudLoginTest.started;
import static com.galrero.pbmobile.stockdetail.PbMarketDetailActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbGgMxView;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.hq.PbGuiJinShuFragment;
import com.galrero.pbmobile.hq.PbHQBaseFragment;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.settings.PbIndicatorSettingActivity;
import com.galrero.pbmobile.settings.PbMyAverageLineSettingActivity;
import com.galrero.pbmobile.settings.PbQhCycleSettingActivity;
import com.galrero.pbmobile.settings.PbSystemSettingActivity;
import com.galrero.pbmobile.stockdetail.common.PbBaseDetailFragment;
import com.galrero.pbmobile.stockdetail.stock.PbGeGuMoreDetailDialog;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The detail screen's parts as a user reaches them: title, trend, K line cycles, the indicator
 * under the K line and the ticks dialog. The cycle check reads the period the page asks the quote
 * server for, whatever bars the server makes of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbDetailPagesTest {

    /**
     * Returns only once the current fragment holds both trend and K line records, so callers can
     * read either list straight away.
     */
    static PbMarketDetailActivity open(short market, String code, short group) throws Exception {
        // Sets the state the startup screen would leave, the app marked normal and logged in,
        // before the detail screen is created.
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        PbRegisterManager.getInstance().doLogin(false, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbMarketDetailActivity.class)
                .putExtra(PbMarketDetailActivity.INTENT_KEY_MARKET, market)
                .putExtra(PbMarketDetailActivity.INTENT_KEY_CODE, code)
                .putExtra(PbMarketDetailActivity.INTENT_KEY_GROUPFLAG, group);
        // visible() attaches the window so that views are measured and laid out. The width and
        // position checks in these tests depend on that.
        PbMarketDetailActivity activity = Robolectric.buildActivity(PbMarketDetailActivity.class, intent).setup().visible().get();
        PbBaseDetailFragment fragment = (PbBaseDetailFragment) activity.mCurrentFragment;
        waitFor(() -> !fragment.trendRecords.isEmpty() && !fragment.kLineBean.kLineRecords.isEmpty());
        return activity;
    }

    @Test
    public void stockAndIndexShowTitleWithCodeAndTrendAcrossTheDay() throws Exception {
        PbMarketDetailActivity stock = open((short) 1000, "600000", (short) 20);
        assertEquals("浦发银行(600000)", stock.nameSwitcher.getCurrentView().getName().getText().toString());
        PbBaseDetailFragment fragment = stock.geGuFragment;
        // 9:30 is the first minute of the day and 15:00 its last, 240 trading minutes later.
        assertEquals(0, fragment.trendLineFrame.minutesOf(fragment.trendRecords.get(0)));
        assertEquals(240, fragment.trendLineFrame.minutesOf(fragment.trendRecords.get(fragment.trendRecords.size() - 1)));
        // Record 5 falls at minute 150: 120 morning minutes up to 11:30, then 30 minutes past the
        // 13:00 restart, which is 13:30.
        assertEquals(150, fragment.trendLineFrame.minutesOf(fragment.trendRecords.get(5)));
        saveScreen(stock.getWindow().getDecorView(), "detail-600000-trend");

        // The index opens through the same path with its own group flag; only its title is
        // checked.
        PbMarketDetailActivity index = open((short) 1000, "000001", (short) 10);
        assertEquals("上证指数(000001)", index.nameSwitcher.getCurrentView().getName().getText().toString());
        saveScreen(index.getWindow().getDecorView(), "detail-000001-trend");

        // Gold from its list, its quote already in the cache: 9:00-11:30 and 13:30-15:30, so 15:00 is minute 240 of 270.
        PbFirstMainActivity main = PbOptionDetailTest.main().get();
        // Bottom menu item 2 brings up the quote-lists fragment. The precious-metals entry is then
        // chosen by its position in sHQitems, so the lookup depends on that exact name being in
        // the list.
        main.mPbBottomMenuPanel.itemViews.get(2).performClick();
        waitFor(() -> main.mCurrentFragment instanceof PbHQBaseFragment);
        ((PbHQBaseFragment) main.mCurrentFragment).SetItemClick(PbHQBaseFragment.sHQitems.indexOf("贵金属"));
        waitFor(() -> main.mCurrentFragment instanceof PbGuiJinShuFragment);
        PbGuiJinShuFragment list = (PbGuiJinShuFragment) main.mCurrentFragment;
        // Polls until getHQData answers true for Au(T+D) in market 3000 and the list's right
        // adapter exists, because row 0 is built from that adapter next.
        waitFor(() -> PbHQDataManager.getInstance().getHQData(new PbStockRecord(), (short) 3000, "Au(T+D)", false) && list.rightAdapter != null);
        // Clicking row 0's name only records the start of the detail screen. started(...) fetches
        // that intent, so the screen below is built from exactly what the list sent.
        list.rightAdapter.getView(0, null, list.rightListView).findViewById(R.id.nameLayout).performClick();
        PbMarketDetailActivity gold = Robolectric.buildActivity(PbMarketDetailActivity.class, started(PbMarketDetailActivity.class)).setup().visible().get();
        PbBaseDetailFragment goldDetail = (PbBaseDetailFragment) gold.mCurrentFragment;
        waitFor(() -> goldDetail.trendRecords.size() == 5);
        // 270 = 150 minutes from 9:00 to 11:30 plus 120 from 13:30 to 15:30. By the same count,
        // 15:00 is 150 + 90 = 240.
        assertEquals(270, PbViewTools.getWorkTime(goldDetail.mStockRecord));
        assertEquals(240, goldDetail.trendLineFrame.minutesOf(goldDetail.trendRecords.get(4)));
        saveScreen(gold.getWindow().getDecorView(), "detail-gold-trend");

        // Its 明细: each tick a row of time, price, lots, 增仓 and 开平 under their titles.
        goldDetail.tabDetail.performClick();
        // Also waits for at least one laid-out child in the ticks list, since getChildAt(0) is
        // read below.
        waitFor(() -> goldDetail.moreDetailDialog != null && goldDetail.moreDetailDialog.isShowing()
                && goldDetail.moreDetailDialog.hqMxView.listView.getChildCount() > 0);
        PbQhMxView ticks = goldDetail.moreDetailDialog.hqMxView;
        View header = ticks.findViewById(R.id.lLayout_order_list_header);
        // The header's texts are collected in view order, so the column order is part of the
        // check.
        assertEquals(Arrays.asList("时间", "价格", "现手", "增仓", "开平"), PbOptionDetailTest.texts(header, new ArrayList<>()));
        saveScreen(goldDetail.moreDetailDialog.getWindow().getDecorView(), "detail-gold-ticks");
        View row = ticks.listView.getChildAt(0);
        int[] titleIds = {R.id.tv_mx_time, R.id.tv_mx_price, R.id.tv_mx_xs, R.id.tv_mx_zc, R.id.tv_mx_kp};
        int[] cellIds = {R.id.tv_qh_cj_time, R.id.tv_qh_cj_price, R.id.tv_qh_xs, R.id.tv_qh_zc, R.id.tv_qh_kp};
        // Each cell must straddle its row's vertical middle and share its title's left and right
        // edges, so the columns line up. The failure message prints both spans.
        for (int i = 0; i < titleIds.length; i++) {
            TextView title = header.findViewById(titleIds[i]);
            TextView cell = row.findViewById(cellIds[i]);
            assertTrue(title.getText() + " " + title.getLeft() + "-" + title.getRight() + " over " + cell.getText() + " " + cell.getLeft() + "-" + cell.getRight(), cell.getTop() < row.getHeight() / 2 && cell.getBottom() > row.getHeight() / 2
                    && cell.getLeft() == title.getLeft() && cell.getRight() == title.getRight());
        }
        // The first row is the earliest tick of the session, at the 9:00 open.
        assertEquals("09:00:00", ((TextView) row.findViewById(R.id.tv_qh_cj_time)).getText().toString());
        assertEquals("612.07", ((TextView) row.findViewById(R.id.tv_qh_cj_price)).getText().toString());
    }

    @Test
    public void cycleTabsAndMoreListAskForTheirPeriods() throws Exception {
        PbMarketDetailActivity activity = open((short) 1000, "600519", (short) 20);
        PbBaseDetailFragment fragment = activity.geGuFragment;
        // Stays 0 until a K line cycle is chosen.
        assertEquals(0, fragment.requestedPeriod);

        fragment.cycleTabs.get(3).performClick(); // 5分钟
        assertEquals(PbViewTools.VIEW_KLINE_5M, fragment.cycleType);
        // The 5分钟 tab asks the server for period 2 and switches the page over to the K line.
        assertEquals(2, fragment.requestedPeriod);
        assertTrue(fragment.showKLine);
        // a bar every five trading minutes, 9:35 to 11:30 and 13:05 to 15:00
        waitFor(() -> fragment.kLineBean.kLineRecords.size() == 48);
        assertEquals(48, fragment.kLineBean.kLineRecords.size());
        assertEquals(113000, fragment.kLineBean.kLineRecords.get(23).time);
        assertEquals(130500, fragment.kLineBean.kLineRecords.get(24).time);

        fragment.tabMore.performClick();
        // The more list lives in a popup window. Robolectric's shadow application keeps only the
        // latest one, so the list is looked up again after every tap on tabMore.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_pb_detail_pop_kline);
        // The more list: 3分钟, 10分钟, 15分钟, 30分钟, 60分钟, 120分钟, 240分钟, 周K, 月K, 季K, 年K.
        list.performItemClick(null, 7, 7);
        assertEquals(6, fragment.requestedPeriod);
        assertEquals("周K", fragment.tabMore.getText().toString());
        waitFor(() -> !fragment.kLineBean.kLineRecords.isEmpty());
        saveScreen(activity.getWindow().getDecorView(), "detail-600519-week");

        fragment.tabMore.performClick();
        list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_pb_detail_pop_kline);
        list.performItemClick(null, 1, 1); // 10分钟 is made of five-minute bars
        assertEquals(2, fragment.requestedPeriod);

        fragment.cycleTabs.get(0).performClick(); // 分时
        // Going back to 分时 hides the K line and shows the trend box again.
        assertTrue(!fragment.showKLine);
        assertEquals(View.VISIBLE, fragment.trendBox.getVisibility());

        // The list's last row opens the cycle settings; what they save becomes the tabs.
        fragment.tabMore.performClick();
        list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_pb_detail_pop_kline);
        // Position 11 is the row after 年K at 10, the list's last, and it starts the cycle settings
        // for a result.
        list.performItemClick(null, 11, 11);
        ShadowActivity.IntentForResult cycleSetting = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PbQhCycleSettingActivity.class.getName(), cycleSetting.intent.getComponent().getClassName());
        // The cycle choice is saved before the result comes back, because on RESULT_OK the
        // fragment rebuilds its tabs from what was saved. That gives four tabs, with 周K second.
        new PbCycleManager().saveCommonCycleSetting("21,4");
        shadowOf(activity).receiveResult(cycleSetting.intent, Activity.RESULT_OK, new Intent());
        assertEquals("周K", fragment.cycleTabs.get(1).getText().toString());
        assertEquals(4, fragment.cycleTabs.size());
    }

    @Test
    public void indicatorSettingChangesTheIndicatorUnderTheKLine() throws Exception {
        // 系统设置, 自定义均线: the first line over three days
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        // Settings are edited before the detail screen opens, so the K line below is drawn with
        // them.
        PbSystemSettingActivity settings = Robolectric.buildActivity(PbSystemSettingActivity.class).setup().get();
        settings.findViewById(R.id.rlayout_average_line_setting).performClick();
        PbMyAverageLineSettingActivity maSetting = Robolectric.buildActivity(PbMyAverageLineSettingActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ((EditText) maSetting.adapter.getView(0, null, maSetting.listView).findViewById(R.id.et_average_line_days)).setText("3");
        ((EditText) maSetting.adapter.getView(1, null, maSetting.listView).findViewById(R.id.et_average_line_days)).setText(""); // line off
        // Leaving by the back button keeps the first average line at 3 days and the emptied second
        // one off; only the first line is checked by name below.
        maSetting.findViewById(R.id.img_public_head_left_back).performClick();

        PbMarketDetailActivity activity = open((short) 1000, "600000", (short) 20);
        PbBaseDetailFragment fragment = activity.geGuFragment;
        fragment.cycleTabs.get(1).performClick(); // 日K
        waitFor(() -> !fragment.kLineBean.kLineRecords.isEmpty());
        // over the K line the main indicators MA and BOLL(20, 2) of the closes 10.12 10.18 10.14 10.20 10.32, a line
        // of fewer days than its period averaging the days there are; each value drawn inside the view
        ArrayList<String> drawn = new ArrayList<>();
        View kLine = fragment.kLineView;
        // This Canvas records every label passed to drawText and fails if a label runs past either
        // edge of the view. Drawing the whole view into a bitmap of its size collects the labels
        // in draw order.
        kLine.draw(new Canvas(Bitmap.createBitmap(kLine.getWidth(), kLine.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                assertTrue(text, x >= 0 && x + paint.measureText(text) <= kLine.getWidth());
                drawn.add(text);
            }
        });
        // MA3 = (10.14 + 10.20 + 10.32) / 3 = 10.22. MA20, MA40 and MA60 have only five days, so
        // each averages all of them: 50.96 / 5 = 10.192, shown as 10.19, and MID is the same.
        // UPPER and LOWER are MID ± 2 × 0.070, the closes' standard deviation, giving 10.332 and
        // 10.052. The emptied second line draws nothing.
        assertEquals("MA3:10.22  MA20:10.19  MA40:10.19  MA60:10.19  MID:10.19  UPPER:10.33  LOWER:10.05", String.join("  ", drawn));
        saveScreen(activity.getWindow().getDecorView(), "detail-600000-kline-ma");
        // The sub chart starts on VOL, and its title begins with the indicator name and its value.
        assertEquals("VOL", fragment.indexView.indexBean.getIndexId());
        assertTrue(fragment.indexView.getTitleText(), fragment.indexView.getTitleText().startsWith("VOL  VOL:"));

        // Drawer menu, 指标设置: VOL is taken off the sub indicators.
        activity.openSettingMenu();
        activity.drawerEndLayout.findViewById(R.id.menu_indicator_setting).performClick();
        Intent settingIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        PbIndicatorSettingActivity setting = Robolectric.buildActivity(PbIndicatorSettingActivity.class, settingIntent).setup().get();
        ListView rows = setting.findViewById(R.id.dslv_indicator);
        // Row 4 of the sorted list is VOL's row; its delete button takes it off the sub
        // indicators.
        rows.getAdapter().getView(4, null, rows).findViewById(R.id.btn_indicator_delete).performClick();
        // The back handler is called directly so the setting screen sets its result. That code and
        // intent are then passed to the detail screen, as the framework would do on return.
        setting.onClick(setting.findViewById(R.id.img_public_head_left_back));
        shadowOf(activity).receiveResult(settingIntent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        assertEquals(3, fragment.subIndexes.size());
        // Three sub indicators remain, and the sub chart falls back to the first of them, MACD.
        assertEquals("MACD", fragment.indexView.indexBean.getIndexId());
        // MACD(12, 26, 9) of the closes 10.12 10.18 10.14 10.20 10.32, in yuan as the price is shown.
        assertEquals("MACD  DIF:0.02  DEA:0.01  MACD:0.03", fragment.indexView.getTitleText());

        // A tap on the sub chart shows the next one.
        fragment.indexView.performClick();
        // Each tap on the sub chart moves to the next sub indicator in the list.
        assertEquals("KDJ", fragment.indexView.indexBean.getIndexId());
        saveScreen(activity.getWindow().getDecorView(), "detail-600000-kline-kdj");
    }

    @Test
    public void fiveLevelsAndTicksShowTheQuote() throws Exception {
        PbMarketDetailActivity activity = open((short) 1000, "600000", (short) 20);
        PbBaseDetailFragment fragment = activity.geGuFragment;
        // The first buy price matches the last trade only once the order-book quote has arrived.
        waitFor(() -> "10.32".equals(fragment.fiveView.buyPriceViews[0].getText().toString()));
        assertEquals("10.32", fragment.fiveView.buyPriceViews[0].getText().toString());
        assertEquals("10.33", fragment.fiveView.sellPriceViews[0].getText().toString());
        // in its panel beside the trend, the prices and 现价 show whole
        for (TextView price : new TextView[]{fragment.fiveView.buyPriceViews[0], fragment.fiveView.sellPriceViews[4], fragment.fiveView.lastPriceView}) {
            // A price's measured text width must not exceed its view's width, so no digit is
            // clipped.
            assertTrue(price.getText() + " fits", price.getPaint().measureText(price.getText().toString()) <= price.getWidth());
        }

        fragment.tabDetail.performClick();
        waitFor(() -> fragment.moreDetailDialog != null && fragment.moreDetailDialog.isShowing());
        // The ticks tab opens its dialog as the latest one Robolectric has seen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PbGeGuMoreDetailDialog);
        PbGgMxView mxView = ((PbGeGuMoreDetailDialog) dialog).mxView;
        // Nine ticks for the day, the last one at the last trade price.
        assertEquals(9, mxView.tradeList.size());
        assertEquals("10.32", mxView.tradeList.get(8).now);
        // the 9:30 tick's 1250000 shares in lots of 100, as the header counts them
        assertEquals(12500, mxView.tradeList.get(0).xianshou);
        saveScreen(dialog.getWindow().getDecorView(), "detail-600000-ticks");
        saveScreen(activity.getWindow().getDecorView(), "detail-600000-five");
    }
}
