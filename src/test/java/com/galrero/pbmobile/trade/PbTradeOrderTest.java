/*
 * Runs one stock order through its whole life for account 880001 on 600000. It logs in, opens the
 * sell page (802102) and its settings drawer, places a pending limit sell, then opens the entrust
 * page (902103) and cancels from the order's row. cancellable() reads the current trade data's
 * cancellable entrust list and is shared with the margin test. Each step waits through
 * PbTradeLoginTypesTest.waitUntil, so the order is already in the cancellable list before the
 * entrust page is built and its single row counted.
 */
package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.PbZQTradeWTFragment;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.uimanager.data.PbJYDataManager;

import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * A stock order placed from the sell page shows in the entrust list, and its row's cancel button
 * takes it back.
 */
@RunWith(RobolectricTestRunner.class)
public class PbTradeOrderTest {

    /**
     * Fetches the current trade data on every call, so a wait polling it sees whatever data is
     * current at each check.
     */
    static ArrayList<?> cancellable() {
        return PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
    }

    @Test
    public void orderShowsInEntrustListAndCancelTakesItBack() throws Exception {
        PbTradeLoginTypesTest.appStarted();
        // Logs in with the same steps login(type, ...) takes but without choosing a login type, so
        // the page's own default type is used.
        PbTradeLoginOtherActivity login = Robolectric.buildActivity(PbTradeLoginOtherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PbTradeLoginTypesTest.login(login, "880001", "123456");
        PbTradeLoginTypesTest.waitUntil(login::isFinishing);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbTradeDetailActivity.class)
                .putExtra("pageId", 802102).putExtra("MarketID", (short) 1000).putExtra("ContractID", "600000");
        PbTradeDetailActivity detail = Robolectric.buildActivity(PbTradeDetailActivity.class, intent).setup().get();
        // Page 802102 fills the detail activity's zqSellFragment; the test fails here if that id
        // opens another fragment.
        PbZQTradeBuyFragment buy = detail.zqSellFragment;
        assertNotNull(buy);
        PbTradeLoginTypesTest.waitUntil(() -> buy.currentStockRecord != null);
        // the head's setting button slides the page's menu drawer in, a frame at a time
        detail.findViewById(R.id.img_public_head_right_myhq_setting).performClick();
        // Each poll draws the window into a 320x480 bitmap, so the drawer's slide is rendered
        // frame by frame while waiting for it to report open.
        Canvas frame = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        PbTradeLoginTypesTest.waitUntil(() -> {
            detail.getWindow().getDecorView().draw(frame);
            return detail.mDrawerlayout.isDrawerOpen(detail.mMenuLayout);
        });
        assertTrue(detail.mDrawerlayout.isDrawerOpen(detail.mMenuLayout));
        detail.closeSettingMenu();

        // Selling held shares at a limit above the best bid stays pending.
        PbTradeListPagesTest.price(detail, buy, "99.00");
        buy.amountEdit.setText("100");
        detail.findViewById(R.id.btn_jy_zq_buy_sell_ll).performClick();
        // The confirm dialog is held as a PbAlertDialog; getDialog gives the underlying Dialog
        // whose positive button sends the order.
        PbTradeLoginTypesTest.waitUntil(() -> buy.alertDialog != null && buy.alertDialog.isShowing());
        PbAlertDialog.getDialog(buy.alertDialog).findViewById(R.id.btn_pos).performClick();
        PbTradeLoginTypesTest.waitUntil(() -> cancellable().size() == 1);
        // The latest toast is the failure message, so a refused order shows the server's reason
        // instead of a bare count.
        assertEquals(ShadowToast.getTextOfLatestToast(), 1, cancellable().size());
        assertEquals("600000", ((JSONObject) cancellable().get(0)).getAsString("63"));

        // The entrust page needs only its page id; it lists the account's orders without a
        // contract.
        Intent wt = new Intent(RuntimeEnvironment.getApplication(), PbTradeDetailActivity.class).putExtra("pageId", 902103);
        PbTradeDetailActivity entrustPage = Robolectric.buildActivity(PbTradeDetailActivity.class, wt).setup().get();
        PbZQTradeWTFragment entrust = entrustPage.zqWTFragment;
        assertNotNull(entrust);
        // The adapter stays null until the page has data, so it is null-checked before its count
        // is read.
        PbTradeLoginTypesTest.waitUntil(() -> entrust.entrustAdapter != null && entrust.entrustAdapter.getCount() == 1);
        assertEquals(1, entrust.entrustAdapter.getCount());

        // The row shows its cancel button; tapping it asks, and confirming cancels the order.
        ListView rows = entrustPage.findViewById(R.id.lv_content);
        // Waits until the single row is laid out with its cancel button visible, since a hidden
        // button would not be clickable.
        PbTradeLoginTypesTest.waitUntil(() -> rows.getChildCount() == 1
                && rows.getChildAt(0).findViewById(R.id.tv_public_cancel_trans).getVisibility() == View.VISIBLE);
        View cancel = rows.getChildAt(0).findViewById(R.id.tv_public_cancel_trans);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        // Cancelling asks first through cancelDialog; only its positive button sends the cancel.
        PbTradeLoginTypesTest.waitUntil(() -> entrust.cancelDialog != null && entrust.cancelDialog.isShowing());
        PbAlertDialog.getDialog(entrust.cancelDialog).findViewById(R.id.btn_pos).performClick();
        PbTradeLoginTypesTest.waitUntil(() -> cancellable().isEmpty());
        assertTrue(cancellable().isEmpty());
        // The toast confirms the cancel request was sent, after the order has already left the
        // cancellable list.
        assertEquals("撤单请求已发送成功", ShadowToast.getTextOfLatestToast());
    }
}
