/*
 * Three tests on the stock buy page that buyPage opens. The first drives the amount keyboard's two
 * modes, then submits an empty amount and then an unknown code, reading the page's message each
 * time. The second checks the price keyboard's 超价 key after a typed price. The third opens 国债逆回购
 * from the trade home's web page and places a repo order that moves funds without adding a
 * holding. Every test logs an account in first, and waits for the stock record before touching
 * amounts or prices.
 */
package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.hq.PbBondsReverseRepoActivity;
import com.galrero.pbmobile.settings.PbSettingsSaveTest;
import com.galrero.pbmobile.startup.PbCloudLoginTest;
import com.galrero.pbmobile.startup.PbStartupFlowTest;
import com.galrero.pbmobile.startup.PbTradeHomeLinksTest;
import com.galrero.pbmobile.startup.PbVisitorPagesTest;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The stock buy page's amount keyboard fills a fixed count and a fixed sum's lots; the page asks for an empty amount
 * instead of confirming it, and an unknown code gets the server's reason (orders placed from the
 * page: PbTradeListPagesTest).
 */
@RunWith(RobolectricTestRunner.class)
public class PbTradeBuyTest {

    /**
     * Opens the order page straight from an intent for page 802101 and a code, skipping the trade
     * home; the (short) cast makes MarketID a short extra, not an int.
     */
    static PbTradeDetailActivity buyPage(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbTradeDetailActivity.class)
                .putExtra("pageId", 802101).putExtra("MarketID", (short) 1000).putExtra("ContractID", code);
        return Robolectric.buildActivity(PbTradeDetailActivity.class, intent).setup().get();
    }

    @Test
    public void emptyAmountAndUnknownCodeAreToldNotConfirmed() throws Exception {
        PbTradeLoginTypesTest.loggedIn("0", "880001");

        // Code 600000 has a record, unlike 609999 below.
        PbTradeDetailActivity detail = buyPage("600000");
        PbZQTradeBuyFragment buy = detail.zqBuyFragment;
        PbTradeLoginTypesTest.waitUntil(() -> buy.currentStockRecord != null);
        // The amount's keyboard: in its 固定股数 mode the first quick key (5万股) fills 50000.
        PbTradeKindsOrderTest.tap(buy.amountEdit);
        // The tap opened orderCountKeyBoard on the amount field; the radio sets its mode before a
        // quick key is pressed.
        buy.orderCountKeyBoard.getContentView().findViewById(R.id.pb_zq_xd_num_fixnum_radio).performClick();
        buy.orderCountKeyBoard.getContentView().findViewById(R.id.btn_count_first).performClick();
        assertEquals("50000", buy.amountEdit.getText().toString());
        // In its 固定金额 mode the first key (5万元) buys whole lots of 100 at the price the page
        // sends: on its opening 对手价 that is the ask (卖一).
        buy.orderCountKeyBoard.getContentView().findViewById(R.id.pb_zq_xd_num_fixmoney_radio).performClick();
        buy.orderCountKeyBoard.getContentView().findViewById(R.id.btn_count_first).performClick();
        // Field 73 of the loaded record is the price that the opening 对手价 must resolve to, and
        // getOrderPrice for the current side must return it unchanged.
        String ask = PbViewTools.getStringByFieldID(buy.currentStockRecord, 73);
        assertEquals(ask, buy.getOrderPrice(buy.mMMLB));
        // Worked: with an ask of 12.34, 50000 / 12.34 = 4051.86, which the int cast makes 4051;
        // then / 100 * 100 keeps 4000, since the integer division drops the odd 51 shares.
        assertEquals(String.valueOf((int) (50000 / Float.parseFloat(ask)) / 100 * 100), buy.amountEdit.getText().toString());
        // A step up (+) from there makes it a limit price: the page sends the box's price.
        detail.findViewById(R.id.zq_addprice).performClick();
        // After the step, the price sent is whatever the box now holds.
        assertEquals(buy.priceEdit.getText().toString(), buy.getOrderPrice(buy.mMMLB));
        buy.priceEdit.setText("10.00");
        // A price of 10.00 with an empty amount: the press must end in a message, not an order.
        buy.amountEdit.setText("");
        detail.findViewById(R.id.btn_jy_zq_buy_sell_ll).performClick();
        // The wait is on confirmDialog showing; its message is read through latestMessage, and
        // alertDialog, the order confirmation that confirm() answers in the other tests, was never
        // made.
        PbTradeLoginTypesTest.waitUntil(() -> buy.confirmDialog != null && buy.confirmDialog.isShowing());
        assertEquals("请输入委托数量", PbTradePwdChangeTest.latestMessage());
        assertNull(buy.alertDialog);

        // 609999 gets no record, so price and amount are typed by hand, and the server's refusal
        // reaches the same message dialog.
        PbTradeDetailActivity unknown = buyPage("609999");
        PbZQTradeBuyFragment none = unknown.zqBuyFragment;
        none.priceEdit.setText("10.00");
        none.amountEdit.setText("100");
        unknown.findViewById(R.id.btn_jy_zq_buy_sell_ll).performClick();
        PbTradeLoginTypesTest.waitUntil(() -> none.confirmDialog != null && none.confirmDialog.isShowing());
        assertEquals("证券代码不存在", PbTradePwdChangeTest.latestMessage());
    }

    /** A typed price leaves the price keyboard's 超价 key with no preset to raise: it does nothing. */
    @Test
    public void chaoJiaAfterATypedPriceLeavesTheTypedPrice() throws Exception {
        PbTradeLoginTypesTest.loggedIn("0", "880001");
        PbTradeDetailActivity detail = buyPage("600000");
        PbZQTradeBuyFragment buy = detail.zqBuyFragment;
        PbTradeLoginTypesTest.waitUntil(() -> buy.currentStockRecord != null);
        PbTradeKindsOrderTest.tap(buy.priceEdit);
        buy.priceKeyBoard.getContentView().findViewById(R.id.btn_price_9).performClick();
        // 超价 is pressed straight after a typed digit, so no preset price is active when it runs.
        buy.priceKeyBoard.getContentView().findViewById(R.id.btn_price_chaojia).performClick();
        assertEquals("9", buy.priceEdit.getText().toString());
    }

    /** 国债逆回购 from the stock trade home: GC001's row opens the order page in repo mode, where 100 (x 1000 face) lends 100000 and holds nothing. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reverseRepoFromTheTradeHomeLendsTheFaceValue() throws Exception {
        PbFirstMainActivity main = PbVisitorPagesTest.startAsVisitor().get();
        // Logs 880001 in from the trade tab, which leaves main.mCurrentFragment as the guide
        // fragment whose web view the repo link is tapped in.
        PbTradeHomeLinksTest.loggedInFromTradeTab(main, "880001");
        // the order page before a code is picked: 现价 and 昨收 read --- on the white page
        PbTradeDetailActivity blank = PbTradeKindsOrderTest.open(802101);
        // The page was opened on 802101 with no code, so its price fields have nothing to show
        // once the looper is idle.
        shadowOf(Looper.getMainLooper()).idle();
        PbStartupFlowTest.saveScreen(blank.getWindow().getDecorView(), "trade_stock_buy_no_code");
        assertEquals("---", ((TextView) blank.findViewById(R.id.pb_jy_zq_zs_amount)).getText().toString());
        PbSettingsSaveTest.assertReads(blank.getWindow().getDecorView(), blank.findViewById(R.id.pb_jy_zq_xj_amount), blank.findViewById(R.id.pb_jy_zq_zs_amount));
        // The link for page 802152 starts the repo list; the started intent is built into an
        // activity by hand.
        PbBondsReverseRepoActivity list = Robolectric.buildActivity(PbBondsReverseRepoActivity.class,
                PbVisitorPagesTest.tap(main, ((PbTradeGuideFragment) main.mCurrentFragment).mPbWebView, "pobo:pageId=802152", PbBondsReverseRepoActivity.class)).setup().get();
        // Rows only arrive after the list's query returns.
        PbTradeLoginTypesTest.waitUntil(() -> list.listView.getChildCount() > 0);
        PbStartupFlowTest.saveScreen(list.getWindow().getDecorView(), "trade-repo-list");
        list.listView.getChildAt(0).findViewById(R.id.bonds_reverse_list_layout).performClick();
        // The row click starts the order page, and started picks up that intent.
        PbTradeDetailActivity detail = Robolectric.buildActivity(PbTradeDetailActivity.class, PbCloudLoginTest.started(PbTradeDetailActivity.class)).setup().get();
        // The repo order sits in zqSellFragment, typed as PbZQTradeBuyFragment, and the wait
        // covers both repo mode and the loaded record.
        PbZQTradeBuyFragment repo = detail.zqSellFragment;
        PbTradeLoginTypesTest.waitUntil(() -> repo.bondsReverseRepoMode && repo.currentStockRecord != null);
        assertTrue(repo.amountEdit.isShown());
        // 占款天数 fills in after the record, so it is polled before the strict assert.
        PbTradeLoginTypesTest.waitUntil(() -> "1".equals(repo.occupancyDaysText.getText().toString()));
        assertEquals("1", repo.occupancyDaysText.getText().toString()); // 占款天数, and the name stays
        assertEquals("GC001", repo.accountNameText.getText().toString());
        repo.amountEdit.setText("100");
        detail.findViewById(R.id.btn_jy_zq_buy_sell_ll).performClick();
        PbTradeKindsOrderTest.confirm(repo.alertDialog);
        // The lend is 100 x 1000 face = 100000; the test waits for the fund field to settle at
        // 400000.00.
        PbTradeLoginTypesTest.waitUntil(() -> "400000.00".equals(((android.widget.TextView) detail.findViewById(R.id.bonds_expendable_fund_value)).getText().toString()));
        assertEquals("400000.00", ((android.widget.TextView) detail.findViewById(R.id.bonds_expendable_fund_value)).getText().toString());
        PbStartupFlowTest.saveScreen(detail.getWindow().getDecorView(), "trade-repo-order");
        // the head's title shows whole beside its buttons
        assertEquals(0, ((TextView) detail.findViewById(R.id.tv_public_head_middle_name)).getLayout().getEllipsisCount(0));
        // No holding row for 204001 appears after the lend, looked up with the same keys the order
        // used.
        assertNull(PbTradeKindsOrderTest.row(PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock(), "204001", "54", "SHSE-A"));
    }
}
