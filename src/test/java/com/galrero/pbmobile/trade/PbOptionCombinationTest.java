/*
 * Runs the option combination and merged exercise screens end to end under Robolectric, on an
 * option account logged in through the shared login helper. The first case writes one call with
 * fill, checks that its margin is held, builds a bull spread on the strategy page, and checks that
 * the margin returns to the available funds. It then checks the order tab and the explanation
 * page, and splits the combination again, which holds the margin once more. The second case buys
 * puts with fill, then submits two held legs together on the merged exercise page and reads the
 * reported order. Both cases share the static fundsBefore, which fill overwrites on every call.
 * confirmLatest answers whichever confirmation dialog opened last.
 */
package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.startup.PbStartupFlowTest;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyActivity;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyCCFragment;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyCreateFragment;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyExplainFragment;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyWTFragment;
import com.galrero.pbmobile.trade.optionandstockpages.hebingxingquan.PbHBSBViewWrapper;
import com.galrero.pbmobile.trade.optionandstockpages.hebingxingquan.PbOptionHBXQActivity;
import com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.PbQQTradeOrderFragment;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbTradeData;

import net.minidev.json.JSONObject;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * With the option account logged in: a held call and a written call of a higher strike build a
 * 认购牛市价差 combination, shown under 组合持仓 with its order under 组合委托, which splits
 * again; a held call and a held put of a higher strike are exercised together (合并行权), the
 * order shown under 申报委托.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbOptionCombinationTest {

    @Test
    public void heldCallAndWrittenCallBuildABullSpreadThatSplits() throws Exception {
        // The returned PbTradeData is the shared store that every later wait and assertion in this
        // case reads.
        PbTradeData data = PbTradeLoginTypesTest.loggedIn("6", "880006");
        // Sells to open one lot of 10000003 at the bid level, so it fills at once and becomes the
        // written leg. fill returns only after the holdings list has a row for the contract.
        fill(data, "10000003", R.id.btn_qq_sell_open, R.id.buy1, "1");
        // One held call lot rests in a sell close at the ask (over the bid): the call is still no covered one.
        PbTradeDetailActivity detail = PbQQTradeOrderTest.orderPage(902206);
        detail.qqOrderFragment.trendFiveView.findViewById(R.id.sell1).performClick();
        detail.qqOrderFragment.amountEdit.setText("1");
        detail.findViewById(R.id.btn_qq_sell_close).performClick();
        PbTradeKindsOrderTest.confirm(detail.qqOrderFragment.alertDialog);
        // The pending close must be on the day's order list before its row is read; reading it
        // earlier would return null and the next assertion would fail with a NullPointerException.
        PbTradeLoginTypesTest.waitUntil(() -> PbTradeKindsOrderTest.row(data.GetDRWT(), "10000001", "156", "1") != null);
        assertEquals("1", PbTradeKindsOrderTest.row(data.GetDRWT(), "10000001", "156", "1").getAsString("130"));
        // The written lot's margin (the contract list's 280) is held while it stands alone.
        BigDecimal margin = new BigDecimal(PbTradeKindsOrderTest.row(data.GetStepOptionDealedList(), "10000003", "54", "SHQQ-A").getAsString("280"));
        // Recorded while the written leg's margin is still held, so after the build the funds
        // should rise by exactly margin, and after the split they should come back to this value.
        BigDecimal available = new BigDecimal(PbTradeKindsOrderTest.available(data));
        // It is the written row's 保证金 on the positions tab and the funds' 占用保证金.
        ListView positions = detail.qqOrderFragment.ccFragment.mViewHolder.getContentList();
        PbTradeLoginTypesTest.waitUntil(() -> PbQQTradeOrderTest.positionRow(positions, "10000003", "1") != null);
        // toPlainString keeps the trailing zeros the page prints: a margin of "1234.50" must read
        // "1234.50", not "1234.5".
        assertEquals(margin.toPlainString(), ((TextView) PbQQTradeOrderTest.positionRow(positions, "10000003", "1").findViewById(R.id.tv_guarantee)).getText().toString());
        assertEquals(margin.toPlainString(), PbQQTradeOrderTest.money(data).getAsString("152"));
        PbOptionCombinedStrategyActivity page = strategyPage();
        // Waits until getM_ZHBZJCLQD has entries, so the tabs used below have loaded data to work
        // from.
        PbTradeLoginTypesTest.waitUntil(() -> data.getM_ZHBZJCLQD().size() > 0);

        // 构建组合: the first strategy, picked at once, pairs the held 2800 call with the written 2900 call.
        page.viewPager.setCurrentItem(1);
        // tabFragments follows the pager order: 0 is the held combinations, 1 is create, 2 is
        // orders and 3 is the explanation.
        PbOptionCombinedStrategyCreateFragment create = (PbOptionCombinedStrategyCreateFragment) page.tabFragments[1];
        // The adapter fills in the background, so the count is awaited before the single result is
        // asserted and tapped.
        PbTradeLoginTypesTest.waitUntil(() -> create.filterResultAdapter.getCount() == 1);
        assertEquals(1, create.filterResultAdapter.getCount());
        assertEquals("认购牛市价差", create.chooseButton.getText().toString());
        ListView results = create.resultListView;
        // Tapping the result row expands it. Its create button only shows after that, which is why
        // the wait comes before the click.
        results.performItemClick(results.getChildAt(0), 0, 0);
        PbTradeLoginTypesTest.waitUntil(() -> results.getChildAt(0).findViewById(R.id.pb_option_combine_result_create_btn).isShown());
        PbStartupFlowTest.saveScreen(page.getWindow().getDecorView(), "trade_option_combine_create");
        // Its 保证金 column: none for the held leg, the written leg's margin.
        assertEquals("0.00", ((TextView) results.getChildAt(0).findViewById(R.id.pb_option_combine_result_item_bzj0)).getText().toString());
        assertEquals(margin.toPlainString(), ((TextView) results.getChildAt(0).findViewById(R.id.pb_option_combine_result_item_bzj1)).getText().toString());
        results.getChildAt(0).findViewById(R.id.pb_option_combine_result_create_btn).performClick();
        // The build confirm button is not in the layout until the create click has been handled,
        // hence the null check before isShown.
        PbTradeLoginTypesTest.waitUntil(() -> page.findViewById(R.id.pb_option_combine_qdzh_btn) != null && page.findViewById(R.id.pb_option_combine_qdzh_btn).isShown());
        PbStartupFlowTest.saveScreen(page.getWindow().getDecorView(), "trade_option_combine_build");
        page.findViewById(R.id.pb_option_combine_qdzh_btn).performClick();
        confirmLatest();
        PbTradeLoginTypesTest.waitUntil(() -> !page.otherViewContainer.isShown()); // its answer, which the page shown gets: back on the tabs

        // 组合持仓 shows it, 组合委托 its build order.
        page.viewPager.setCurrentItem(0);
        PbOptionCombinedStrategyCCFragment held = (PbOptionCombinedStrategyCCFragment) page.tabFragments[0];
        PbTradeLoginTypesTest.waitUntil(() -> held.ccAdapter.getCount() == 1);
        JSONObject combo = held.ccAdapter.getItem(0);
        // Fields 786 and 787 hold the two legs in order: the held call first, the written call
        // second.
        assertEquals("CNSJC", combo.getAsString("757"));
        assertEquals("10000001", combo.getAsString("786"));
        assertEquals("10000003", combo.getAsString("787"));
        assertEquals("1", combo.getAsString("135"));
        // A bull spread holds no margin: the written leg's goes back to the available funds.
        assertEquals("0.00", combo.getAsString("783"));
        // setScale(2) with no rounding mode throws if a sum has more than two non-zero decimals,
        // so both values are expected in cents. For example, 10000.5 plus 1234.50 gives 11235.00.
        PbTradeLoginTypesTest.waitUntil(() -> available.add(margin).setScale(2).toPlainString().equals(PbTradeKindsOrderTest.available(data)));
        assertEquals(available.add(margin).setScale(2).toPlainString(), PbTradeKindsOrderTest.available(data));
        PbStartupFlowTest.saveScreen(page.getWindow().getDecorView(), "trade_option_combine_held");
        page.viewPager.setCurrentItem(2);
        PbOptionCombinedStrategyWTFragment orders = (PbOptionCombinedStrategyWTFragment) page.tabFragments[2];
        PbTradeLoginTypesTest.waitUntil(() -> orders.wtAdapter.getCount() == 1);
        assertEquals("0", orders.wtAdapter.getItem(0).getAsString("784"));
        // The same 781 value on the order and on the held combination ties the build order to the
        // combination it made.
        assertEquals(combo.getAsString("781"), orders.wtAdapter.getItem(0).getAsString("781"));
        // Its 委托时间 (160, which a cancel sends back) is the time, as an ordinary order's.
        assertTrue(orders.wtAdapter.getItem(0).getAsString("160"), orders.wtAdapter.getItem(0).getAsString("160").matches("\\d\\d:\\d\\d:\\d\\d"));
        // Its row, opened, shows the order's details and no 取消: the order is filled.
        ListView orderRows = page.findViewById(R.id.pb_option_combine_wt_lv);
        // Opening the row expands its detail views, which the two shown-state checks below read.
        orderRows.performItemClick(orderRows.getChildAt(0), 0, 0);
        PbStartupFlowTest.saveScreen(page.getWindow().getDecorView(), "trade_option_combine_orders");
        assertTrue(orderRows.getChildAt(0).findViewById(R.id.option_strategy_wt_price_tv).isShown());
        assertFalse(orderRows.getChildAt(0).findViewById(R.id.option_strategy_wt_cancel_btn).isShown());
        // 策略说明 loads the explanation page from the assets.
        String url = shadowOf(((PbOptionCombinedStrategyExplainFragment) page.tabFragments[3]).webView).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/web0/modules/trade/index.html#/option/strategy"));
        assertTrue(url, new java.io.File(url.replaceAll("^file://|#.*", "")).isFile());

        // 解除组合 from its row: the combination goes, its legs are free again.
        page.viewPager.setCurrentItem(0);
        ListView rows = page.findViewById(R.id.pb_combine_cc_lb);
        // ListView children appear only after layout, so the row count is awaited before
        // getChildAt(0) is used.
        PbTradeLoginTypesTest.waitUntil(() -> rows.getChildCount() == 1);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // The delete action shows only once the row is expanded by the tap above.
        PbTradeLoginTypesTest.waitUntil(() -> rows.getChildAt(0).findViewById(R.id.pb_option_combine_cc_item_delete).isShown());
        rows.getChildAt(0).findViewById(R.id.pb_option_combine_cc_item_delete).performClick();
        PbStartupFlowTest.saveScreen(page.getWindow().getDecorView(), "trade_option_combine_split");
        // Tapping the delete action only asks for the split; this button sends it, and
        // confirmLatest answers the confirmation that follows.
        page.findViewById(R.id.pb_option_combine_jczh_btn).performClick();
        confirmLatest();
        PbTradeLoginTypesTest.waitUntil(() -> held.ccAdapter.getCount() == 0);
        assertEquals(0, held.ccAdapter.getCount());
        // The written leg holds its margin again: the positions page's funds show it.
        PbQQTradeOrderTest.orderPage(902206);
        PbTradeLoginTypesTest.waitUntil(() -> available.setScale(2).toPlainString().equals(PbTradeKindsOrderTest.available(data)));
        assertEquals(available.setScale(2).toPlainString(), PbTradeKindsOrderTest.available(data));
    }

    @Test
    public void heldCallAndHigherPutAreExercisedTogether() throws Exception {
        PbTradeData data = PbTradeLoginTypesTest.loggedIn("6", "880006");
        // fill stores the funds before this order in fundsBefore. The check below expects them to
        // drop by price × 2 lots × 10000. For example, an ask of 0.0500 takes 1000.00.
        String ask = fill(data, "10000004", R.id.btn_qq_buy_open, R.id.sell1, "2");
        // 10000004 is none of the account's own contracts: its unit (10000) comes from the quote's option terms.
        assertEquals(fundsBefore.subtract(new BigDecimal(ask).multiply(BigDecimal.valueOf(2 * 10000))).setScale(2),
                new BigDecimal(PbQQTradeOrderTest.money(data).getAsString("93")));
        // Page id 802214 opens the merged exercise page; setup() creates, starts and resumes it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbOptionHBXQActivity.class).putExtra("pageId", 802214);
        PbOptionHBXQActivity page = Robolectric.buildActivity(PbOptionHBXQActivity.class, intent).setup().get();
        PbHBSBViewWrapper submit = page.mSbViewWrapper;
        // Both candidate legs must be loaded before the holdings rows exist to be tapped.
        PbTradeLoginTypesTest.waitUntil(() -> submit.allOptions.size() == 2);
        PbStartupFlowTest.saveScreen(page.getWindow().getDecorView(), "trade_option_merged_exercise_legs");

        // The held 2800 call and 2900 put, tapped in the holdings list: at most 2 can go (the puts held).
        ListView holdings = submit.holdingListView;
        // Each of the first two holdings rows is clicked with its index as both position and id,
        // which selects the pair for the merged exercise.
        for (int i = 0; i < 2; i++) holdings.performItemClick(holdings.getChildAt(i), i, i);
        PbTradeLoginTypesTest.waitUntil(() -> "可报数量:2".equals(submit.maxNumView.getText().toString()));
        assertEquals("可报数量:2", submit.maxNumView.getText().toString());
        submit.quantityInput.setText("2");
        PbStartupFlowTest.saveScreen(page.getWindow().getDecorView(), "trade_option_merged_exercise");
        page.findViewById(R.id.pb_hbxq_btn).performClick();
        // Answers the confirmation that the submit button opens.
        confirmLatest();

        // 申报委托 lists the reported order of both legs.
        PbTradeLoginTypesTest.waitUntil(() -> PbTradeKindsOrderTest.row(data.GetHoldStock(), "10000004", "137", "0") != null);
        // Switches to the 申报委托 tab, whose list shares the view id used on the strategy page's
        // order tab.
        page.findViewById(R.id.pb_rb_sbwt).performClick();
        ListView orders = page.findViewById(R.id.pb_option_combine_wt_lv);
        PbTradeLoginTypesTest.waitUntil(() -> orders.getAdapter().getCount() == 1);
        JSONObject order = (JSONObject) orders.getAdapter().getItem(0);
        assertEquals("10000001", order.getAsString("786"));
        assertEquals("10000004", order.getAsString("787"));
        assertEquals("已报", order.getAsString("157"));
        PbStartupFlowTest.saveScreen(page.getWindow().getDecorView(), "trade_option_merged_orders");
    }

    /** The funds before the last fill. */
    static BigDecimal fundsBefore;

    /** Places an order of amount on code from the option order page at a price of the five levels, which fills: the price. */
    static String fill(PbTradeData data, String code, int button, int level, String amount) throws InterruptedException {
        // A new order page is opened on each call, so every fill starts from an empty form.
        PbTradeDetailActivity detail = PbQQTradeOrderTest.orderPage(902206);
        PbQQTradeOrderFragment order = detail.qqOrderFragment;
        // money(data) has nothing to read until the funds answer has arrived.
        PbTradeLoginTypesTest.waitUntil(() -> data.GetMoney().get("data") != null);
        // Overwritten on every call, so it only ever holds the funds from before the latest fill.
        fundsBefore = new BigDecimal(PbQQTradeOrderTest.money(data).getAsString("93"));
        order.setContract(new PbCodeInfo((short) 1020, code));
        // Waits until the quote record belongs to this code, not the contract the page showed
        // before, so the level tapped next carries this contract's price.
        PbTradeLoginTypesTest.waitUntil(() -> order.stockRecord != null && code.equals(order.stockRecord.ContractID));
        // level is a view id in the five-level quote panel. Tapping it sets the price that the
        // method returns from priceEdit.
        order.trendFiveView.findViewById(level).performClick();
        order.amountEdit.setText(amount);
        detail.findViewById(button).performClick();
        PbTradeKindsOrderTest.confirm(order.alertDialog);
        // The holdings row for the code, with field 54 equal to SHQQ-A, is the sign that the order
        // has filled.
        PbTradeLoginTypesTest.waitUntil(() -> PbTradeKindsOrderTest.row(data.GetHoldStock(), code, "54", "SHQQ-A") != null);
        assertTrue(PbTradeKindsOrderTest.row(data.GetHoldStock(), code, "54", "SHQQ-A") != null);
        return order.priceEdit.getText().toString();
    }

    /**
     * setup() takes the activity through create, start and resume, so its tabs are ready to use.
     */
    static PbOptionCombinedStrategyActivity strategyPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbOptionCombinedStrategyActivity.class).putExtra("pageId", 802212);
        return Robolectric.buildActivity(PbOptionCombinedStrategyActivity.class, intent).setup().get();
    }

    /** Taps 确认 of the confirmation the page just showed. */
    static void confirmLatest() throws InterruptedException {
        // getLatestDialog can still be an earlier, closed dialog; the isShowing check keeps the
        // tap off a stale one.
        PbTradeLoginTypesTest.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos);
        ok.performClick();
    }
}
