/*
 * Image view whose drawable is named by a resource-name string and resolved through
 * PbThemeManager. The same name is resolved again on each theme change, so the picture follows the
 * active theme. The name comes from the pbImgResource XML attribute or from
 * setImageResource(String).
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 可适配动态主题的图像View
 */
public class PbImageView extends AppCompatImageView implements PbOnThemeChangedListener {

    /**
     * Null means there is no image to reload on a theme change.
     */
    public String resName;

    public PbImageView(Context context) {
        this(context, null);
    }

    public PbImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    public final void loadAttributes(Context context, AttributeSet attrs) {
        // With no attributes, as from the one-argument constructor, the attribute is absent and
        // resName stays null.
        TypedArray pbImageView = context.obtainStyledAttributes(attrs, R.styleable.PbImageView);
        if (null != pbImageView) {
            resName = pbImageView.getString(R.styleable.PbImageView_pbImgResource);
            if (null != resName) {
                // 初始化图像资源
                PbThemeManager.getInstance().setImageResource(this, resName);
            }
            // The TypedArray is recycled only after every attribute has been read from it.
            pbImageView.recycle();
        }
    }

    @Override
    public void onThemeChanged() {
        if (null != resName) {
            PbThemeManager.getInstance().setImageResource(this, resName);
        }
    }

    public void setImageResource(String resName) {
        // The name is stored before it is applied, so later theme changes reload this image.
        this.resName = resName;
        PbThemeManager.getInstance().setImageResource(this, resName);
    }
}
