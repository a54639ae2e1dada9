package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.uicontroll.PbUIManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A futures account opens a position and closes it through the app's order requests (the ones
 * its futures order page sends): the open holds its margin, a close above the bid waits and is
 * cancelled, a close at the bid fills, shows among the deals with its time, and gives the margin
 * back.
 */
@RunWith(RobolectricTestRunner.class)
public class PbTradeFuturesOrderTest {

    static JSONObject row(JSONObject list, String code, String field, String value) {
        JSONArray data = list == null ? null : (JSONArray) list.get("data");
        if (data == null) return null;
        for (Object o : data) {
            JSONObject r = (JSONObject) o;
            if (code.equals(r.getAsString("63")) && value.equals(r.getAsString(field))) return r;
        }
        return null;
    }

    static void order(int cid, char side, char openClose, String qty, String price) {
        int page = PbUIManager.getInstance().getTopPageId();
        PbJYDataManager.getInstance().Request_WT(cid, page, page, "SHFE", "cu2702", side, openClose, qty, price,
                "00880008", null, 0, '0', "1");
    }

    static String available(PbTradeData data) {
        JSONArray rows = (JSONArray) data.GetMoney().get("data");
        return rows == null || rows.isEmpty() ? null : ((JSONObject) rows.get(0)).getAsString("111");
    }

    /** Asks the account's funds, positions, entrusts and deals again, as after a reconnect. */
    static void refresh(int cid) {
        PbJYDataManager.getInstance().onJyReconnectSuccess(cid);
    }

    @Test
    public void openThenCloseChangesPositionAndFunds() throws Exception {
        PbTradeData data = PbTradeLoginTypesTest.loggedIn("8", "880008");
        int cid = data.cid;

        // Buy open 2 lots at the ask 80842: 2 x 80842 x 5 x 10% = 80842 margin held.
        order(cid, '0', '0', "2", "80842");
        refresh(cid);
        PbTradeLoginTest.waitUntil(() -> row(data.GetHoldStock(), "cu2702", "112", "0") != null
                && "419158.00".equals(available(data)));
        assertEquals("2", row(data.GetHoldStock(), "cu2702", "112", "0").getAsString("135"));
        assertEquals("419158.00", available(data));

        // Sell close above the bid waits, and is cancelled.
        order(cid, '1', '1', "2", "81000");
        refresh(cid);
        PbTradeLoginTest.waitUntil(() -> data.GetDRWT_CD() != null && data.GetDRWT_CD().size() == 1);
        JSONObject pending = (JSONObject) data.GetDRWT_CD().get(0);
        assertEquals("1", pending.getAsString("117"));
        int page = PbUIManager.getInstance().getTopPageId();
        PbJYDataManager.getInstance().Request_WTCD(cid, page, page, pending.getAsString("65"), pending.getAsString("160"),
                "00880008", "SHFE", "cu2702", null, null, null);
        refresh(cid);
        PbTradeLoginTest.waitUntil(() -> data.GetDRWT_CD().isEmpty());
        assertEquals(0, data.GetDRWT_CD().size());

        // Sell close at the bid 80841 fills: the long is gone, its margin back less the tick lost (1 x 5 x 2 = 10).
        order(cid, '1', '1', "2", "80841");
        refresh(cid);
        PbTradeLoginTest.waitUntil(() -> row(data.GetHoldStock(), "cu2702", "112", "0") == null
                && "499990.00".equals(available(data)));
        assertNull(row(data.GetHoldStock(), "cu2702", "112", "0"));
        assertEquals("499990.00", available(data));
        JSONObject deal = row(data.GetDRCJ(), "cu2702", "117", "1");
        assertEquals("80841", deal.getAsString("114"));
        assertEquals(8, deal.getAsString("116").length());
    }
}
