package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stock buy page asks for an empty amount instead of confirming it, and an unknown code gets
 * the server's reason (orders placed from the page: PbTradeListPagesTest).
 */
@RunWith(RobolectricTestRunner.class)
public class PbTradeBuyTest {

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
        PbTradeLoginTypesTest.waitUntil(() -> buy.currentStockRecord != null);
        buy.priceEdit.setText("10.00");
        buy.amountEdit.setText("");
        detail.findViewById(R.id.btn_jy_zq_buy_sell_ll).performClick();
        PbTradeLoginTypesTest.waitUntil(() -> buy.confirmDialog != null && buy.confirmDialog.isShowing());
        assertEquals("请输入委托数量", PbTradePwdChangeTest.latestMessage());
        assertNull(buy.alertDialog);

        PbTradeDetailActivity unknown = buyPage("609999");
        PbZQTradeBuyFragment none = unknown.zqBuyFragment;
        none.priceEdit.setText("10.00");
        none.amountEdit.setText("100");
        unknown.findViewById(R.id.btn_jy_zq_buy_sell_ll).performClick();
        PbTradeLoginTypesTest.waitUntil(() -> none.confirmDialog != null && none.confirmDialog.isShowing());
        assertEquals("证券代码不存在", PbTradePwdChangeTest.latestMessage());
    }
}
