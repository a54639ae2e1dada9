package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;

import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A margin account (login type 5) opens its buy page from the margin buy page id, and an order
 * placed there shows among the account's cancellable entrusts.
 */
@RunWith(RobolectricTestRunner.class)
public class PbTradeMarginBuyTest {

    @Test
    public void marginBuyPageOpensForTheMarginAccountAndPlacesTheOrder() throws Exception {
        PbTradeLoginTypesTest.loggedIn("5", "880005");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbTradeDetailActivity.class)
                .putExtra("pageId", 802501).putExtra("MarketID", (short) 1000).putExtra("ContractID", "600000");
        PbTradeDetailActivity detail = Robolectric.buildActivity(PbTradeDetailActivity.class, intent).setup().get();
        PbZqRZRQBuyFragment buy = detail.rzrqBuyFragment;
        assertNotNull("the margin page id opens the margin buy page", buy);
        assertTrue(buy.isVisible());
        PbTradeLoginTest.waitUntil(() -> buy.currentStockRecord != null);

        buy.priceEdit.setText("10.00");
        buy.amountEdit.setText("100");
        detail.findViewById(R.id.btn_jy_zq_buy_sell_ll).performClick();
        PbTradeLoginTest.waitUntil(() -> buy.alertDialog != null && buy.alertDialog.isShowing());
        PbAlertDialog.getDialog(buy.alertDialog).findViewById(R.id.btn_pos).performClick();
        PbTradeLoginTest.waitUntil(() -> PbTradeOrderTest.cancellable().size() == 1);
        JSONObject order = (JSONObject) PbTradeOrderTest.cancellable().get(0);
        assertEquals("600000", order.getAsString("63"));
        assertEquals("0", order.getAsString("112"));
    }
}
