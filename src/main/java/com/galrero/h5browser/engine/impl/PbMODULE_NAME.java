/*
 * Names the bridge modules; each constant's value equals its own name and is returned by getName.
 */
package com.galrero.h5browser.engine.impl;

public enum PbMODULE_NAME {
    HQ("HQ"),
    INFO("INFO"),
    SYS("SYS"),
    WS("WS"),
    WT("WT"),
    ZX("ZX"),
    YTZ("YTZ"),
    GP("GP");

    public final String value;
    PbMODULE_NAME(String s) {
        this.value = s;
    }


    public String getName(){
        return value;
    }

}
