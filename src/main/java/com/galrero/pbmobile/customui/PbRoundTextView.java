/*
 * A TextView drawn on a GradientDrawable whose corner rounding, border and fill come from XML
 * attributes and theme color names. The constructor stores the border and color names plus either
 * one uniform radius or a per-corner array, then installs the drawable. onThemeChanged rebuilds a
 * drawable from those stored values with freshly looked-up colors. setBackgroungColor changes only
 * the fill of the current drawable, which a later theme change can replace.
 */
package com.galrero.pbmobile.customui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 *
 * @Description:圆角TextView,支持rect或者stroke的样式切换,
 *               圆角半径，圆角角落控制，以xml属性设置为准。
 * @support: pbRadius="32dp",圆角半径：
                 pbRadiusLeftTop="true" 左上
                 pbRadiusRightTop="true" 右上
                 pbRadiusLeftBottom="true" 左下
                 pbRadiusRightBottom="true"右下
                 pbRadiusAllCorner= "true",都有效
        pbBgColor="c_1_1"
        pbBorderWidth="1dp"
        pbBorderColor="c_3_1"
 */
@SuppressLint("AppCompatCustomView")
public class PbRoundTextView extends TextView implements PbOnThemeChangedListener {
    public String bgColorName;
    public String borderColorName;
    public String textColorName;
    public int borderWidth;
    /**
     * Used only when cornerRadii is null, which happens only when pbRadiusAllCorner was true.
     */
    private float cornerRadius;
    /**
     * Eight values, an x and y radius per corner, clockwise from top-left as
     * GradientDrawable.setCornerRadii expects; null when every corner uses cornerRadius.
     */
    private float[] cornerRadii;


    public PbRoundTextView(Context context) {
        this(context, null);
    }

    public PbRoundTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds a GradientDrawable background with optional rounded corners and stroke from the XML
     * attributes. The resulting corner radii are kept for rebuilding on a theme change.
     */
    public PbRoundTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.PbThemeView, defStyleAttr, 0);
        if (null != a) {
            textColorName = a.getString(R.styleable.PbThemeView_pbTextColor);
            bgColorName = a.getString(R.styleable.PbThemeView_pbBgColor);

            if (null != bgColorName) {
                PbThemeManager.getInstance().setBackgroundColor(this, bgColorName);
            }
            if (null != textColorName) {
                PbThemeManager.getInstance().setTextColor(this, textColorName);
            }
            borderWidth = a.getDimensionPixelSize(R.styleable.PbThemeView_pbBorderWidth, 0);
            borderColorName = a.getString(R.styleable.PbThemeView_pbBorderColor);
            // Defaults to 0, so without pbRadius the corners stay square whatever corner flags are
            // set.
            float radious = a.getDimension(R.styleable.PbThemeView_pbRadius, 0.0f);
            boolean isCornerLT = a.getBoolean(R.styleable.PbThemeView_pbRadiusLeftTop, false);
            boolean isCornerRT = a.getBoolean(R.styleable.PbThemeView_pbRadiusRightTop, false);
            boolean isCornerLB = a.getBoolean(R.styleable.PbThemeView_pbRadiusLeftBottom, false);
            boolean isCornerRB = a.getBoolean(R.styleable.PbThemeView_pbRadiusRightBottom, false);
            boolean isAllCorner = a.getBoolean(R.styleable.PbThemeView_pbRadiusAllCorner, false);
            a.recycle();

            GradientDrawable drawable = new GradientDrawable();

            if (isAllCorner) {
                cornerRadius = radious;
                drawable.setCornerRadius(radious);
            } else {
                // Each flag fills both values of its corner pair in the order top-left, top-right,
                // bottom-right, bottom-left. Example: radius 32px with only the two top flags
                // gives {32,32,32,32,0,0,0,0}.
                float[] rids = new float[]{isCornerLT ? radious : 0, isCornerLT ? radious : 0,
                        isCornerRT ? radious : 0, isCornerRT ? radious : 0,
                        isCornerRB ? radious : 0, isCornerRB ? radious : 0,
                        isCornerLB ? radious : 0, isCornerLB ? radious : 0};
                cornerRadii = rids;
                drawable.setCornerRadii(rids);
            }

            // A border is drawn only with a positive width and a color name; pbBorderWidth
            // defaults to 0, giving no border.
            if (borderWidth > 0 && null != borderColorName) {// line
                int color = PbThemeManager.getInstance().getColorById(borderColorName);
                drawable.setStroke(borderWidth, color);
            }

            // Setting this drawable as background replaces whatever the theme manager's
            // setBackgroundColor call installed a few lines earlier.
            drawable.setColor(PbThemeManager.getInstance().getColorById(bgColorName));

            this.setBackground(drawable);
        }

    }


    /**
     * Depends on the background still being the GradientDrawable installed by the constructor or
     * onThemeChanged. The stored color names are left unchanged.
     */
    public void setBackgroungColor(@ColorInt int color) {
        // rect
        GradientDrawable drawable = (GradientDrawable) getBackground();
        drawable.setColor(color);
    }

    @Override
    public void onThemeChanged() {
        // A fresh drawable reuses the rounded corners from construction. It is installed only when
        // bgColorName is set, so otherwise the old background stays.
        GradientDrawable drawable = new GradientDrawable();
        if (null != cornerRadii) {
            drawable.setCornerRadii(cornerRadii);
        } else {
            drawable.setCornerRadius(cornerRadius);
        }
        if (borderWidth > 0 && null != borderColorName) {// line
            int color = PbThemeManager.getInstance().getColorById(borderColorName);
            drawable.setStroke(borderWidth, color);
        }

        if (null != bgColorName) {
            drawable.setColor(PbThemeManager.getInstance().getColorById(bgColorName));
            this.setBackground(drawable);

        }

        // Text color is refreshed whether or not the background was rebuilt.
        if (null != textColorName) {
            PbThemeManager.getInstance().setTextColor(this, textColorName);
        }
        PbLog.d("PbThemeChange", "view:" + this);
    }
}
