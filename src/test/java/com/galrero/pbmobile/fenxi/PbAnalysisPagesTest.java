package com.galrero.pbmobile.fenxi;

import static com.galrero.pbmobile.startup.PbStartupFlowTest.saveScreen;
import static com.galrero.pbmobile.stockdetail.PbOptionDetailTest.callDelta;
import static com.galrero.pbmobile.stockdetail.PbOptionDetailTest.main;
import static com.galrero.pbmobile.stockdetail.PbOptionDetailTest.settle;
import static com.galrero.pbmobile.stockdetail.PbOptionDetailTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.fenxi.shaixuan.PbShaiXuanSettingActivity;
import com.galrero.pbmobile.fenxi.shaixuan.PbShaixuanFragment;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.startup.PbVisitorPagesTest;
import com.galrero.uimanager.data.PbCodeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * From the app's start, the analysis page (804000) of the main screen, opened by the home page's link: its VIX, skew, screening and
 * strategy tabs list the quote server's contracts with the values the app computes from them
 * (change rates, the strategy's total delta).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbAnalysisPagesTest {

    @Test
    public void eachAnalysisTabListsContractsWithComputedValues() throws Exception {
        ActivityController<PbFirstMainActivity> controller = main();
        PbFirstMainActivity main = controller.get();
        // the home page's 期权分析 link opens the analysis page
        String link = "pobo:pageId=801201";
        assertTrue(PbVisitorPagesTest.poboLinks("pbres/web1/modules/home/index.html").contains(link));
        controller.newIntent(PbVisitorPagesTest.tap(main, PbVisitorPagesTest.tabWebView(main, 0), link)).pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        settle();
        PbFenxiParentFragment fenxi = (PbFenxiParentFragment) main.mCurrentFragment;
        assertEquals(2, fenxi.tabLayout.getSelectedTabPosition()); // on 期权筛选, the link's page
        LocalDate today = LocalDate.now(); // the near month's call at 2.9 expires at the month's end
        // its Black-Scholes delta on 2.881, with a 22% historical volatility and the 4.4% riskless rate
        double delta = callDelta(2.881, 2.9, 0.22, 0.044, (today.lengthOfMonth() - today.getDayOfMonth()) / 365.0);
        String[][] expected = {
                {"5.52%"},                         // VIX: 17.78 on 16.85
                {"50ETF偏度", "-2.20%"},           // skew
                {"50ETF", "购" + today.getMonthValue() + "月2800", "0.0992"}, // screening, every underlying
                {"50ETF", "买入认购", "合计delta:" + String.format("%.4f", delta)}, // one lot of the call at 2.9
        };
        for (int t = 0; t < 4; t++) {
            fenxi.tabLayout.getTabAt(t).select();
            settle();
            ArrayList<String> shown = texts(fenxi.getFragmentAt(t).getView(), new ArrayList<>());
            saveScreen(main.getWindow().getDecorView(), "analysis-" + t);
            assertTrue(t + ": " + shown, shown.containsAll(Arrays.asList(expected[t])));
        }

        // Screening 中期看跌 by 8%: the two puts that fell 8.7%, not the one down 6.6% nor the calls.
        fenxi.tabLayout.getTabAt(2).select();
        settle();
        fenxi.getFragmentAt(2).getView().findViewById(R.id.btn_update).performClick();
        ShadowActivity.IntentForResult update = shadowOf(main).getNextStartedActivityForResult();
        PbShaiXuanSettingActivity setting = Robolectric.buildActivity(PbShaiXuanSettingActivity.class, update.intent).setup().get();
        setting.periodSpinner.setSelection(4);
        setting.zdfEdit.setText("8");
        setting.saveCondition();
        shadowOf(main).receiveResult(update.intent, shadowOf(setting).getResultCode(), null);
        settle();
        ArrayList<String> codes = new ArrayList<>();
        for (PbCodeInfo code : ((PbShaixuanFragment) fenxi.getFragmentAt(2)).codeList) codes.add(code.ContractID);
        assertEquals(Arrays.asList("10000002", "10000004"), codes);
        saveScreen(main.getWindow().getDecorView(), "analysis-screened");
    }
}
