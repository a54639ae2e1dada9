/*
 * A RelativeLayout whose background comes from theme color or resource names given as XML
 * attributes. The names are stored when the view is built and applied right away. onThemeChanged
 * applies the same stored names again, so the background follows the current theme.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 *
 * @Description:相对布局，支持主题变换。
 * @support:   pbBgColor="c_1_1"
 */
public class PbRelativeLayout extends RelativeLayout implements PbOnThemeChangedListener {
    public String bgColorName;//背景色
    public String bgResourceName;//背景资源

    public PbRelativeLayout(Context context) {
        // Every constructor chains to the three-argument one, so initAttributes runs however the
        // view is created.
        this(context, null);
    }

    public PbRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * 初始化自定义属性
     *
     * @param context
     * @param attrs
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        // Either attribute may be absent, leaving its name null and skipping that step. When both
        // are present the resource is applied after the color.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbThemeView);
        if (null != typedArray) {
            bgColorName = typedArray.getString(R.styleable.PbThemeView_pbBgColor);
            bgResourceName = typedArray.getString(R.styleable.PbThemeView_pbBgResource);
            if (null != bgColorName) {
                PbThemeManager.getInstance().setBackgroundColor(this, bgColorName);
            }

            if (null != bgResourceName) {
                PbThemeManager.getInstance().setBackgroundResource(this, bgResourceName);
            }

            // The TypedArray is recycled only after both names are copied into fields, since it
            // must not be read afterwards.
            typedArray.recycle();
        }
    }

    @Override
    public void onThemeChanged() {
        if (null != bgColorName) {
            PbThemeManager.getInstance().setBackgroundColor(this, bgColorName);
        }

        if (null != bgResourceName) {
            PbThemeManager.getInstance().setBackgroundResource(this, bgResourceName);
        }
        PbLog.d("PbThemeChange", "view:" + this);
    }
}
