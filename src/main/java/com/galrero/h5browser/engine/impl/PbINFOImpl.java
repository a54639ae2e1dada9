package com.galrero.h5browser.engine.impl;

import com.galrero.h5browser.engine.interfaces.info.INFOInterface;

/**
 * 资讯模块，以 pbEINFO 注入页面。
 */
public class PbINFOImpl extends PbBaseModule implements INFOInterface {

    public PbINFOImpl(PbEngine engine) {
        super(engine);
    }

    @Override
    public PbMODULE_NAME getCurrentModuleEnum() {
        return PbMODULE_NAME.INFO;
    }
}
