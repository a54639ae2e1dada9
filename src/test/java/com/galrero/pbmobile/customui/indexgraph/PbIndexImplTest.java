/*
 * The bars have equal open, high, low and close, each set to one integer, and a volume of ten
 * times it, so every indicator value can be worked by hand. of builds a bean with the id and the
 * user parameters and asks PbIndexImpl for every bar from 0. Row 0 of the result is the first
 * line.
 */
package com.galrero.pbmobile.customui.indexgraph;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.galrero.uimanager.data.PbKLineRecord;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The sub indicators drawn under the K line follow their formulas with the user's parameters.
 */
public class PbIndexImplTest {

    static ArrayList<PbKLineRecord> bars(int... closes) {
        ArrayList<PbKLineRecord> list = new ArrayList<>();
        for (int c : closes) {
            PbKLineRecord r = new PbKLineRecord();
            r.open = r.high = r.low = r.close = c;
            r.volume = 10 * c;
            list.add(r);
        }
        return list;
    }

    static double[][] of(String id, ArrayList<PbKLineRecord> records, String... params) {
        PbIndexBean bean = new PbIndexBean();
        bean.setIndexId(id);
        bean.setUserParams(Arrays.asList(params));
        return new PbIndexImpl(bean).getIndexData(0, records.size(), records, 0);
    }

    @Test
    public void averagesStrengthAndVolumeLinesFollowTheirParameters() {
        ArrayList<PbKLineRecord> records = bars(1, 2, 3, 2);
        // A 3-bar MA averages the bars that exist so far: 1, (1+2)/2 = 1.5, (1+2+3)/3 = 2, then
        // (3+2+2)/3 = 7/3.
        assertArrayEquals(new double[]{1, 1.5, 2, 7 / 3.0}, of("MA", records, "3")[0], 1e-9);
        // EXPMA over 3 weights each close by 2/(3+1) = 0.5: 1, then 0.5·2+0.5·1 = 1.5, then
        // 0.5·3+0.5·1.5 = 2.25, then 0.5·2+0.5·2.25 = 2.125.
        assertArrayEquals(new double[]{1, 1.5, 2.25, 2.125}, of("EXPMA", records, "3")[0], 1e-9);
        // Two rises then a fall, smoothed over 2 bars: 100, 100, then 0.375 / 0.875.
        assertArrayEquals(new double[]{0, 100, 100, 300 / 7.0}, of("RSI", records, "2")[0], 1e-9);
        // Highest 3 and lowest 2 of the last three bars, closing at 2: 100.
        assertEquals(100, of("WR", records, "3")[0][3], 1e-9);
        // OBV starts at 0 and adds the volume on a rise or subtracts it on a fall: +20, +30 to
        // give 50, then −20 to give 30.
        assertArrayEquals(new double[]{0, 20, 50, 30}, of("OBV", records, "2")[0], 1e-9);

        double[][] macd = of("MACD", records, "2", "3", "2");
        // Three rows come back, read below as DIF, DEA and the bar.
        assertEquals(3, macd.length);
        // The bar is twice DIF less DEA.
        assertEquals(2 * (macd[0][3] - macd[1][3]), macd[2][3], 1e-9);
        // Asked from the second bar on, the lines start there and still count the bars before.
        PbIndexBean ma = new PbIndexBean();
        ma.setIndexId("MA");
        ma.setUserParams(Arrays.asList("3"));
        // Starting at bar 1, the first value is (1+2)/2 = 1.5, not 2 from bar 1 alone.
        assertArrayEquals(new double[]{1.5, 2, 7 / 3.0}, new PbIndexImpl(ma).getIndexData(1, 3, records, 0)[0], 1e-9);
    }
}
