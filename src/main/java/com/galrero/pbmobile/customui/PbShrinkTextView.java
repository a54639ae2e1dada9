/*
 * Shrinks the text size until the current text fits the view's width. After each draw, shrinkText
 * measures the text with a copy of the view's paint and lowers the size 1 px at a time until the
 * measured bounds fit. It then applies the result in pixels, which shows on a later draw.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.widget.TextView;

//自动缩小文字大小的TextView
public class PbShrinkTextView extends TextView {

    public Paint paint;
    /**
     * Holds the size being tried and then applied, not the size the view started with.
     */
    public float originalTextSize;

    public PbShrinkTextView(Context context) {
        super(context);
    }

    /**
     * Starts from the current getTextSize, so a size that has been reduced is never raised again,
     * even for shorter text.
     */
    public final void shrinkText(String str, int editTextWidth) {
        int availableTextViewWidth;                      // 控件可用宽度
        float[] widths;                                  // 存储整个字符串中每个字符宽度的集合
        int textWidth;

        if (editTextWidth <= 0)
            return;

        // A copy is measured so that trial sizes do not change the view's own paint.
        paint = new Paint();
        paint.set(getPaint());

        // For example, width 200 with 10 px padding on each side leaves 180 px. Text 210 px wide
        // at size 30 is then stepped down until its bounds are at most 180.
        availableTextViewWidth = editTextWidth - getPaddingLeft() - getPaddingRight();
        widths = new float[str.length()];

        Rect bounds = new Rect();
        paint.getTextBounds(str, 0, str.length(), bounds);
        textWidth = bounds.width();

        originalTextSize = getTextSize();
        // Each step measures the pixel bounds again at the new size, and the size stops at 1 px
        // if the text still does not fit.
        while (textWidth > availableTextViewWidth && originalTextSize > 1) {
            originalTextSize -= 1;            // 每次将字号减小1
            paint.setTextSize(originalTextSize);
            paint.getTextBounds(str, 0, str.length(), bounds);
            textWidth = bounds.width();
        }

        setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);     // 修改字体大小
    }

    /**
     * 调用自己的方法重写draw，实现字体大小自由调整
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        shrinkText(getText().toString(), getWidth());
    }
}
