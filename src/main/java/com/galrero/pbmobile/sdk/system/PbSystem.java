/*
 * Exposes two theme id constants and reads or changes the current theme by delegating to the theme
 * manager singleton. It keeps no state of its own.
 */
package com.galrero.pbmobile.sdk.system;

import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbSystem {
    public static String PB_THEME_ID_BLACK = "Theme_Black";
    public static String PB_THEME_ID_WHITE = "Theme_White";

    //主题
    public String getSystemSettingThemeId() {
        return PbThemeManager.getInstance().getCurrentThemeId();
    }

    public void setSystemSettingThemeId(String themeId) {
        PbThemeManager.getInstance().changeTheme(themeId);
    }
}
