package com.galrero.pbmobile.customui;

/**
 * 可被下拉刷新布局拉动的内容视图
 */
public interface PbPullable {
    /** 是否已到顶、可以下拉 */
    boolean canPullDown();

    /** 是否已到底、可以上拉 */
    boolean canPullUp();
}
