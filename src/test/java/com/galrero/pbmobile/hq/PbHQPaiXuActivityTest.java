/*
 * Opens PbHQPaiXuActivity with a "STOCKBUNDLE" bundle, built the way the calling screens build it.
 * The tests check the rows it builds from the name tables and the quotes that later arrive for
 * them. login waits for market 1001's name table. Each test then builds the activity and polls the
 * data manager until the requested record carries a last price above zero.
 */
package com.galrero.pbmobile.hq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Shanghai index list (opened as the overview page opens it, "KEY" 1) fills with the indices of
 * market 1000 that the quote server's name table holds, and their quotes arrive for the rows.
 */
@RunWith(RobolectricTestRunner.class)
public class PbHQPaiXuActivityTest {

    /** The state the startup screen leaves: the app running, the quote server connected, name tables in. */
    static void login() throws InterruptedException {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        PbRegisterManager.getInstance().doLogin(false, false);
        // Runs at most 100 rounds of 50 ms and returns either way, leaving any failure to the
        // test's own assertions.
        for (int i = 0; i < 100 && PbHQDataManager.getInstance().getNameTable((short) 1001) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void indexListFillsWithItsMarketsIndicesAndTheirQuotes() throws Exception {
        login();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbHQPaiXuActivity.class).putExtra("STOCKBUNDLE", bundle);
        PbHQPaiXuActivity activity = Robolectric.buildActivity(PbHQPaiXuActivity.class, intent).setup().get();

        // KEY 1 must give two rows, with 000001 上证指数 first.
        assertEquals(2, activity.stockList.size());
        PbNameTableItem item = activity.stockList.get(0);
        assertEquals("000001", item.ContractID);
        assertEquals("上证指数", item.ContractName);

        PbStockRecord record = new PbStockRecord();
        // getData on the other-quotes store fills record for market 1000, code 000001. The loop
        // ends once it returns true and the record holds a last price above zero.
        for (int i = 0; i < 100 && !(PbHQDataManager.getInstance().getHQData_Other().getData(record, (short) 1000, "000001", false)
                && record.HQRecord != null && record.HQRecord.nLastPrice > 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Prices are kept as integers with three implied decimals: 3386740 is the 3386.74 that the
        // overview card shows.
        assertEquals(3386740, record.HQRecord.nLastPrice);
    }

    /** The overview's 涨幅榜 "more" list (KEY 8 with the rank's field id) opens sorted by change, priced. */
    @Test
    public void rankMoreListOpensSortedByChangeWithPrices() throws Exception {
        login();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY", 8);
        // Field id 0, named 涨幅榜, picks the rank that the list is opened for.
        bundle.putShort("TOP_FIELD_ID", (short) 0);
        bundle.putString("TOP_FIELD_NAME", "涨幅榜");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbHQPaiXuActivity.class).putExtra("STOCKBUNDLE", bundle);
        PbHQPaiXuActivity activity = Robolectric.buildActivity(PbHQPaiXuActivity.class, intent).setup().get();
        PbStockRecord record = new PbStockRecord();
        // Waits for four rows with 000858 on top, and for getHQData to give that code in market
        // 1001 a last price above zero.
        for (int i = 0; i < 100 && !(activity.stockList.size() == 4 && "000858".equals(activity.stockList.get(0).ContractID)
                && PbHQDataManager.getInstance().getHQData(record, (short) 1001, "000858", false)
                && record.HQRecord != null && record.HQRecord.nLastPrice > 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // 五粮液 +2.47%, 浦发银行 +1.18%, 贵州茅台 -0.91%, 平安银行 -1.01%
        StringBuilder names = new StringBuilder();
        for (PbNameTableItem item : activity.stockList) names.append(item.ContractName).append(' ');
        // The rows must be in descending order of change, as listed in the comment above.
        assertEquals("五粮液 浦发银行 贵州茅台 平安银行 ", names.toString());
        // 135880 with three implied decimals is 五粮液's 135.88.
        assertEquals(135880, record.HQRecord.nLastPrice);
    }
}
