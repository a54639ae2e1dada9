/*
 * Opens the market detail screen from an intent carrying market, code and group flag, after
 * marking the app running and logging in. It checks price and change, trend, K line, the
 * watch-list button, futures news and ticks, the order book, the trading phase and the settings
 * drawer against the quote server's answers. openDetail returns as soon as setup ends, so each
 * test polls with waitFor until the data it reads has arrived. phaseOfQuotes registers a platform
 * callback that records the phase from replies and pushes. The test that uses it removes the
 * callback in a finally block so it does not outlive the test.
 */
package com.galrero.pbmobile.stockdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbQhDetailNewsView;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.startup.PbStartupFlowTest;
import com.galrero.pbmobile.stockdetail.common.PbBaseDetailFragment;
import com.galrero.pbmobile.stockdetail.qihuo.PbQiHuoDetailFragment;
import com.galrero.pbmobile.stockdetail.stock.PbGeGuDetailFragment;
import com.galrero.pbmobile.stockdetail.stock.PbStockTitleView;
import com.galrero.platform.PbPlatMainController;
import com.galrero.platform.data.PbUICallbackInterface;
import com.galrero.pbmobile.trade.PbTradeLoginTypesTest;
import com.galrero.pbmobile.trade.adapter.PbQHTradeCJListViewAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.uimanager.data.PbSelfStockManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.atomic.AtomicReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The detail screen of a stock (opened as the quote lists open it: market, code, group flag) shows
 * what the quote server answers for it, and its title button keeps the stock in the watch list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbMarketDetailActivityTest {

    /**
     * Delegates to the trade tests' waitUntil, so every test here polls by the same rule.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        PbTradeLoginTypesTest.waitUntil(condition);
    }

    /**
     * The state the startup screen leaves: the app marked running and the quote server connected.
     */
    static PbMarketDetailActivity openDetail(String code) {
        // Defaults to market 1000 and group flag 20, the pair used for stocks throughout these
        // tests.
        return openDetail((short) 1000, code, (short) 20);
    }

    static PbMarketDetailActivity openDetail(short market, String code, short groupFlag) {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        PbRegisterManager.getInstance().doLogin(false, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbMarketDetailActivity.class)
                .putExtra(PbMarketDetailActivity.INTENT_KEY_MARKET, market)
                .putExtra(PbMarketDetailActivity.INTENT_KEY_CODE, code)
                .putExtra(PbMarketDetailActivity.INTENT_KEY_GROUPFLAG, groupFlag);
        // Unlike the detail pages test's open, the window is not made visible here and nothing is
        // awaited.
        return Robolectric.buildActivity(PbMarketDetailActivity.class, intent).setup().get();
    }

    @Test
    public void stockDetailShowsLastPriceChangeTrendAndKLine() throws Exception {
        PbMarketDetailActivity activity = openDetail("600000");
        PbGeGuDetailFragment fragment = activity.geGuFragment;
        assertNotNull(fragment);
        PbStockTitleView title = (PbStockTitleView) fragment.titleView;
        // Waits for the title price and for both record lists, because quotes, trend and K line
        // arrive separately.
        waitFor(() -> "10.32".equals(title.nowPriceView.getText().toString())
                && !fragment.trendRecords.isEmpty() && !fragment.kLineBean.kLineRecords.isEmpty());

        // Last close 10.20, last trade 10.32.
        assertEquals("10.32", title.nowPriceView.getText().toString());
        // 10.32 − 10.20 = 0.12, and 0.12 / 10.20 = 1.176 %, shown as 1.18.
        assertTrue(title.changeView.getText().toString(), title.changeView.getText().toString().contains("0.12"));
        assertTrue(title.changePercentView.getText().toString(), title.changePercentView.getText().toString().contains("1.18"));
        // Nine trend points, one per minute record the server sent for the day.
        assertEquals(9, fragment.trendRecords.size());
        // Four days of history and today's bar.
        assertEquals(5, fragment.kLineBean.kLineRecords.size());
    }

    @Test
    public void titleButtonAddsAndRemovesTheStockAndTheWatchListKeepsIt() throws Exception {
        PbMarketDetailActivity activity = openDetail("600519");
        // The stock must start outside the watch list, or the first click would remove it.
        assertFalse(PbSelfStockManager.getInstance().isStockExist("600519", (short) 1000));

        activity.findViewById(R.id.img_public_head_add_self_par).performClick();
        assertTrue(PbSelfStockManager.getInstance().isStockExist("600519", (short) 1000));
        // The button's selected state follows membership.
        assertTrue(activity.selfButton.isSelected());

        // A new manager reads the list back from where it was saved.
        PbSelfStockManager.instance = null;
        // Dropping the singleton forces getInstance to build a new manager, so this reads the
        // saved list rather than the one in memory.
        assertTrue(PbSelfStockManager.getInstance().isStockExist("600519", (short) 1000));

        activity.findViewById(R.id.img_public_head_add_self_par).performClick();
        assertFalse(activity.selfButton.isSelected());
        // The removal must be saved too, not just applied in memory.
        PbSelfStockManager.instance = null;
        assertFalse(PbSelfStockManager.getInstance().isStockExist("600519", (short) 1000));
    }

    /**
     * The detail screens of the other markets (futures, gold, VIX) show their price, trend and K
     * line; the VIX status line reads the time of the last point.
     */
    @Test
    public void futuresGoldAndVixDetailsShowPriceTrendKLineAndUpdateTime() throws Exception {
        // Each row is a market, a code and a group flag for openDetail.
        Object[][] contracts = {{(short) 2000, "au2702", (short) 100}, {(short) 3000, "Au(T+D)", (short) 100},
                {(short) 21009, "000188", (short) 0}};
        for (Object[] c : contracts) {
            PbMarketDetailActivity activity = openDetail((short) c[0], (String) c[1], (short) c[2]);
            PbBaseDetailFragment fragment = (PbBaseDetailFragment) activity.mCurrentFragment;
            // Polls until the last price is positive and both record lists are filled, since each
            // market's answers arrive on their own.
            waitFor(() -> activity.stockRecord.HQRecord.nLastPrice > 0
                    && !fragment.trendRecords.isEmpty() && !fragment.kLineBean.kLineRecords.isEmpty());
            assertTrue(c[1] + " price", activity.stockRecord.HQRecord.nLastPrice > 0);
            assertFalse(c[1] + " trend", fragment.trendRecords.isEmpty());
            assertEquals(c[1] + " K line", 5, fragment.kLineBean.kLineRecords.size());
            // Only the futures fragment carries a news view.
            if (fragment instanceof PbQiHuoDetailFragment) { // under the futures chart, the news module's futures news
                PbQhDetailNewsView news = ((PbQiHuoDetailFragment) fragment).newsView;
                // The news list loads separately, so it is awaited before its first title is read.
                waitFor(() -> !news.dataEmpty());
                assertEquals("期货夜盘收盘综述", news.newsList.get(0).Title);
                assertTrue(news.newsListView.isShown());
            }
        }
        // 明细 of a futures contract: each tick's 增仓 from the open interest it carries (the day's
        // 5580 more, in step with the lots traded), and its 开平 from that and its direction
        PbMarketDetailActivity copper = openDetail((short) 2000, "cu2702", (short) 100);
        PbBaseDetailFragment copperFragment = (PbBaseDetailFragment) copper.mCurrentFragment;
        waitFor(() -> copper.stockRecord.HQRecord.nLastPrice > 0);
        copperFragment.tabDetail.performClick();
        waitFor(() -> copperFragment.moreDetailDialog != null && copperFragment.moreDetailDialog.isShowing());
        PbQhMxView deals = copperFragment.moreDetailDialog.hqMxView;
        ArrayList<String> shown = new ArrayList<>();
        // Each row is built with no recycled view and read through the ViewHolder the adapter tags
        // it with, giving the 增仓 and 开平 texts as shown.
        for (int i = 0; i < deals.adapter.getCount(); i++) {
            PbQHTradeCJListViewAdapter.ViewHolder row = (PbQHTradeCJListViewAdapter.ViewHolder) deals.adapter.getView(i, null, deals.listView).getTag();
            shown.add(row.tv_zc.getText() + " " + row.tv_kp.getText());
        }
        // The five 增仓 values add up to 1941 + 1092 + 970 + 849 + 728 = 5580, the day's rise in
        // open interest.
        assertEquals(Arrays.asList("1941 多开", "1092 多开", "970 空开", "849 多开", "728 多开"), shown);

        PbMarketDetailActivity vix = openDetail((short) 21009, "000188", (short) 0);
        // The status line's time comes from the last trend point, and it is polled until that
        // point has arrived.
        waitFor(() -> vix.nameSwitcher.getCurrentView().getTradeStatus().getText().toString().contains("15:00:00"));
        assertTrue(vix.nameSwitcher.getCurrentView().getTradeStatus().getText().toString(),
                vix.nameSwitcher.getCurrentView().getTradeStatus().getText().toString().contains("15:00:00"));
    }

    /** Keeps in phase the trading phase (field 84) of code's last quote (function 10) the quote module replied or
     *  pushed; returns the callback it registers with the platform, for the caller to remove. */
    static PbUICallbackInterface phaseOfQuotes(String code, AtomicReference<String> phase) {
        // Both the full replies and the pushes go through quote; the other callbacks ignore their
        // data and answer true.
        PbUICallbackInterface callback = new PbUICallbackInterface() {
            boolean quote(int functionNo, String json) {
                // Only function 10 is parsed. Anything else gives null data, so the loop below
                // runs over an empty array and leaves the phase unchanged.
                Object data = functionNo == 10 ? ((JSONObject) JSONValue.parse(json)).get("Data") : null;
                for (Object q : data instanceof JSONArray ? (JSONArray) data : new JSONArray()) {
                    // Only quotes whose field 10 equals code are kept, and a later quote
                    // overwrites the phase of an earlier one.
                    if (code.equals(((JSONObject) q).getAsString("10"))) phase.set(((JSONObject) q).getAsString("84"));
                }
                return true;
            }

            public boolean DataAllReturn(int m, int r, int o, int rc, int no, int fn, long err, int pos, int len, String json) {
                return quote(fn, json);
            }

            // Partial replies are not read, so the phase comes only from full replies and pushes.
            public boolean DataRepReturn(int m, int r, int o, int rc, int no, int fn, int total, int cur, int len, String json) {
                return true;
            }

            public boolean DataPush(int m, int r, int fn, int len, String json) {
                return quote(fn, json);
            }

            public boolean DataTimeOut(int m, int r, int o, int rc, int no, int fn) {
                return true;
            }

            public boolean ModulCurStatus(int m, int r, int status, int len, String json) {
                return true;
            }
        };
        // The callback stays registered until the caller removes it from the controller's
        // callbacks.
        PbPlatMainController.getInstance().registerDataCallBack(callback);
        return callback;
    }

    @Test
    public void panKouAndMenuButtonsOpenTheOrderBookAndTheSettingsDrawer() throws Exception {
        AtomicReference<String> phase = new AtomicReference<>();
        // Registered before the screen opens, so the first quote reply is already seen.
        PbUICallbackInterface quotes = phaseOfQuotes("600000", phase);
        try {
            PbMarketDetailActivity activity = openDetail("600000");
            PbStockTitleView title = (PbStockTitleView) activity.geGuFragment.titleView;
            waitFor(() -> "10.32".equals(title.nowPriceView.getText().toString()));
            PbStartupFlowTest.saveScreen(activity.getWindow().getDecorView(), "stock-detail");
            // the head's 返回, 加自选 and 菜单 are worded pictures, not bare shapes
            for (Drawable d : new Drawable[]{activity.backView.getBackground(), activity.selfButton.getDrawable(), activity.rightMenuView.getBackground()})
                assertTrue(d instanceof BitmapDrawable);

            activity.findViewById(R.id.pb_stock_title_pankou).performClick();
            assertTrue(title.panKouDialog.isShowing());
            PbStartupFlowTest.saveScreen(title.panKouDialog.getWindow().getDecorView(), "stock-pankou");
            assertTrue(title.panKouDialog.panKouView.latestPriceValueView.isShown());
            assertEquals("10.32", title.panKouDialog.panKouView.latestPriceValueView.getText().toString());
            assertEquals("10.20", title.panKouDialog.panKouView.prevCloseValueView.getText().toString());
            // 外盘: the lots of the trend points that did not fall; 内盘 the rest of the 58400
            assertEquals("48600", title.panKouDialog.panKouView.outerVolumeValueView.getText().toString());
            assertEquals("9800", title.panKouDialog.panKouView.innerVolumeValueView.getText().toString());
            // the title tells the trading phase the quote carried (S before the open, T trading, B break, E closed) before the time
            String status = activity.nameSwitcher.getCurrentView().getTradeStatus().getText().toString();
            // The phase letter's position in "STBE" picks the word. A null phase makes indexOf
            // throw, and an unknown letter gives −1, so either one fails the test.
            String word = new String[]{"开市前", "交易中", "休市中", "已闭市"}["STBE".indexOf(phase.get())];
            assertTrue(word + ": " + status, status.startsWith(word));
            title.panKouDialog.dismiss();

            // the title bar's menu button opens the settings drawer with its items
            activity.findViewById(R.id.img_public_head_right_menu_par).performClick();
            // the support library's drawer slides in, a frame at a time
            Canvas frame = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
            // Each poll draws the decor view into the 320 × 480 bitmap, letting the drawer's slide
            // advance a frame before isDrawerOpen is checked.
            waitFor(() -> {
                activity.getWindow().getDecorView().draw(frame);
                return activity.drawerLayout.isDrawerOpen(android.view.Gravity.END);
            });
            assertTrue(activity.drawerLayout.isDrawerOpen(android.view.Gravity.END));
            PbStartupFlowTest.saveScreen(activity.getWindow().getDecorView(), "stock-detail-menu");
            assertTrue(activity.drawerEndLayout.findViewById(R.id.menu_indicator_setting).isShown());
        } finally {
            // Removing the callback keeps later tests' quotes from reaching this test's phase
            // holder.
            PbPlatMainController.getInstance().callbacks.remove(quotes);
        }
    }
}
