/*
 * Reacts to a broadcast by wiping the stored quote account and password, then showing a
 * non-cancellable alert on the current activity whose only button closes every activity and ends
 * the process. The activity comes from the shared activity stack, so when no activity is current
 * nothing is cleared and no alert is shown.
 */
package com.galrero.pbmobile.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAlertDialog;

public class PbLimitBroadCastReceiver extends BroadcastReceiver
{
    /**
     * Runs from the alert's button; every activity tracked by the stack is finished before the VM
     * is exited, and killProcess follows as a second way to end the process.
     */
    public final void exitApp()
    {
        // 关闭所有页面并结束进程
        PbActivityStack.getInstance().finishAllActivity();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    @Override
    public void onReceive(Context context, Intent intent)
    {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        // With no current activity the dialog has no window to attach to, so the broadcast is
        // dropped and the saved credentials are left untouched.
        if (activity == null)
        {
            return;
        }
        //清空之前存储到本地的行情账号密码
        PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", "hqaddressaccount", "");
        PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", "hqaddresspassword", "");

        PbAlertDialog pbAlertDialog = new PbAlertDialog(activity);
        pbAlertDialog.builder().setTitle("\u63d0\u793a")
                .setMsg("\u60a8\u7684\u884c\u60c5\u8d26\u53f7\u5728\u53e6\u4e00\u5730\u70b9\u767b\u5f55\uff0c\u60a8\u88ab\u8feb\u4e0b\u7ebf\u3002\u5982\u6709\u7591\u95ee\uff0c\u8bf7\u8054\u7cfb\u5ba2\u6237\u7ecf\u7406\u3002")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setShowBackDialog(false)
                .setPositiveButton("\u786e\u5b9a", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        exitApp();
                    }
                }).show();
    }
}
