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

    @Test
    public void indexListFillsWithItsMarketsIndicesAndTheirQuotes() throws Exception {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        PbRegisterManager.getInstance().doLogin(false, false);
        for (int i = 0; i < 100 && PbHQDataManager.getInstance().getNameTable((short) 1000) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("KEY", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbHQPaiXuActivity.class).putExtra("STOCKBUNDLE", bundle);
        PbHQPaiXuActivity activity = Robolectric.buildActivity(PbHQPaiXuActivity.class, intent).setup().get();

        assertEquals(1, activity.stockList.size());
        PbNameTableItem item = activity.stockList.get(0);
        assertEquals("000001", item.ContractID);
        assertEquals("上证指数", item.ContractName);

        PbStockRecord record = new PbStockRecord();
        for (int i = 0; i < 100 && !(PbHQDataManager.getInstance().getHQData_Other().getData(record, (short) 1000, "000001", false)
                && record.HQRecord != null && record.HQRecord.nLastPrice > 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(3386740, record.HQRecord.nLastPrice);
    }
}
