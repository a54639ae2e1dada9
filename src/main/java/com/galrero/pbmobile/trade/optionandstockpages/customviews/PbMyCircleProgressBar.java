/*
 * Shows the pb_progress_drawable background turning a quarter turn about its center every second,
 * repeating while the view is visible. The animation set is built once in the constructor. It
 * starts whenever the view gets a non-zero size or is set VISIBLE, and any other visibility clears
 * it.
 */
package com.galrero.pbmobile.trade.optionandstockpages.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;

import com.galrero.pbmobile.R;

public class PbMyCircleProgressBar extends View {
    public Context context;

    public AnimationSet animationSet;

    public PbMyCircleProgressBar(Context context) {
        this(context,null);
    }

    public PbMyCircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public PbMyCircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;

        initView();
    }

    public final void initView(){

        Drawable bcDrawable = context.getResources().getDrawable(R.drawable.pb_progress_drawable);

        setBackground(bcDrawable);

        setupAnimation();
    }

    public final void setupAnimation(){

        // Passing true shares the set's interpolator, so the decelerate interpolator set below
        // drives the rotation.
        animationSet = new AnimationSet(true);

        RotateAnimation rotateAnimation = new RotateAnimation(0, 90,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);

        animationSet.addAnimation(rotateAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.7f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setFillAfter(true);

        // A factor of 3 makes each quarter turn start fast and slow down sharply toward 90
        // degrees.
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(3);
        animationSet.setInterpolator(decelerateInterpolator);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Waits for a real size, so the self-relative pivot resolves to the view's actual center.
        if(w != 0 && h != 0){
            startAnimation(animationSet);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // INVISIBLE and GONE both land in the else branch and stop the animation.
        if(visibility == VISIBLE){
            startAnimation(animationSet);
        }
        else{

            clearAnimation();
        }
    }
}
