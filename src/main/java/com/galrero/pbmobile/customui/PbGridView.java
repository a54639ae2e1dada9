/*
 * Holds the two text lines of one grid cell; the fields are set directly, since only getters
 * exist.
 */
package com.galrero.pbmobile.customui;

/**
 * 热门网格中的一格：上下两行文字
 */
public class PbGridView {
    public String uptext;
    public String downtext;

    public String getUptext() {
        return uptext;
    }

    public String getDowntext() {
        return downtext;
    }
}
