package com.galrero.pbmobile.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Typing in the search screen lists the instruments whose code or name holds the text, from the
 * name tables the quote server sent after the app connected.
 */
@RunWith(RobolectricTestRunner.class)
public class PbStockSearchActivityTest {

    static PbStockSearchDataItem find(PbStockSearchActivity activity, String code, int market) {
        for (PbStockSearchDataItem item : activity.mSearchResultItems) {
            if (code.equals(item.code) && item.market == market) {
                return item;
            }
        }
        return null;
    }

    public static PbStockSearchDataItem search(PbStockSearchActivity activity, String text, String code) throws InterruptedException {
        activity.mSearchEditText.setText(text);
        for (int i = 0; i < 100 && find(activity, code, 1000) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return find(activity, code, 1000);
    }

    @Test
    public void findsAnInstrumentByCodeAndByName() throws Exception {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        PbRegisterManager.getInstance().doLogin(false, false);
        PbStockSearchActivity activity = Robolectric.buildActivity(PbStockSearchActivity.class).setup().get();

        PbStockSearchDataItem byCode = search(activity, "600519", "600519");
        assertNotNull(byCode);
        assertEquals("贵州茅台", byCode.name);

        PbStockSearchDataItem byName = search(activity, "浦发", "600000");
        assertNotNull(byName);
        assertEquals("浦发银行", byName.name);
        for (PbStockSearchDataItem item : activity.mSearchResultItems) {
            assertTrue(item.name, item.name.contains("浦发") || item.code.contains("浦发"));
        }
    }

    @Test
    public void findsAnInstrumentByItsPinyinInitialsAndNothingForAnUnknownCode() throws Exception {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        PbRegisterManager.getInstance().doLogin(false, false);
        PbStockSearchActivity activity = Robolectric.buildActivity(PbStockSearchActivity.class).setup().get();

        assertEquals("浦发银行", search(activity, "PFYH", "600000").name);
        assertEquals("贵州茅台", search(activity, "gzmt", "600519").name);

        activity.mSearchEditText.setText("999999");
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(activity.mSearchResultItems.isEmpty());
    }
}
