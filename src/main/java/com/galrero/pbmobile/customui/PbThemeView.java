/*
 * Plain View whose background colour and background resource come from theme keys in the
 * PbThemeView styleable. The keys are read once at construction and kept in fields. onThemeChanged
 * applies the stored keys again, in the same order, after a theme switch; unlike PbTextView there
 * is no text colour key.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.util.AttributeSet;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * A plain View (divider, separator) whose colours come from theme keys in the layout attributes,
 * so that they follow a theme switch.
 */
public class PbThemeView extends View implements PbOnThemeChangedListener{
    /**
     * Theme key for the background colour; null when the attribute is absent.
     */
    public String bgColorKey;
    public String bgResourceKey;

    public PbThemeView(Context context) {
        this(context, null);
    }

    public PbThemeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so every instance reads its keys.
     */
    public PbThemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * A key left out in XML stays null and that property is never themed. The same keys are
     * applied again in onThemeChanged.
     */
    public final void initAttributes(Context context, AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbThemeView);
        if (typedArray == null) {
            return;
        }
        bgColorKey = typedArray.getString(R.styleable.PbThemeView_pbBgColor);
        bgResourceKey = typedArray.getString(R.styleable.PbThemeView_pbBgResource);
        if(bgColorKey!=null){
            PbThemeManager.getInstance().setBackgroundColor(this,bgColorKey);
        }
        if(bgResourceKey!=null){
            // The background resource is applied after the background colour, so when both keys
            // are set the resource wins.
            PbThemeManager.getInstance().setBackgroundResource(this,bgResourceKey);
        }
        // Returns the TypedArray to the framework; it is not used after this.
        typedArray.recycle();
    }

    /**
     * Same order as initAttributes, so the background resource still wins over the colour.
     */
    @Override
    public void onThemeChanged() {
        if(bgColorKey!=null){
            PbThemeManager.getInstance().setBackgroundColor(this,bgColorKey);
        }
        if(bgResourceKey!=null){
            PbThemeManager.getInstance().setBackgroundResource(this,bgResourceKey);
        }
        PbLog.d("PbThemeChange", "view:"+this);
    }
}
