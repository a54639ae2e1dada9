package com.galrero.uimanager.data.tools;

/** Fixed colours not taken from the theme. */
public class PbColorConstants {
    /** background of the selected row in the 3V price ladder */
    public static final int THREEV_COLOR_SELECT = 0xFFE8F0FE;
}
