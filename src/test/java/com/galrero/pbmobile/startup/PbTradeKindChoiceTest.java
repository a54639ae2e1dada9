/*
 * Covers the trade tab's login page with a kind chosen from its 交易类型 list, and the kinds list's
 * own mapping from a tapped row to a kind code. The first test runs the result round trip by hand
 * with two activity controllers, in the order a device would: main paused and stopped, the kinds
 * activity set up, the row tapped, the result handed back, main restarted. It then switches tabs,
 * logs in wrongly and then rightly, and opens the spot order page from the trade home. The second
 * test builds the kinds activity on its own and checks that the returned index points at the
 * tapped kind's code.
 */
package com.galrero.pbmobile.startup;

import static com.galrero.pbmobile.startup.PbStartupFlowTest.saveScreen;
import static com.galrero.pbmobile.startup.PbStartupFlowTest.waitFor;
import static com.galrero.pbmobile.startup.PbVisitorPagesTest.startAsVisitor;
import static com.galrero.pbmobile.startup.PbVisitorPagesTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.settings.PbSettingsSaveTest;
import com.galrero.pbmobile.trade.PbTradeGuideFragment;
import com.galrero.pbmobile.trade.PbTradeLeiXingActivity;
import com.galrero.pbmobile.trade.PbTradeLoginFragment;
import com.galrero.pbmobile.trade.PbXHTradeOrderFragment;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * From the app's start as a visitor, a kind chosen on the trade tab's login page (its 交易类型
 * list), also after a switch to 行情 and back, logs in to that kind's trade home, whose 下单 opens the kind's order page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class PbTradeKindChoiceTest {

    @Test
    public void spotChosenOnTheTradeTabLogsInToItsOrderPage() throws Exception {
        ActivityController<PbFirstMainActivity> start = startAsVisitor();
        PbFirstMainActivity main = start.get();
        // Bottom tab 3 is the trade tab, and the login page's default kind must read 普通沪深交易.
        main.mPbBottomMenuPanel.itemViews.get(3).performClick();
        PbTradeLoginFragment login = waitFor(() -> main.mCurrentFragment instanceof PbTradeLoginFragment ? (PbTradeLoginFragment) main.mCurrentFragment : null);
        TextView kind = main.findViewById(R.id.tv_trade_login_type);
        assertEquals("普通沪深交易", kind.getText().toString());

        // 现货交易 picked from the kinds list, which comes back to the login page.
        kind.performClick();
        // Clicking the kind asks for a result. Main is paused and stopped before the kinds
        // activity is built, as it would be when covered.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        start.pause().stop();
        ActivityController<PbTradeLeiXingActivity> kinds = Robolectric.buildActivity(PbTradeLeiXingActivity.class, asked.intent).setup();
        // the head's title and 取消 read on its ground
        PbSettingsSaveTest.assertReads(kinds.get().getWindow().getDecorView(), kinds.get().findViewById(R.id.tv_public_head_middle_name),
                kinds.get().findViewById(R.id.tv_public_head_right));
        ListView list = kinds.get().findViewById(R.id.lv_jy_type);
        // Taps row 5 with id 5; which kind that is gets checked through the label on the login
        // page below.
        list.performItemClick(null, 5, 5);
        kinds.pause();
        // Hands the kinds activity's result code and intent to main, as onActivityResult would
        // receive them; this happens after kinds pauses and before main restarts.
        shadowOf(main).receiveResult(asked.intent, shadowOf(kinds.get()).getResultCode(), shadowOf(kinds.get()).getResultIntent());
        start.restart().resume();
        kinds.stop().destroy();
        assertEquals("现货交易", kind.getText().toString());

        // 行情 and back to 交易: the login page shown again still hears its replies.
        main.mPbBottomMenuPanel.itemViews.get(2).performClick();
        // Waits until the 行情 tab has replaced the login fragment, so returning to 交易 is a real
        // switch back.
        waitFor(() -> main.mCurrentFragment != login ? main : null);
        main.mPbBottomMenuPanel.itemViews.get(3).performClick();
        // The same login fragment instance must come back, which is why its messageView can be
        // read below.
        assertEquals(login, waitFor(() -> main.mCurrentFragment == login ? login : null));

        ((EditText) main.findViewById(R.id.edit_trade_login_account)).setText("880010");
        ((EditText) main.findViewById(R.id.edit_trade_login_password)).setText("000000");
        main.findViewById(R.id.btn_trade_login).performClick();
        // A wrong password must produce 交易密码错误 in the fragment's message, which shows the re-shown
        // page still gets its replies.
        assertEquals("交易密码错误", waitFor(() -> login.messageView.getText().length() > 0 ? login.messageView.getText().toString() : null));
        saveScreen(main.getWindow().getDecorView(), "trade-login-after-tab-switch");
        ((EditText) main.findViewById(R.id.edit_trade_login_password)).setText("123456");
        main.findViewById(R.id.btn_trade_login).performClick();
        // Waits for the guide fragment to be on the spot module's page, the kind chosen above.
        PbTradeGuideFragment guide = waitFor(() -> main.mCurrentFragment instanceof PbTradeGuideFragment
                && "web0/modules/spot/index.html".equals(((PbTradeGuideFragment) main.mCurrentFragment).mPbEngine.getCurrentUrl())
                ? (PbTradeGuideFragment) main.mCurrentFragment : null);
        assertNotNull(guide);

        // Its 下单 opens the spot order page, where CU01 picked from the search gets the quote's ask.
        Intent opened = tap(main, guide.mPbWebView, "pobo:pageId=802701", PbTradeDetailActivity.class);
        // The order page is built from the intent the 下单 link started, and the spot order fragment
        // is its xhOrderFragment.
        PbTradeDetailActivity detail = Robolectric.buildActivity(PbTradeDetailActivity.class, opened).setup().get();
        PbXHTradeOrderFragment page = detail.xhOrderFragment;
        page.contractInput.setText("CU01");
        // Waits until typing CU01 has filled the search adapter before opening the drop-down.
        waitFor(() -> page.contractInput.getAdapter().getCount() > 0 ? page : null);
        page.contractInput.showDropDown();
        ListView found = page.contractInput.popup.getListView();
        // Clicks the first result with a real row view, as a tap on the list would.
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        // Waits for a quote with a non-zero last price, after which the buy-open label must read
        // the expected ask.
        waitFor(() -> page.stockRecord != null && page.stockRecord.HQRecord.nLastPrice != 0 ? page : null);
        assertEquals("81024", ((TextView) detail.findViewById(R.id.tv_order_buy_open)).getText().toString());
        saveScreen(detail.getWindow().getDecorView(), "trade-spot-802701");
    }

    /** A kind the list has no name for keeps its place, so a kind tapped after it is the one chosen. */
    @Test
    public void aKindTappedAfterOneWithNoNameIsTheOneChosen() {
        // Sets the app status by hand, as this test builds the kinds activity directly instead of
        // through the start flow.
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        // The result index is looked up in this list, so it must be a position among the codes,
        // not among the shown names.
        ArrayList<String> codes = new ArrayList<>(Arrays.asList("0", "3", "8"));
        Intent asked = new Intent(RuntimeEnvironment.getApplication(), PbTradeLeiXingActivity.class).putExtra("LoginTypeList", codes);
        PbTradeLeiXingActivity kinds = Robolectric.buildActivity(PbTradeLeiXingActivity.class, asked).setup().get();
        ListView list = kinds.findViewById(R.id.lv_jy_type);
        // The row tapped is 期货交易's position in the shown names; if the names list dropped an
        // entry, this position and the code position would differ and an earlier code would come
        // back.
        int at = kinds.typeNames.indexOf("期货交易");
        list.performItemClick(null, at, at);
        assertEquals("8", codes.get(shadowOf(kinds).getResultIntent().getIntExtra("LoginTypeIndex", -1)));
    }
}
