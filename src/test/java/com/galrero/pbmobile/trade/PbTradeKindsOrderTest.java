package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import android.support.design.widget.TabLayout;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.settings.PbSettingsSaveTest;
import com.galrero.pbmobile.startup.PbStartupFlowTest;
import com.galrero.pbmobile.trade.tradedetailpages.PbNewTradeOrderFragment;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.StockDataManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;


/**
 * Each trade kind's own order page places an order that shows among the account's entrusts and
 * deals (futures: a buy open at the ask, filled and held, closed with 平仓 and 卖, and a buy under the ask
 * cancelled from the page's cancellable list); the futures statement's 确认 is kept.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class PbTradeKindsOrderTest {

    static JSONObject row(JSONObject list, String code, String field, String value) {
        JSONArray data = list == null ? null : (JSONArray) list.get("data");
        if (data == null) return null;
        for (Object o : data) {
            JSONObject r = (JSONObject) o;
            if (code.equals(r.getAsString("63")) && value.equals(r.getAsString(field))) return r;
        }
        return null;
    }

    static String available(PbTradeData data) {
        JSONArray rows = (JSONArray) data.GetMoney().get("data");
        return rows == null || rows.isEmpty() ? null : ((JSONObject) rows.get(0)).getAsString("111");
    }

    /** The margin held over the equity (97) of the account's funds, in percent with 2 decimals. */
    static String riskRate(PbTradeData data, String margin) {
        JSONArray rows = (JSONArray) data.GetMoney().get("data");
        if (rows == null || rows.isEmpty()) return null;
        BigDecimal equity = new BigDecimal(((JSONObject) rows.get(0)).getAsString("97"));
        return new BigDecimal(margin).multiply(BigDecimal.valueOf(100)).divide(equity, 2, RoundingMode.HALF_UP).toPlainString() + "%";
    }

    static PbTradeDetailActivity open(int pageId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbTradeDetailActivity.class).putExtra("pageId", pageId);
        return Robolectric.buildActivity(PbTradeDetailActivity.class, intent).setup().get();
    }

    static void tap(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types a contract on the order page's keyboard, picks the first found and waits for its quote. */
    static void pickContract(PbTradeDetailActivity detail, PbNewTradeOrderFragment page, String code) throws InterruptedException {
        EditText contract = detail.findViewById(R.id.tv_contract_name);
        tap(contract);
        contract.setText(code);
        ListView found = detail.findViewById(R.id.pb_qh_contract_name_search_result_list);
        PbTradeLoginTypesTest.waitUntil(() -> found.getAdapter().getCount() > 0);
        found.performItemClick(null, 0, 0);
        PbTradeLoginTypesTest.waitUntil(() -> page.tradeOrderManager.mOptionData != null
                && page.tradeOrderManager.mOptionData.HQRecord.nLastPrice != 0);
    }

    static void confirm(PbAlertDialog dialog) throws InterruptedException {
        PbTradeLoginTypesTest.waitUntil(() -> dialog != null && dialog.isShowing());
        PbAlertDialog.getDialog(dialog).findViewById(R.id.btn_pos).performClick();
    }

    /** Taps the bottom tab that shows the page's list of the given tag (0 positions, 1 cancellable). */
    static void showList(PbTradeDetailActivity detail, PbNewTradeOrderFragment page, int tag) {
        for (int i = 0; i < page.bottomTags.size(); i++) {
            if (page.bottomTags.get(i).tag == tag) ((TabLayout) detail.findViewById(R.id.pb_bottom_tag_tab_layout)).getTabAt(i).select();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The contract's letter keyboard, shown by a tap on the contract, switches to digits with its 123. */
    @Test
    public void futuresContractKeyboardSwitchesToDigits() throws Exception {
        PbTradeLoginTypesTest.loggedIn("8", "880008");
        PbTradeDetailActivity detail = open(802301);
        PbNewTradeOrderFragment page = detail.newOrderFragment;
        tap(detail.findViewById(R.id.tv_contract_name));
        assertTrue(page.qhKeyBoard.isShowing());
        page.qhKeyBoard.findKey("btn_zm_123").performClick();
        assertFalse(page.qhKeyBoard.isShowing());
        assertTrue(page.stockDigitKeyBoard.isShowing());
    }

    /** After the contract keyboard's 快速搜索 rebuilds the page's tabs, its 委托 tab shows the new entrusts page. */
    @Test
    public void futuresEntrustsTabShowsAfterThePageIsRebuilt() throws Exception {
        PbTradeLoginTypesTest.loggedIn("8", "880008");
        PbTradeDetailActivity detail = open(802301);
        PbNewTradeOrderFragment page = detail.newOrderFragment;
        showList(detail, page, 2);
        PbStartupFlowTest.waitFor(() -> detail.findViewById(R.id.lv_trade_detail_entrust));
        tap(detail.findViewById(R.id.tv_contract_name));
        page.qhKeyBoard.findKey("btn_zm_fastsearch").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.entrustFragment.isAdded());
        assertTrue(page.entrustFragment.getView().isShown());
    }

    /** With no fund items in the trade config the page's three fund rows take the built-in ones. */
    @Test
    public void futuresFundRowsShowTheBuiltInItemsWhenNoneAreConfigured() throws Exception {
        PbTradeLoginTypesTest.loggedIn("8", "880008");
        PbFileService files = new PbFileService(PbGlobalData.getInstance().getContext()); // the files the app reads its config from
        String ini = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbTradeConfig.ini");
        String conf = files.readFileWithPath(ini);
        files.saveFileWithPath(ini, conf.replace("[qh_money_wt]\nicount=3", "[qh_money_wt]\nicount=0"));
        try {
            PbTradeDetailActivity detail = open(802301);
            TextView risk = detail.findViewById(R.id.tv_risk_rate);
            PbTradeLoginTypesTest.waitUntil(() -> risk.getText().toString().endsWith("%"));
            assertEquals("可用保证金:", ((TextView) detail.findViewById(R.id.tv_avaliable_tag)).getText().toString());
            assertEquals("500000", ((TextView) detail.findViewById(R.id.tv_avaliable)).getText().toString());
            assertEquals("风险度:", ((TextView) detail.findViewById(R.id.tv_risk_rate_tag)).getText().toString());
        } finally {
            files.saveFileWithPath(ini, conf);
        }
    }

    /** A held row of the contract with no hedge flag (119) counts among the lots it can close. */
    @Test
    public void futuresHeldRowWithoutHedgeFlagCountsAsClosable() throws Exception {
        PbTradeLoginTypesTest.loggedIn("8", "880008");
        PbTradeDetailActivity detail = open(802301);
        PbNewTradeOrderFragment page = detail.newOrderFragment;
        pickContract(detail, page, "au2702");
        PbTradeLoginTypesTest.waitUntil(() -> row(page.tradeOrderManager.mListData_CC, "au2702", "112", "1") != null);
        JSONObject held = row(page.tradeOrderManager.mListData_CC, "au2702", "112", "1");
        held.remove("119");
        assertEquals(Integer.parseInt(held.getAsString("137")), page.tradeOrderManager.getPingArray()[0]);
    }

    /** The reverse's cancel of a close no longer cancellable keeps the reverse's contract, so its fill is still found. */
    @Test
    public void futuresReverseCancelOfAnUnlistedCloseKeepsItsContract() throws Exception {
        PbTradeLoginTypesTest.loggedIn("8", "880008");
        PbTradeDetailActivity detail = open(802301);
        PbNewTradeOrderFragment page = detail.newOrderFragment;
        // a buy of cu2702 under the ask waits among the cancellable orders
        pickContract(detail, page, "cu2702");
        tap(detail.findViewById(R.id.iv_reduce_price));
        ((EditText) detail.findViewById(R.id.edit_quantity)).setText("1");
        detail.findViewById(R.id.rl_btn_buy).performClick();
        confirm(page.alertDialog);
        PbTradeLoginTypesTest.waitUntil(() -> PbTradeOrderTest.cancellable().size() == 1);
        PbTradeLocalRecord close = page.tradeOrderManager.mTradeRecordQBPC;
        close.mMarketCode = "SHFE";
        close.mStockCode = "au2702";
        assertEquals(-1, page.tradeOrderManager.requestWTCD(close, "0"));
        assertEquals("au2702", close.mStockCode);
    }

    @Test
    public void futuresOpensFromItsPage() throws Exception {
        PbTradeData data = PbTradeLoginTypesTest.loggedIn("8", "880008");
        PbTradeDetailActivity detail = open(802301);
        PbNewTradeOrderFragment page = detail.newOrderFragment;
        // The contract is typed on the page's keyboard and picked from its search list.
        pickContract(detail, page, "cu2702");
        // The page shows the login's available funds.
        TextView available = detail.findViewById(R.id.tv_avaliable);
        PbTradeLoginTypesTest.waitUntil(() -> "500000".equals(available.getText().toString()));
        assertEquals("500000", available.getText().toString());
        // 清除 beside the contract and the count keyboard's 设置 and 关闭 show their pictures whole
        assertTrue(showsWhole(detail.findViewById(R.id.iv_newtrade_clear_contract_name)));
        tap(detail.findViewById(R.id.edit_quantity));
        View keys = page.countKeyBoard.getContentView();
        PbStartupFlowTest.saveScreen(keys.getRootView(), "trade_futures_count_keys");
        assertTrue(showsWhole(keys.findViewById(R.id.pb_key_setting)) && showsWhole(keys.findViewById(R.id.pb_next_setting)));
        page.countKeyBoard.dismiss();
        // the buy and sell buttons' words read on their red and green, the funds line on its ground
        PbSettingsSaveTest.assertReads(detail.getWindow().getDecorView(), detail.findViewById(R.id.tv_trade_method_buy), detail.findViewById(R.id.tv_trade_method_sell),
                available);
        // in the drawer's 三键 the close button, nothing held, is disabled: its words read on its grey
        detail.findViewById(R.id.three_key_style).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PbStartupFlowTest.saveScreen(detail.getWindow().getDecorView(), "trade_futures_three_keys");
        PbSettingsSaveTest.assertReads(detail.getWindow().getDecorView(), detail.findViewById(R.id.tv_trade_method_close));
        detail.findViewById(R.id.traditional_style).performClick();

        // Buy open 2 at the counterparty price (the ask 80842) fills: the page shows the position
        // and the 2 x 80842 x 5 x 10% = 80842 margin held, unasked.
        ((EditText) detail.findViewById(R.id.edit_quantity)).setText("2");
        detail.findViewById(R.id.rl_btn_buy).performClick();
        confirm(page.alertDialog);
        PbTradeLoginTypesTest.waitUntil(() -> row(page.tradeOrderManager.mListData_CC, "cu2702", "112", "0") != null
                && "419158.00".equals(available(data)));
        assertEquals("2", row(page.tradeOrderManager.mListData_CC, "cu2702", "112", "0").getAsString("135"));
        assertEquals("419158.00", available(data));
        assertNotNull(row(data.GetDRCJ(), "cu2702", "117", "0"));
        // the order's report pops up with its 关闭 whole
        View report = PbStartupFlowTest.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_hb_close));
        PbStartupFlowTest.saveScreen(report.getRootView(), "trade_futures_report");
        assertTrue(showsWhole(report));
        // 风险度 on the funds rows: the margin held (the new lots' 80842 and the au2702 short's
        // 612.4 x 1000 x 8% = 48992) over the account's equity.
        TextView risk = detail.findViewById(R.id.tv_risk_rate);
        PbTradeLoginTypesTest.waitUntil(() -> riskRate(data, "129834").equals(risk.getText().toString()));
        assertEquals(riskRate(data, "129834"), risk.getText().toString());

        // The positions list shows the long; 平仓 then 卖 sells it at the bid 80841 (the page checks
        // the held lots first), and the margin comes back less the tick lost (1 x 5 x 2).
        showList(detail, page, 0);
        assertEquals(2, page.ccView.listView.getAdapter().getCount());
        // Both rows show under the column titles, each in one line.
        PbTradeLoginTypesTest.waitUntil(() -> page.ccView.listView.getChildCount() == 2);
        PbStartupFlowTest.saveScreen(detail.getWindow().getDecorView(), "trade_futures_positions");
        assertEquals(2, page.ccView.listView.getChildCount());
        detail.findViewById(R.id.rb_close_pos).performClick();
        ((EditText) detail.findViewById(R.id.edit_quantity)).setText("2");
        detail.findViewById(R.id.rl_btn_sell).performClick();
        confirm(page.alertDialog);
        PbTradeLoginTypesTest.waitUntil(() -> row(page.tradeOrderManager.mListData_CC, "cu2702", "112", "0") == null
                && "499990.00".equals(available(data)));
        assertEquals("499990.00", available(data));
        assertEquals("1", row(data.GetDRWT(), "cu2702", "117", "1").getAsString("112"));
        JSONObject close = row(data.GetDRCJ(), "cu2702", "117", "1");
        assertEquals("80841", close.getAsString("114"));
        assertEquals(8, close.getAsString("116").length());

        // A buy one tick (1) under the bid (80840) waits, holding 80840 x 5 x 10% = 40420.00 until it is
        // cancelled from the page's list; the page's funds follow the order and the cancel unasked.
        detail.findViewById(R.id.rb_open_pos).performClick();
        tap(detail.findViewById(R.id.iv_reduce_price));
        ((EditText) detail.findViewById(R.id.edit_quantity)).setText("1");
        detail.findViewById(R.id.rl_btn_buy).performClick();
        confirm(page.alertDialog);
        PbTradeLoginTypesTest.waitUntil(() -> PbTradeOrderTest.cancellable().size() == 1);
        assertEquals(1, PbTradeOrderTest.cancellable().size());
        PbTradeLoginTypesTest.waitUntil(() -> "459570".equals(available.getText().toString()));
        assertEquals("459570", available.getText().toString());
        // The entrusts tab shows the day's three orders under its column titles.
        showList(detail, page, 2);
        ListView entrusts = PbStartupFlowTest.waitFor(() -> detail.findViewById(R.id.lv_trade_detail_entrust));
        PbTradeLoginTypesTest.waitUntil(() -> entrusts.getAdapter() != null && entrusts.getChildCount() == 3);
        PbStartupFlowTest.saveScreen(detail.getWindow().getDecorView(), "trade_futures_entrusts");
        assertEquals(3, entrusts.getChildCount());
        // 改价 on the waiting row to 80839 cancels it and orders again: the tab shows it 已撤 beside the new one.
        tap(entrustRow(entrusts, "已报").findViewById(R.id.pb_tv_qh_gaijia));
        page.gaiJiaDialog.priceEdit.setText("80839");
        page.gaiJiaDialog.findViewById(R.id.btn_gaijia_confirm).performClick();
        PbTradeLoginTypesTest.waitUntil(() -> entrusts.getChildCount() == 4 && entrustRow(entrusts, "已撤") != null);
        PbStartupFlowTest.saveScreen(detail.getWindow().getDecorView(), "trade_futures_gaijia");
        assertNotNull(row(data.GetDRWT(), "cu2702", "129", "80839"));
        showList(detail, page, 1);
        PbTradeLoginTypesTest.waitUntil(() -> page.kcView != null && page.kcView.listView.getChildCount() == 1);
        page.kcView.listView.getChildAt(0).findViewById(R.id.tv_kc_cd).performClick();
        confirm(page.alertDialog);
        PbTradeLoginTypesTest.waitUntil(() -> PbTradeOrderTest.cancellable().isEmpty());
        assertEquals(0, PbTradeOrderTest.cancellable().size());
        PbTradeLoginTypesTest.waitUntil(() -> "499990".equals(available.getText().toString()));
        assertEquals("499990", available.getText().toString());
        PbStartupFlowTest.saveScreen(detail.getWindow().getDecorView(), "trade_futures_open");

        // The lists' switch reads 展开 under the form; tapped, it raises the lists over it and reads 收起.
        View lists = detail.findViewById(R.id.iv_expanding_switch);
        assertTrue(shows(lists, R.drawable.pb_future_expand_list));
        lists.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PbStartupFlowTest.saveScreen(detail.getWindow().getDecorView(), "trade_futures_lists_raised");
        assertTrue(shows(lists, R.drawable.pb_future_collapse_list));
    }

    /** Whether the picture's box holds it at its own size. */
    static boolean showsWhole(View v) {
        Drawable d = ((ImageView) v).getDrawable();
        return v.getWidth() - v.getPaddingLeft() - v.getPaddingRight() >= d.getIntrinsicWidth()
                && v.getHeight() - v.getPaddingTop() - v.getPaddingBottom() >= d.getIntrinsicHeight();
    }

    /** Whether the view's background is the given image. */
    static boolean shows(View v, int image) {
        return ((BitmapDrawable) v.getBackground()).getBitmap().sameAs(((BitmapDrawable) v.getResources().getDrawable(image)).getBitmap());
    }

    /** The futures entrusts tab's row in the given state, or null. */
    static View entrustRow(ListView entrusts, String state) {
        for (int i = 0; i < entrusts.getChildCount(); i++) {
            TextView v = entrusts.getChildAt(i).findViewById(R.id.pb_tv_qh_zt);
            if (v != null && state.equals(v.getText().toString())) return entrusts.getChildAt(i);
        }
        return null;
    }

    /** The futures menu's 结算单 (802312) as it opens: its statement text once loaded. */
    static String statement(String name) throws Exception {
        PbTradeJSDActivity page = Robolectric.buildActivity(PbTradeJSDActivity.class).setup().get();
        PbTradeLoginTypesTest.waitUntil(() -> page.confirmButton.isEnabled());
        PbStartupFlowTest.saveScreen(page.getWindow().getDecorView(), name);
        return page.contentView.getText().toString();
    }

    @Test
    public void futuresStatementConfirmationIsKept() throws Exception {
        PbTradeData data = PbTradeLoginTypesTest.loggedIn("8", "880008");
        String text = statement("trade_futures_statement");
        assertFalse(text.contains("结算单已确认"));
        // The margin it reads, the au2702 short's 612.4 x 1000 x 8%, is the funds' 占用保证金 and the short's 保证金.
        assertTrue(text, text.contains("保证金占用：48992.00"));
        open(802301);
        PbTradeLoginTypesTest.waitUntil(() -> available(data) != null && row(data.GetHoldStock(), "au2702", "112", "1") != null);
        assertEquals("48992.00", PbQQTradeOrderTest.money(data).getAsString("152"));
        assertEquals("48992.00", row(data.GetHoldStock(), "au2702", "112", "1").getAsString("152"));
        // 确认 on the statement, then the statement again reads it confirmed.
        PbTradeJSDActivity page = Robolectric.buildActivity(PbTradeJSDActivity.class).setup().get();
        PbTradeLoginTypesTest.waitUntil(() -> page.confirmButton.isEnabled());
        assertEquals("确认", page.confirmButton.getText().toString());
        page.confirmButton.performClick();
        assertTrue(page.isFinishing());
        assertTrue(statement("trade_futures_statement_confirmed").contains("结算单已确认"));
    }

    /** A quote update keeps the lot size of a held contract that the contract list does not carry. */
    @Test
    public void futuresPositionKeepsItsLotSizeOnAQuoteUpdate() throws Exception {
        PbTradeData data = PbTradeLoginTypesTest.loggedIn("8", "880008");
        ((JSONArray) data.GetStepOptionDealedList().get("data")).removeIf(c -> "au2702".equals(((JSONObject) c).getAsString("63")));
        StockDataManager.getInstance().initStockList();
        StockDataManager.getInstance().updateStockList(new JSONObject());
        assertEquals(1000, StockDataManager.getInstance().getAllStockList().get(0).getMSSL());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void goldOpensClosesAndCancelsFromItsPage() throws Exception {
        PbTradeData data = PbTradeLoginTypesTest.loggedIn("7", "880007");
        PbTradeDetailActivity detail = open(802601);
        PbGJSTradeOrderFragment page = detail.gjsOrderFragment;
        // Au(T+D) picked from the page's contract list; it holds 2 long at 552.
        detail.findViewById(R.id.gjs_jy_option_choose).performClick();
        page.goldPopWindow.listView.performItemClick(null, 0, 0);
        PbTradeLoginTypesTest.waitUntil(() -> page.currentRecord != null && page.currentRecord.HQRecord.nLastPrice != 0);
        // The price step (0.01) shows under the price's －, the amount step (1) under the amount's －.
        TextView priceStep = detail.findViewById(R.id.qq_reduceprice).findViewById(R.id.zqdownmin);
        PbTradeLoginTypesTest.waitUntil(() -> "0.01".equals(priceStep.getText().toString()));
        assertEquals("0.01", priceStep.getText().toString());
        assertEquals("1", ((TextView) detail.findViewById(R.id.qq_reduceamount).findViewById(R.id.zqdownmin2)).getText().toString());
        PbStartupFlowTest.saveScreen(detail.getWindow().getDecorView(), "trade_gold_steps");

        // Open 2 at the counterparty price (the ask) fills, then a close of 2 at the bid fills.
        goldOrder(detail, R.id.pb_gjs_yqkc_radio, R.id.order_buy_in_open, "2");
        PbTradeLoginTypesTest.waitUntil(() -> row(data.GetDRCJ(), "Au(T+D)", "117", "0") != null);
        goldOrder(detail, R.id.pb_gjs_yqpc_radio, R.id.order_sell_in_open, "2");
        PbTradeLoginTypesTest.waitUntil(() -> row(data.GetDRCJ(), "Au(T+D)", "117", "1") != null);
        JSONObject opened = row(data.GetDRCJ(), "Au(T+D)", "117", "0");
        JSONObject closed = row(data.GetDRCJ(), "Au(T+D)", "117", "1");
        assertEquals(8, closed.getAsString("116").length());

        // An open a step under the price rests, and is cancelled from the page's cancel list.
        detail.findViewById(R.id.qq_reduceprice).performClick();
        goldOrder(detail, R.id.pb_gjs_yqkc_radio, R.id.order_buy_in_open, "1");
        PbTradeLoginTypesTest.waitUntil(() -> row(data.GetDRWT(), "Au(T+D)", "156", "1") != null);
        detail.findViewById(R.id.pb_gjs_kc_radio).performClick();
        PbStartupFlowTest.saveScreen(detail.getWindow().getDecorView(), "trade_gold_cancellable");
        tap(PbStartupFlowTest.waitFor(() -> page.kcView.listView.getChildAt(0)).findViewById(R.id.tv_kc_cd));
        confirm(page.alertDialog);
        PbTradeLoginTypesTest.waitUntil(() -> row(data.GetDRWT(), "Au(T+D)", "156", "4") != null);
        assertNotNull(row(data.GetDRWT(), "Au(T+D)", "156", "4"));

        // Held again 2; cash: open 2 x P1 x 1000 x 10% held, the close gives back 2 x cost x 100
        // and the gain 2 x (P2 - cost) x 1000 on the averaged cost of the 4 held.
        BigDecimal p1 = new BigDecimal(opened.getAsString("114")), p2 = new BigDecimal(closed.getAsString("114"));
        BigDecimal cost = new BigDecimal("1104").add(p1.multiply(BigDecimal.valueOf(2))).divide(BigDecimal.valueOf(4), 4, RoundingMode.HALF_UP);
        BigDecimal cash = new BigDecimal("300000").subtract(p1.multiply(BigDecimal.valueOf(200)))
                .add(cost.multiply(BigDecimal.valueOf(200))).add(p2.subtract(cost).multiply(BigDecimal.valueOf(2000)));
        // The page's available funds follow the fills and the cancel without leaving the page.
        TextView available = detail.findViewById(R.id.pb_jy_zq_ky_amount);
        String expected = cash.setScale(2, RoundingMode.HALF_UP).toPlainString();
        PbTradeLoginTypesTest.waitUntil(() -> expected.equals(available.getText().toString()));
        assertEquals(expected, available.getText().toString());
        assertEquals("2", row(data.GetHoldStock(), "Au(T+D)", "112", "0").getAsString("135"));
        PbStartupFlowTest.saveScreen(detail.getWindow().getDecorView(), "trade_gold_orders");
        // The 持仓 list shows the held row in one line under its column titles.
        detail.findViewById(R.id.pb_gjs_cc_radio).performClick();
        View held = PbStartupFlowTest.waitFor(() -> page.ccView.listView.getChildAt(0));
        PbStartupFlowTest.saveScreen(detail.getWindow().getDecorView(), "trade_gold_positions");
        assertEquals("2/2", ((TextView) held.findViewById(R.id.tv_qh_cc)).getText() + "/" + ((TextView) held.findViewById(R.id.tv_qh_ky)).getText());
        // Its 浮动盈亏 comes from the quote of Au(T+D) found by the trade code: (last - average) x 1000 x 2.
        TextView gain = held.findViewById(R.id.tv_fudongyingkui_up);
        BigDecimal average = new BigDecimal(row(data.GetHoldStock(), "Au(T+D)", "112", "0").getAsString("136"));
        PbTradeLoginTypesTest.waitUntil(() -> goldGain(average).equals(gain.getText().toString()));
        assertEquals(goldGain(average), gain.getText().toString());
    }

    /** The gain of 2 Au(T+D) held long at average, from the quote's last price. */
    static String goldGain(BigDecimal average) {
        PbStockRecord quote = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData_Other().getData(quote, (short) 3000, "Au(T+D)", false);
        return new BigDecimal(PbViewTools.getStrPriceByFieldNo(5, quote)).subtract(average)
                .multiply(BigDecimal.valueOf(2000)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Picks open or close on the gold page, types the amount, taps buy or sell and confirms. */
    static void goldOrder(PbTradeDetailActivity detail, int openClose, int side, String amount) throws InterruptedException {
        detail.findViewById(openClose).performClick();
        ((EditText) detail.findViewById(R.id.pb_qq_amount)).setText(amount);
        detail.findViewById(side).performClick();
        confirm(detail.gjsOrderFragment.alertDialog2);
    }
}
