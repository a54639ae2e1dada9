package com.galrero.pbmobile.stockdetail;

import static com.galrero.pbmobile.hq.PbQuoteMarketsTest.waitFor;
import static com.galrero.pbmobile.startup.PbStartupFlowTest.saveScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.hq.PbQiQuanFragment;
import com.galrero.pbmobile.startup.PbVisitorPagesTest;
import com.galrero.pbmobile.stockdetail.option.PbQiQuanDetailFragment;
import com.galrero.pbmobile.trade.quick.PbTradeLoginActivity;
import com.galrero.uimanager.data.tools.PbFinanceModel;
import com.galrero.uimanager.data.tools.PbViewTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;

/**
 * From the app's start, with the option account logged in: a T quote row opens the option's
 * detail, which shows its price, its underlying and the Greeks computed from its option terms, and
 * its quick trade prices at the best ask and bid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbOptionDetailTest {

    /** Launcher, privacy, visitor: the main screen as a new user reaches it. */
    public static ActivityController<PbFirstMainActivity> main() throws Exception {
        return PbVisitorPagesTest.startAsVisitor().visible();
    }

    /** The shown texts under view, in layout order. */
    public static ArrayList<String> texts(View view, ArrayList<String> into) {
        if (view instanceof TextView && view.isShown()) into.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    public static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    @Test
    public void optionDetailShowsPriceTermsAndQuickTradePrices() throws Exception {
        PbFirstMainActivity main = main().get();
        Intent loginIntent = new Intent(main, PbTradeLoginActivity.class).putExtra("USE_LOGINTYPE", true).putExtra("LOGINTYPE", "6");
        PbTradeLoginActivity login = Robolectric.buildActivity(PbTradeLoginActivity.class, loginIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.edit_trade_login_account)).setText("880006");
        ((EditText) login.findViewById(R.id.edit_trade_login_password)).setText("123456");
        login.findViewById(R.id.btn_trade_login).performClick();
        waitFor(() -> login.isFinishing() ? true : null);

        main.mPbBottomMenuPanel.itemViews.get(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PbQiQuanFragment options = (PbQiQuanFragment) main.mCurrentFragment;
        waitFor(() -> options.mUpDatas.isEmpty() ? null : true);
        options.onItemClick(options.mListViewLeft, null, 0, 0);
        Intent detail = waitFor(() -> {
            Intent started = shadowOf(main).peekNextStartedActivity();
            if (started == null || started.getComponent().getClassName().equals(PbMarketDetailActivity.class.getName())) return started;
            shadowOf(main).getNextStartedActivity();
            return null;
        });
        PbMarketDetailActivity activity = Robolectric.buildActivity(PbMarketDetailActivity.class, detail).setup().visible().get();
        PbQiQuanDetailFragment fragment = (PbQiQuanDetailFragment) activity.mCurrentFragment;
        waitFor(() -> fragment.mBiaoDiRecord != null && fragment.quickTradeController.currentRecord != null ? true : null);
        settle();

        assertEquals(2.8f, fragment.mStockRecord.OptionRecord.StrikePrice, 0);
        assertEquals("510050", fragment.mStockRecord.OptionRecord.StockCode);
        ArrayList<String> shown = texts(activity.getWindow().getDecorView(), new ArrayList<>());
        // price, and delta / gamma of a call at 2.8 on 2.881 with a 22% historical volatility, expiring at the month's end
        LocalDate today = LocalDate.now();
        double years = (today.lengthOfMonth() - today.getDayOfMonth()) / 365.0;
        String delta = String.format("%.4f", PbFinanceModel.GetOptionDelta(0, 0, 2.881, 2.8, 0.22, PbViewTools.m_dRateWithoutRisk, years));
        String gamma = String.format("%.4f", PbFinanceModel.GetOptionGamma(0, 0, 2.881, 2.8, 0.22, PbViewTools.m_dRateWithoutRisk, years));
        for (String text : new String[]{"0.0992", "+8.77%", "50ETF(510050)", "2.881", delta, gamma}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        assertEquals("0.0993", fragment.quickTradeView.btnBuyOpen.getText().toString());
        assertEquals("0.0992", fragment.quickTradeView.btnSellOpen.getText().toString());
        saveScreen(activity.getWindow().getDecorView(), "detail-option");
    }
}
