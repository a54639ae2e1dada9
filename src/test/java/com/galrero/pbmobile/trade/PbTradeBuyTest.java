package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;

import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A stock buy from the buy page: the stock info is asked first, then the order is confirmed and
 * placed, and it shows among the cancellable entrusts. An empty amount is asked for instead of
 * confirmed, and an unknown code gets the server's reason.
 */
@RunWith(RobolectricTestRunner.class)
public class PbTradeBuyTest {

    @Test
    public void buyAsksStockInfoThenPlacesOrder() throws Exception {
        PbTradeLoginTest.appStarted();
        PbTradeLoginOtherActivity login = Robolectric.buildActivity(PbTradeLoginOtherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PbTradeLoginTest.login(login, "880001", "123456");
        PbTradeLoginTest.waitUntil(login::isFinishing);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbTradeDetailActivity.class)
                .putExtra("pageId", 802101).putExtra("MarketID", (short) 1000).putExtra("ContractID", "600000");
        PbTradeDetailActivity detail = Robolectric.buildActivity(PbTradeDetailActivity.class, intent).setup().get();
        PbZQTradeBuyFragment buy = detail.zqBuyFragment;
        assertNotNull(buy);
        PbTradeLoginTest.waitUntil(() -> buy.currentStockRecord != null);

        // A limit under the best ask stays pending.
        buy.priceEdit.setText("10.00");
        buy.amountEdit.setText("100");
        detail.findViewById(R.id.btn_jy_zq_buy_sell_ll).performClick();
        PbTradeLoginTest.waitUntil(() -> buy.alertDialog != null && buy.alertDialog.isShowing());
        assertNotNull("the stock info reply never led to the order's confirmation", buy.alertDialog);
        PbAlertDialog.getDialog(buy.alertDialog).findViewById(R.id.btn_pos).performClick();
        PbTradeLoginTest.waitUntil(() -> PbTradeOrderTest.cancellable().size() == 1);
        assertEquals(ShadowToast.getTextOfLatestToast(), 1, PbTradeOrderTest.cancellable().size());
        JSONObject order = (JSONObject) PbTradeOrderTest.cancellable().get(0);
        assertEquals("600000", order.getAsString("63"));
        assertEquals("0", order.getAsString("112"));
    }

    static PbTradeDetailActivity buyPage(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbTradeDetailActivity.class)
                .putExtra("pageId", 802101).putExtra("MarketID", (short) 1000).putExtra("ContractID", code);
        return Robolectric.buildActivity(PbTradeDetailActivity.class, intent).setup().get();
    }

    @Test
    public void emptyAmountAndUnknownCodeAreToldNotConfirmed() throws Exception {
        PbTradeLoginTypesTest.loggedIn("0", "880001");

        PbTradeDetailActivity detail = buyPage("600000");
        PbZQTradeBuyFragment buy = detail.zqBuyFragment;
        PbTradeLoginTest.waitUntil(() -> buy.currentStockRecord != null);
        buy.priceEdit.setText("10.00");
        buy.amountEdit.setText("");
        detail.findViewById(R.id.btn_jy_zq_buy_sell_ll).performClick();
        PbTradeLoginTest.waitUntil(() -> buy.confirmDialog != null && buy.confirmDialog.isShowing());
        assertEquals("请输入委托数量", PbTradePwdChangeTest.latestMessage());
        assertNull(buy.alertDialog);

        PbTradeDetailActivity unknown = buyPage("609999");
        PbZQTradeBuyFragment none = unknown.zqBuyFragment;
        none.priceEdit.setText("10.00");
        none.amountEdit.setText("100");
        unknown.findViewById(R.id.btn_jy_zq_buy_sell_ll).performClick();
        PbTradeLoginTest.waitUntil(() -> none.confirmDialog != null && none.confirmDialog.isShowing());
        assertEquals("证券代码不存在", PbTradePwdChangeTest.latestMessage());
    }
}
