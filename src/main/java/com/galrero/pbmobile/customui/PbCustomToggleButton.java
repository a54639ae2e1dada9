/*
 * Draws a rounded track in COLOR_ON or COLOR_OFF, with a white knob at the end that matches
 * checked. toggle goes through setChecked for the redraw, so the listener is handed the already
 * updated state.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击切换开/关并通知监听；setChecked 只改状态，不通知
 */
public class PbCustomToggleButton extends View {

    public interface OnToggleChangeListener {
        void onToggle(View view, boolean isChecked);
    }

    public static final int COLOR_ON = 0xff4cd964;
    public static final int COLOR_OFF = 0xffe5e5e5;

    public boolean checked;
    public OnToggleChangeListener toggleListener;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();

    public PbCustomToggleButton(Context context) {
        this(context, null);
    }

    public PbCustomToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Clicks drive toggle; a click listener set later from outside replaces this one and stops
        // the toggling.
        setOnClickListener(v -> toggle());
    }

    public final void toggle() {
        setChecked(!checked);
        if (toggleListener != null) {
            toggleListener.onToggle(this, checked);
        }
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setOnToggleChanged(OnToggleChangeListener listener) {
        this.toggleListener = listener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Defaults to 50 by 30 dp, which is 100 by 60 px at density 2, unless the parent's spec
        // fixes or caps it.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec), resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    public void onDraw(Canvas canvas) {
        // r is half the height, so the track's ends are full semicircles. A height of 60 gives r =
        // 30 and a knob of radius 28, centred at x 30 when off or at w - 30 when on.
        float w = getWidth(), h = getHeight(), r = h / 2;
        paint.setColor(checked ? COLOR_ON : COLOR_OFF);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xffffffff);
        canvas.drawCircle(checked ? w - r : r, r, r - 2, paint);
    }
}
