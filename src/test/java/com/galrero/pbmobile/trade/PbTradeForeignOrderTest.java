/*
 * One session of login type "9" on the foreign order page, run as a single sequence because each
 * step reads the state the one before left. The fill creates the holding that the deals tab, the
 * refresh and the closing sell rely on, and the pending order exists only to be cancelled. Server
 * lists come from PbTradeData (GetHoldStock, GetDRWT, GetDRCJ) and are matched by
 * PbTradeKindsOrderTest.row on contract and two keys, and screen values are compared with them
 * after polling. The last part opens pages 802802 and 802803 and checks which tab each selects.
 */
package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.startup.PbStartupFlowTest;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.pbmobile.trade.tradedetailpages.PbWPTradeOrderFragment;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbWPTradeOrderViewHolder;
import com.galrero.uimanager.data.PbTradeData;

import net.minidev.json.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The foreign (COMEX) account's order page: a contract picked from its search gets the quote
 * stand-in's prices; a buy open at the counterparty price fills, a buy a step under the bid waits
 * and is cancelled from the page's cancellable tab; the fill shows in the deals tab with its time,
 * and after a refresh the position and funds have moved by its margin. The trade home's 委托 and
 * 成交 open the page on those tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbTradeForeignOrderTest {

    @Test
    public void fillsOneOrderAndCancelsTheOtherFromItsPage() throws Exception {
        PbTradeData data = PbTradeLoginTypesTest.loggedIn("9", "880009");
        PbTradeDetailActivity detail = PbTradeKindsOrderTest.open(802801);
        PbWPTradeOrderFragment page = detail.wpOrderFragment;
        // The holder is cast to reach selectBottomView, which switches the lower tabs used below.
        PbWPTradeOrderViewHolder holder = (PbWPTradeOrderViewHolder) page.viewHolder;
        TextView available = detail.findViewById(R.id.tv_avaliable);
        // 100000 is the available fund before any order; every later figure is counted from it.
        assertEquals("100000", available.getText().toString());
        PbTradeKindsOrderTest.pickContract(detail, page, "GC2702");
        // 可买<= shows the lots that 100000 buys at 2679.3 x 100 x 5% a lot.
        TextView canBuy = detail.findViewById(R.id.tv_avaliable_amount_to_buy);
        // Worked: one lot takes 2679.3 x 100 x 0.05 = 13396.5, and 100000 / 13396.5 = 7.46, shown
        // as 7 whole lots.
        PbTradeLoginTypesTest.waitUntil(() -> "7".equals(canBuy.getText().toString()));
        assertEquals("7", canBuy.getText().toString());

        // Buy open 2 at the counterparty price (the ask 2679.3) fills.
        ((EditText) detail.findViewById(R.id.edit_quantity)).setText("2");
        detail.findViewById(R.id.rl_btn_buy).performClick();
        PbTradeKindsOrderTest.confirm(page.alertDialog);
        // The fill shows up as a holding row for GC2702 with keys "112" and "0", the row the later
        // checks read.
        PbTradeLoginTypesTest.waitUntil(() -> PbTradeKindsOrderTest.row(data.GetHoldStock(), "GC2702", "112", "0") != null);

        // Buy open 1 a price step (0.1) under the bid 2679.2 waits, shows on the cancellable tab, and its row's button cancels it.
        PbTradeKindsOrderTest.tap(detail.findViewById(R.id.iv_reduce_price));
        // The minus button took one step off the bid that was in the box: 2679.2 - 0.1 = 2679.1.
        assertEquals("2679.1", ((EditText) detail.findViewById(R.id.edit_price)).getText().toString());
        ((EditText) detail.findViewById(R.id.edit_quantity)).setText("1");
        detail.findViewById(R.id.rl_btn_buy).performClick();
        PbTradeKindsOrderTest.confirm(page.alertDialog);
        // Tab 1 is the cancellable list, shown in pb_qh_trade_kc_listview.
        holder.selectBottomView(1);
        ListView pending = detail.findViewById(R.id.pb_qh_trade_kc_listview);
        PbTradeLoginTypesTest.waitUntil(() -> pending.getChildCount() == 1);
        assertEquals(1, PbTradeOrderTest.cancellable().size());
        // The order list holds both orders, the filled one and the waiting one.
        assertEquals(2, ((JSONArray) data.GetDRWT().get("data")).size());
        // The row's button raises alertDialog again, which confirm answers.
        pending.getChildAt(0).findViewById(R.id.tv_kc_cd).performClick();
        PbTradeKindsOrderTest.confirm(page.alertDialog);
        // Polls until the server's cancellable list and the shown list are both empty, since
        // either could lag the other.
        PbTradeLoginTypesTest.waitUntil(() -> PbTradeOrderTest.cancellable().isEmpty() && pending.getChildCount() == 0);
        assertEquals(0, PbTradeOrderTest.cancellable().size());
        // The cancelled order keeps its row in GetDRWT, found with keys "156" and "4".
        assertNotNull(PbTradeKindsOrderTest.row(data.GetDRWT(), "GC2702", "156", "4"));

        // The deals tab shows the fill with its time.
        holder.selectBottomView(2);
        // tv_qh_cj_time exists only once a deal row is laid out, hence the null check in the wait.
        PbTradeLoginTypesTest.waitUntil(() -> detail.findViewById(R.id.tv_qh_cj_time) != null);
        TextView dealTime = detail.findViewById(R.id.tv_qh_cj_time);
        // The time shown must equal field "116" of the same fill's GetDRCJ row.
        assertEquals(PbTradeKindsOrderTest.row(data.GetDRCJ(), "GC2702", "112", "0").getAsString("116"), dealTime.getText().toString());

        // Refreshed: 2 lots held, 2 x 2679.3 x 100 x 5% = 26793 margin out of 100000.
        detail.findViewById(R.id.iv_refresh).performClick();
        // Worked: 100000 - 26793 = 73207, shown only after the refresh is handled.
        PbTradeLoginTypesTest.waitUntil(() -> "73207".equals(available.getText().toString()));
        // Field "135" of the holding row reads the 2 lots bought.
        assertEquals("2", PbTradeKindsOrderTest.row(data.GetHoldStock(), "GC2702", "112", "0").getAsString("135"));
        assertEquals("73207", available.getText().toString());
        // 风险度: the 26793 held over the equity.
        TextView risk = detail.findViewById(R.id.tv_risk_rate);
        // riskRate builds the expected text from the account data and the 26793 held.
        PbTradeLoginTypesTest.waitUntil(() -> PbTradeKindsOrderTest.riskRate(data, "26793").equals(risk.getText().toString()));
        assertEquals(PbTradeKindsOrderTest.riskRate(data, "26793"), risk.getText().toString());
        PbStartupFlowTest.saveScreen(detail.getWindow().getDecorView(), "trade_foreign_order");

        // A sell of the 2 at the counterparty price (the bid 2679.2) closes the long, opening no short:
        // the margin comes back less the step lost (2 x 0.1 x 100).
        ((EditText) detail.findViewById(R.id.edit_quantity)).setText("2");
        detail.findViewById(R.id.rl_btn_sell).performClick();
        PbTradeKindsOrderTest.confirm(page.alertDialog);
        // Worked: 73207 + 26793 returned - 20 lost = 99980.
        PbTradeLoginTypesTest.waitUntil(() -> "99980".equals(available.getText().toString()));
        assertEquals("99980", available.getText().toString());
        // Neither holding row, key "0" or key "1", is left, so no short was opened.
        assertNull(PbTradeKindsOrderTest.row(data.GetHoldStock(), "GC2702", "112", "0"));
        assertNull(PbTradeKindsOrderTest.row(data.GetHoldStock(), "GC2702", "112", "1"));
        PbStartupFlowTest.saveScreen(detail.getWindow().getDecorView(), "trade_foreign_closed");

        // The foreign home's 委托 (802802) and 成交 (802803) open the page on its 委托 and 成交 tabs.
        PbWPTradeOrderFragment entrusts = PbTradeKindsOrderTest.open(802802).wpOrderFragment;
        // The wait covers the view pager settling on its tab after the page opens.
        PbTradeLoginTypesTest.waitUntil(() -> "委托".equals(entrusts.bottomTags.get(entrusts.viewPager.getCurrentItem()).name));
        assertEquals("委托", entrusts.bottomTags.get(entrusts.viewPager.getCurrentItem()).name);
        // The asset home page must link 802802 under the word 委托, so the page id opened here is
        // the one the home really uses.
        try (InputStream home = RuntimeEnvironment.getApplication().getAssets().open("pbres/web0/modules/waipan/index.html")) {
            assertTrue(new String(home.readAllBytes(), StandardCharsets.UTF_8).contains("pageId=802802\">委托</a>"));
        }
        PbTradeDetailActivity dealsPage = PbTradeKindsOrderTest.open(802803);
        PbWPTradeOrderFragment deals = dealsPage.wpOrderFragment;
        PbTradeLoginTypesTest.waitUntil(() -> "成交".equals(deals.bottomTags.get(deals.viewPager.getCurrentItem()).name));
        assertEquals("成交", deals.bottomTags.get(deals.viewPager.getCurrentItem()).name);
        PbStartupFlowTest.saveScreen(dealsPage.getWindow().getDecorView(), "trade_foreign_802803");
    }
}
