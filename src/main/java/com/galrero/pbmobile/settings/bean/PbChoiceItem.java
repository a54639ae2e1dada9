/*
 * Plain data holder; list code fills and reads the fields directly.
 */
package com.galrero.pbmobile.settings.bean;

/**
 * 单选设置列表的一项：显示名称、保存的值、是否选中
 */
public class PbChoiceItem {
    public String itemName;
    public String itemId;
    public boolean isSelected;
}
