/*
 * Checks the stock buy page end to end under Robolectric. A visitor start logs in from the trade
 * tab, PbTradeDetailActivity opens page 802101 for 600000, and two buys keyed on the page's own
 * price keyboard are placed and confirmed. The shared PbTradeData (entrusts, deals, holdings) is
 * then read alongside the page's labels, with waitUntil polling for the replies. The helpers build
 * on PbTradeKindsOrderTest's tap, confirm and row, and tab walks the head's tab strip by index to
 * reach the entrusts, deals and positions fragments.
 */
package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.startup.PbStartupFlowTest;
import com.galrero.pbmobile.startup.PbTradeHomeLinksTest;
import com.galrero.pbmobile.startup.PbVisitorPagesTest;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * From the trade tab's login, the stock buy page opens with its five-level quote; of two buys
 * placed there, the pending one is cancelled from the page's cancellable list and the filled one
 * shows in the deals with its time, its cost taken from the funds and its shares added to the
 * holdings, which the positions page lists; the funds line follows the fill.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbTradeListPagesTest {

    /**
     * Besides pageId, the intent carries MarketID as a short 1000 and ContractID 600000, so the
     * page opens on that stock.
     */
    static PbTradeDetailActivity open(int pageId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbTradeDetailActivity.class)
                .putExtra("pageId", pageId).putExtra("MarketID", (short) 1000).putExtra("ContractID", "600000");
        return Robolectric.buildActivity(PbTradeDetailActivity.class, intent).setup().get();
    }

    /** Places a buy of 100 at price from the page, confirmed in its dialog. */
    static void buy(PbTradeDetailActivity detail, PbZQTradeBuyFragment page, String price) throws InterruptedException {
        price(detail, page, price);
        page.amountEdit.setText("100");
        detail.findViewById(R.id.btn_jy_zq_buy_sell_ll).performClick();
        PbTradeLoginTypesTest.waitUntil(() -> page.alertDialog != null && page.alertDialog.isShowing());
        PbTradeKindsOrderTest.confirm(page.alertDialog);
        // Waiting for the dialog to close keeps the next buy from finding this dialog still
        // showing.
        PbTradeLoginTypesTest.waitUntil(() -> !page.alertDialog.isShowing());
    }

    /** Keys the price on the page's price keyboard (the box opens on a price type). */
    static void price(PbTradeDetailActivity detail, PbZQTradeBuyFragment page, String price) {
        PbTradeKindsOrderTest.tap(page.priceEdit);
        // tap opens priceKeyBoard, and clear empties what the box holds, such as a price type,
        // before the keys are pressed.
        page.priceKeyBoard.getContentView().findViewById(R.id.btn_price_clear).performClick();
        for (char c : price.toCharArray()) {
            // Each character is mapped to a key id by name, '.' to btn_price_point and a digit d
            // to btn_price_d, so "10.40" presses 1, 0, point, 4, 0; only digits and '.' have keys
            // here.
            page.priceKeyBoard.getContentView().findViewById(detail.getResources().getIdentifier(
                    c == '.' ? "btn_price_point" : "btn_price_" + c, "id", detail.getPackageName())).performClick();
        }
        page.priceKeyBoard.dismiss();
    }

    /** The page's tab (0 buy, 1 sell, 2 entrusts, 3 deals, 4 positions) in the head. */
    static void tab(PbTradeDetailActivity detail, int index) {
        ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.pb_head_navigation_tab3)).getChildAt(0)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of a list row's cell (its place in the row's columns). */
    static String cell(View row, int index) {
        // Cells are the children of the row's ll_public_container in column order. The text is
        // trimmed, so spaces and line breaks at its ends don't count, while a break inside stays,
        // as in 浦发银行\r\n21672.00.
        return ((TextView) ((ViewGroup) row.findViewById(R.id.ll_public_container)).getChildAt(index)).getText().toString().trim();
    }

    @Test
    public void buysFromThePageCancelOneAndFillTheOther() throws Exception {
        PbTradeHomeLinksTest.loggedInFromTradeTab(PbVisitorPagesTest.startAsVisitor().get(), "880001");
        // Holds the login's PbTradeData, whose lists are read alongside the page's labels below.
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        PbTradeDetailActivity detail = open(802101);
        PbZQTradeBuyFragment page = detail.zqBuyFragment;
        // The five-level quote and the funds fill as the page opens, with no tab switched.
        TextView ask1 = detail.findViewById(R.id.maic1_price), available = detail.findViewById(R.id.pb_jy_zq_ky_amount);
        PbTradeLoginTypesTest.waitUntil(() -> ask1.getText().length() > 0 && available.getText().length() > 0);
        assertEquals("10.33", ask1.getText().toString());
        assertEquals("500000.00", available.getText().toString());
        // The account starts holding 2000 of 600000 in its SHSE-A row; the positions tab later
        // expects 2100.
        assertEquals("2000", PbTradeKindsOrderTest.row(data.GetHoldStock(), "600000", "54", "SHSE-A").getAsString("135"));
        PbStartupFlowTest.saveScreen(detail.getWindow().getDecorView(), "trade_stock_buy_open");

        // A limit under the best ask stays pending; one over it fills at the ask (10.33).
        buy(detail, page, "10.00");
        buy(detail, page, "10.40");
        // One cancellable order and one entrust with "156" of 3 mark the pending buy and the fill.
        PbTradeLoginTypesTest.waitUntil(() -> data.GetDRWT_CD().size() == 1 && PbTradeKindsOrderTest.row(data.GetDRWT(), "600000", "156", "3") != null);
        // The fill's deal push has the funds line read the account again: less 10.33 x 100 and
        // the 10.00 x 100 the pending one holds.
        PbTradeLoginTypesTest.waitUntil(() -> "497967.00".equals(available.getText().toString()));
        assertEquals("497967.00", available.getText().toString());
        // 可买 follows them: 497967.00 buys 47800 at the 10.40 typed last.
        TextView canBuy = detail.findViewById(R.id.jy_max_buy_amount);
        // 497967.00 / 10.40 ≈ 47881, taken down to a multiple of 100 gives 47800.
        PbTradeLoginTypesTest.waitUntil(() -> "47800".equals(canBuy.getText().toString()));
        assertEquals("47800", canBuy.getText().toString());

        // The page's cancellable list takes the pending one back.
        detail.findViewById(R.id.pb_zq_kc_radio).performClick();
        ListView kc = detail.findViewById(R.id.pb_zq_trade_kc_listview);
        PbTradeLoginTypesTest.waitUntil(() -> kc.getChildCount() == 1);
        kc.getChildAt(0).findViewById(R.id.zq_trade_kc_layout).performClick();
        // Clicking the row's layout opens its menu, and the wait for rlayout_kc_list_menu to show
        // comes before its tv_kc_cd is clicked.
        PbTradeLoginTypesTest.waitUntil(() -> kc.getChildAt(0).findViewById(R.id.rlayout_kc_list_menu).getVisibility() == View.VISIBLE);
        PbStartupFlowTest.saveScreen(detail.getWindow().getDecorView(), "trade_stock_cancellable");
        kc.getChildAt(0).findViewById(R.id.tv_kc_cd).performClick();
        PbTradeLoginTypesTest.waitUntil(() -> page.alertDialog.isShowing());
        // Its 委托时间 is the order's time, as the entrust row's extra info reads it.
        TextView time = PbAlertDialog.getDialog(page.alertDialog).findViewById(R.id.txt_optioncodevalue);
        // The dialog's time must equal the "159" of the 10.00 entrust.
        assertEquals(PbTradeKindsOrderTest.row(data.GetDRWT(), "600000", "129", "10.00").getAsString("159"), time.getText().toString());
        PbStartupFlowTest.saveScreen(PbAlertDialog.getDialog(page.alertDialog).getWindow().getDecorView(), "trade_stock_cancel_dialog");
        PbTradeKindsOrderTest.confirm(page.alertDialog);
        PbTradeLoginTypesTest.waitUntil(() -> PbTradeOrderTest.cancellable().isEmpty());
        // After the cancel, the 10.00 entrust's "156" reads 4.
        assertEquals("4", PbTradeKindsOrderTest.row(data.GetDRWT(), "600000", "129", "10.00").getAsString("156"));

        // The entrusts tab lists both; the deals tab the fill with its time; the positions tab
        // holds 100 more shares.
        tab(detail, 2);
        ListView entrusts = detail.zqWTFragment.getView().findViewById(R.id.lv_content);
        // Both buys are listed: the cancelled 10.00 and the filled 10.40.
        PbTradeLoginTypesTest.waitUntil(() -> entrusts.getChildCount() == 2);
        assertEquals(2, entrusts.getChildCount());
        // A share order's side has no open/close flag.
        assertEquals("买入--", cell(entrusts.getChildAt(0), 1));
        PbStartupFlowTest.saveScreen(detail.getWindow().getDecorView(), "trade_stock_entrusts");
        tab(detail, 3);
        ListView deals = detail.zqChengJiaoFragment.getView().findViewById(R.id.lv_content);
        PbTradeLoginTypesTest.waitUntil(() -> deals.getChildCount() == 1);
        assertEquals(1, deals.getChildCount());
        // The 10.33 deal's "116" must be 8 characters long, as in the futures checks.
        assertEquals(8, PbTradeKindsOrderTest.row(data.GetDRCJ(), "600000", "114", "10.33").getAsString("116").length());
        PbStartupFlowTest.saveScreen(detail.getWindow().getDecorView(), "trade_stock_deals");
        tab(detail, 4);
        // 2000 + 100 filled = 2100.
        PbTradeLoginTypesTest.waitUntil(() -> "2100".equals(PbTradeKindsOrderTest.row(data.GetHoldStock(), "600000", "54", "SHSE-A").getAsString("135")));
        assertEquals("2100", PbTradeKindsOrderTest.row(data.GetHoldStock(), "600000", "54", "SHSE-A").getAsString("135"));
        // under the column titles, each row's name over its market value (2100 x 10.32)
        assertEquals("名称/市值", ((TextView) detail.zqChiCangFragment.viewHolder.headerContainer.getChildAt(0)).getText().toString());
        ListView held = detail.zqChiCangFragment.viewHolder.getContentList();
        PbTradeLoginTypesTest.waitUntil(() -> held.getChildCount() == 2);
        // Two held rows; either may be 600000, so the check only asks that one of the first cells
        // reads 浦发银行 over 2100 x 10.32 = 21672.00.
        assertEquals(true, Arrays.asList(cell(held.getChildAt(0), 0), cell(held.getChildAt(1), 0)).contains("浦发银行\r\n21672.00"));
        PbStartupFlowTest.saveScreen(detail.getWindow().getDecorView(), "trade_stock_positions");

        // Back on the buy tab the funds are less the fill's 10.33 x 100; the cancelled one holds none.
        tab(detail, 0);
        // 497967.00 + the 1000.00 released by the cancel = 498967.00.
        PbTradeLoginTypesTest.waitUntil(() -> "498967.00".equals(available.getText().toString()));
        assertEquals("498967.00", available.getText().toString());
        // 可买 too, at the price the page shows again (对手价, the ask 10.33).
        assertEquals("对手价", page.priceEdit.getText().toString());
        // 498967.00 / 10.33 ≈ 48302, taken down to a multiple of 100 gives 48300.
        PbTradeLoginTypesTest.waitUntil(() -> "48300".equals(canBuy.getText().toString()));
        assertEquals("48300", canBuy.getText().toString());
        PbStartupFlowTest.saveScreen(detail.getWindow().getDecorView(), "trade_stock_buy_after");
    }
}
