/*
 * Process-wide singleton that holds the modular flag string read from launch intents;
 * isModularBoolean is true only when the stored string equals VALUE_TRUE exactly.
 */
package com.galrero.pbmobile.sdk;

import android.content.Intent;
import android.text.TextUtils;

/**
 * 记录本次启动是否以SDK模块方式（由宿主应用通过PbSDK拉起）运行。
 * 模块方式下返回键交还宿主，进程不退出；独立运行时连按两次返回键退出程序。
 */
public class PbSDKModular {
    public static PbSDKModular instance;
    public String modular = "";

    public static synchronized PbSDKModular getInstance() {
        if (instance == null) {
            instance = new PbSDKModular();
        }
        return instance;
    }

    /**
     * 从启动意图读取模块化标记；意图中没有该标记时保留之前的值。
     */
    public void saveModularIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(PbSDKConst.KEY_MODULAR)) {
            return;
        }
        String value = intent.getStringExtra(PbSDKConst.KEY_MODULAR);
        // A key that is present with a null or non-string value resets the flag to empty, which
        // reads as not modular.
        modular = value == null ? "" : value;
    }

    public String isModular() {
        return modular;
    }

    public boolean isModularBoolean() {
        // TextUtils.equals accepts null on either side and compares case-sensitively, so "TRUE"
        // does not count.
        return TextUtils.equals(modular, PbSDKConst.VALUE_TRUE);
    }

    /**
     * 独立运行时第一次按返回键的提示
     */
    public String getHint() {
        return "再按一次退出程序";
    }
}
