/*
 * Drives the app from phone registration to the options tab and into one option's detail page. It
 * checks what that page shows before and after the option trade account logs in, then ends on the
 * watch list's stock order path. One PbFirstMainActivity is shared throughout: its bottom menu
 * switches fragments, and each started page is built by hand from the Intent that started
 * captured. The helpers compute the expected Greeks by Black-Scholes (normal, d1, callDelta,
 * callGamma) and measure readability from drawn pixels (backgroundColour, luminance, contrast),
 * while texts collects every visible string for containment checks.
 */
package com.galrero.pbmobile.stockdetail;

import static com.galrero.pbmobile.hq.PbQuoteMarketsTest.waitFor;
import static com.galrero.pbmobile.hq.PbQuoteMarketsTest.waitUntil;
import static com.galrero.pbmobile.startup.PbCloudLoginTest.pageLogin;
import static com.galrero.pbmobile.startup.PbCloudLoginTest.registrationPage;
import static com.galrero.pbmobile.startup.PbCloudLoginTest.started;
import static com.galrero.pbmobile.startup.PbStartupFlowTest.mainIntent;
import static com.galrero.pbmobile.startup.PbStartupFlowTest.saveScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.hq.PbQiQuanFragment;
import com.galrero.pbmobile.selfstock.PbSelfStockFragment;
import com.galrero.pbmobile.startup.PbCloudRule;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.pbmobile.startup.PbVisitorPagesTest;
import com.galrero.pbmobile.stockdetail.option.PbQQTitleView;
import com.galrero.pbmobile.stockdetail.option.PbQiQuanDetailFragment;
import com.galrero.pbmobile.trade.quick.PbTradeLoginActivity;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.uicontroll.PbUIManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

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
        // visible() attaches the window so views get laid out and measured, which the pixel and
        // size checks below need.
        return PbVisitorPagesTest.startAsVisitor().visible();
    }

    /** The shown texts under view, in layout order. */
    public static ArrayList<String> texts(View view, ArrayList<String> into) {
        // Depth-first, parent before children, so a TextView's own text comes before anything
        // nested under it. Subclasses such as Button and EditText are collected too, and views not
        // shown add nothing.
        if (view instanceof TextView && view.isShown()) into.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    /** N(x) of the standard normal distribution: 1/2 and its density's integral from 0 to x (Simpson's rule). */
    static double normal(double x) {
        // Simpson's rule needs an even number of strips. For a negative x the step h is negative,
        // so the integral comes out negative and N(x) falls below 1/2.
        int n = 1000;
        double h = x / n, sum = 0;
        // The weights run 1, 4, 2, 4, ..., 4, 1: the two ends once, odd points four times and
        // inner even points twice.
        for (int i = 0; i <= n; i++) sum += (i == 0 || i == n ? 1 : i % 2 == 1 ? 4 : 2) * Math.exp(-(i * h) * (i * h) / 2);
        return 0.5 + sum * h / 3 / Math.sqrt(2 * Math.PI);
    }

    /** Black-Scholes d1 of an option on s at strike k, volatility vol, riskless rate r, t years to expiry. */
    static double d1(double s, double k, double vol, double r, double t) {
        // Worked: s 2.881, k 2.8, vol 0.22, r 0.044 and t 0.05 give ln 1.0289 ≈ 0.0285 plus 0.0682
        // × 0.05 ≈ 0.0034, over 0.22 × 0.2236 ≈ 0.0492, so d1 ≈ 0.65. At t 0 this would divide by
        // zero, which is why both callers test t first.
        return (Math.log(s / k) + (r + vol * vol / 2) * t) / (vol * Math.sqrt(t));
    }

    /** Black-Scholes delta of a call, N(d1); on expiry day (t 0) the page shows 0. */
    public static double callDelta(double s, double k, double vol, double r, double t) {
        // With the d1 of about 0.65 traced above, N(0.65) ≈ 0.74.
        return t > 0 ? normal(d1(s, k, vol, r, t)) : 0;
    }

    /** Black-Scholes gamma, N'(d1) / (s vol sqrt(t)); on expiry day (t 0) the page shows 0. */
    public static double callGamma(double s, double k, double vol, double r, double t) {
        if (t <= 0) return 0;
        double d1 = d1(s, k, vol, r, t);
        // With d1 ≈ 0.65 and t 0.05, the density 0.323 over 2.881 × 0.0492 ≈ 0.142 gives a gamma
        // of about 2.28.
        return Math.exp(-d1 * d1 / 2) / Math.sqrt(2 * Math.PI) / (s * vol * Math.sqrt(t));
    }

    /** The colour drawn at a button's left edge, inside its background and clear of its words. */
    public static int backgroundColour(View button) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw; this is why the callers wait for a positive width first.
        Bitmap bitmap = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(bitmap));
        // Samples one pixel six in from the left edge at mid-height, so the button must be at
        // least 7 pixels wide.
        return bitmap.getPixel(6, button.getHeight() / 2);
    }

    /** Contrast ratio of two colours, 1 (same) to 21 (black on white). */
    public static double contrast(int a, int b) {
        double la = luminance(a), lb = luminance(b);
        // Adding 0.05 to both keeps black finite: black on white gives 1.05 / 0.05 = 21, and two
        // equal colours give 1.
        return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
    }

    /**
     * Relative luminance: each sRGB channel is linearised (a straight line below 0.03928, the 2.4
     * power curve above) and then weighted, most heavily toward green. White gives 1 and black
     * gives 0.
     */
    static double luminance(int colour) {
        double[] weights = {0.2126, 0.7152, 0.0722};
        int[] channels = {Color.red(colour), Color.green(colour), Color.blue(colour)};
        double sum = 0;
        for (int i = 0; i < 3; i++) {
            double c = channels[i] / 255.0;
            sum += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return sum;
    }

    @Rule
    public final PbCloudRule cloud = new PbCloudRule();

    @Test
    public void optionDetailShowsPriceTermsAndQuickTradePrices() throws Exception {
        // registered by phone, not logged in to trade
        PbStartupActivity startup = registrationPage();
        // Logs in to the app account only. The trade accounts stay logged out, which the first
        // half of the test relies on.
        pageLogin(startup, "13800138000", "123456");
        PbFirstMainActivity main = Robolectric.buildActivity(PbFirstMainActivity.class, mainIntent(startup)).setup().visible().get();
        // Index 2 of the bottom menu must land on the options tab, or the cast below fails. Idling
        // the main looper lets the fragment switch finish.
        main.mPbBottomMenuPanel.itemViews.get(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PbQiQuanFragment options = (PbQiQuanFragment) main.mCurrentFragment;
        // The supplier returns null to keep waiting. Clicking before the quote list has rows would
        // find no item at position 0.
        waitFor(() -> options.mUpDatas.isEmpty() ? null : true);
        // Calls the handler directly with a null view, so the handler has to work from the
        // position alone.
        options.onItemClick(options.mListViewLeft, null, 0, 0);
        Intent detail = started(PbMarketDetailActivity.class);
        // The detail is built from the captured Intent, so it receives the option that the row
        // carried.
        ActivityController<PbMarketDetailActivity> shown = Robolectric.buildActivity(PbMarketDetailActivity.class, detail).setup().visible();
        PbMarketDetailActivity activity = shown.get();
        PbQiQuanDetailFragment fragment = (PbQiQuanDetailFragment) activity.mCurrentFragment;
        // Both the underlying's record and the option's own quote must arrive before the title and
        // the Greeks can be read.
        waitFor(() -> fragment.mBiaoDiRecord != null && fragment.mStockRecord.HQRecord != null ? true : null);

        // Not logged in to trade, the close button's words stand out from its background.
        PbQQTitleView title = (PbQQTitleView) fragment.titleView;
        // Waits for layout (a positive width, which backgroundColour needs) and for the open
        // interest to be drawn.
        waitUntil(() -> fragment.quickTradeView.llClose.getWidth() > 0 && "12800".equals(title.positionText.getText().toString()));
        assertEquals("平仓", fragment.quickTradeView.closeTypeText.getText().toString());
        // 3 is the ratio the test takes as readable. The text colour is compared with the drawn
        // background rather than a declared colour, so tints and shapes count.
        assertTrue(contrast(fragment.quickTradeView.closeTypeText.getCurrentTextColor(), backgroundColour(fragment.quickTradeView.llClose)) >= 3);
        saveScreen(activity.getWindow().getDecorView(), "detail-option-logged-out");

        // Its open interest (持仓) and the change from the last day's (仓差); the 盘口 dialog names
        // field 3201 as the page does, and its 成交额 counts the 10000 shares of each lot.
        assertEquals("12800", title.positionText.getText().toString());
        assertEquals("300", title.positionDiffText.getText().toString());
        // Tapping the title's fl area opens the 盘口 dialog, which ShadowDialog then reports as the
        // latest.
        title.findViewById(R.id.fl).performClick();
        Dialog pankou = ShadowDialog.getLatestDialog();
        ArrayList<String> pankouTexts = texts(pankou.getWindow().getDecorView(), new ArrayList<>());
        // The message carries the whole list, so a failure shows what the dialog did hold.
        assertTrue(pankouTexts.toString(), pankouTexts.contains("历波率") && !pankouTexts.contains("Rho"));
        // Index 15 of the dialog's value cells is read as its 成交额.
        assertEquals("1.01亿", title.pankouDialog.pankouView.valueViews[15].getText().toString());
        saveScreen(pankou.getWindow().getDecorView(), "detail-option-pankou");
        pankou.dismiss();

        // Not logged in to trade, 买开 opens the trade login for options; logged in there, the quick trade follows.
        Rect onScreen = new Rect();
        // The whole button must be on screen: the visible rect's height equals the full height
        // only when nothing clips it.
        assertTrue(fragment.quickTradeView.getLL_buyOpen().getGlobalVisibleRect(onScreen) && onScreen.height() == fragment.quickTradeView.getLL_buyOpen().getHeight());
        fragment.quickTradeView.getLL_buyOpen().performClick();
        Intent loginIntent = started(PbTradeLoginActivity.class);
        // String.valueOf lets the check pass whether the extra was put as a number or as a string.
        // The stock login later carries 0 instead.
        assertEquals("6", String.valueOf(loginIntent.getExtras().get("LOGINTYPE")));
        // Pausing the detail and resuming it after the login finishes mirrors the activity stack,
        // so whatever the fragment does on resume runs as it would on a device.
        shown.pause();
        PbTradeLoginActivity login = Robolectric.buildActivity(PbTradeLoginActivity.class, loginIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.edit_trade_login_account)).setText("880006");
        ((EditText) login.findViewById(R.id.edit_trade_login_password)).setText("123456");
        login.findViewById(R.id.btn_trade_login).performClick();
        // The login page finishes itself once the login succeeds; waiting on this keeps the resume
        // below after the login.
        waitFor(() -> login.isFinishing() ? true : null);
        shown.resume();
        // 0.0993 on the buy-open button marks that the quick trade received the best ask after the
        // login.
        waitFor(() -> fragment.quickTradeView.btnBuyOpen.getText().toString().equals("0.0993") ? true : null);
        waitUntil(() -> !fragment.trendRecords.isEmpty() && !fragment.kLineBean.kLineRecords.isEmpty()
                && "卖平".equals(fragment.quickTradeView.closeTypeText.getText().toString()));

        // with the option account logged in, the detail shows its trend and K line
        assertTrue(!fragment.trendRecords.isEmpty() && !fragment.kLineBean.kLineRecords.isEmpty());
        // The tolerance is zero, so the float must match exactly.
        assertEquals(2.8f, fragment.mStockRecord.OptionRecord.StrikePrice, 0);
        assertEquals("510050", fragment.mStockRecord.OptionRecord.StockCode);
        ArrayList<String> texts = texts(activity.getWindow().getDecorView(), new ArrayList<>());
        // price, and delta / gamma of a call at 2.8 on 2.881 with a 22% historical volatility and the 4.4% riskless rate,
        // expiring at the month's end (its days to come in years of 365)
        LocalDate today = LocalDate.now();
        // Days left in the month over 365: on day 12 of a 30-day month this is 18 / 365 ≈ 0.049
        // years. On the month's last day it is 0, and both Greeks are then expected as 0.
        double years = (today.lengthOfMonth() - today.getDayOfMonth()) / 365.0;
        // The float cast takes the value to single precision before it is formatted to four
        // places.
        String delta = String.format("%.4f", (float) callDelta(2.881, 2.8, 0.22, 0.044, years));
        String gamma = String.format("%.4f", (float) callGamma(2.881, 2.8, 0.22, 0.044, years));
        // Containment, not position: each expected string must appear somewhere among the shown
        // texts.
        for (String text : new String[]{"0.0992", "+8.77%", "50ETF(510050)", "2.881", delta, gamma}) {
            assertTrue(text + " in " + texts, texts.contains(text));
        }
        assertEquals("0.0993", fragment.quickTradeView.btnBuyOpen.getText().toString());
        assertEquals("0.0992", fragment.quickTradeView.btnSellOpen.getText().toString());
        // five held short lots: the close button reads 卖平 in words that stand out from it
        assertEquals("卖平", fragment.quickTradeView.closeTypeText.getText().toString());
        assertTrue(contrast(fragment.quickTradeView.closeTypeText.getCurrentTextColor(), backgroundColour(fragment.quickTradeView.llClose)) >= 3);
        saveScreen(activity.getWindow().getDecorView(), "detail-option");

        // Back on the watch list, which holds 600000: its 买入 asks for the stock login and, logged
        // in there, opens the stock order page on 600000.
        shown.pause().stop();
        ArrayList<PbCodeInfo> codes = new ArrayList<>();
        codes.add(new PbCodeInfo((short) 1000, "600000"));
        // Puts 600000 on the watch list so that the list below has a row for it.
        PbSelfStockManager.getInstance().addSelfStock(-1, -1, "3", codes);
        main.mPbBottomMenuPanel.itemViews.get(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PbSelfStockFragment watch = (PbSelfStockFragment) main.mCurrentFragment;
        ListView list = main.findViewById(R.id.lv_pb_mystock_listview);
        // Each pass idles the main looper so the list can refresh. A row counts only once its item
        // is a PbNameTableItem for 600000 and it has a child view, since child indices start at
        // the first visible position.
        Integer row = waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            for (int p = 0; p < list.getCount(); p++) {
                Object item = list.getItemAtPosition(p);
                if (item instanceof PbNameTableItem && "600000".equals(((PbNameTableItem) item).ContractID)
                        && list.getChildAt(p - list.getFirstVisiblePosition()) != null) return p;
            }
            return null;
        });
        // The long press opens the row's menu, and item 101 is taken as its 买入.
        watch.onItemLongClick(list, list.getChildAt(row - list.getFirstVisiblePosition()), row, 0);
        watch.onMenuItemClick(101);
        Intent stockLoginIntent = started(PbTradeLoginActivity.class);
        // The stock login type, where the option login above carried 6.
        assertEquals("0", String.valueOf(stockLoginIntent.getExtras().get("LOGINTYPE")));
        PbTradeLoginActivity stockLogin = Robolectric.buildActivity(PbTradeLoginActivity.class, stockLoginIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) stockLogin.findViewById(R.id.edit_trade_login_account)).setText("880001");
        ((EditText) stockLogin.findViewById(R.id.edit_trade_login_password)).setText("123456");
        stockLogin.findViewById(R.id.btn_trade_login).performClick();
        // The order page's activity class is found in the UI controller's page table under the
        // same id the Intent must carry.
        Intent order = started(PbUIManager.getInstance().uiController.uiLoopThread.activityClasses.get(802101));
        assertEquals(802101, order.getIntExtra("pageId", 0));
        assertEquals("600000", order.getStringExtra("ContractID"));
    }
}
