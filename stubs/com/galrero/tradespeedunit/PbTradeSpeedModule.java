// Stand-in for the maker's trade speed module entry (tradespeedunit, not served by any registry):
// gives the PbModuleTradeSpeed service that the platform loaded.
package com.galrero.tradespeedunit;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.platform.PbPlatMainController;

public class PbTradeSpeedModule {
    public static PbTradeSpeedModule instance;

    public static synchronized PbTradeSpeedModule getInstance() {
        if (instance == null) instance = new PbTradeSpeedModule();
        return instance;
    }

    public PbTradeSpeedService getTradeSpeedService() {
        PbModuleObject m = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTradeSpeed", 0, m);
        return (PbTradeSpeedService) m.mModuleObj;
    }
}
