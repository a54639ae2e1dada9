/*
 * Single callback that takes the index of the tapped navigation item.
 */
package com.galrero.pbmobile.sdk;

/**
 * 宿主应用接管底部导航栏点击时实现的回调
 */
public interface OnNavItemClickListener {
    void onNavItemClick(int position);
}
