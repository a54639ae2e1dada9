/*
 * Holds one page-navigation request: the activity that starts it, the key under which the
 * destination activity class is registered, the Intent to launch and whether the source should
 * finish afterwards. PbUILoopThread reads these fields to resolve and start the destination.
 */
package com.galrero.uimanager.uicontroll;

import android.app.Activity;
import android.content.Intent;

/**
 * 界面跳转命令：源Activity、目标页面key及Intent
 */
public class PbUICommand {

    /**
     * When true, PbUILoopThread finishes srcActivity after posting the start, even if intent is
     * null.
     */
    public boolean mIsNeedFinishSrcActivity = false;
    public int desActivityKey;
    public Activity srcActivity;
    public Intent intent;

    public PbUICommand(int desActivityKey, Activity activity, Intent intent, boolean isNeedFinishSrcActivity) {
        this.desActivityKey = desActivityKey;
        this.srcActivity = activity;
        this.intent = intent;
        this.mIsNeedFinishSrcActivity = isNeedFinishSrcActivity;
    }

    public int getDesActivityKey() {
        return desActivityKey;
    }

    public Intent getIntent() {
        return intent;
    }

    public Activity getSrcActivity() {
        return srcActivity;
    }
}
