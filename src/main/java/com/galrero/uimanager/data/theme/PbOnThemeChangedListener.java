/*
 * Argument-free callback; a listener receives no theme data with the notification.
 */
package com.galrero.uimanager.data.theme;

public interface PbOnThemeChangedListener {
    void onThemeChanged();
}
