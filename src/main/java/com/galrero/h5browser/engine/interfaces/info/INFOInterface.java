package com.galrero.h5browser.engine.interfaces.info;

/**
 * H5 资讯接口：页面经 PbEngine 注入的 pbEINFO 调用，由 PbINFOImpl 实现。
 */
public interface INFOInterface {
}
