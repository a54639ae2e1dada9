/*
 * Base for the script-facing modules: each one wraps the engine and reads its URL, handler, owner
 * and receiver through it on every call, so values set on the engine later are seen at once. A
 * permission check asks the configuration manager about the engine's current URL for the module's
 * own enum.
 */
package com.galrero.h5browser.engine.impl;

import android.os.Handler;

import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;

abstract class PbBaseModule<T> {
    public PbEngine engine;
    public final PbConfManager confManager;

    public PbBaseModule(PbEngine engine) {
        this.engine = engine;
        confManager = PbConfManager.getInstance();
    }

    public String getCurrentUrl() {
        return engine.getCurrentUrl();
    }

    public abstract PbMODULE_NAME getCurrentModuleEnum();

    public boolean hasPermission() {
        return confManager.queryPermission(engine.getCurrentUrl(), getCurrentModuleEnum());
    }

    public Handler getHandler() {
        return engine.mHandler;
    }

    public int getmOwner() {
        return engine.mOwner;
    }

    public int getmReceiver() {
        return engine.mReceiver;
    }
}
