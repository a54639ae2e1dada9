/*
 * Forwards application and activity lifecycle events to the static methods of a PingAn SDK class,
 * which is found by name at run time. Each of the three entry points first checks isPingAnEnabled
 * and prints any reflective failure instead of throwing. onApplicationCreate turns the SDK's log
 * flag off and then initializes it with the app id and channel. The resume and pause hooks report
 * a page start and end, keyed by the activity's simple class name.
 */
package com.galrero.pbmobile.sdk.sdkwrapper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.galrero.uimanager.data.PbGlobalData;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PbPingAnSdkWrapper {

    /**
     * True only when the configured app id is neither null nor empty. It is read again on every
     * call, so a later change in global data takes effect at once.
     */
    public static boolean isPingAnEnabled() {
        return !TextUtils.isEmpty(PbGlobalData.getInstance().getPingAnSDKAppId());
    }

    public static void onActivityPause(Activity activity) {

        if (!isPingAnEnabled()) {
            return;
        }

        try {
            Class<?> pinganCls = Class.forName("com.tendcloud.tenddata.TCAgent");
            // onPageEnd is static; it receives the activity as context and its simple name as
            // argument; failures are only printed.
            Method method = pinganCls.getMethod("onPageEnd", Context.class, String.class);
            method.invoke(null, activity, activity.getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onActivityResume(Activity activity) {

        if (!isPingAnEnabled()) {
            return;
        }

        try {
            Class<?> pinganCls = Class.forName("com.tendcloud.tenddata.TCAgent");
            Method method = pinganCls.getMethod("onPageStart", Context.class, String.class);
            // Uses the same simple-name key as onPageEnd in onActivityPause, so the start and end
            // of a page match up.
            method.invoke(null, activity, activity.getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void onApplicationCreate(Application application) {

        if (!isPingAnEnabled()) {
            return;
        }

        try {
            //关闭调试日志
            Class<?> pinganCls = Class.forName("com.tendcloud.tenddata.TCAgent");
            Field logOnField = pinganCls.getField("LOG_ON");
            // The static flag is set before init runs, so it is already off while the SDK
            // initializes.
            logOnField.set(null, false);

            Method init = pinganCls.getMethod(
                    "init", Context.class, String.class, String.class);
            init.invoke(null, application, PbGlobalData.getInstance().getPingAnSDKAppId(),
                    PbGlobalData.getInstance().getPingAnSDKChannel());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
