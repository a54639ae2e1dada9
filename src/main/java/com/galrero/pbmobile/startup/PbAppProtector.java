/*
 * Checks at startup whether the Xposed framework is present. It does this by trying to load one of
 * the framework's classes through the system class loader. If the class loads, it writes a log
 * entry to file, shows a non-cancelable dialog with continue and exit buttons, and also shows a
 * toast. Otherwise it calls the continue listener straight away. A separate helper reads a HashMap
 * field by reflection and prints its keys, skipping several platform package prefixes.
 */
package com.galrero.pbmobile.startup;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAlertDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class PbAppProtector {
    public final String warningText = "检测到您的手机安装了Xposed框架,可能会篡改应用数据,进而影响您的财产安全!请确认安全后再继续使用,如有疑问,请及时与您的客户经理联系。";

    public void onAppStarted(Activity activity, OnClickListener goOnClickListener){
        if(isXposedInstalled()){
            try {
                PbLog.saveLogToFiles("app检测到安装了Xposed框架");
            } catch (IOException e) {
                e.printStackTrace();
            }
            new PbAlertDialog(activity)
                    .builder()
                    .setTitle("提示")
                    .setMsg(warningText)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("继续", goOnClickListener)
                    .setNegativeButton("退出", PbAppProtector::exitApp)
                    .show();

            Toast.makeText(activity, warningText, Toast.LENGTH_LONG).show();
        }else{
            // The listener is called with a null view here, so it must not touch its argument.
            goOnClickListener.onClick(null);
        }
    }



    public static void exitApp(View view) {
        PbActivityStack.getInstance().AppExit(false);
    }

    public final void printHashMapKeys(Object appObj, String attrName){
        try {
            Field f=appObj.getClass().getDeclaredField(attrName);
            f.setAccessible(true);
            // The cast is unchecked. A missing field, a non-map value or a null map throws, and
            // the Throwable catch below absorbs it.
            HashMap<String,?> map= (HashMap<String, ?>) f.get(appObj);
            Set<String> set = map.keySet();
            if (null==set) {
                return;
            }
            else if (set.isEmpty()) {
                return;
            }

            Iterator<String> it = set.iterator();
            while (it.hasNext()) {

                String key =  it.next();
                if (null == key || key.length() <= 0) {
                    continue;
                }

                // The key is lowercased before each prefix test, so "Android.Support.X" is skipped
                // as well.
                if ( key.toLowerCase().startsWith("android.support"))
                    continue;

                if ( key.toLowerCase().startsWith("javax."))
                    continue;

                if ( key.toLowerCase().startsWith("android.webkit"))
                    continue;

                if ( key.toLowerCase().startsWith("java.util"))
                    continue;

                if ( key.toLowerCase().startsWith("android.widget"))
                    continue;

                if ( key.toLowerCase().startsWith("sun."))
                    continue;

                System.out.println(key);
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }


    public final boolean isXposedInstalled(){
        try {
            ClassLoader classLoader = ClassLoader.getSystemClassLoader();
            // When the class is absent, loadClass throws ClassNotFoundException, which falls
            // through to return false.
            classLoader.loadClass("de.robv.android.xposed.XposedHelpers");
            return true;
        }
        catch(Throwable t) {
            ;
        }
        return false;
    }
}
