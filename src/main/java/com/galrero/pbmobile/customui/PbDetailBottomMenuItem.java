/*
 * A plain holder for one bottom menu entry's id, text, icon, background, text color, text size and
 * enabled flag.
 */
package com.galrero.pbmobile.customui;

/**
 * 详情页底部菜单的一项
 */
public class PbDetailBottomMenuItem {
    public int menuId;
    public String menuText;
    public int menuLeftIconId;
    public int menuBGId;
    public int menuTextColor;
    /** 字号，单位 dip */
    public int menuTextSize;
    public boolean isEnable = true;
}
