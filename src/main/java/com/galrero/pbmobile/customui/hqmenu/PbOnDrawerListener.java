/*
 * Lets a page hand over the view to show as its side drawer menu.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.view.View;

/**
 * 提供侧滑菜单内容的页面
 */
public interface PbOnDrawerListener {
    View getDrawerMenuView();
}
