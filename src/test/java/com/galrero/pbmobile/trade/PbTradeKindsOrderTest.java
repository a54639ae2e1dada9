package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.startup.PbStartupFlowTest;
import com.galrero.pbmobile.trade.tradedetailpages.PbNewTradeOrderFragment;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.uimanager.data.PbTradeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Each trade kind's own order page places an order that shows among the account's entrusts and
 * deals (futures: a buy open at the ask, filled, and held).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class PbTradeKindsOrderTest {

    static PbTradeDetailActivity open(int pageId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbTradeDetailActivity.class).putExtra("pageId", pageId);
        return Robolectric.buildActivity(PbTradeDetailActivity.class, intent).setup().get();
    }

    static void tap(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void confirm(PbAlertDialog dialog) throws InterruptedException {
        PbTradeLoginTest.waitUntil(() -> dialog != null && dialog.isShowing());
        PbAlertDialog.getDialog(dialog).findViewById(R.id.btn_pos).performClick();
    }

    @Test
    public void futuresOpensFromItsPage() throws Exception {
        PbTradeData data = PbTradeLoginTypesTest.loggedIn("8", "880008");
        PbTradeDetailActivity detail = open(802301);
        PbNewTradeOrderFragment page = detail.newOrderFragment;
        // The contract is typed on the page's keyboard and picked from its search list.
        EditText contract = detail.findViewById(R.id.tv_contract_name);
        tap(contract);
        contract.setText("cu2702");
        ListView found = detail.findViewById(R.id.pb_qh_contract_name_search_result_list);
        PbTradeLoginTest.waitUntil(() -> found.getAdapter().getCount() > 0);
        found.performItemClick(null, 0, 0);
        PbTradeLoginTest.waitUntil(() -> page.tradeOrderManager.mOptionData != null
                && page.tradeOrderManager.mOptionData.HQRecord.nLastPrice != 0);

        // Buy open 2 at the counterparty price (the ask) fills.
        ((EditText) detail.findViewById(R.id.edit_quantity)).setText("2");
        detail.findViewById(R.id.rl_btn_buy).performClick();
        confirm(page.alertDialog);
        detail.findViewById(R.id.iv_refresh).performClick();
        PbTradeLoginTest.waitUntil(() -> PbTradeFuturesOrderTest.row(data.GetHoldStock(), "cu2702", "112", "0") != null);
        assertEquals("2", PbTradeFuturesOrderTest.row(data.GetHoldStock(), "cu2702", "112", "0").getAsString("135"));
        assertNotNull(PbTradeFuturesOrderTest.row(data.GetDRWT(), "cu2702", "117", "0"));

        PbTradeLoginTest.waitUntil(() -> PbTradeFuturesOrderTest.row(data.GetDRCJ(), "cu2702", "117", "0") != null);
        assertEquals(8, PbTradeFuturesOrderTest.row(data.GetDRCJ(), "cu2702", "117", "0").getAsString("116").length());
        PbStartupFlowTest.saveScreen(detail.getWindow().getDecorView(), "trade_futures_open");
    }
}
