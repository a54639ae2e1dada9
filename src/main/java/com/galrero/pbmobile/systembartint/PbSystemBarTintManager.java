/*
 * Adds two hidden plain Views to the activity's decor view: one at the top, as tall as the
 * platform's status bar, and one at the bottom, as tall as the navigation bar. Callers then show
 * or hide them and colour them. Every manager built adds its own pair, so building two on one
 * activity stacks four views.
 */
package com.galrero.pbmobile.systembartint;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 半透明状态栏下的着色：在窗口顶部状态栏的位置放一块着色视图，导航栏位置同理
 */
public class PbSystemBarTintManager {
    public final View statusBarTintView;
    public final View navBarTintView;
    public boolean statusBarTintEnabled;
    public boolean navBarTintEnabled;

    public PbSystemBarTintManager(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        statusBarTintView = addTintView(activity, decorView, "status_bar_height", Gravity.TOP);
        navBarTintView = addTintView(activity, decorView, "navigation_bar_height", Gravity.BOTTOM);
    }

    public static View addTintView(Activity activity, ViewGroup decorView, String heightName, int gravity) {
        // Looks the height up by name among the android package's dimen resources. An unknown name
        // gives id 0 and a height of 0, so that view never shows even when enabled.
        int id = activity.getResources().getIdentifier(heightName, "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = gravity;
        View view = new View(activity);
        // Starts GONE so nothing is drawn until the matching set…TintEnabled(true) call.
        view.setVisibility(View.GONE);
        decorView.addView(view, params);
        return view;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintEnabled = enabled;
        // The flag only records the last call; what shows or hides the tint is the visibility set
        // here.
        statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        navBarTintEnabled = enabled;
        navBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the status bar view can be coloured through this class; the navigation view keeps no
     * background unless a caller sets one on navBarTintView directly.
     */
    public void setStatusBarTintColor(int color) {
        statusBarTintView.setBackgroundColor(color);
    }

    public void setStatusBarTintResource(int res) {
        statusBarTintView.setBackgroundResource(res);
    }
}
