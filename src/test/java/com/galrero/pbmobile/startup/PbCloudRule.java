/*
 * Starts the cloud server at PbGlobalData's cloud certify root URL before each test and stops it
 * afterwards, giving every test that uses the rule its own server run.
 */
package com.galrero.pbmobile.startup;

import com.galrero.cloudserver.PbCloudServer;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.rules.ExternalResource;

/** Runs the cloud services' stand-in at the app's configured address for the length of a test. */
public class PbCloudRule extends ExternalResource {
    @Override
    protected void before() throws Throwable {
        PbCloudServer.start(PbGlobalData.getInstance().getCloudCertifyRootUrl());
    }

    @Override
    protected void after() {
        PbCloudServer.stop();
    }
}
