package com.galrero.uimanager.data.tools;

/** Colours kept outside the theme's getters. */
public class PbColorConstants {
    /** background of the selected row in the 3V price ladder: the current theme's c_6_5, set by PbThemeManager */
    public static int THREEV_COLOR_SELECT = 0xFFE8F0FE;
}
