/*
 * Builds a dialog with no title from the subclass's content view. It closes on touches outside and
 * docks its window at the bottom at full width and content height. Each show reapplies the theme.
 */
package com.galrero.pbmobile.stockdetail.common.views;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

/**
 * A dialog docked at the bottom of the screen over the full width. Its content comes from
 * getContentView, which runs once while the dialog is built.
 */
public abstract class PbBaseBottomDialog extends Dialog implements PbOnThemeChangedListener {

    public View contentView;

    public PbBaseBottomDialog(@NonNull Context context) {
        super(context);
        // Window features must be requested before setContentView; the platform rejects a request
        // made after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getContentView runs inside this constructor, before the subclass's field initialisers,
        // so it must not rely on subclass fields being set.
        contentView = getContentView();
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public abstract View getContentView();

    @Override
    public void show() {
        super.show();
        // The theme is applied after the dialog is shown, so a theme change made while it was
        // hidden is picked up on every show.
        onThemeChanged();
    }
}
