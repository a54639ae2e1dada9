/*
 * Registers trade accounts under connection ids in the PbJYDataManager singleton and pushes trade
 * replies through msgController and the data loop. login adds a user with a fresh PbTradeData,
 * marks it logged in and makes its cid the current one. reply starts the loop thread if needed,
 * then hands over a function number and JSON for that cid. waitForMoney polls the money table for
 * up to about five seconds, since replies are handled on the loop thread.
 */
package com.galrero.uimanager.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.uimanager.uicontroll.PbUIController;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Trade module replies reach the logged-in account's trade data through the data loop, as the
 * trade screens read it.
 */
@RunWith(RobolectricTestRunner.class)
public class PbJYDataManagerTest {

    static PbTradeData login(int cid, String account) {
        PbTradeData tradeData = new PbTradeData(new PbModuleObject());
        tradeData.mTradeLoginFlag = true;
        PbJYDataManager.getInstance().addUserAndTradeData(new PbUser("8", "0", account), tradeData, cid);
        // Each login makes its cid current, so in the first test cid 8 is current when both
        // replies are sent. The money still has to land on the account named by each reply's cid.
        PbJYDataManager.getInstance().setCurrentCid(cid);
        return tradeData;
    }

    static void reply(int cid, int functionNo, String json) {
        PbUIController controller = PbUIManager.getInstance().getUIController();
        if (!controller.dataLoopThread.running) {
            controller.dataLoopThread.start();
        }
        PbUIManager.getInstance().msgController.DataAllReturn(90002, cid, 0, 0, 1, functionNo, 0, 1, json.length(), json);
    }

    static JSONArray waitForMoney(PbTradeData tradeData) throws InterruptedException {
        for (int i = 0; i < 100 && tradeData.GetMoney().get("data") == null; i++) {
            Thread.sleep(50);
        }
        return (JSONArray) tradeData.GetMoney().get("data");
    }

    @Test
    public void moneyReplyIsKeptForTheAccountThatAsked() throws Exception {
        PbTradeData first = login(7, "A7");
        PbTradeData second = login(8, "A8");

        // A reply whose field "1" is "-3" is the error case, which must leave the second account's
        // money data empty.
        reply(8, 6012, "{\"1\":\"-3\",\"2\":\"rejected\",\"data\":[{\"93\":\"1\"}]}");
        // This reply is sent after the error reply. If the loop handles replies in order, seeing
        // it on the first account means the cid 8 reply has already been processed when the
        // assertNull runs.
        reply(7, 6012, "{\"1\":\"0\",\"data\":[{\"93\":\"1500.5\"}]}");

        JSONArray money = waitForMoney(first);
        assertEquals("1500.5", ((JSONObject) money.get(0)).getAsString("93"));
        assertNull("an error reply leaves the data as it was", second.GetMoney().get("data"));
    }

    @Test
    public void logoutDropsOnlyThatAccount() {
        login(3, "A3");
        login(4, "A4");
        PbJYDataManager.getInstance().logoutAccount(4, false);

        assertFalse(PbJYDataManager.getInstance().isTradeConnected(4));
        assertNull(PbJYDataManager.getInstance().getUserByCid(4));
        assertTrue(PbJYDataManager.getInstance().isTradeConnected(3));
        ArrayList<String> accounts = new ArrayList<>();
        // Both users were added under login type "8", so before the logout both accounts were
        // listed here.
        for (PbUser user : PbJYDataManager.getInstance().getAlreadyLoginUserArrayFromLoginType("8")) {
            accounts.add(user.getAccount());
        }
        assertTrue(accounts.contains("A3"));
        assertFalse(accounts.contains("A4"));
    }
}
