// Stand-in for the maker's client SDK (commutils, not served by any registry): the platform's
// module registry as modules see it.
package com.galrero.commutils.platModule;

public interface PbAPIManagerInterface {
    int RegModule(String modulePath, int mode, Object module);

    int UnRegModule(String modulePath, int mode, Object module);

    int QueryModule(String moduleName, int moduleCode, PbModuleObject moduleObject);
}
