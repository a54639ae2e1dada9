/*
 * Passes every broadcast it receives, whatever its action, to the listener given at construction,
 * so that listener must not be null.
 */
package com.galrero.uimanager.data.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PbThemeChangeReceiver extends BroadcastReceiver {
	public PbOnThemeChangedListener listener;

	public PbThemeChangeReceiver(PbOnThemeChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		listener.onThemeChanged();
	}
}
