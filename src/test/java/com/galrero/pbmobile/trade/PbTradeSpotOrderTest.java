package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.startup.PbStartupFlowTest;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.uimanager.data.PbTradeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbTradeSpotOrderTest {

    @Test
    public void spotOrdersFromItsPage() throws Exception {
        PbTradeData data = PbTradeLoginTypesTest.loggedIn("10", "880010");
        PbTradeDetailActivity detail = PbTradeKindsOrderTest.open(802701);
        PbXHTradeOrderFragment page = detail.xhOrderFragment;
        PbTradeKindsOrderTest.tap(page.contractInput);
        page.contractInput.setText("CU01");
        PbTradeLoginTest.waitUntil(() -> page.contractInput.getAdapter().getCount() > 0);
        page.contractInput.showDropDown();
        System.out.println("DBG popup=" + page.contractInput.isPopupShowing() + " adapter=" + page.contractInput.getAdapter().getCount());
        ListView found = page.contractInput.popup.getListView();
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        PbTradeLoginTest.waitUntil(() -> page.stockRecord != null && page.stockRecord.HQRecord.nLastPrice != 0);
        System.out.println("DBG rec=" + page.stockRecord.ContractID + " price=" + page.priceEdit.getText() + " count=" + page.countEdit.getText());
        PbStartupFlowTest.saveScreen(detail.getWindow().getDecorView(), "trade_spot_open");
    }
}
