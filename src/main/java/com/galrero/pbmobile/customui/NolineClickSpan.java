/*
 * A click span that keeps the paint's link color but draws no underline; subclasses supply
 * onClick.
 */
package com.galrero.pbmobile.customui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 可点击、不带下划线的文字片段（颜色由另加的颜色片段决定）
 */
public abstract class NolineClickSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
