/*
 * Builds stock and futures PbStockRecords by hand and reads the change (field 17) and the
 * percentage (field 24) through PbViewTools.getStringByFieldID. Prices are integers scaled by
 * PriceRate 10000 and shown with 2 decimals, so 105000 reads as 10.50. setUp initialises the
 * preference engine and the global data before any value is formatted. It runs under the plain
 * Application, so no app startup takes place.
 */
package com.galrero.uimanager.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.uimanager.data.tools.PbViewTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The change and percentage the quote screens show, from the last price and the previous close or settlement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PbStockRecordChangeTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        PbPreferenceEngine.getInstance().init(app);
        PbGlobalData.getInstance().initAppComm(app, "1.0", "5.3.19.0");
    }

    private static PbStockRecord record(short groupFlag, int last, int lastClose, int lastClear) {
        PbStockRecord record = new PbStockRecord();
        record.MarketID = 1000;
        record.ContractID = "600000";
        record.GroupFlag = groupFlag;
        record.PriceRate = 10000;
        record.PriceDecimal = 2;
        record.HQRecord.MarketID = 1000;
        record.HQRecord.nLastPrice = last;
        record.HQRecord.nLastClose = lastClose;
        record.HQRecord.nLastClear = lastClear;
        return record;
    }

    @Test
    public void stockChangeIsFromPreviousClose() {
        PbStockRecord stock = record((short) 1, 105000, 100000, 0);
        // The change is (105000 - 100000) / 10000 = 0.50, and the percentage is 5000 / 100000 =
        // +5.00%.
        assertEquals("0.50", PbViewTools.getStringByFieldID(stock, 17));
        assertEquals("+5.00%", PbViewTools.getStringByFieldID(stock, 24));
    }

    @Test
    public void futuresChangeFollowsTheChosenBasePrice() {
        // From the settlement the change is 102000 - 100000 = 0.20. From the last close, chosen
        // with setZDPriceType("QH", 0), it is 102000 - 98000 = 0.40.
        PbStockRecord future = record((short) 100, 102000, 98000, 100000);
        // futures measure from the last settlement unless the user picks the last close
        assertEquals("0.20", PbViewTools.getStringByFieldID(future, 17));
        PbGlobalData.getInstance().setZDPriceType("QH", 0);
        assertEquals("0.40", PbViewTools.getStringByFieldID(future, 17));
        // PbGlobalData is a singleton that keeps this choice, so it is set to 1 again before later
        // tests run.
        PbGlobalData.getInstance().setZDPriceType("QH", 1);
    }
}
