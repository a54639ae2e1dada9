/*
 * Shows a startup image on a target view. Construction immediately queues a background load on the
 * shared executor. If a file exists in the app's private config directory, that file is used;
 * otherwise a bundled drawable is used. The loader then posts to the main looper to make the view
 * visible with that image as its background, and dismiss posts hiding to the same looper. A null
 * target view skips loading, showing and hiding.
 */
package com.galrero.pbmobile.startup.startupadv;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import java.io.File;
import java.util.concurrent.ExecutorService;

public class StartupImgLoader {
    public final String advFileName = "pbadv.png";
    public final View targetView;
    public final ExecutorService executor;
    public final Handler mainHandler;
    public Context context;
    public Drawable advDrawable;
    public boolean enabled = false;

    public StartupImgLoader(Context context, View targetView) {
        this(context, targetView, false);
    }

    public StartupImgLoader(Context context, View targetView, boolean enabled) {
        this.context = context;
        // Bound to the main looper, so view changes posted from the executor thread run on the UI
        // thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.targetView = targetView;
        this.executor = PbPublicExecutorServices.getPubService();
        this.enabled = enabled;
        startLoading();
    }

    private void hideView() {
        View view = targetView;
        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);
    }

    private void showAdvView() {
        View view = targetView;
        if (view == null) return;
        view.setVisibility(View.VISIBLE);
        targetView.setBackground(getAdvDrawable());
    }

    private void loadAndShow() {
        loadAdvDrawable();
        mainHandler.post(this::showAdvView);
    }

    public final void startLoading() {
        executor.execute(this::loadAndShow);
    }

    public void dismiss() {
        mainHandler.post(this::hideView);
    }

    public Drawable getAdvDrawable() {
        return advDrawable;
    }

    public final void loadAdvDrawable() {
        View view = targetView;
        if (view == null) {
            return;
        }
        // 文件目录
        String fileDir = context.getFilesDir().getAbsolutePath();
        // 图片文件路径
        String filePath = fileDir + "/" + PbGlobalData.CONF_PATH + "/" + advFileName;
        File advFile = new File(filePath);
        if (advFile.exists()) {
            this.advDrawable = Drawable.createFromPath(advFile.getAbsolutePath());
        } else {
            this.advDrawable = context.getResources().getDrawable(R.drawable.pb_loading);
        }
    }
}
