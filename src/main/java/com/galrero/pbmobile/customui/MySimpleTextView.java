/*
 * Draws one line of text straight onto the canvas, shrinking the font until it fits the view and
 * placing it by a Gravity value. onSizeChanged records the view bounds, and computeTextPosition
 * uses them to choose a size and the draw origin textX, textY. It does nothing until bounds exist,
 * so onDraw recomputes while both coordinates are still 0. The text, colour and size updates
 * request a redraw only in their InvalidateNow variants, while gravity updates always invalidate.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.DimenRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.galrero.pbmobile.R;

public class MySimpleTextView extends View
{
    public String text;
    public float textSize;
    public int textColor;
    public int gravity;
    public int defaultTextColor;

    public float textX;
    public float textY;
    public Rect bounds;
    public Paint paint;

    public MySimpleTextView(Context context) {
        this(context, null);
    }

    /**
     * Used for views built in code: gravity is taken as given instead of centred, and textSize is
     * read in pixels from the dimension resource before initPaint copies it.
     */
    public MySimpleTextView(Context context, int gravity, @DimenRes int textSizeRes)
    {
        super(context);
        text = "";
        this.gravity = gravity;
        textSize = context.getResources().getDimension(textSizeRes);

        initPaint();
    }

    public MySimpleTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MySimpleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        text = "";
        gravity = Gravity.CENTER;
        textSize = context.getResources().getDimension(R.dimen.pb_font_3);
        defaultTextColor = context.getResources().getColor(R.color.pb_color17);

        initPaint();
    }

    // 缩小字号直到文字放得下，再按 gravity 计算绘制位置
    public final void computeTextPosition() {
        if (text == null || bounds == null)
            return;

        Rect outRect = new Rect();
        int textWidth = 0, textHeight = 0;
        Paint.FontMetrics metrics = null;
        float testSize = (0 != textSize) ? textSize : paint.getTextSize();

        // Steps down 2 px at a time from the starting size and stops at the first size whose width
        // and height are both strictly inside the bounds. Example: starting at 30 with a fit at
        // 26, it tries 30, 28, 26 and breaks. If nothing fits, paint keeps the last size tried
        // above 10.
        for (; testSize > 10.0f; testSize -= 2.0f) {
            paint.setTextSize(testSize);
            textWidth = (int)paint.measureText(text);
            metrics = paint.getFontMetrics();
            textHeight = (int)(metrics.descent - metrics.ascent);

            if (textWidth < bounds.width() && textHeight < bounds.height()) {
                break;
            }
        }

        // metrics stays null only when the starting size is 10 or less, so the loop body never
        // ran; the text is then measured once at that size.
        if (metrics == null) {
            paint.setTextSize(testSize);
            textWidth = (int)paint.measureText(text);
            metrics = paint.getFontMetrics();
            textHeight = (int)(metrics.descent - metrics.ascent);
        }

        Gravity.apply(gravity, textWidth, textHeight, bounds, outRect);
        textX = outRect.left;
        // Only the horizontal result of Gravity.apply is used; textY always centres the font box
        // in the measured height, and subtracting the negative top moves the baseline down.
        // Example: height 100, top -30 and bottom 8 give (100 - 8 - 30) / 2 + 30 = 61.
        textY = ((float)getMeasuredHeight() - metrics.bottom + metrics.top)/2 - metrics.top;
    }

    public final void initPaint() {
        paint = new Paint();
        // The colour is copied when the paint is created, so defaultTextColor has to be set before
        // this runs, as the attribute constructor does.
        paint.setColor(defaultTextColor);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);

        // A textSize of 0 leaves Paint's default size in place, and computeTextPosition then
        // starts from that default.
        if(0 != textSize)
            paint.setTextSize(textSize);
    }

    public final void setTextInternal(String text, boolean mustInvalidate) {
        // Position depends on the string, so it is recomputed only when the text actually changes.
        if (!this.text.equals(text)) {
            this.text = text;
            computeTextPosition();
        }

        if (mustInvalidate)
            this.invalidate();
    }

    public final void setTextColorInternal(@ColorInt int color, boolean mustInvalidate) {
        this.textColor = color;
        paint.setColor(textColor);
        if (mustInvalidate)
            this.invalidate();
    }

    public final void setGravityInternal(int gravity, boolean mustInvalidate) {
        this.gravity = gravity;
        computeTextPosition();
        this.invalidate();
    }

    public final void setTextSizeInternal(@DimenRes int fontSizeId, boolean mustInvalidate) {
        paint.setTextSize(getResources().getDimension(fontSizeId));
        // This stores the pixel size in textSize.
        textSize = paint.getTextSize();
        computeTextPosition();
        if (mustInvalidate)
            this.invalidate();
    }

    public String getText() {
        return text;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both coordinates at 0 mean the position was never computed, for example when text was
        // set before onSizeChanged supplied bounds.
        if (textX == 0 && textY == 0) {
            computeTextPosition();
        }

        if (null != text && null != paint)
            canvas.drawText(text, textX, textY, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds = new Rect(0, 0, w, h);
    }

    public void updateText(String text) {
        setTextInternal(text, false);
    }

    public void updateTextAndInvalidateNow(String text) {
        setTextInternal(text, true);
    }

    public void updateTextColor(@ColorInt int color) {
        setTextColorInternal(color, false);
    }

    public void updateTextColorAndInvalidateNow(@ColorInt int color) {
        setTextColorInternal(color, true);
    }

    public void updateTextGravity(int gravity) {
        setGravityInternal(gravity, false);
    }

    public void updateTextGravityAndInvalidate(int gravity) {
        setGravityInternal(gravity, true);
    }

    public void updateTextSize(@DimenRes int sizeId) {
        setTextSizeInternal(sizeId, false);
    }

    public void updateTextSizeAndInvalidateNow(@DimenRes int fontSizeId) {
        setTextSizeInternal(fontSizeId, true);
    }
}
