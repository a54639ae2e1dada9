/*
 * Uses the PbIndexManager singleton to move the first unselected main indicator to the front of
 * the selection and to set MACD's parameters, then writes both to local storage. A fresh manager
 * loads the definitions from file and then the saved choices, and must reproduce both. The KDJ
 * hints then feed PbIndicatorParam to check its range test.
 */
package com.galrero.pbmobile.customui.indexgraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.settings.PbIndicatorParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The indicator settings keep the chosen indicators in their order and the user's parameters across
 * a restart, and each parameter's hint gives the range the parameter screen checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PbIndexManagerTest {

    /**
     * Keeps list order, so comparing against a list also checks the order.
     */
    static List<String> ids(List<PbIndexBean> beans) {
        List<String> ids = new ArrayList<>();
        for (PbIndexBean bean : beans) {
            ids.add(bean.getIndexId());
        }
        return ids;
    }

    @Test
    public void selectionAndParamsSurviveARestart() {
        Context context = RuntimeEnvironment.getApplication();
        PbPreferenceEngine.getInstance().init(context);
        PbIndexManager manager = PbIndexManager.getInstance();
        ArrayList<PbIndexBean> main = manager.getSelectedMainIndexs();
        // Inserting at index 0 puts the new indicator first. The expected list after reloading,
        // EXPMA then MA then BOLL, shows EXPMA was the one moved.
        main.add(0, manager.getUnSelectedMainIndexs().get(0));
        manager.updateMainIndicatorSelected(context, main);
        manager.getIndexByID("MACD").setUserParams(Arrays.asList("10", "30", "8"));
        manager.writeUserIndicatorsToLocal(context);

        PbIndexManager restarted = new PbIndexManager();
        // The fresh instance is filled in two steps, definitions first and saved choices second,
        // so the asserts see only what reached local storage.
        restarted.initIndexFromFile(context);
        restarted.readUserIndicatorsFromLocal(context);
        assertEquals(Arrays.asList("EXPMA", "MA", "BOLL"), ids(restarted.getSelectedMainIndexs()));
        // Only one main indicator was unselected, so once it moved none remain.
        assertTrue(restarted.getUnSelectedMainIndexs().isEmpty());
        assertEquals(Arrays.asList("10", "30", "8"), restarted.getIndexByID("MACD").getUserParams());

        PbIndexBean kdj = restarted.getIndexByID("KDJ");
        // Built from the first KDJ parameter's two hints, with default "9" and user value "101".
        // The two asserts show 101 is refused and 100 accepted.
        PbIndicatorParam n = new PbIndicatorParam("KDJ", kdj.getPrevHint().get(0), kdj.getNextHint().get(0), "9", "101");
        assertEquals(false, n.checkUserParamValid());
        n.userParam = "100";
        assertEquals(true, n.checkUserParamValid());
    }
}
