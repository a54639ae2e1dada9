package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A filled buy shows in the deals page, and the positions page lists the account's holdings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class PbTradeListPagesTest {

    static PbTradeDetailActivity open(int pageId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbTradeDetailActivity.class)
                .putExtra("pageId", pageId).putExtra("MarketID", (short) 1000).putExtra("ContractID", "600000");
        return Robolectric.buildActivity(PbTradeDetailActivity.class, intent).setup().get();
    }

    static void loggedIn() throws InterruptedException {
        PbTradeLoginTest.appStarted();
        PbTradeLoginOtherActivity login = Robolectric.buildActivity(PbTradeLoginOtherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PbTradeLoginTest.login(login, "880001", "123456");
        PbTradeLoginTest.waitUntil(login::isFinishing);
    }

    @Test
    public void filledBuyShowsInDealsAndHoldingsInPositions() throws Exception {
        loggedIn();
        PbTradeDetailActivity detail = open(802101);
        PbZQTradeBuyFragment buy = detail.zqBuyFragment;
        PbTradeLoginTest.waitUntil(() -> buy.currentStockRecord != null);
        // A limit over the best ask fills at once.
        buy.priceEdit.setText("10.40");
        buy.amountEdit.setText("100");
        detail.findViewById(R.id.btn_jy_zq_buy_sell_ll).performClick();
        PbTradeLoginTest.waitUntil(() -> buy.alertDialog != null && buy.alertDialog.isShowing());
        PbAlertDialog.getDialog(buy.alertDialog).findViewById(R.id.btn_pos).performClick();

        ListView deals = open(902106).findViewById(R.id.lv_content);
        PbTradeLoginTest.waitUntil(() -> deals.getChildCount() == 1);
        assertEquals(1, deals.getChildCount());
        assertTrue(deals.getChildAt(0).getHeight() > 0);

        ListView positions = open(902104).findViewById(R.id.lv_content);
        PbTradeLoginTest.waitUntil(() -> positions.getChildCount() == 2);
        assertEquals(2, positions.getChildCount());
    }
}
