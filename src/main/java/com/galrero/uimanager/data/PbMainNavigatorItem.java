/*
 * Holds the plain data of one navigator tab: display name, normal and selected icon names, target
 * page id and class name, jump type and level.
 */
package com.galrero.uimanager.data;

/** One tab of the main navigator: name, icons, page id, page class and how it is opened. */
public class PbMainNavigatorItem {
    public String mItemName;
    public String mImgNormal;
    public String mImgSelected;
    public int mPageId;
    public String mClassName;
    public int mJumpType;
    public int mLevel;
}
