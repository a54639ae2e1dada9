/*
 * Gives page JavaScript the result of PbLocalDataAccess.getSelfStock for a market code, after the
 * module permission check, and an empty string when permission is refused.
 */
package com.galrero.h5browser.engine.impl;

import android.webkit.JavascriptInterface;

import com.galrero.h5browser.engine.interfaces.zx.ZXInterface;
import com.galrero.uimanager.data.PbLocalDataAccess;

/**
 * Extends PbBaseModule without a type argument and reports itself as PbMODULE_NAME.ZX.
 */
public class PbZXImpl extends PbBaseModule implements ZXInterface {

    public PbZXImpl(PbEngine engine) {
        super(engine);
    }

    @Override
    public PbMODULE_NAME getCurrentModuleEnum() {
        return PbMODULE_NAME.ZX;
    }

    @JavascriptInterface
    @Override
    public String getSelfStock(int market) {
        if (!hasPermission()) {
            return "";
        }
        return PbLocalDataAccess.getInstance().getSelfStock(market);
    }

}
