/*
 * Starts the BoRui SDK when the application is created, reaching it only through reflection, so
 * the app builds without that SDK linked. It reads the app id and config address from the global
 * data singleton, configures a builder through a chain of reflective calls and calls start last.
 * When the app id is empty, nothing is touched.
 */
package com.galrero.pbmobile.sdk.sdkwrapper;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.galrero.uimanager.data.PbGlobalData;

import java.lang.reflect.Method;

public class PbBoRuiSdkWrapper {

    public static void onApplicationCreate(Application application) {

        String cfgBoRuiAppId = PbGlobalData.getInstance().getBoRuiAppId();
        if (TextUtils.isEmpty(cfgBoRuiAppId)) {
            return;
        }

        try {
            Class<?> bonreeCls = Class.forName("com.bonree.agent.android.Bonree");
            Method method = bonreeCls.getMethod("withApplicationToken", String.class);
            // withApplicationToken is static, hence the null receiver. The later methods are
            // looked up on the same class and invoked on its result, so that result must be an
            // instance of that class or invoke throws.
            Object boRuiBuilder = method.invoke(null, cfgBoRuiAppId);

            Method withConfigUrl = bonreeCls.getMethod("withConfigUrl", String.class);
            withConfigUrl.invoke(boRuiBuilder, PbGlobalData.getInstance().getBoRuiAddress());

            Method withDeviceIdEncrypt = bonreeCls.getMethod("withDeviceIdEncrypt", boolean.class);
            withDeviceIdEncrypt.invoke(boRuiBuilder, true);

            Method withAllLaunch = bonreeCls.getMethod("withAllLaunch", boolean.class);
            withAllLaunch.invoke(boRuiBuilder, true);

            Method start = bonreeCls.getMethod("start", Context.class);
            start.invoke(boRuiBuilder, application);

        } catch (Exception e) {
            // Any reflective failure, including a missing SDK class, is only printed, so
            // application start goes on.
            e.printStackTrace();
        }
    }
}
