package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.startup.PbStartupFlowTest;
import com.galrero.pbmobile.stockdetail.PbOptionDetailTest;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The spot account's order page: a contract picked from its search gets the quote's prices; a buy
 * open under the ask stays reported and is cancelled from the page's 可撤 list, one at the ask
 * fills and shows among the deals with its time; the position (on the page's 持仓 tab) and funds
 * follow; the 明细 tab's ticks show under their titles; the 持仓 column titles read on the black
 * theme's background.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbTradeSpotOrderTest {

    /** Types the price on the page's price keyboard and the amount, then buys open and confirms. */
    static void buy(PbTradeDetailActivity detail, PbXHTradeOrderFragment page, String price, String count) throws Exception {
        PbTradeKindsOrderTest.tap(page.priceEdit);
        page.priceKeyBoard.getContentView().findViewById(R.id.btn_price_clear).performClick();
        for (char c : price.toCharArray()) {
            page.priceKeyBoard.getContentView().findViewById(
                    detail.getResources().getIdentifier("btn_price_" + c, "id", detail.getPackageName())).performClick();
        }
        page.priceKeyBoard.dismiss();
        page.countEdit.setText(count);
        detail.findViewById(R.id.order_buy_in_open).performClick();
        PbTradeKindsOrderTest.confirm(page.confirmDialog);
    }

    /** The spot order page with CU01 picked from the contract search, once its quote is in. */
    static PbTradeDetailActivity cu01Page() throws Exception {
        PbTradeDetailActivity detail = PbTradeKindsOrderTest.open(802701);
        PbXHTradeOrderFragment page = detail.xhOrderFragment;
        PbTradeKindsOrderTest.tap(page.contractInput);
        page.contractInput.setText("CU01");
        PbTradeLoginTypesTest.waitUntil(() -> page.contractInput.getAdapter().getCount() > 0);
        page.contractInput.showDropDown();
        ListView found = page.contractInput.popup.getListView();
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        PbTradeLoginTypesTest.waitUntil(() -> page.stockRecord != null && page.stockRecord.HQRecord.nLastPrice != 0);
        return detail;
    }

    /** The 可撤 tab's one row: its cancel, confirmed. Gives the tab's list. */
    static ListView cancelTheOneOrder(PbTradeDetailActivity detail) throws Exception {
        PbXHTradeOrderFragment page = detail.xhOrderFragment;
        page.pageTabGroup.findViewById(1).performClick();
        ListView rows = detail.findViewById(R.id.pb_qq_trade_kc_listview);
        PbTradeLoginTypesTest.waitUntil(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.qq_trade_kc_layout).performClick();
        rows.getChildAt(0).findViewById(R.id.tv_kc_cd).performClick();
        PbTradeKindsOrderTest.confirm(page.confirmDialog);
        return rows;
    }

    static String available(PbTradeData data) {
        return ((JSONObject) ((JSONArray) data.GetMoney().get("data")).get(0)).getAsString("98");
    }

    @Test
    public void spotOrdersFromItsPage() throws Exception {
        PbTradeData data = PbTradeLoginTypesTest.loggedIn("10", "880010");
        PbTradeDetailActivity detail = cu01Page();
        PbXHTradeOrderFragment page = detail.xhOrderFragment;
        assertEquals("81024", ((TextView) detail.findViewById(R.id.tv_order_buy_open)).getText().toString());
        assertEquals("100000.00", available(data));

        detail.findViewById(R.id.pb_xh_qhkc_radio).performClick();
        // Under the ask (81024) the order stays reported, holding 2 x 80000 x 0.2 = 32000.
        buy(detail, page, "80000", "2");
        PbTradeLoginTypesTest.waitUntil(() -> PbTradeKindsOrderTest.row(data.GetDRWT(), "CU01", "129", "80000") != null);
        assertEquals("1", PbTradeKindsOrderTest.row(data.GetDRWT(), "CU01", "129", "80000").getAsString("156"));
        // At the ask it fills: 1 x 81024 x 0.2 = 16204.80 held by the new lot.
        buy(detail, page, "81024", "1");
        PbTradeLoginTypesTest.waitUntil(() -> PbTradeKindsOrderTest.row(data.GetDRCJ(), "CU01", "129", "81024") != null);
        assertEquals(8, PbTradeKindsOrderTest.row(data.GetDRCJ(), "CU01", "129", "81024").getAsString("116").length());
        PbTradeLoginTypesTest.waitUntil(() -> "51795.20".equals(available(data)));
        assertEquals("11", PbTradeKindsOrderTest.row(data.GetHoldStock(), "CU01", "112", "0").getAsString("135"));
        // The page's 持仓 tab (its first) lists the position after the fill.
        ListView held = page.ccView.listView;
        PbTradeLoginTypesTest.waitUntil(() -> held.getChildCount() == 1
                && "11".equals(((TextView) held.getChildAt(0).findViewById(R.id.tv_qh_cc)).getText().toString()));
        assertEquals("11", ((TextView) held.getChildAt(0).findViewById(R.id.tv_qh_cc)).getText().toString());
        // under the column titles
        ArrayList<String> titles = PbOptionDetailTest.texts(page.ccView, new ArrayList<>());
        assertTrue(titles.toString(), titles.containsAll(Arrays.asList("合约", "持仓", "可用", "均价", "浮动盈亏")));
        assertEquals("51795.20", available(data));

        // The 可撤 tab lists the reported order; its row's cancel, confirmed, takes it back.
        ListView rows = cancelTheOneOrder(detail);
        PbTradeLoginTypesTest.waitUntil(() -> "4".equals(PbTradeKindsOrderTest.row(data.GetDRWT(), "CU01", "129", "80000").getAsString("156")));
        PbTradeLoginTypesTest.waitUntil(() -> "83795.20".equals(available(data)));
        assertEquals("83795.20", available(data));
        TextView funds = detail.findViewById(R.id.pb_jy_zj_amount1);
        PbTradeLoginTypesTest.waitUntil(() -> "83795.20".equals(funds.getText().toString()));
        assertEquals("83795.20", funds.getText().toString());
        // 风险度 beside it: the 11 lots' margin, (10 x 80000 + 81024) x 0.2, over the equity.
        TextView risk = detail.findViewById(R.id.pb_jy_zj_amount2);
        PbTradeLoginTypesTest.waitUntil(() -> PbTradeKindsOrderTest.riskRate(data, "176204.80").equals(risk.getText().toString()));
        assertEquals(PbTradeKindsOrderTest.riskRate(data, "176204.80"), risk.getText().toString());
        PbTradeLoginTypesTest.waitUntil(() -> rows.getChildCount() == 0);
        assertEquals(0, rows.getChildCount());
        // The 明细 tab lists the ticks in rows under their titles.
        page.pageTabGroup.findViewById(2).performClick();
        PbTradeLoginTypesTest.waitUntil(() -> page.goldMxView.listView.getChildCount() > 0);
        assertTrue(PbOptionDetailTest.texts(page.goldMxView, new ArrayList<>()).containsAll(Arrays.asList("时间", "价格", "开平")));
        PbStartupFlowTest.saveScreen(detail.getWindow().getDecorView(), "trade_spot_ticks");
        page.pageTabGroup.findViewById(0).performClick();
        PbStartupFlowTest.saveScreen(detail.getWindow().getDecorView(), "trade_spot_orders");

        // In the black theme the 持仓 column titles stand out from the page's dark background.
        PbThemeManager.getInstance().changeTheme("Theme_Black");
        try {
            PbTradeDetailActivity black = PbTradeKindsOrderTest.open(802701);
            ViewGroup header = (ViewGroup) black.xhOrderFragment.ccView.getChildAt(0);
            Bitmap shown = Bitmap.createBitmap(black.getWindow().getDecorView().getWidth(), black.getWindow().getDecorView().getHeight(), Bitmap.Config.ARGB_8888);
            black.getWindow().getDecorView().draw(new Canvas(shown));
            int[] at = new int[2];
            header.getLocationInWindow(at);
            for (int i = 0; i < header.getChildCount(); i++) {
                TextView title = (TextView) header.getChildAt(i);
                assertTrue(title.getText().toString(), PbOptionDetailTest.contrast(title.getCurrentTextColor(), shown.getPixel(at[0] + 2, at[1] + 2)) >= 3);
            }
            PbStartupFlowTest.saveScreen(black.getWindow().getDecorView(), "trade_spot_black_theme");
        } finally {
            PbThemeManager.getInstance().changeTheme("Theme_White");
        }
    }

    @Test
    public void aPriceSteppedFromTheQuoteIsTheOneOrderedAndTheLoadingDialogCloses() throws Exception {
        PbTradeData data = PbTradeLoginTypesTest.loggedIn("10", "880010");
        PbTradeDetailActivity detail = cu01Page();
        PbXHTradeOrderFragment page = detail.xhOrderFragment;

        // - steps the quote's price one tick down; that price is the one sent, and stays reported.
        detail.findViewById(R.id.pb_xh_qhkc_radio).performClick();
        detail.findViewById(R.id.qq_reduceprice).performClick();
        String stepped = page.priceEdit.getText().toString();
        page.countEdit.setText("1");
        detail.findViewById(R.id.order_buy_in_open).performClick();
        PbTradeKindsOrderTest.confirm(page.confirmDialog);
        PbTradeLoginTypesTest.waitUntil(() -> PbTradeKindsOrderTest.row(data.GetDRWT(), "CU01", "129", stepped) != null);
        assertEquals("1", PbTradeKindsOrderTest.row(data.GetDRWT(), "CU01", "129", stepped).getAsString("156"));
        // the loading dialog shown while sending closes on the reply
        PbTradeLoginTypesTest.waitUntil(() -> !page.dialog.isShowing());
        assertFalse(page.dialog.isShowing());

        // cancelled from the 可撤 list, the account is as before
        cancelTheOneOrder(detail);
        PbTradeLoginTypesTest.waitUntil(() -> "4".equals(PbTradeKindsOrderTest.row(data.GetDRWT(), "CU01", "129", stepped).getAsString("156")));
        PbTradeLoginTypesTest.waitUntil(() -> "100000.00".equals(available(data)));
    }

    /** A 快捷反手 split into several orders sends them without holding the page for the pauses between them. */
    @Test
    public void aSplitQuickReverseDoesNotHoldThePageWhileItsOrdersGoOut() throws Exception {
        PbTradeData data = PbTradeLoginTypesTest.loggedIn("10", "880010");
        PbTradeDetailActivity detail = cu01Page();
        PbXHTradeOrderFragment page = detail.xhOrderFragment;
        // 快捷反手 without its confirmation, at the ask (so the sell close stays reported), split 3
        // by 3, the orders a second apart
        PbPreferenceEngine settings = PbPreferenceEngine.getInstance();
        settings.saveBoolean("MySettingConfig", "Is XDCDFS_Set_XH", false);
        settings.saveInt("MySettingConfig", "DefaultKJFSMode_XH", 2);
        settings.saveInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_XH", 3);
        int interval = data.m_wtIntervalTime;
        data.m_wtIntervalTime = 1000;
        try {
            PbTradeLoginTypesTest.waitUntil(() -> page.getOrderItem(0) != null);

            // The 10 held lots go out as 3, 3, 3 and 1 without the page waiting out the pauses.
            long start = System.nanoTime();
            page.showOrderDialog(0);
            long took = (System.nanoTime() - start) / 1000000;
            assertTrue(took + " ms", took < 1000);
            page.pageTabGroup.findViewById(1).performClick();
            ListView rows = detail.findViewById(R.id.pb_qq_trade_kc_listview);
            PbTradeLoginTypesTest.waitUntil(() -> rows.getChildCount() == 4);
            ArrayList<String> amounts = new ArrayList<>();
            for (int i = 0; i < 4; i++) amounts.add(((JSONObject) data.GetDRWT_CD().get(i)).getAsString("130"));
            amounts.sort(null);
            assertEquals(Arrays.asList("1", "3", "3", "3"), amounts);

            // cancelled from the 可撤 list (no confirmation either), the account is as before
            for (int left = 4; left > 0; left--) {
                int shown = left;
                PbTradeLoginTypesTest.waitUntil(() -> rows.getChildCount() == shown);
                rows.getChildAt(0).findViewById(R.id.qq_trade_kc_layout).performClick();
                rows.getChildAt(0).findViewById(R.id.tv_kc_cd).performClick();
            }
            PbTradeLoginTypesTest.waitUntil(() -> rows.getChildCount() == 0);
            assertEquals("10", PbTradeKindsOrderTest.row(data.GetHoldStock(), "CU01", "112", "0").getAsString("135"));
        } finally {
            data.m_wtIntervalTime = interval;
            settings.saveBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true);
            settings.removeKey("MySettingConfig", "DefaultKJFSMode_XH");
            settings.removeKey("MySettingConfig", "DEFAULT_CHAIDAN_NUM_XH");
        }
    }
}
