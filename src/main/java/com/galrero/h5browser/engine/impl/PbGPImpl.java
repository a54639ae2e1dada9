/*
 * A module of the engine whose only own behaviour is reporting PbMODULE_NAME.GP as its identity.
 */
package com.galrero.h5browser.engine.impl;

/**
 * GP 模块，以 pbEGP 注入页面。
 */
public class PbGPImpl extends PbBaseModule {

    public PbGPImpl(PbEngine engine) {
        super(engine);
    }

    @Override
    public PbMODULE_NAME getCurrentModuleEnum() {
        return PbMODULE_NAME.GP;
    }
}
