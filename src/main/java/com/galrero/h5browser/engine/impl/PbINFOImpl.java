/*
 * Passes the page's news-list and news-detail requests on to the PbInfoService that
 * PbH5Utils.queryModule returns. Each request carries the engine's mOwner and mReceiver, and the
 * service's return value goes back to the page unchanged.
 */
package com.galrero.h5browser.engine.impl;

import android.webkit.JavascriptInterface;

import com.galrero.h5browser.engine.interfaces.info.INFOInterface;
import com.galrero.infomodule.PbInfoService;

/**
 * 资讯模块，以 pbEINFO 注入页面。
 */
public class PbINFOImpl extends PbBaseModule implements INFOInterface {

    /**
     * Looked up once, when the instance is built; if the module registered under that name is not
     * a PbInfoService, the cast throws ClassCastException.
     */
    public final PbInfoService requestService = (PbInfoService) PbH5Utils.queryModule("PbModuleInformation");

    public PbINFOImpl(PbEngine engine) {
        super(engine);
    }

    @Override
    public PbMODULE_NAME getCurrentModuleEnum() {
        return PbMODULE_NAME.INFO;
    }

    @JavascriptInterface
    @Override
    public int infoRequestNewsList(int type) {
        // -1 marks a refused call, and the service is not contacted in that case.
        if (!hasPermission()) {
            return -1;
        }
        return requestService.RequestNewsList(engine.mOwner, engine.mReceiver, type);
    }

    @JavascriptInterface
    @Override
    public int infoRequestNewsDetail(String newsId) {
        if (!hasPermission()) {
            return -1;
        }
        return requestService.RequestNewsDetail(engine.mOwner, engine.mReceiver, newsId);
    }
}
