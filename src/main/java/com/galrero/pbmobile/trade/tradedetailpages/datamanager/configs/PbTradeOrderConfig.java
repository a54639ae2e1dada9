/*
 * Lazily creates one shared PbTradeOrderConfig and stores a single config-change listener on it,
 * which each setConfigChangeListener call replaces.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager.configs;

import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnConfigChangedListener;

/**
 * 逻辑：配置项
 */
public class PbTradeOrderConfig {

    /**
     * Volatile so that the double-checked locking in getInstance() never hands out a
     * half-constructed object.
     */
    public static volatile PbTradeOrderConfig instance;

    public static PbTradeOrderConfig getInstance() {

        if (instance == null) {
            synchronized (PbTradeOrderConfig.class) {
                if (instance == null) {
                    instance = new PbTradeOrderConfig();
                }
            }
        }
        return instance;
    }

    public OnConfigChangedListener changeListener;
    public void setConfigChangeListener(OnConfigChangedListener listener) {
        changeListener = listener;
    }

}
