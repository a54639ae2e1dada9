/*
 * Shared helpers plus one long test for the 3V page. open3V walks from the visitor start through
 * the option login and the trade home's web link to the page. pick and analyse drive the view
 * buttons and the per-row analysis activity, and assertReads and assertFaceReads check legibility
 * by drawing the window into a bitmap. Each helper idles Robolectric's main looper after a click,
 * because the page's answers to a click come through work posted to it. The test reuses one page
 * for the bought and sold cases, then rebuilds the page under the black theme.
 */
package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.PbSettingsSaveTest;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.startup.PbCloudRule;
import com.galrero.pbmobile.startup.PbStartupFlowTest;
import com.galrero.pbmobile.startup.PbVisitorPagesTest;
import com.galrero.pbmobile.stockdetail.PbOptionDetailTest;
import com.galrero.pbmobile.trade.threev.Pb3vCheckDialog;
import com.galrero.pbmobile.trade.threev.Pb3vFenxiActivity;
import com.galrero.pbmobile.trade.threev.PbOption3VFragment;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.uimanager.data.theme.PbThemeManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The option account's 3V page, opened from the option trade home page, builds the strategy of the
 * chosen market and volatility views from the 50ETF options around the underlying's last price
 * (2.881, so strike 2.9), and its analysis computes the strategy's figures from the legs' quotes
 * and a sold leg's margin from the trade server's contract list; 帮助 opens the configured help page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class PbThreeVTest {
    @Rule
    public final PbCloudRule cloud = new PbCloudRule();

    /** From the app's start: the option account logs in, and the trade home page's 三维 link opens 3V; its risk notice accepted. */
    static PbOption3VFragment open3V() throws Exception {
        PbFirstMainActivity main = PbVisitorPagesTest.startAsVisitor().get();
        // Polls until that login activity is finishing, so the trade tab below opens with the
        // option account already logged in.
        PbTradeLoginTypesTest.waitUntil(PbTradeLoginTypesTest.login("6", "880006", "123456")::isFinishing);
        main.mPbBottomMenuPanel.itemViews.get(3).performClick();
        // waitFor returns the guide fragment only once its engine has loaded the option home page,
        // so the tap below lands on that page's 902007 link and not on another account's home.
        PbTradeGuideFragment guide = PbStartupFlowTest.waitFor(() -> main.mCurrentFragment instanceof PbTradeGuideFragment && ((PbTradeGuideFragment) main.mCurrentFragment).mPbEngine != null
                && "web0/modules/option/index.html".equals(((PbTradeGuideFragment) main.mCurrentFragment).mPbEngine.getCurrentUrl())
                ? (PbTradeGuideFragment) main.mCurrentFragment : null);
        // tap hands back the intent the link started; Robolectric records it without launching
        // anything, so the activity is built from it by hand.
        Intent opened = PbVisitorPagesTest.tap(main, guide.mPbWebView, "pobo:pageId=902007", PbTradeDetailActivity.class);
        PbTradeDetailActivity detail = Robolectric.buildActivity(PbTradeDetailActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The risk notice is picked by type out of every dialog shown so far; get() throws if none
        // appeared, which fails the helper.
        Dialog notice = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof Pb3vCheckDialog).findFirst().get();
        ((CheckBox) notice.findViewById(R.id.pb_3v_cb)).setChecked(true);
        notice.findViewById(R.id.pb_3v_dialog_ok_right).performClick();
        return detail.option3VFragment;
    }

    /** Taps a view button and picks a row of its list. */
    static void pick(PbOption3VFragment page, int button, int row) {
        page.mView.findViewById(button).performClick();
        // performItemClick with a null view passes the row as both position and id, which is all
        // the list's listener is given here.
        page.bottomListPop.listView.performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a TextView by id under any root, so the same call serves a row, the page and the
     * analysis window.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Always analyses the first strategy row; the click only records the next activity, which is
     * then built and set up from that intent.
     */
    static Pb3vFenxiActivity analyse(PbOption3VFragment page) {
        ListView rows = page.mView.findViewById(R.id.listview_celve);
        rows.getChildAt(0).findViewById(R.id.btn_fenxi).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(Pb3vFenxiActivity.class, shadowOf(page.getActivity()).getNextStartedActivity()).setup().get();
    }

    /** 下单, the chosen row's words and the price steps under －/＋ read on what is behind them, 分析 and the risk notice's 确定 on their faces. */
    static void assertReads(PbOption3VFragment page) {
        View row = ((ListView) page.mView.findViewById(R.id.listview_celve)).getChildAt(0);
        PbSettingsSaveTest.assertReads(page.getActivity().getWindow().getDecorView(), page.xiaDanButton, row.findViewById(R.id.tv_yuefen),
                page.mView.findViewById(R.id.delete_one_price), page.mView.findViewById(R.id.add_one_price));
        assertFaceReads(page.getActivity().getWindow().getDecorView(), row.findViewById(R.id.btn_fenxi));
        // A fresh notice is shown just to measure its 确定 button, and it is dismissed afterwards so
        // it does not stay over the page.
        Dialog notice = new Pb3vCheckDialog(page.getActivity(), null, "");
        notice.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertFaceReads(notice.getWindow().getDecorView(), notice.findViewById(R.id.pb_3v_dialog_ok_right));
        notice.dismiss();
    }

    /** A button's word stands out 3:1 from what is drawn at its left middle, its face. */
    static void assertFaceReads(View root, TextView button) {
        // The whole root is drawn at its laid-out size, and the pixel lookup below uses window
        // coordinates; the two agree because callers pass a decor view, whose origin is the
        // window's.
        Bitmap shown = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shown));
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // The sample sits 6 px in from the button's left edge at half its height. For example, a
        // button at (20, 300) that is 40 high is sampled at (26, 320), a point of its face beside
        // the word.
        double contrast = PbOptionDetailTest.contrast(button.getCurrentTextColor(), shown.getPixel(at[0] + 6, at[1] + button.getHeight() / 2));
        // The failure message carries the word and the measured ratio; a hidden button fails
        // whatever its contrast.
        assertTrue(button.getText() + " " + contrast, button.isShown() && contrast >= 3);
    }

    @Test
    public void bigRiseWithRisingVolatilityBuysTheAtTheMoneyCall() throws Exception {
        PbOption3VFragment page = open3V();
        assertEquals("50ETF", page.biaoDiNameText.getText().toString());
        // Row 0 of each list is 大涨 and 波动上升, as the button texts then confirm.
        pick(page, R.id.btn_panshi, 0);
        pick(page, R.id.btn_bodong, 0);
        assertEquals("大涨", page.panShiButton.getText().toString());
        assertEquals("波动上升", page.boDongButton.getText().toString());
        View row = ((ListView) page.mView.findViewById(R.id.listview_celve)).getChildAt(0);
        assertEquals("202612 买入看涨", text(row, R.id.tv_yuefen));
        assertEquals("购 2.900", text(row, R.id.tv_xqj_1));
        // The price step shown between －/＋ for this option is 0.0001.
        assertEquals("0.0001", text(page.mView, R.id.add_one_price));
        PbStartupFlowTest.saveScreen(page.getActivity().getWindow().getDecorView(), "trade_3v");
        assertReads(page);

        // 帮助 opens the configured help page (PbMain.cfg's 3vHelpUrl).
        page.helpText.performClick();
        // The click only records the ACTION_VIEW intent; its data string is compared with the
        // configured address.
        Intent help = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("http://127.0.0.1:18930/help/3v.html", help.getDataString());

        // 购(near month)2900 last 0.0441, 10000 a contract: pays 441.00, breaks even at 2.9 + 0.0441.
        Pb3vFenxiActivity analysis = analyse(page);
        // Worked: 0.0441 x 10000 = 441.00 paid, shown negative as an outlay. The maximum loss is
        // that same premium, the maximum gain is unbounded (无穷), and a bought leg shows no margin
        // (--).
        assertEquals("-441.00", text(analysis.getWindow().getDecorView(), R.id.tv_qlj_value));
        // trim drops the padding around the break-even figure.
        assertEquals("2.9441", text(analysis.getWindow().getDecorView(), R.id.tv_dqyk_value).trim());
        assertEquals("-441.00", text(analysis.getWindow().getDecorView(), R.id.tv_zdks_value));
        assertEquals("无穷", text(analysis.getWindow().getDecorView(), R.id.tv_zdsy_value));
        assertEquals("--", text(analysis.getWindow().getDecorView(), R.id.tv_bzj_value));
        PbStartupFlowTest.saveScreen(analysis.getWindow().getDecorView(), "trade_3v_fenxi");

        // 大涨 + 波动下降 sells 沽(near month)2900 (last 0.0790, premium 790.00): the trade server's margin a lot,
        // (0.0790 + 12% x 50ETF's 2.881) x 10000 (PbTradeAccount.json's OptionMargin), is 4247.20.
        pick(page, R.id.btn_bodong, 1);
        // Only the volatility view changes, so 大涨 from above is kept while the strategy turns into
        // a sold put.
        Pb3vFenxiActivity sold = analyse(page);
        PbStartupFlowTest.saveScreen(sold.getWindow().getDecorView(), "trade_3v_fenxi_sold");
        // Worked: 0.0790 x 10000 = 790.00, now taken in and so shown without a minus sign.
        assertEquals("790.00", text(sold.getWindow().getDecorView(), R.id.tv_qlj_value));
        // Worked: 0.12 x 2.881 = 0.34572; adding 0.0790 gives 0.42472, and x 10000 gives 4247.20.
        assertEquals("4247.20", text(sold.getWindow().getDecorView(), R.id.tv_bzj_value));

        // The page opened again in the black theme reads too.
        PbThemeManager.getInstance().changeTheme("Theme_Black");
        // PbThemeManager is a singleton whose theme outlives this test; the finally block puts
        // Theme_White back even when an assert inside fails.
        try {
            // The page is rebuilt straight from an intent carrying pageId 902007, without the
            // login and home walk, because the option account is still logged in from open3V.
            PbOption3VFragment black = Robolectric.buildActivity(PbTradeDetailActivity.class, new Intent(page.getActivity(), PbTradeDetailActivity.class)
                    .putExtra("pageId", 902007)).setup().get().option3VFragment;
            pick(black, R.id.btn_panshi, 0);
            pick(black, R.id.btn_bodong, 0);
            PbStartupFlowTest.saveScreen(black.getActivity().getWindow().getDecorView(), "trade_3v_black");
            assertReads(black);
        } finally {
            PbThemeManager.getInstance().changeTheme("Theme_White");
        }
    }
}
