/*
 * Swaps WifiManager's private mService field for a dynamic proxy. The proxy forwards every call to
 * the real service, but answers getFactoryMacAddresses with an empty array and writes DEFAULT_MAC
 * into any WifiInfo result. hookMacAddress installs it once and keeps the manager and real service
 * in static fields; closeHookMacAddress puts the real service back. Both are synchronized, so
 * install and restore never interleave.
 */
package com.galrero.pbmobile.startup;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.galrero.commutils.fileutils.PbLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * 隐私政策同意之前屏蔽MAC地址的读取：把WifiManager内部的服务接口换成代理，
 * 代理返回的连接信息中MAC地址为默认值；关闭时换回原接口。
 */
public class HookMacAddressUtils {
    public static final String DEFAULT_MAC = "02:00:00:00:00:00";
    public static WifiManager wifiManager;
    public static Object realService;

    public static synchronized void hookMacAddress(Context context) {
        // When already hooked, or with no context, nothing is done, so repeated calls install only
        // one proxy.
        if (realService != null || context == null) {
            return;
        }
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            Field field = WifiManager.class.getDeclaredField("mService");
            field.setAccessible(true);
            final Object service = field.get(wm);
            // Proxy can only implement interfaces. A missing service or a non-interface field type
            // leaves the manager untouched.
            if (service == null || !field.getType().isInterface()) {
                return;
            }
            Object proxy = Proxy.newProxyInstance(field.getType().getClassLoader(), new Class[]{field.getType()},
                    (p, method, args) -> {
                        if ("getFactoryMacAddresses".equals(method.getName())) {
                            return new String[]{};
                        }
                        Object result;
                        try {
                            result = method.invoke(service, args);
                        } catch (InvocationTargetException e) {
                            // Rethrows the service's own exception instead of the reflection
                            // wrapper, so callers see what the real call threw.
                            throw e.getCause();
                        }
                        if (result instanceof WifiInfo) {
                            // setMacAddress is looked up by reflection; the same WifiInfo object
                            // is returned after its MAC is overwritten.
                            WifiInfo.class.getMethod("setMacAddress", String.class).invoke(result, DEFAULT_MAC);
                        }
                        return result;
                    });
            // The statics are stored only after the field has been replaced, so a failed hook
            // leaves realService null and a later call can try again.
            field.set(wm, proxy);
            wifiManager = wm;
            realService = service;
        } catch (Throwable e) {
            PbLog.d("HookMacAddress", "hook failed: " + e);
        }
    }

    public static synchronized void closeHookMacAddress() {
        if (realService == null) {
            return;
        }
        try {
            Field field = WifiManager.class.getDeclaredField("mService");
            field.setAccessible(true);
            field.set(wifiManager, realService);
        } catch (Throwable e) {
            PbLog.d("HookMacAddress", "unhook failed: " + e);
        }
        // Cleared even when the restore threw, so the next hookMacAddress starts from scratch.
        realService = null;
        wifiManager = null;
    }
}
