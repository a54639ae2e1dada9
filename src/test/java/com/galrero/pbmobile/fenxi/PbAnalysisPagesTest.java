package com.galrero.pbmobile.fenxi;

import static com.galrero.pbmobile.startup.PbStartupFlowTest.saveScreen;
import static com.galrero.pbmobile.stockdetail.PbOptionDetailTest.main;
import static com.galrero.pbmobile.stockdetail.PbOptionDetailTest.settle;
import static com.galrero.pbmobile.stockdetail.PbOptionDetailTest.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.uimanager.data.tools.PbFinanceModel;
import com.galrero.uimanager.data.tools.PbViewTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * From the app's start, the analysis page (804000) of the main screen: its VIX, skew, screening and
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
        controller.newIntent(new Intent(main.getIntent()).putExtra("pageId", 804000)).pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        PbFenxiParentFragment fenxi = (PbFenxiParentFragment) main.mCurrentFragment;
        LocalDate today = LocalDate.now(); // the near month's call at 2.9 expires at the month's end
        double delta = PbFinanceModel.GetOptionDelta(0, 0, 2.881, 2.9, 0.22, PbViewTools.m_dRateWithoutRisk,
                (today.lengthOfMonth() - today.getDayOfMonth()) / 365.0);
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
    }
}
