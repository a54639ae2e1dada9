/*
 * Feeds quote JSON into PbUIManager's msgController the way the platform callback does. It reads
 * the result back through PbHQDataManager.getHQData, the call screens use. startDataLoop starts
 * the controller's loop thread once. waitForQuote polls the cache until the record carries the
 * expected last price, or fails after 100 tries of 50 ms.
 */
package com.galrero.uimanager.data;

import static org.junit.Assert.assertEquals;

import com.galrero.uimanager.uicontroll.PbUIController;
import com.galrero.uimanager.uicontroll.PbUIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Quote replies and pushes reach the quote cache the way the app feeds them: platform callback
 * (PbMsgController), PbUIManager, the data loop, PbHQDataManager; screens then read getHQData.
 */
@RunWith(RobolectricTestRunner.class)
public class PbHQDataManagerTest {
    static final short MARKET = 1000;

    static PbStockRecord waitForQuote(String code, int lastPrice) throws InterruptedException {
        PbStockRecord record = new PbStockRecord();
        // getHQData returning true is not enough by itself, because an earlier quote for the same
        // code is already cached. The last price must also show that this update has arrived.
        for (int i = 0; i < 100; i++) {
            if (PbHQDataManager.getInstance().getHQData(record, MARKET, code, false)
                    && record.HQRecord.nLastPrice == lastPrice) {
                return record;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("quote of " + code + " not updated to " + lastPrice);
    }

    static void startDataLoop() {
        PbUIController controller = PbUIManager.getInstance().getUIController();
        // The controller is shared across tests and a thread can be started only once, so the
        // running flag is checked first.
        if (!controller.dataLoopThread.running) {
            controller.dataLoopThread.start();
        }
    }

    @Test
    public void quoteReplyThenPushUpdateTheRecordAScreenReads() throws Exception {
        startDataLoop();
        String reply = "{\"Data\":[{\"10\":\"600036\",\"11\":\"1000\",\"23\":\"1000\",\"26\":\"1010\","
                + "\"29\":\"1050\",\"35\":\"200\",\"40\":[\"1049\",\"1048\"],\"41\":[\"5\",\"7\"]}]}";
        PbUIManager.getInstance().msgController.DataAllReturn(90000, 0, 0, 0, 1, 10, 0, 1, reply.length(), reply);

        PbStockRecord record = waitForQuote("600036", 1050);
        assertEquals(1000, record.HQRecord.nLastClose);
        assertEquals(200, record.HQRecord.volume, 0);
        assertEquals(1048, record.HQRecord.buyPrice[1]);
        assertEquals(7, record.HQRecord.buyVolume[1]);

        // A push carries only what changed: the fields it lacks keep their values, and the new
        // volume since the last quote becomes the current deal.
        String push = "{\"Data\":[{\"10\":\"600036\",\"11\":\"1000\",\"29\":\"1060\",\"35\":\"260\"}]}";
        PbUIManager.getInstance().msgController.DataPush(90000, 0, 10, push.length(), push);

        record = waitForQuote("600036", 1060);
        assertEquals(1000, record.HQRecord.nLastClose);
        assertEquals(1010, record.HQRecord.nOpenPrice);
        // The push's volume 260 less the 200 from the reply gives the current deal of 60.
        assertEquals(60, record.HQRecord.currentCJ, 0);
        // buyPrice[0] still holds 1049 from the first reply, because the push carries no field 40.
        assertEquals(1049, record.HQRecord.buyPrice[0]);

        // A later reply still gets through the same loop.
        String next = "{\"Data\":[{\"10\":\"600036\",\"11\":\"1000\",\"29\":\"1070\"}]}";
        PbUIManager.getInstance().msgController.DataAllReturn(90000, 0, 0, 0, 2, 10, 0, 1, next.length(), next);
        waitForQuote("600036", 1070);
    }
}
