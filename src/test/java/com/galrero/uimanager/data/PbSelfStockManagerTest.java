package com.galrero.uimanager.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galrero.commutils.fileutils.PbPreferenceEngine;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The watch list: adds, duplicates, the size limit and deletes, kept across a restart. */
@RunWith(RobolectricTestRunner.class)
public class PbSelfStockManagerTest {

    static ArrayList<PbCodeInfo> codes(PbCodeInfo... infos) {
        return new ArrayList<>(Arrays.asList(infos));
    }

    @Test
    public void watchListKeepsItsRulesAndSurvivesRestart() {
        PbPreferenceEngine.getInstance().init(RuntimeEnvironment.getApplication());
        PbSelfStockManager manager = new PbSelfStockManager();
        manager.loadLocal();
        PbCodeInfo a = new PbCodeInfo((short) 1000, "600000");
        PbCodeInfo b = new PbCodeInfo((short) 1001, "000001");

        assertEquals(2, manager.addSelfStock(-1, -1, "3", codes(a, b)));
        assertEquals(-1, manager.addSelfStock(-1, -1, "3", codes(new PbCodeInfo((short) 1000, "600000"))));
        assertEquals(0, manager.delSelfStock(-1, -1, "3", a));
        assertEquals(-1, manager.delSelfStock(-1, -1, "3", a));

        PbSelfStockManager restarted = new PbSelfStockManager();
        restarted.loadLocal();
        assertEquals(1, restarted.getSelfStockNum());
        assertTrue(restarted.isStockExist("000001", (short) 1001));
        assertFalse(restarted.isStockExist("600000", (short) 1000));

        ArrayList<PbCodeInfo> many = new ArrayList<>();
        for (int i = 0; i < PbSelfStockManager.MAX_SELF_STOCK; i++) {
            many.add(new PbCodeInfo((short) 2000, "C" + i));
        }
        assertEquals(-2, restarted.addSelfStock(-1, -1, "3", many));
        assertEquals("a batch over the limit adds nothing", 1, restarted.getSelfStockNum());
    }
}
