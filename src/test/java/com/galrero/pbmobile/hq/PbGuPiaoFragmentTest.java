package com.galrero.pbmobile.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbPullToRefreshLayout;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.hq.pager.PbBangKuaiPager;
import com.galrero.pbmobile.hq.pager.PbGaiLanPager;
import com.galrero.pbmobile.hq.pager.PbGeGuPager;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.startup.PbCloudLoginTest;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.uimanager.data.PbHQDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The quotes tab of the main screen, switched to the stock module by its title menu, opens it
 * on its overview, whose index cards show the configured indices with the prices the server sends;
 * its stock page lists the configured markets' shares.
 */
@RunWith(RobolectricTestRunner.class)
public class PbGuPiaoFragmentTest {

    static PbFirstMainActivity openStockModule() throws Exception {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        PbRegisterManager.getInstance().doLogin(false, false);
        for (int i = 0; i < 100 && PbHQDataManager.getInstance().getNameTable((short) 1000) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        PbFirstMainActivity main = Robolectric.buildActivity(PbFirstMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PbFirstMainActivity.class)).setup().get();
        main.mPbBottomMenuPanel.itemViews.get(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the quotes tab opens on the option module; its title menu switches to the stock one
        ((PbHQBaseFragment) main.mCurrentFragment).SetItemClick(PbHQBaseFragment.sHQitems.indexOf("股票"));
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void quotesTabShowsIndexQuotesAndTheStockList() throws Exception {
        PbFirstMainActivity main = openStockModule();

        assertTrue(main.mCurrentFragment instanceof PbGuPiaoFragment);
        PbGaiLanPager overview = (PbGaiLanPager) ((PbGuPiaoFragment) main.mCurrentFragment).gaiLanPager;
        for (int i = 0; i < 100 && !"3997.46".contentEquals(overview.mIndexPriceViews.get(3).getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // the chosen tab's underline leaves its title a whole line
        TextView tab = (TextView) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.hlv_listview)).getChildAt(0)).getChildAt(0);
        assertTrue(tab.getHeight() - tab.getTotalPaddingTop() - tab.getTotalPaddingBottom() >= tab.getLineHeight());
        // the four index cards show name, price and change; a tap on each opens that index's detail
        String[] cards = {"上证指数 3386.74 25.22 000001", "深证成指 10665.28 -37.07 399001", "创业板指 2161.36 -24.04 399006", "沪深300 3997.46 28.94 000300"};
        int[] ids = {R.id.incl_shangz, R.id.incl_shengz, R.id.incl_changye, R.id.incl_husheng};
        for (int i = 0; i < 4; i++) {
            overview.mContentView.findViewById(ids[i]).performClick();
            assertEquals(cards[i], overview.mIndexNameViews.get(i).getText() + " " + overview.mIndexPriceViews.get(i).getText() + " "
                    + overview.mIndexZdViews.get(i).getText() + " " + PbCloudLoginTest.started(PbMarketDetailActivity.class).getStringExtra("code"));
        }
        // the rank groups (涨幅榜 first) show on the first screen, under the indices
        View scroll = (View) overview.mExpandableListView.getParent().getParent();
        assertTrue(overview.mExpandableListView.getTop() + overview.mExpandableListView.getChildAt(0).getHeight() <= scroll.getHeight());

        // its stock page lists the A shares of the markets that PbStockAloneMarket.xml names
        PbGuPiaoFragment stocks = (PbGuPiaoFragment) main.mCurrentFragment;
        stocks.changePageByPageId(801101);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, stocks.mDatas.size());
        assertEquals("浦发银行", stocks.mDatas.get(0).ContractName);
        assertEquals("000858", stocks.mDatas.get(3).ContractID);
        // beside the fixed name column, the first column is 最新
        assertEquals("最新", ((PbGeGuPager) stocks.geGuPager).headViews[0].getText().toString());
    }

