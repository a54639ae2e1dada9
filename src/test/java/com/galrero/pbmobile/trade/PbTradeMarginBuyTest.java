/*
 * Exercises the margin trade pages of account 880005 (login type 5) on stock 600000, each opened
 * as a PbTradeDetailActivity by page() from a page id. held, state, owed and lendable600000 read
 * back what the orders did. They return the quantity held, an order's state by side, the debts
 * listed on a fresh buy page and the lendable quantity on a fresh short sell page. The last two
 * also save a screenshot. The credit test is one ordered chain in which each step expects the
 * holdings, debts and lendable amounts the step before left, so its steps can't be reordered or
 * run alone without changing the expected numbers.
 */
package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.startup.PbStartupFlowTest;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.uimanager.data.PbTradeData;

import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A margin account (login type 5) opens its buy page from the margin buy page id, and an order
 * placed there shows among the account's cancellable entrusts. A credit buy adds the shares and
 * owes their cost (money, not among the shares owed), and a sell to repay pays it back; the
 * short sell page lists the securities the account may borrow and refuses more, and 现券还券
 * repays shares owed with held ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbTradeMarginBuyTest {

    @Test
    public void marginBuyPageOpensForTheMarginAccountAndPlacesTheOrder() throws Exception {
        PbTradeLoginTypesTest.loggedIn("5", "880005");
        // 802501 is the margin buy page id; the test fails here if that id fills a fragment other
        // than rzrqBuyFragment.
        PbTradeDetailActivity detail = page(802501);
        PbZqRZRQBuyFragment buy = detail.rzrqBuyFragment;
        assertNotNull("the margin page id opens the margin buy page", buy);
        assertTrue(buy.isVisible());
        // Orders are placed only after the page's quote record for 600000 has loaded.
        PbTradeLoginTypesTest.waitUntil(() -> buy.currentStockRecord != null);

        PbTradeListPagesTest.buy(detail, buy, "10.00");
        // Exactly one cancellable entry is expected, the order just placed, found through the
        // order test's shared reader.
        PbTradeLoginTypesTest.waitUntil(() -> PbTradeOrderTest.cancellable().size() == 1);
        JSONObject order = (JSONObject) PbTradeOrderTest.cancellable().get(0);
        // Field 63 of the entry must read 600000, the contract the page was opened on, and its
        // side field 112 must read "g".
        assertEquals("600000", order.getAsString("63"));
        assertEquals("g", order.getAsString("112"));
    }

    /** The margin order page of pageId on 600000. */
    static PbTradeDetailActivity page(int pageId) {
        // MarketID has to be passed as a short; the pageId extra decides which order fragment the
        // detail activity shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbTradeDetailActivity.class)
                .putExtra("pageId", pageId).putExtra("MarketID", (short) 1000).putExtra("ContractID", "600000");
        return Robolectric.buildActivity(PbTradeDetailActivity.class, intent).setup().get();
    }

    static String held(PbTradeData data) {
        // Picks the holding row of 600000 whose field 54 is SHSE-A and returns its field 135, the
        // quantity the credit test expects to read 1000, then 1100, then 1000 again.
        return PbTradeKindsOrderTest.row(data.GetHoldStock(), "600000", "54", "SHSE-A").getAsString("135");
    }

    /** The state (156) of the 600000 order of a side (112), null before the order list holds it: it comes in its own push. */
    static String state(PbTradeData data, String side) {
        // Matches the order of 600000 by its side in field 112, e.g. "a" for the credit buy, "d"
        // for the sell to repay and "b" for the short sell.
        JSONObject order = PbTradeKindsOrderTest.row(data.GetDRWT(), "600000", "112", side);
        return order == null ? null : order.getAsString("156");
    }

    /** What the debts panel (买券还券, holdings tab) of a new buy page lists as owed (602), a row each. */
    static String owed(String name) throws Exception {
        // Each call builds a new buy page (802504), so the panel shows the debts as they stand at
        // the time of the call.
        PbTradeDetailActivity detail = page(802504);
        // The holdings radio switches the page to its debts list.
        detail.findViewById(R.id.pb_zq_cc_radio).performClick();
        ListView debts = detail.findViewById(R.id.pb_zq_trade_fz_listview);
        // Waits for at least one row, so an account with no debts would time out here rather than
        // return an empty string.
        PbTradeLoginTypesTest.waitUntil(() -> debts != null && debts.getChildCount() > 0);
        PbStartupFlowTest.saveScreen(detail.getWindow().getDecorView(), name);
        StringBuilder owed = new StringBuilder();
        for (int i = 0; i < debts.getChildCount(); i++) {
            // Row texts are joined with single spaces and trimmed, so one debt row of 300 reads
            // back as "300".
            owed.append(((TextView) debts.getChildAt(i).findViewById(R.id.tv_zq_fz)).getText()).append(' ');
        }
        return owed.toString().trim();
    }

    @Test
    public void creditBuyOwesItsCostAndSellToRepayPaysItBack() throws Exception {
        PbTradeData data = PbTradeLoginTypesTest.loggedIn("5", "880005");
        PbTradeDetailActivity detail = page(802501);
        PbZqRZRQBuyFragment buy = detail.rzrqBuyFragment;
        PbTradeLoginTypesTest.waitUntil(() -> buy.currentStockRecord != null);
        // The account starts holding 1000 shares of 600000, the base every later quantity is
        // counted from.
        assertEquals("1000", held(data));

        // 融资买入 over the ask fills at 10.33 on credit: 100 more shares, 1033.00 owed in money
        // (not among the 300 shares sold short), and the funds untouched.
        detail.findViewById(R.id.pb_zq_rzrq_rzmr_radio).performClick();
        // The shared buy helper submits at 10.40; with the credit buy radio chosen above, the
        // order goes out as a credit buy.
        PbTradeListPagesTest.buy(detail, buy, "10.40");
        // Holdings and the order list arrive in separate pushes, so both are waited for before
        // either is asserted.
        PbTradeLoginTypesTest.waitUntil(() -> "1100".equals(held(data)) && "3".equals(state(data, "a")));
        assertEquals("3", state(data, "a"));
        // The debts panel still lists only the 300 shares sold short: the credit buy's cost is
        // owed as money, not as a share row.
        assertEquals("300", owed("trade_margin_credit_buy_debts"));
        TextView available = detail.findViewById(R.id.pb_jy_zq_ky_amount);
        // Available funds stay at 300000.00 because the credit buy is paid on credit, not from the
        // account's funds.
        assertEquals("300000.00", available.getText().toString());

        // 卖券还款 under the bid sells at 10.32: its 1032.00 pays the credit back, the funds stay.
        PbTradeDetailActivity sellPage = page(802506);
        PbZqRZRQSellFragment sell = sellPage.rzrqSellFragment;
        PbTradeLoginTypesTest.waitUntil(() -> sell.currentStockRecord != null);
        // The buy helper is used for selling too, submitting whatever side the fragment stands
        // for, here at 10.00 under the bid.
        PbTradeListPagesTest.buy(sellPage, sell, "10.00");
        // Selling the 100 bought shares brings holdings back to 1000, and the sell shows under
        // side "d".
        PbTradeLoginTypesTest.waitUntil(() -> "1000".equals(held(data)) && "3".equals(state(data, "d")));
        assertEquals("3", state(data, "d"));
        assertEquals("300", owed("trade_margin_sell_repay_debts"));
        // Funds are still 300000.00: the sale's proceeds go to repaying the credit, not into
        // available funds.
        assertEquals("300000.00", ((TextView) sellPage.findViewById(R.id.pb_jy_zq_ky_amount)).getText().toString());

        // 融券卖出's 可融 panel lists what the account may borrow; a row tapped takes its code.
        PbTradeDetailActivity shortPage = page(802505);
        PbZqRZRQSellFragment shortSell = shortPage.rzrqSellFragment;
        PbTradeLoginTypesTest.waitUntil(() -> shortSell.currentStockRecord != null);
        // On the short sell page the same radio opens the lendable (可融) panel rather than debts.
        shortPage.findViewById(R.id.pb_zq_cc_radio).performClick();
        ListView lendable = shortPage.findViewById(R.id.pb_zq_trade_kr_listview);
        // Exactly two lendable rows are expected: 600000 first, as lendable600000 reads it, and
        // 000858 second.
        PbTradeLoginTypesTest.waitUntil(() -> lendable != null && lendable.getChildCount() == 2);
        assertEquals("800", ((TextView) lendable.getChildAt(1).findViewById(R.id.tv_zq_kysl)).getText().toString());
        // Tapping the row's layout loads its contract into the fragment, which the next wait sees
        // as 000858.
        lendable.getChildAt(1).findViewById(R.id.zq_trade_fz_layout).performClick();
        PbTradeLoginTypesTest.waitUntil(() -> "000858".equals(shortSell.currentCodeInfo.ContractID));
        assertEquals("000858", shortSell.currentCodeInfo.ContractID);
        PbStartupFlowTest.saveScreen(shortPage.getWindow().getDecorView(), "trade_margin_short_lendable");

        // 现券还券 lists only the 300 shares sold short and pays them back with held ones.
        PbRZRQTradeXQHQActivity repay = Robolectric.buildActivity(PbRZRQTradeXQHQActivity.class).setup().get();
        ListView owing = repay.findViewById(R.id.lv_rzrq_xqhq);
        // Waits for both the single owed row and the held stock list, since the repay takes its
        // shares from holdings.
        PbTradeLoginTypesTest.waitUntil(() -> owing.getChildCount() == 1 && repay.holdStockList.size() > 0);
        // Selecting the owed row sets the page's maximum to the 300 shares owed.
        owing.performItemClick(owing.getChildAt(0), 0, 0);
        assertEquals("300", repay.maxAmountText.getText().toString());
        // The 全部 button fills the amount with that whole maximum before confirming.
        repay.findViewById(R.id.btn_quanbu).performClick();
        PbStartupFlowTest.saveScreen(repay.getWindow().getDecorView(), "trade_margin_repay_shares");
        repay.findViewById(R.id.btn_huanquan_confirm).performClick();
        // The positive button of the confirm dialog sends the repay.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        PbTradeLoginTypesTest.waitUntil(() -> !owing.isShown()); // nothing owed: the page shows its empty line instead

        // The 300 shares paid back may be borrowed again: 5300 of 600000 in the 可融 panel; a
        // 融券卖出 of 100 under the bid fills and leaves 5200; one of 6000 is refused.
        assertEquals("5300", lendable600000("trade_margin_lendable_repaid"));
        PbTradeDetailActivity again = page(802505);
        PbZqRZRQSellFragment shortAgain = again.rzrqSellFragment;
        PbTradeLoginTypesTest.waitUntil(() -> shortAgain.currentStockRecord != null);
        PbTradeListPagesTest.buy(again, shortAgain, "10.00");
        // The short sell is side "b"; state "3" is the filled state the other sides reached too.
        PbTradeLoginTypesTest.waitUntil(() -> "3".equals(state(data, "b")));
        // 5300 lendable minus the 100 just sold short leaves 5200.
        assertEquals("5200", lendable600000("trade_margin_lendable_short_sold"));
        // The price helper only sets the price; the amount is then typed by hand as 6000, more
        // than the 5200 lendable.
        PbTradeListPagesTest.price(again, shortAgain, "10.00");
        shortAgain.amountEdit.setText("6000");
        again.findViewById(R.id.btn_jy_zq_buy_sell_ll).performClick();
        // Confirms the order dialog through the shared helper so the oversized order is really
        // sent.
        PbTradeKindsOrderTest.confirm(shortAgain.alertDialog);
        // The refusal is read from the latest dialog's message: 可融券数量不足, not enough lendable
        // shares.
        PbTradeLoginTypesTest.waitUntil(() -> "可融券数量不足".equals(PbTradePwdChangeTest.latestMessage()));
        // A refused order leaves the lendable quantity unchanged at 5200.
        assertEquals("5200", lendable600000("trade_margin_lendable_refused"));
    }

    /** What a new 融券卖出 page's 可融 panel lists of 600000 (its first row). */
    static String lendable600000(String name) throws Exception {
        // A new page each call gives the figure as it stands after the step before.
        PbTradeDetailActivity shortPage = page(802505);
        PbTradeLoginTypesTest.waitUntil(() -> shortPage.rzrqSellFragment.currentStockRecord != null);
        shortPage.findViewById(R.id.pb_zq_cc_radio).performClick();
        ListView lendable = shortPage.findViewById(R.id.pb_zq_trade_kr_listview);
        // Two rows, as in the credit test, with 600000 in the first row.
        PbTradeLoginTypesTest.waitUntil(() -> lendable != null && lendable.getChildCount() == 2);
        PbStartupFlowTest.saveScreen(shortPage.getWindow().getDecorView(), name);
        return ((TextView) lendable.getChildAt(0).findViewById(R.id.tv_zq_kysl)).getText().toString();
    }
}
