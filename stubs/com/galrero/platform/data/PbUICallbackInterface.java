// Stand-in for the maker's platform library (not served by any registry): the callback the UI
// registers with PbPlatMainController to receive every module's data.
package com.galrero.platform.data;

import com.galrero.commutils.platModule.PbModuleCallbackInterface;

public interface PbUICallbackInterface extends PbModuleCallbackInterface {
}
