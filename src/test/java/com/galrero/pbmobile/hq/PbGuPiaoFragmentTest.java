package com.galrero.pbmobile.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.hq.pager.PbGaiLanPager;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbHQDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The quotes tab of the main screen, on its stock module, shows the overview, whose index cards
 * show the configured indices with the prices the server sends;
 * its stock page lists the configured markets' shares.
 */
@RunWith(RobolectricTestRunner.class)
public class PbGuPiaoFragmentTest {

    @Test
    public void quotesTabShowsIndexQuotesAndTheStockList() throws Exception {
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
        // the stock module, picked on the tab's module strip (the option module opens first when configured)
        main.switchHQFragment(10);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(main.mCurrentFragment instanceof PbGuPiaoFragment);
        PbGaiLanPager overview = (PbGaiLanPager) ((PbGuPiaoFragment) main.mCurrentFragment).gaiLanPager;
        for (int i = 0; i < 100 && !"3386.74".contentEquals(overview.mIndexPriceViews.get(0).getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals("上证指数", overview.mIndexNameViews.get(0).getText().toString());
        assertEquals("3386.74", overview.mIndexPriceViews.get(0).getText().toString());
        assertEquals("深证成指", overview.mIndexNameViews.get(1).getText().toString());

        // its stock page lists the A shares of the markets that PbStockAloneMarket.xml names
        PbGuPiaoFragment stocks = (PbGuPiaoFragment) main.mCurrentFragment;
        stocks.changePageByPageId(801101);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, stocks.mDatas.size());
        assertEquals("浦发银行", stocks.mDatas.get(0).ContractName);
        assertEquals("000858", stocks.mDatas.get(3).ContractID);
    }
}
