/*
 * Key and value that PbSDKModular matches against a launch intent extra.
 */
package com.galrero.pbmobile.sdk;

/**
 * SDK常量：启动意图中的模块化标记
 */
public class PbSDKConst {
    /** 启动意图中标记"以SDK模块方式启动"的键 */
    public static final String KEY_MODULAR = "pb_sdk_modular";
    public static final String VALUE_TRUE = "true";
}
