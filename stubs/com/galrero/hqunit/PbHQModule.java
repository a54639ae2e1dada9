// Stand-in for the maker's quote module entry (hqunit, not served by any registry): restarting
// the module reconnects the PbModuleHQ service that the platform loaded.
package com.galrero.hqunit;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.platform.PbPlatMainController;

public class PbHQModule {
    public static PbHQModule instance;

    public static synchronized PbHQModule getInstance() {
        if (instance == null) instance = new PbHQModule();
        return instance;
    }

    public int reStart() {
        PbModuleObject m = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, m);
        PbHQService hq = (PbHQService) m.mModuleObj;
        if (hq == null) return -1;
        hq.HQDisconnect(-1);
        return hq.HQReConnect(-1);
    }
}
