/*
 * Plain data holder for one quick-trade menu entry, with public fields set directly.
 */
package com.galrero.pbmobile.customui;

/**
 * 快捷交易菜单的一项
 */
public class PbQuickTradeMenuItem {
    public int menuId;
    public String menuText;
    public int menuBGId;
    public int menuTextColor;
    /** 字号，单位 dip */
    public int menuTextSize;
}
