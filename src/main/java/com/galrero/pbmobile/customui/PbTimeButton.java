/*
 * Button that wraps the caller's click listener. Each click first runs that listener; then, if
 * workFlag is still true, the button is disabled and a countdown starts, driven by a Runnable that
 * reposts itself every second. The end time is an elapsedRealtime value, so onDestroy can store it
 * in the static sEndTime and onCreate can resume the remaining time.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 获取验证码按钮：点击时先交给调用方的监听，监听允许（setWorkFlag(true)）后开始倒计时，
 * 倒计时中不可点，结束后恢复。onDestroy/onCreate 之间倒计时继续计算。
 */
public class PbTimeButton extends Button implements View.OnClickListener {
    /** 倒计时结束的时刻（elapsedRealtime），页面隐藏后再显示时用于恢复 */
    public static long sEndTime;

    /**
     * Countdown length in milliseconds.
     */
    public long length = 60 * 1000L;
    public String textBefore = "点击获取验证码";
    public String textAfter = "秒后重新获取";
    public boolean workFlag = true;
    public long endTime;
    public View.OnClickListener clickListener;
    /**
     * A single Runnable instance, so removeCallbacks(tick) finds and cancels the pending tick.
     */
    public final Runnable tick = this::onTick;

    public PbTimeButton(Context context) {
        this(context, null);
    }

    public PbTimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clicks always reach onClick; the overridden setOnClickListener only stores the caller's
        // listener, so it cannot replace this routing.
        super.setOnClickListener(this);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public PbTimeButton setTextAfter(String text) {
        textAfter = text;
        return this;
    }

    public PbTimeButton setTextBefore(String text) {
        textBefore = text;
        setText(text);
        return this;
    }

    public PbTimeButton setLenght(long length) {
        this.length = length;
        return this;
    }

    public void setWorkFlag(boolean flag) {
        workFlag = flag;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        if (workFlag) {
            // The caller's listener has already run and can call setWorkFlag(false) to keep the
            // countdown from starting.
            startCountDown(SystemClock.elapsedRealtime() + length);
        }
    }

    public final void startCountDown(long end) {
        endTime = end;
        setEnabled(false);
        // Drops any pending tick, so a restart never runs two tick chains at once.
        removeCallbacks(tick);
        onTick();
    }

    public final void onTick() {
        long left = endTime - SystemClock.elapsedRealtime();
        if (left <= 0) {
            resetButton();
            return;
        }
        // Seconds are rounded up: 59,001 ms left shows 60, and 1 ms left shows 1.
        setText((left + 999) / 1000 + textAfter);
        postDelayed(tick, 1000);
    }

    public void resetButton() {
        removeCallbacks(tick);
        endTime = 0;
        setEnabled(true);
        setText(textBefore);
    }

    /**
     * 恢复上次未走完的倒计时
     */
    public void onCreate(Bundle bundle) {
        if (sEndTime > SystemClock.elapsedRealtime()) {
            startCountDown(sEndTime);
        }
    }

    /**
     * 保存倒计时并停止刷新
     */
    public void onDestroy() {
        // When no countdown is running, endTime is 0, so onCreate will not resume anything.
        sEndTime = endTime;
        removeCallbacks(tick);
    }
}
