package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.startup.PbStartupFlowTest;
import com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.PbQQTradeOrderFragment;
import com.galrero.pbmobile.trade.quick.PbTradeLoginActivity;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbTradeData;

import net.minidev.json.JSONObject;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The option account's order page shows the contract's five levels; a buy open placed from it
 * shows among its cancellable orders, and the row's cancel button takes it back, its 改价 places
 * it again at a new price; a sell close fills and the positions tab shows the lot gone; a
 * position row picks its contract, its 全平 closes all its lots and its 反手 reverses them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbQQTradeOrderTest {

    @Test
    public void buyOpenShowsInCancellableListAndRowCancelsIt() throws Exception {
        PbTradeLoginTypesTest.appStarted();
        Intent loginIntent = new Intent(RuntimeEnvironment.getApplication(), PbTradeLoginActivity.class)
                .putExtra("USE_LOGINTYPE", true).putExtra("LOGINTYPE", "6");
        PbTradeLoginActivity login = Robolectric.buildActivity(PbTradeLoginActivity.class, loginIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.edit_trade_login_account)).setText("880006");
        ((EditText) login.findViewById(R.id.edit_trade_login_password)).setText("123456");
        login.findViewById(R.id.btn_trade_login).performClick();
        PbTradeLoginTypesTest.waitUntil(login::isFinishing);

        // the option account trades the quote server's options (market 1020)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbTradeDetailActivity.class)
                .putExtra("pageId", 802201).putExtra("MarketID", (short) 1020).putExtra("ContractID", "10000001");
        PbTradeDetailActivity detail = Robolectric.buildActivity(PbTradeDetailActivity.class, intent).setup().get();
        PbQQTradeOrderFragment order = detail.qqOrderFragment;
        assertNotNull(order);
        PbTradeLoginTypesTest.waitUntil(() -> order.stockRecord != null);
        assertEquals("0.0993", order.trendFiveView.sellPriceViews[0].getText().toString());

        // The price starts at the last price, under the best ask, so the order stays pending; it
        // is keyed on the option price keyboard: 删除 and 1 end it in 1.
        order.amountEdit.setText("2");
        String last = order.priceEdit.getText().toString();
        PbTradeKindsOrderTest.tap(order.priceEdit);
        assertTrue(order.priceKeyBoard.isShowing());
        order.priceKeyBoard.keyView.delButton.performClick();
        order.priceKeyBoard.keyView.digitButtons[1].performClick();
        assertEquals(last.substring(0, last.length() - 1) + "1", order.priceEdit.getText().toString());
        PbStartupFlowTest.saveScreen(order.priceKeyBoard.getContentView().getRootView(), "trade_option_price_keyboard");
        detail.findViewById(R.id.btn_qq_buy_open).performClick();
        PbTradeLoginTypesTest.waitUntil(() -> order.alertDialog != null && order.alertDialog.isShowing());
        PbAlertDialog.getDialog(order.alertDialog).findViewById(R.id.btn_pos).performClick();
        ListView rows = detail.findViewById(R.id.pb_qq_trade_kc_listview);
        PbTradeLoginTypesTest.waitUntil(() -> rows.getChildCount() == 1);
        assertEquals(1, rows.getChildCount());
        JSONObject placed = (JSONObject) order.kcView.tradeDataArray.get(0);
        assertEquals("0", placed.getAsString("112"));
        assertEquals("2", placed.getAsString("130"));

        rows.getChildAt(0).findViewById(R.id.qq_trade_kc_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        rows.getChildAt(0).findViewById(R.id.tv_kc_cd).performClick();
        PbTradeLoginTypesTest.waitUntil(() -> rows.getChildCount() == 0);
        assertEquals(0, order.kcView.listAdapter.getCount());
        assertEquals("撤单请求已发送成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sellCloseAtTheBidFillsAndReducesTheHeldPosition() throws Exception {
        PbTradeData data = PbTradeLoginTypesTest.loggedIn("6", "880006");
        // The option menu's 持仓 (902206) opens the order page on its positions tab: the held
        // lots and the funds.
        PbTradeDetailActivity detail = orderPage(902206);
        PbQQTradeOrderFragment order = detail.qqOrderFragment;
        shadowOf(Looper.getMainLooper()).idle();
        ListView positions = order.ccFragment.mViewHolder.getContentList();
        PbTradeLoginTypesTest.waitUntil(() -> positionRow(positions, "10000001", "0") != null && data.GetMoney().get("data") != null);
        long held = Long.parseLong(PbTradeKindsOrderTest.row(data.GetHoldStock(), "10000001", "54", "SHQQ-A")
                .getAsString("135"));
        BigDecimal funds = new BigDecimal(money(data).getAsString("93"));
        // The held row keeps its contract's 4 price decimals.
        assertEquals("4", ((JSONObject) positions.getItemAtPosition(positions.getPositionForView(positionRow(positions, "10000001", "0"))))
                .getAsString("reservedDecimal"));

        PbStartupFlowTest.saveScreen(detail.getWindow().getDecorView(), "trade_option_held");
        // The best bid, picked from the five levels, fills a sell close of one held lot.
        order.trendFiveView.findViewById(R.id.buy1).performClick();
        String bid = order.priceEdit.getText().toString();
        detail.findViewById(R.id.rb_qq_kc).performClick();
        order.amountEdit.setText("1");
        detail.findViewById(R.id.btn_qq_sell_close).performClick();
        PbTradeKindsOrderTest.confirm(order.alertDialog);

        // The positions tab, synchronising the account, shows one lot less, the order among the
        // entrusts, its deal with its time, and the funds grown by the bid times the multiplier.
        detail.findViewById(R.id.rb_qq_cc).performClick();
        PbTradeLoginTypesTest.waitUntil(() -> PbTradeKindsOrderTest.row(data.GetDRCJ(), "10000001", "117", "1") != null);
        assertEquals(8, PbTradeKindsOrderTest.row(data.GetDRCJ(), "10000001", "117", "1").getAsString("116").length());
        assertEquals("1", PbTradeKindsOrderTest.row(data.GetDRWT(), "10000001", "117", "1").getAsString("112"));
        PbStartupFlowTest.saveScreen(detail.getWindow().getDecorView(), "trade_option_positions");
        // The 合约 title keeps to one line beside its sort sign.
        assertEquals(1, ((TextView) order.ccFragment.mViewHolder.headerContainer.getChildAt(0)).getLineCount());
        assertEquals(String.valueOf(held - 1), PbTradeKindsOrderTest.row(data.GetHoldStock(), "10000001", "54", "SHQQ-A")
                .getAsString("135"));
        assertEquals(new BigDecimal(bid).multiply(BigDecimal.valueOf(10000)).add(funds).setScale(2),
                new BigDecimal(money(data).getAsString("93")));

        // The positions' switch raises them over the form, the account's funds above the list.
        View fundsGrid = order.ccFragment.mViewHolder.getHeaderGridView();
        assertEquals(View.GONE, fundsGrid.getVisibility());
        order.ccFragment.mViewHolder.rootView.findViewById(R.id.iv_expanding_switch).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, fundsGrid.getVisibility());
        PbStartupFlowTest.saveScreen(detail.getWindow().getDecorView(), "trade_option_funds");
        // and lowers them again under the form, the funds hidden.
        order.ccFragment.mViewHolder.rootView.findViewById(R.id.iv_expanding_switch).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, fundsGrid.getVisibility());
    }

    @Test
    public void positionRowPicksItsContractAndCloseAllSellsItsLots() throws Exception {
        PbTradeData data = PbTradeLoginTypesTest.loggedIn("6", "880006");
        PbTradeDetailActivity detail = orderPage(902206);
        PbQQTradeOrderFragment order = detail.qqOrderFragment;
        ListView positions = order.ccFragment.mViewHolder.getContentList();
        View row = heldRowAtTheBid(detail, positions);
        String bid = order.priceEdit.getText().toString();
        BigDecimal funds = new BigDecimal(money(data).getAsString("93"));
        PbStartupFlowTest.saveScreen(detail.getWindow().getDecorView(), "trade_option_position_row");

        // 全平: the page's confirmation, then a sell close of all 3 lots at the page's price (the bid).
        PbTradeKindsOrderTest.tap(row.findViewById(R.id.tv_cc_quanping));
        PbTradeLoginTypesTest.waitUntil(() -> order.alertDialog != null && order.alertDialog.isShowing());
        PbStartupFlowTest.saveScreen(PbAlertDialog.getDialog(order.alertDialog).getWindow().getDecorView(), "trade_option_close_all");
        PbTradeKindsOrderTest.confirm(order.alertDialog);
        // The fill leaves no lots: the row goes from the account and from the positions tab.
        PbTradeLoginTypesTest.waitUntil(() -> PbTradeKindsOrderTest.row(data.GetHoldStock(), "10000002", "112", "0") == null);
        assertEquals("3", PbTradeKindsOrderTest.row(data.GetDRWT(), "10000002", "117", "1").getAsString("130"));
        assertEquals(new BigDecimal(bid).multiply(BigDecimal.valueOf(3 * 10000)).add(funds).setScale(2),
                new BigDecimal(money(data).getAsString("93")));
        PbTradeLoginTypesTest.waitUntil(() -> positionRow(positions, "10000002", "0") == null);
        assertNull(positionRow(positions, "10000002", "0"));
        PbStartupFlowTest.saveScreen(detail.getWindow().getDecorView(), "trade_option_closed_all");
    }

    @Test
    public void reverseOpensTheClosedLotsOnTheOtherSideOnceTheCloseFills() throws Exception {
        PbTradeData data = PbTradeLoginTypesTest.loggedIn("6", "880006");
        PbTradeDetailActivity detail = orderPage(902206);
        ListView positions = detail.qqOrderFragment.ccFragment.mViewHolder.getContentList();
        // A 反手 of 80 lots of 10000002 bought at the ask, whose sell open the funds can't hold (80
        // writers' margins), is refused: the page says why, and the next 反手 still goes.
        PbQQTradeOrderFragment order = detail.qqOrderFragment;
        order.setContract(new PbCodeInfo((short) 1020, "10000002"));
        PbTradeLoginTypesTest.waitUntil(() -> order.stockRecord != null && "10000002".equals(order.stockRecord.ContractID));
        order.trendFiveView.findViewById(R.id.sell1).performClick();
        order.amountEdit.setText("80");
        detail.findViewById(R.id.btn_qq_buy_open).performClick();
        PbTradeKindsOrderTest.confirm(order.alertDialog);
        PbTradeLoginTypesTest.waitUntil(() -> positionRow(positions, "10000002", "0") != null);
        order.trendFiveView.findViewById(R.id.buy1).performClick();
        PbTradeKindsOrderTest.tap(positionRow(positions, "10000002", "0").findViewById(R.id.tv_cc_fanshou));
        PbTradeLoginTypesTest.waitUntil(() -> order.alertDialog != null && order.alertDialog.isShowing());
        PbTradeKindsOrderTest.confirm(order.alertDialog);
        PbTradeLoginTypesTest.waitUntil(() -> PbKJFSManager.getInstance().errorDialog != null && PbKJFSManager.getInstance().errorDialog.isShowing());
        PbStartupFlowTest.saveScreen(PbAlertDialog.getDialog(PbKJFSManager.getInstance().errorDialog).getWindow().getDecorView(), "trade_option_reverse_refused");
        assertEquals("可用资金不足", ((TextView) PbAlertDialog.getDialog(PbKJFSManager.getInstance().errorDialog).findViewById(R.id.txt_msg)).getText().toString());
        PbTradeKindsOrderTest.confirm(PbKJFSManager.getInstance().errorDialog);
        View row = heldRowAtTheBid(detail, positions);
        JSONObject written = PbTradeKindsOrderTest.row(data.GetHoldStock(), "10000002", "112", "1");
        long before = written == null ? 0 : Long.parseLong(written.getAsString("135"));
        BigDecimal funds = new BigDecimal(money(data).getAsString("93"));

        // 反手 of the 3 held lots: a sell close, and after its fill a sell open of as many.
        row.findViewById(R.id.tv_cc_fanshou).performClick();
        PbTradeLoginTypesTest.waitUntil(() -> detail.qqOrderFragment.alertDialog != null && detail.qqOrderFragment.alertDialog.isShowing());
        PbTradeKindsOrderTest.confirm(detail.qqOrderFragment.alertDialog);
        String after = String.valueOf(before + 3);
        PbTradeLoginTypesTest.waitUntil(() -> PbTradeKindsOrderTest.row(data.GetHoldStock(), "10000002", "112", "1") != null
                && after.equals(PbTradeKindsOrderTest.row(data.GetHoldStock(), "10000002", "112", "1").getAsString("135")));
        assertEquals(after, PbTradeKindsOrderTest.row(data.GetHoldStock(), "10000002", "112", "1").getAsString("135"));
        assertNull(PbTradeKindsOrderTest.row(data.GetHoldStock(), "10000002", "112", "0"));
        // The newest close and open of the contract: the open went out after the close.
        JSONObject close = PbTradeKindsOrderTest.row(data.GetDRWT(), "10000002", "117", "1");
        JSONObject open = PbTradeKindsOrderTest.row(data.GetDRWT(), "10000002", "117", "0");
        assertEquals("1", open.getAsString("112"));
        assertTrue(Integer.parseInt(open.getAsString("65")) > Integer.parseInt(close.getAsString("65")));
        // The writer receives the premium and has the contract list's margin (280) held for each lot
        // sold; its row keeps the option's 4 decimals.
        BigDecimal margin = new BigDecimal(PbTradeKindsOrderTest.row(data.GetStepOptionDealedList(), "10000002", "54", "SHQQ-A").getAsString("280"));
        BigDecimal cash = funds.add(new BigDecimal(close.getAsString("114")).add(new BigDecimal(open.getAsString("114")))
                .multiply(BigDecimal.valueOf(3 * 10000))).subtract(margin.multiply(BigDecimal.valueOf(3)));
        PbTradeLoginTypesTest.waitUntil(() -> cash.setScale(2).equals(new BigDecimal(money(data).getAsString("93"))));
        assertEquals(cash.setScale(2), new BigDecimal(money(data).getAsString("93")));
        assertEquals(new BigDecimal(open.getAsString("114")).setScale(4).toPlainString(),
                PbTradeKindsOrderTest.row(data.GetHoldStock(), "10000002", "112", "1").getAsString("139"));
        PbStartupFlowTest.saveScreen(detail.getWindow().getDecorView(), "trade_option_written");

        // While a 反手 of 10000001's held lots waits on its close (offered at the ask), a sell open
        // of 80 lots, which the funds can't hold, is told once: by the page's own dialog, not also
        // by the reverse's.
        order.setContract(new PbCodeInfo((short) 1020, "10000001"));
        PbTradeLoginTypesTest.waitUntil(() -> order.stockRecord != null && "10000001".equals(order.stockRecord.ContractID));
        order.trendFiveView.findViewById(R.id.sell1).performClick();
        PbTradeKindsOrderTest.tap(positionRow(positions, "10000001", "0").findViewById(R.id.tv_cc_fanshou));
        PbTradeKindsOrderTest.confirm(order.alertDialog);
        PbTradeLoginTypesTest.waitUntil(() -> PbTradeOrderTest.cancellable().size() == 1);
        assertEquals(1, PbTradeOrderTest.cancellable().size());
        order.amountEdit.setText("80");
        detail.findViewById(R.id.btn_qq_sell_open).performClick();
        PbTradeKindsOrderTest.confirm(order.alertDialog);
        // Counted once it shows and the reverse holds the stand-in's answer to its close (the order number).
        PbTradeLoginTypesTest.waitUntil(() -> refusals("可用资金不足") > 0 && PbKJFSManager.getInstance().closeRequestNos.isEmpty()
                && !PbKJFSManager.getInstance().pendingOrderNos.isEmpty());
        PbStartupFlowTest.saveScreen(detail.getWindow().getDecorView(), "trade_option_refused_during_reverse");
        assertEquals(1, refusals("可用资金不足"));
        // Its 确定, then the waiting close cancelled from the 可撤 tab, which ends the reverse.
        for (Dialog d : new HashSet<>(ShadowDialog.getShownDialogs())) {
            if (d.isShowing() && d.findViewById(R.id.btn_pos) != null) d.findViewById(R.id.btn_pos).performClick();
        }
        detail.findViewById(R.id.rb_qq_kc).performClick();
        ListView rows = detail.findViewById(R.id.pb_qq_trade_kc_listview);
        PbTradeLoginTypesTest.waitUntil(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.qq_trade_kc_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        rows.getChildAt(0).findViewById(R.id.tv_kc_cd).performClick();
        PbTradeLoginTypesTest.waitUntil(() -> PbTradeOrderTest.cancellable().isEmpty() && rows.getChildCount() == 0);
        assertEquals(0, PbTradeOrderTest.cancellable().size());
    }

    /** The shown dialogs telling msg. */
    static int refusals(String msg) {
        int n = 0;
        for (Dialog d : new HashSet<>(ShadowDialog.getShownDialogs())) {
            TextView text = d.findViewById(R.id.txt_msg);
            if (d.isShowing() && text != null && msg.equals(text.getText().toString())) n++;
        }
        return n;
    }

    @Test
    public void rowRepricePlacesThePendingOrderAgainAtTheNewPrice() throws Exception {
        PbTradeData data = PbTradeLoginTypesTest.loggedIn("6", "880006");
        PbTradeDetailActivity detail = orderPage(802201);
        PbQQTradeOrderFragment order = detail.qqOrderFragment;
        detail.findViewById(R.id.btn_qq_buy_open).performClick();
        PbTradeKindsOrderTest.confirm(order.alertDialog);
        ListView rows = detail.findViewById(R.id.pb_qq_trade_kc_listview);
        PbTradeLoginTypesTest.waitUntil(() -> rows.getChildCount() == 1);
        String wtbh = ((JSONObject) order.kcView.tradeDataArray.get(0)).getAsString("65");

        // 改价 to the best ask: the order is cancelled and its amount placed again, which fills.
        rows.getChildAt(0).findViewById(R.id.qq_trade_kc_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        rows.getChildAt(0).findViewById(R.id.tv_kc_gaijia).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(order.gaiJiaView.isShowing());
        // The new price keyed on its keyboard, each key laid out with a height: 清除, then 0.0993.
        PbTradeKindsOrderTest.tap(order.gaiJiaView.priceEdit);
        order.gaiJiaView.priceKeyView.clearButton.performClick();
        for (char c : "0.0993".toCharArray()) {
            android.widget.Button key = c == '.' ? order.gaiJiaView.priceKeyView.pointButton : order.gaiJiaView.priceKeyView.digitButtons[c - '0'];
            assertTrue(key.getHeight() > 0);
            key.performClick();
        }
        assertEquals("0.0993", order.gaiJiaView.priceEdit.getText().toString());
        PbStartupFlowTest.saveScreen(order.gaiJiaView.popupWindow.getContentView(), "trade_option_reprice");
        order.gaiJiaView.gaiDanView.findViewById(R.id.pb_gaidan_confirm_bt).performClick();
        PbTradeLoginTypesTest.waitUntil(() -> PbTradeKindsOrderTest.row(data.GetDRWT(), "10000001", "114", "0.0993") != null);
        assertEquals("4", PbTradeKindsOrderTest.row(data.GetDRWT(), "10000001", "65", wtbh).getAsString("156"));
        assertEquals("3", PbTradeKindsOrderTest.row(data.GetDRWT(), "10000001", "114", "0.0993").getAsString("156"));
        PbTradeLoginTypesTest.waitUntil(() -> rows.getChildCount() == 0);
        assertFalse(order.gaiJiaView.isShowing());
    }

    @Test
    public void positionRowExerciseOpensTheExercisePageWithTheExercisableLots() throws Exception {
        PbTradeData data = PbTradeLoginTypesTest.loggedIn("6", "880006");
        PbTradeDetailActivity detail = orderPage(902206);
        ListView positions = detail.qqOrderFragment.ccFragment.mViewHolder.getContentList();
        PbTradeLoginTypesTest.waitUntil(() -> positionRow(positions, "10000001", "0") != null);
        String lots = PbTradeKindsOrderTest.row(data.GetHoldStock(), "10000001", "112", "0").getAsString("137");
        // The held row's 行权 opens the exercise page (802204), its tabs labelled in their group.
        PbTradeKindsOrderTest.tap(positionRow(positions, "10000001", "0").findViewById(R.id.tv_cc_xq));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PbTradeOtherActivity other = Robolectric.buildActivity(PbTradeOtherActivity.class, next).setup().get();
        RadioGroup tabs = other.findViewById(R.id.rg_xq);
        assertEquals(4, tabs.getChildCount());
        assertEquals("行权", ((TextView) other.findViewById(R.id.rb_xqcc)).getText().toString());
        // A held row asks the exercisable lots (6102); the dialog shows those the row holds.
        ListView held = other.findViewById(R.id.lv_xqcc);
        PbTradeLoginTypesTest.waitUntil(() -> held.getChildCount() == 1);
        PbStartupFlowTest.saveScreen(other.getWindow().getDecorView(), "trade_option_exercise");
        // The row shows the contract's whole name, and its exercise value in one line.
        TextView name = held.getChildAt(0).findViewById(R.id.tv_position_name_part1);
        assertTrue(name.getText().toString(), name.getLayout().getLineCount() <= name.getMaxLines());
        assertEquals(1, ((TextView) held.getChildAt(0).findViewById(R.id.tv_fudongyingkui_up)).getLineCount());
        held.performItemClick(held.getChildAt(0), 0, 0);
        PbAlertDialog dialog = other.qqTradeFragment.xqConfirmDialog;
        PbTradeLoginTypesTest.waitUntil(dialog::isShowing);
        TextView msg = PbAlertDialog.getDialog(dialog).findViewById(R.id.txt_msg);
        assertTrue(msg.getText().toString(), msg.getText().toString().endsWith("可行权数量：" + lots));

        // 确认行权 of 2 lots (one that loses asks once more): the 撤单 tab lists it, reported.
        ((EditText) PbAlertDialog.getDialog(dialog).findViewById(R.id.edit_num)).setText("2");
        PbAlertDialog.getDialog(dialog).findViewById(R.id.btn_pos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PbQQTradeXingQuanFragment page = other.qqTradeFragment;
        if (page.cdDialog != null && page.cdDialog.isShowing()) PbTradeKindsOrderTest.confirm(page.cdDialog);
        other.findViewById(R.id.rb_xqwt).performClick();
        ListView exercises = other.findViewById(R.id.lv_xqwt);
        PbTradeLoginTypesTest.waitUntil(() -> exercises.getChildCount() == 1);
        assertEquals(1, exercises.getChildCount());
        assertEquals("2", ((TextView) exercises.getChildAt(0).findViewById(R.id.tv_xqcd_num)).getText().toString());
        assertEquals("已报", ((TextView) exercises.getChildAt(0).findViewById(R.id.tv_xqcd_state1)).getText().toString());
        PbStartupFlowTest.saveScreen(other.getWindow().getDecorView(), "trade_option_exercise_reported");
        assertEquals(String.valueOf(Long.parseLong(lots) - 2),
                PbTradeKindsOrderTest.row(data.GetHoldStock(), "10000001", "112", "0").getAsString("137"));

        // Its row's 撤单 takes it back: the row shows it cancelled and the lots are exercisable again.
        exercises.performItemClick(exercises.getChildAt(0), 0, 0);
        PbTradeKindsOrderTest.confirm(page.cdDialog);
        PbTradeLoginTypesTest.waitUntil(() -> "已撤".equals(((TextView) exercises.getChildAt(0).findViewById(R.id.tv_xqcd_state1)).getText().toString()));
        assertEquals("已撤", ((TextView) exercises.getChildAt(0).findViewById(R.id.tv_xqcd_state1)).getText().toString());
        PbTradeLoginTypesTest.waitUntil(() -> lots.equals(PbTradeKindsOrderTest.row(data.GetHoldStock(), "10000001", "112", "0").getAsString("137")));
        assertEquals(lots, PbTradeKindsOrderTest.row(data.GetHoldStock(), "10000001", "112", "0").getAsString("137"));
        PbStartupFlowTest.saveScreen(other.getWindow().getDecorView(), "trade_option_exercise_cancelled");

        // 当日指派 lists today's assignment; 历史指派's 查询 those of the last month up to today.
        other.findViewById(R.id.rb_xqzp).performClick();
        ListView assigned = other.findViewById(R.id.lv_xqzp);
        PbTradeLoginTypesTest.waitUntil(() -> assigned.getChildCount() == 1);
        assertEquals("10000002", ((TextView) assigned.getChildAt(0).findViewById(R.id.hv_xqzp_item2)).getText().toString());
        other.findViewById(R.id.rb_lsxqzp).performClick();
        other.findViewById(R.id.btn_xingquan_chaxun).performClick();
        PbTradeLoginTypesTest.waitUntil(() -> assigned.getChildCount() == 2);
        PbStartupFlowTest.saveScreen(other.getWindow().getDecorView(), "trade_option_assignments");
    }

    /** 备兑锁定 from the option trade home: 50ETF's held shares picked, 10000 locked and 4000 unlocked move between 可锁定 and 已锁定. */
    @Test
    public void coveredLockFromTheTradeHomeLocksAndUnlocksShares() throws Exception {
        PbQqBdsdActivity page = PbAutoExerciseTest.open(PbAutoExerciseTest.home("6", "880006", "option"), PbQqBdsdActivity.class, 802208);
        for (String[] step : new String[][]{{"10000", "90000"}, {"4000", "94000"}}) { // the underlying picked (no holdings listed yet), then the held row
            page.findViewById(R.id.tv_bdsd_option_choose).performClick();
            page.targetDialog.listView.performItemClick(null, 0, 0);
            String lockable = step[0].equals("10000") ? "100000" : "90000"; // the reply to the pick, not the last one shown
            PbTradeLoginTypesTest.waitUntil(() -> lockable.equals(((TextView) page.findViewById(R.id.tv_bdsd_can_lock_amount)).getText().toString()));
            assertEquals(lockable, ((TextView) page.findViewById(R.id.tv_bdsd_can_lock_amount)).getText().toString());
            page.amountEdit.setText(step[0]);
            page.findViewById(step[0].equals("10000") ? R.id.btn_suoding : R.id.btn_jiesuo).performClick();
            PbTradeKindsOrderTest.confirm(page.alertDialog);
            PbTradeLoginTypesTest.waitUntil(() -> { // the page lists the holdings 300 ms after the order's answer
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return page.zqccDatas.size() > 0 && step[1].equals(page.zqccDatas.get(0).getAsString("267")); });
        }
        assertEquals("6000", page.zqccDatas.get(0).getAsString("268"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        PbStartupFlowTest.saveScreen(page.getWindow().getDecorView(), "trade_option_covered_lock");
        ((RadioGroup) page.findViewById(R.id.rg_bdsd)).check(R.id.rb_bdwt);
        PbTradeLoginTypesTest.waitUntil(() -> page.sdwtDatas.size() == 2);
        PbStartupFlowTest.saveScreen(page.getWindow().getDecorView(), "trade_option_covered_lock_orders");
    }

    /** The option order page (opened as pageId) on contract 10000001, its quote shown. */
    static PbTradeDetailActivity orderPage(int pageId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbTradeDetailActivity.class)
                .putExtra("pageId", pageId).putExtra("MarketID", (short) 1020).putExtra("ContractID", "10000001");
        PbTradeDetailActivity detail = Robolectric.buildActivity(PbTradeDetailActivity.class, intent).setup().get();
        PbTradeLoginTypesTest.waitUntil(() -> detail.qqOrderFragment.stockRecord != null);
        return detail;
    }

    /**
     * Buys 3 lots of 10000002 to open at the best ask, which fills; with the page on 10000001, taps
     * the held row, which loads 10000002, then the best bid. Returns the row.
     */
    static View heldRowAtTheBid(PbTradeDetailActivity detail, ListView positions) throws InterruptedException {
        PbQQTradeOrderFragment order = detail.qqOrderFragment;
        order.setContract(new PbCodeInfo((short) 1020, "10000002"));
        PbTradeLoginTypesTest.waitUntil(() -> order.stockRecord != null);
        order.trendFiveView.findViewById(R.id.sell1).performClick();
        order.amountEdit.setText("3");
        detail.findViewById(R.id.btn_qq_buy_open).performClick();
        PbTradeKindsOrderTest.confirm(order.alertDialog);
        PbTradeLoginTypesTest.waitUntil(() -> positionRow(positions, "10000002", "0") != null);
        order.setContract(new PbCodeInfo((short) 1020, "10000001"));
        PbTradeLoginTypesTest.waitUntil(() -> order.stockRecord != null);

        PbTradeKindsOrderTest.tap(positionRow(positions, "10000002", "0").findViewById(R.id.ll_bg_pos_item));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        PbTradeLoginTypesTest.waitUntil(() -> order.stockRecord != null && "10000002".equals(order.stockRecord.ContractID));
        assertEquals("10000002", order.stockRecord.ContractID);
        order.trendFiveView.findViewById(R.id.buy1).performClick();
        return positionRow(positions, "10000002", "0");
    }

    /** The positions tab's row of a contract on one side (112: "0" holder, "1" writer), or null. */
    static View positionRow(ListView positions, String code, String side) {
        for (int i = 0; i < positions.getChildCount(); i++) {
            JSONObject item = (JSONObject) positions.getItemAtPosition(positions.getFirstVisiblePosition() + i);
            if (code.equals(item.getAsString("63")) && side.equals(item.getAsString("112"))) {
                return positions.getChildAt(i);
            }
        }
        return null;
    }

    static JSONObject money(PbTradeData data) {
        return (JSONObject) ((net.minidev.json.JSONArray) data.GetMoney().get("data")).get(0);
    }
}
