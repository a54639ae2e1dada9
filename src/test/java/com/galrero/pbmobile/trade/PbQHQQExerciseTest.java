/*
 * Tests the futures option exercise flow under Robolectric. PbAutoExerciseTest.home logs in the
 * futures account and opens its trade home, and PbAutoExerciseTest.open launches pages from it by
 * page id. A buy of two lots fills first; then the 期权行权 page's 行权, 放弃行权 and 行权撤单 tabs are walked
 * in order. Row buttons are checked to be bitmap images whose word is in the content description.
 * One row's market is set to DCE, and that row is rebuilt through the adapter to reach its other
 * button. Exercising one lot is checked through the remaining quantity, and the cancel through the
 * order row's 已撤 state.
 */
package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.startup.PbCloudRule;
import com.galrero.pbmobile.startup.PbStartupFlowTest;
import com.galrero.pbmobile.trade.tradedetailpages.PbNewTradeOrderFragment;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The futures account buys a futures option from its trade home's 下单; the home's 期权行权 lists it
 * on the 行权 and 放弃行权 tabs, exercises a lot and 行权撤单 cancels it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class PbQHQQExerciseTest {
    @Rule
    public final PbCloudRule cloud = new PbCloudRule();

    @Test
    public void futuresOptionExerciseTabsExerciseAHeldOptionAndCancelIt() throws Exception {
        // The futures home's 下单 buys 2 lots of 铜2702购80000 at the ask (the page's price), which fills.
        PbTradeGuideFragment guide = PbAutoExerciseTest.home("8", "880008", "future");
        // Page id 802301 opens the futures order page; its order fragment is used for the contract
        // and the confirmation.
        PbTradeDetailActivity detail = PbAutoExerciseTest.open(guide, PbTradeDetailActivity.class, 802301);
        PbNewTradeOrderFragment order = detail.newOrderFragment;
        PbTradeKindsOrderTest.pickContract(detail, order, "cu2702C80000");
        ((EditText) detail.findViewById(R.id.edit_quantity)).setText("2");
        detail.findViewById(R.id.rl_btn_buy).performClick();
        PbTradeKindsOrderTest.confirm(order.alertDialog);
        // A holdings row for the contract with field 112 equal to "0" shows the buy has filled
        // before the exercise page is opened.
        PbTradeLoginTypesTest.waitUntil(() -> PbTradeKindsOrderTest.row(order.tradeOrderManager.mListData_CC, "cu2702C80000", "112", "0") != null);

        // Its 期权行权 page lists the held lots on its 行权 and 放弃行权 tabs.
        PbTradeOtherActivity other = PbAutoExerciseTest.open(guide, PbTradeOtherActivity.class, 802310);
        PbQHQQTradeXingQuanFragment page = other.qhqqTradeFragment;
        ListView held = other.findViewById(R.id.lv_xqcc);
        // Waits for exactly one held row, whose position text must read the two lots bought above.
        PbTradeLoginTypesTest.waitUntil(() -> held.getChildCount() == 1);
        assertEquals("2", ((TextView) held.getChildAt(0).findViewById(R.id.tv_position)).getText().toString());
        PbStartupFlowTest.saveScreen(other.getWindow().getDecorView(), "trade_qhqq_exercise");
        // each row's button is a picture with its word (行权, 放弃行权, 撤单), not a drawn mark
        assertTrue(((ImageView) held.getChildAt(0).findViewById(R.id.iv_xingquan_zhuangtai)).getDrawable() instanceof BitmapDrawable);
        other.findViewById(R.id.rb_fqxq).performClick();
        ListView abandon = other.findViewById(R.id.lv_fqxq);
        PbTradeLoginTypesTest.waitUntil(() -> abandon.getChildCount() == 1);
        PbStartupFlowTest.saveScreen(other.getWindow().getDecorView(), "trade_qhqq_abandon");
        ImageView abandonButton = abandon.getChildAt(0).findViewById(R.id.iv_xingquan_zhuangtai);
        assertTrue(abandonButton.getDrawable() instanceof BitmapDrawable);
        assertEquals("放弃行权", String.valueOf(abandonButton.getContentDescription()));
        // a DCE holding's row (the stand-in trades no DCE) shows 取消自动行权 instead, as the adapter builds it
        page.fqxqAdapter.getDatas().get(0).tradeMarket = "DCE";
        ImageView cancelAuto = page.fqxqAdapter.getView(0, null, abandon).findViewById(R.id.iv_xingquan_zhuangtai);
        assertTrue(cancelAuto.getDrawable() instanceof BitmapDrawable);
        assertEquals("取消自动行权", String.valueOf(cancelAuto.getContentDescription()));

        // 行权 of one lot from the row; the 行权撤单 tab lists it and its 撤单 takes it back.
        other.findViewById(R.id.rb_xqcc).performClick();
        PbTradeLoginTypesTest.waitUntil(() -> held.getChildCount() == 1);
        held.getChildAt(0).findViewById(R.id.iv_xingquan_zhuangtai).performClick();
        // Lets the click's dialog be created before PbAlertDialog.getDialog reads its quantity
        // field.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) PbAlertDialog.getDialog(page.exerciseDialog).findViewById(R.id.edit_num)).setText("1");
        PbTradeKindsOrderTest.confirm(page.exerciseDialog);
        // cu2702 at 80841 over the strike of 80000: no loss to confirm, the exercise is sent at once;
        // the page's sending dialog closes on the answer and no 提示 follows
        PbTradeLoginTypesTest.waitUntil(() -> page.requestResponded && !ShadowDialog.getLatestDialog().isShowing());
        // then the page asks the holdings again: one lot left to exercise
        PbTradeLoginTypesTest.waitUntil(() -> "1".equals(((TextView) held.getChildAt(0).findViewById(R.id.tv_canuse)).getText().toString()));
        other.findViewById(R.id.rb_xqwt).performClick();
        ListView orders = other.findViewById(R.id.lv_xqwt);
        PbTradeLoginTypesTest.waitUntil(() -> orders.getChildCount() == 1);
        // The order row's quantity of "1" matches the lot entered in the exercise dialog.
        assertEquals("1", ((TextView) orders.getChildAt(0).findViewById(R.id.tv_xqcd_num)).getText().toString());
        PbStartupFlowTest.saveScreen(other.getWindow().getDecorView(), "trade_qhqq_exercise_listed");
        assertTrue(((ImageView) orders.getChildAt(0).findViewById(R.id.iv_xqcd_state2)).getDrawable() instanceof BitmapDrawable);
        orders.getChildAt(0).findViewById(R.id.iv_xqcd_state2).performClick();
        // The cancel is sent only after this confirmation, and the row's state text changes to 已撤
        // when the answer arrives.
        PbTradeKindsOrderTest.confirm(page.cancelConfirmDialog);
        PbTradeLoginTypesTest.waitUntil(() -> "已撤".equals(((TextView) orders.getChildAt(0).findViewById(R.id.tv_xqcd_state1)).getText().toString()));
        PbStartupFlowTest.saveScreen(other.getWindow().getDecorView(), "trade_qhqq_exercise_cancelled");
    }
}
