/*
 * Checks which strategy the 3V page builds for the 小涨 view under each volatility view. With 波动下降
 * the first row is a bull put spread whose legs read sell 2.900 and buy 2.800. With 波动上升 the
 * needed 3.0 call is absent, so the result list empties and the no-result text shows.
 */
package com.galrero.pbmobile.trade;

import static com.galrero.pbmobile.trade.PbThreeVTest.open3V;
import static com.galrero.pbmobile.trade.PbThreeVTest.pick;
import static com.galrero.pbmobile.trade.PbThreeVTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.threev.PbOption3VFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A 3V spread takes its second leg at the strike next to the at-the-money one (2.9 here); where the
 * chain lists no such strike, the strategy is not offered.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class PbThreeVSpreadTest {

    @Test
    public void spreadsTakeTheNeighbourStrikeAndNeedOneListed() throws Exception {
        PbOption3VFragment page = open3V();
        // 小涨 + 波动下降: bull put spread, sell the at-the-money 沽2.9, buy the next strike down.
        pick(page, R.id.btn_panshi, 1);
        pick(page, R.id.btn_bodong, 1);
        // The first row of listview_celve is the built strategy; its month-and-name text and the
        // four leg fields are read through PbThreeVTest.text.
        View row = ((ListView) page.mView.findViewById(R.id.listview_celve)).getChildAt(0);
        assertEquals("202612 牛市看跌价差", text(row, R.id.tv_yuefen));
        assertEquals("卖沽 2.900买沽 2.800", text(row, R.id.tv_mmfx_1) + text(row, R.id.tv_xqj_1) + text(row, R.id.tv_mmfx_2) + text(row, R.id.tv_xqj_2));

        // 小涨 + 波动上升: bull call spread, buy 购2.9 and sell 购3.0, which is not listed.
        pick(page, R.id.btn_bodong, 0);
        // Only the volatility view changed, so the 小涨 pick above still holds, and the empty list
        // comes from the missing strike alone.
        assertEquals(0, page.resultList.size());
        assertEquals(View.VISIBLE, page.mView.findViewById(R.id.tv_3v_no_result).getVisibility());
    }
}
