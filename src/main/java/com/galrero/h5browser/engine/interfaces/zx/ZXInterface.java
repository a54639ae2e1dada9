/*
 * Declares one page call that returns the self-selected stocks for a market number as a String.
 */
package com.galrero.h5browser.engine.interfaces.zx;

/**
 * H5 自选股接口：页面经 PbEngine 注入的 pbEZX 调用，由 PbZXImpl 实现。
 */
public interface ZXInterface {
    String getSelfStock(int market);
}