    /** A pull down on the overview in small steps, released past the header, refreshes it. */
    @Test
    public void overviewPulledDownRefreshes() throws Exception {
        PbFirstMainActivity main = openStockModule();
        PbGaiLanPager overview = (PbGaiLanPager) ((PbGuPiaoFragment) main.mCurrentFragment).gaiLanPager;
        PbPullToRefreshLayout refresh = (PbPullToRefreshLayout) overview.mContentView.findViewById(R.id.refresh_view);
        long t = SystemClock.uptimeMillis();
        float y = 100;
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 0; i < 100; i++) {
            y += 5;
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y, 0));
        assertEquals(PbPullToRefreshLayout.REFRESHING, refresh.state);
    }

    /** A tap on the 行业 page's 银行 row opens the sector's list with its member shares. */
    @Test
    public void sectorRowOpensItsMembers() throws Exception {
        PbFirstMainActivity main = openStockModule();
        PbGuPiaoFragment stocks = (PbGuPiaoFragment) main.mCurrentFragment;
        stocks.changePageByPageId(801111);
        PbBangKuaiPager sectors = (PbBangKuaiPager) stocks.bangKuaiPager;
        int bank = -1;
        for (int i = 0; i < 100 && bank < 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            for (int row = 0; row < stocks.mBKLArray.size(); row++) if ("银行".equals(stocks.mBKLArray.get(row).ContractName)) bank = row;
        }
        sectors.adapter.getView(bank, null, sectors.listView).findViewById(R.id.nameLayout).performClick();
        Intent next = PbCloudLoginTest.started(PbHQPaiXuActivity.class);
        PbHQPaiXuActivity list = Robolectric.buildActivity(PbHQPaiXuActivity.class, next).setup().get();
        StringBuilder names = new StringBuilder();
        for (PbNameTableItem item : list.stockList) names.append(item.ContractName).append(' ');
        assertEquals("浦发银行 平安银行 ", names.toString());
    }

    /** The sector page's list draws a contract's row with its name and code. */
    @Test
    public void sectorPageDrawsAContractRow() {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        PbHQBanKuaiActivity page = Robolectric.buildActivity(PbHQBanKuaiActivity.class).setup().get();
        PbNameTableItem bank = new PbNameTableItem();
        bank.ContractName = "浦发银行";
        bank.ContractID = "600000";
        page.adapter.items.add(bank);
        View row = page.adapter.getView(0, null, page.listView);
        assertEquals("600000", ((TextView) row.findViewById(R.id.tv_code)).getText().toString());
    }

    /** A click on the stock page's 最新 header sorts the list by last price up, a second one down. */
    @Test
    public void headerClickSortsTheStockListByItsColumnBothWays() throws Exception {
        PbGuPiaoFragment stocks = (PbGuPiaoFragment) openStockModule().mCurrentFragment;
        stocks.changePageByPageId(801101);
        shadowOf(Looper.getMainLooper()).idle();
        PbGeGuPager pager = (PbGeGuPager) stocks.geGuPager;
        TextView last = null;
        for (TextView head : pager.headViews) if (head != null && "最新".contentEquals(head.getText())) last = head;

        last.performClick();
        waitForOrder(stocks, "600000", "600519");
        assertEquals("平安银行", stocks.mDatas.get(1).ContractName);
        last.performClick();
        waitForOrder(stocks, "600519", "600000");
        assertEquals("五粮液", stocks.mDatas.get(1).ContractName);
    }

    /** After a tap on the overview tab, a second jump to the stock page shows that page again. */
    @Test
    public void secondJumpToTheStockPageAfterATabTapShowsIt() throws Exception {
        PbGuPiaoFragment stocks = (PbGuPiaoFragment) openStockModule().mCurrentFragment;
        stocks.changePageByPageId(801101);
        shadowOf(Looper.getMainLooper()).idle();
        stocks.pageListView.performItemClick(null, PbGuPiaoFragment.GP_GAILAN_PAGE, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PbGuPiaoFragment.GP_GAILAN_PAGE, stocks.mCurrentPager);

        stocks.changePageByPageId(801101);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PbGuPiaoFragment.GP_GEGU_PAGE, stocks.mCurrentPager);
    }

    /** Waits until the list runs from first to last (浦发银行 10.32, 平安银行 11.73, 五粮液 135.88, 贵州茅台 1506.10). */
    static void waitForOrder(PbGuPiaoFragment stocks, String first, String last) throws InterruptedException {
        for (int i = 0; i < 100 && !(stocks.mDatas.size() == 4 && first.equals(stocks.mDatas.get(0).ContractID)
                && last.equals(stocks.mDatas.get(3).ContractID)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(first, stocks.mDatas.get(0).ContractID);
        assertEquals(last, stocks.mDatas.get(3).ContractID);
    }
}
