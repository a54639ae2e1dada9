/*
 * A LinearLayout whose background comes from theme keys given as the pbBgColor and pbBgResource
 * XML attributes. The constructor chain ends in applyThemeAttributes, which reads both keys,
 * stores them in the public fields and applies them through PbThemeManager. onThemeChanged later
 * reapplies the same stored keys, so the background follows a theme switch.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbLinearlayout extends LinearLayout implements PbOnThemeChangedListener {

    /**
     * Theme color key from pbBgColor; it is null when the attribute is absent, and then no color
     * is applied.
     */
    public String bgColor;
    public String bgResource;

    public PbLinearlayout(Context context) {
        this(context, null);
    }

    public PbLinearlayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbLinearlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyThemeAttributes(context, attrs);
    }

    private void applyThemeAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PbThemeView);
        if (array != null) {
            bgColor = array.getString(R.styleable.PbThemeView_pbBgColor);
            bgResource = array.getString(R.styleable.PbThemeView_pbBgResource);

            // When both keys are set, the color is applied first and the resource second, so the
            // resource call runs last.
            if (bgColor != null) {
                PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
            }

            if (bgResource != null) {
                PbThemeManager.getInstance().setBackgroundResource(this, bgResource);
            }

            // Recycling hands the TypedArray back to the framework, so it must come after both
            // getString calls.
            array.recycle();
        }
    }

    @Override
    public void onThemeChanged() {
        if (bgColor != null) {
            PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
        }

        if (bgResource != null) {
            PbThemeManager.getInstance().setBackgroundResource(this, bgResource);
        }

        PbLog.d("PbThemeChange","view:"+this);
    }
}
