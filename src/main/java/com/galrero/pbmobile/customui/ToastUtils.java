/*
 * Shows short toasts through one static Toast instance, created on first use from the application
 * context. Later messages change its text instead of creating new toasts. All the state is static,
 * so callers anywhere share the same toast, message record and timestamps.
 */
package com.galrero.pbmobile.customui;

import android.app.Application;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrero.pbmobile.PbMobileApplication;

/**
 * Toast显示工具类
 * 修复快速点击的时候Toast多次显示的问题，解决如下：
 * 1.当Toast显示的内容和时间戳跟前次一致则不显示，否则显示
 * 2.定义单例Toast，每次通过setText改变要显示的内容
 */
public class ToastUtils {
    public static Toast toast = null;
    public static long lastShowTime = 0;
    public static long currentShowTime = 0;
    public static String lastMessage;

    /**
     * 用一个单例的Toast实现快速连续点击不出现多个提示Toast的问题
     * */
    public static void showToast(String Message)
    {
        // A null or empty message returns before any state changes.
        if(TextUtils.isEmpty(Message))
            return;

        Application application = PbMobileApplication.getInstance();
        if(null == toast) {
            toast = Toast.makeText(application, Message, Toast.LENGTH_SHORT);
            toast.show();
            lastShowTime = System.currentTimeMillis();
        }else{
            //当再次调用makeText的时候，当本地时间>上次显示时间时才显示，否则不显示
            currentShowTime = System.currentTimeMillis();
            // A repeated message re-shows the toast only when the clock has moved past
            // lastShowTime. A different message becomes lastMessage, replaces the text and is
            // shown.
            if(Message.equals(lastMessage))
            {
                //如果两次出现的文字相同，则看两次的间隔是否大于0，大于0则显示
                if(currentShowTime - lastShowTime > 0){
                    toast.show();
                }
            }else{
                //如果出现提示的文字不同，则设置当前文字，并显示
                lastMessage = Message;
                toast.setText(Message);
                toast.show();
            }
        }
        lastShowTime = currentShowTime;
    }
}
