/*
 * Animates this TextView's text in and out one character at a time. showWithText grows the text
 * from empty to full and gone shrinks it to empty; both go through animateText, whose
 * ValueAnimator rewrites a prefix on each frame. animationCallback is shared: whichever callback
 * it holds is called when any run reaches its target, including later shows.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

public class PbAutoShowTextView extends TextView {
    public onAniamtionFinishedCallback animationCallback;

    public PbAutoShowTextView(Context context)
    {
        this(context,null);
    }

    public PbAutoShowTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public PbAutoShowTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void showWithText(String text)
    {
        animateText(text,0,text.length());
    }

    public void setOnAnimationFinishCallback(onAniamtionFinishedCallback cb)
    {
        this.animationCallback = cb;
    }

    public void gone(onAniamtionFinishedCallback cb)
    {
        CharSequence text = getText();

        // Null or empty text means nothing runs: visibility stays as is, and cb is neither stored
        // nor called.
        if(text != null && text.length() > 0)
        {
            this.animationCallback = cb;

            animateText(text.toString(), text.length(), 0);
        }
    }

    public interface onAniamtionFinishedCallback
    {
        void onAnimationFinished();

    }

    public final void animateText(String text, int oldLength, int newLength)
    {
        if(text != null && text.length() > 0)
        {
            // Growing runs clear the text first, so the old content does not show before the first
            // frame.
            if(oldLength < newLength)
            {
                this.setText("");
            }

            if(oldLength == 0)
            {
                setVisibility(VISIBLE);
            }

            ValueAnimator valueAnimator = ValueAnimator.ofInt(oldLength,newLength);

            // With factor 3, the text appears slowly at first and then speeds up over the 200 ms.
            valueAnimator.setInterpolator(new AccelerateInterpolator(3));

            valueAnimator.setDuration(200);

            valueAnimator.addUpdateListener(animation -> onAnimationUpdate(text,newLength,animation));

            valueAnimator.start();
        }
    }

    private void onAnimationUpdate(String text, int newLength, ValueAnimator animator)
    {
        Integer value = (Integer) animator.getAnimatedValue();
        // Each frame shows the first value characters; showing "abcd" steps through "", "a", "ab"
        // and so on up to "abcd".
        setText(text.substring(0,value));
        // Only the frame that carries the target count ends a run. A run down to 0 also sets GONE
        // before the callback fires.
        if(value == newLength)
        {
            if(newLength == 0)
            {
                setVisibility(GONE);
            }

            if(animationCallback != null)
            {
                animationCallback.onAnimationFinished();
            }
        }
    }
}
