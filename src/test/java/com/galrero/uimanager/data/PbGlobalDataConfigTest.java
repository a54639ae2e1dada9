package com.galrero.uimanager.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galrero.commutils.fileutils.PbPreferenceEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The settings come from the configuration folder that start-up picks, read again when it changes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PbGlobalDataConfigTest {

    @Test
    public void settingsFollowTheChosenConfigFolder() {
        Application app = RuntimeEnvironment.getApplication();
        PbPreferenceEngine.getInstance().init(app);
        PbGlobalData data = PbGlobalData.getInstance();
        data.initAppComm(app, "1.0", "5.3.19.0");

        // before start-up picks the folder nothing is configured: the channel falls back to 1000
        PbGlobalData.CONF_PATH = "pbres/native";
        assertEquals("1000", data.getJGID());
        assertFalse(data.isHQSupport("0"));

        // the folder start-up picks for channel 1000
        PbGlobalData.CONF_PATH = "pbres/public/conf";
        assertTrue(data.isHQSupport("0"));
        assertTrue(data.isTradeSupport("0"));
        assertTrue(data.isTradeSupport("8"));
        assertFalse(data.isTradeSupport("3"));
        assertEquals(5, data.getAppNavigatorByLevel(0).mNavigatorArray.size());
    }
}
