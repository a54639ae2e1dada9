/*
 * A text view that shrinks its text size so the text fits its width, never above the size it was
 * created with. fitTextToWidth bisects between minTextSize and maxTextSize, measuring with a copy
 * of the view's paint. It runs again on each text change and on each width change. For multi-line
 * text only the longest line is fitted.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.galrero.pbmobile.R;

/**
 * 可以根据最大最小值和文本长度自适应字号的TextView
 * 自动显示最大字号 但不超过 maxtextsize
 */
public class PbAutoScaleTextView extends AppCompatTextView {

    public Paint paint = new Paint();
    /** 最小字体大小 */
    public float minTextSize;
    /** 最大字体大小，默认是使用 TextView 设定的文字大小 */
    public float maxTextSize;

    public PbAutoScaleTextView(Context context) {
        this(context, null);
    }

    public PbAutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.autoScaleTextViewStyle);
    }

    public PbAutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbAutoScaleTextView, defStyle, 0);
        // Defaults to 10 px when the attribute is absent.
        minTextSize = typedArray.getDimension(R.styleable.PbAutoScaleTextView_minTextSize, 10);
        typedArray.recycle();
        // Captured once, so the smaller sizes fitTextToWidth later applies do not lower the
        // ceiling.
        maxTextSize = getTextSize();
    }

    /**
     * 重新设定字号
     */
    public final void fitTextToWidth(String text, int viewWidth) {
        if (viewWidth <= 0 || text == null || text.length() == 0) {
            return;
        }

        // 处理多行的情况，只保证最长的一行不会显示出省略号
        if (text.contains("\n")) {
            String[] lines = text.split("\n");
            // The longest line is chosen by character count, and ties keep the first. Example:
            // "ab\ncdef\ngh" leaves "cdef\n".
            int maxLength = -1;
            int maxLineIndex = 0;
            for (int i = 0; i < lines.length; i++) {
                if (maxLength < lines[i].length()) {
                    maxLength = lines[i].length();
                    maxLineIndex = i;
                }
            }
            text = lines[maxLineIndex] + "\n";
        }

        Drawable[] drawables = getCompoundDrawables();
		/* 去除 drawable 给文字留出的空间 */
        int drawablesWidth = 0;
        for (int i = 0; i < drawables.length; i++) {
            if (drawables[i] == null) {
                continue;
            }
            // Indices 0 and 2 are the left and right drawables, the only ones that take horizontal
            // space: the width of their bounds, as the text is laid out beside them.
            if (i == 0 || i == 2) {
                drawablesWidth += drawables[i].getBounds().width();
            }
        }

        // Width left for text. Example: 300 minus 40 of drawables, 10 and 10 of padding and 8 of
        // drawable padding gives 232.
        viewWidth = viewWidth - drawablesWidth - getPaddingLeft() - getPaddingRight() - getCompoundDrawablePadding();

        // 适应视图宽度
        float high = maxTextSize;
        float low = minTextSize;
        paint.set(getPaint());
        // Stops once the range is under 0.5 px; low is always a size whose text fit, or
        // minTextSize if none did. Example from 40 and 10: 25 fits, then 32.5 does not, and so on.
        while (high - low > 0.5f) {
            float size = (high + low) / 2;
            paint.setTextSize(size);
            if (paint.measureText(text) >= viewWidth) {
                high = size;
            } else {
                low = size;
            }
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
    }

    /**
     * 最小文字大小，单位是物理像素
     *
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    /**
     * 当 View 尺寸发生改变时，会触发此回调函数
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only width changes trigger a refit.
        if (w != oldw) {
            fitTextToWidth(getText().toString(), w);
        }
    }

    @Override
    public void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        // Before layout getWidth() is 0, so the early return waits for onSizeChanged.
        fitTextToWidth(text.toString(), getWidth());
    }

}
