// Stand-in for the maker's client SDK (commutils, not served by any registry): holder that a module
// query fills with the module's service object (null when no such module is loaded).
package com.galrero.commutils.platModule;

public class PbModuleObject {
    public Object mModuleObj;
}
