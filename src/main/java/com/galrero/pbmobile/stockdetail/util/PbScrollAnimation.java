/*
 * Drives a fling-style scroll by animating an int from 0 to a target distance with a ValueAnimator
 * and reporting the change since the last report to a ScrollAnima listener. startScrollAnimation
 * cancels any running animation, sizes the duration from the distance, and attaches an update
 * listener. That listener shares a one-element array with updateScroll, which holds the last
 * reported value. velocityToDistance turns a fling velocity into such a distance. The nested
 * interpolators are alternatives to the default DecelerateInterpolator.
 */
package com.galrero.pbmobile.stockdetail.util;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * 滚动惯性动画
 */
public class PbScrollAnimation {
    public ValueAnimator animator;

    public ScrollAnima listener;
    public Interpolator interpolator;
    /**
     * Steps of this size or smaller are held back and merged into the next step that exceeds it.
     */
    public int minDistance = 10;

    public PbScrollAnimation(ScrollAnima listener) {
        this.listener = listener;
        this.interpolator = new DecelerateInterpolator();
    }

    /**
     * 更新滚动
     *
     * @param animation value值表示移动的距离
     */
    private void updateScroll(final int[] beforeScroll, final int flag, ValueAnimator animation) {
        int tmp = (int) animation.getAnimatedValue();

        // With minDistance 10 and the last report at 0, an animated value of 8 is skipped and 15
        // reports 15 and moves the baseline to 15. The baseline moves only on a report, so a final
        // step no larger than minDistance is never reported.
        int distance = tmp - beforeScroll[0];
        if (Math.abs(distance) > minDistance) {


            // 记录滚动前的值
            beforeScroll[0] = tmp;

            //更新滚动
            listener.onScroll(flag, distance, 0);
        }
    }

    /**
     * 将Velocity转换为滚动的距离
     *
     * @param velocity 速度
     * @return 滚动的距离
     */
    public static float velocityToDistance(float velocity) {
        float tmp = 10000;

        // Below a magnitude of 10000 the scale is (|v|/10000)^-0.5, so v=2500 gives scale 2 and a
        // distance of 2500*2/-8 = -625; at 10000 or more the scale is 1, so v=16000 gives -2000.
        // The sign always ends up opposite to the velocity.
        float tmpV = Math.abs(velocity) < tmp
                ? ((velocity > 0)
                ? (float) Math.pow(Math.abs(velocity / tmp), -0.5)
                : (float) Math.pow(Math.abs(velocity / tmp), -0.5))
                : 1;
        float k = velocity;
        return k * tmpV / -8;
    }


    /**
     * 获取动画的时间
     *
     * @param distance 距离
     * @return 动画的时间
     */
    public int getDuration(int distance) {
        // Duration is 0.7 ms per unit of distance in either direction, so a distance of 1000 or
        // -1000 lasts 700 ms.
        return (int) (Math.abs(distance) * 0.7);
    }

    /**
     * 是否正在动画中
     */
    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    /***
     * 设置插值器
     *
     * @param interpolator 插值器
     */
    public void setInterpolator(Interpolator interpolator) {

        this.interpolator = interpolator;
    }

    public void setMinDistance(int minDistance) {
        this.minDistance = minDistance;
    }

    /**
     * 开始滚动动画
     *
     * @param flag     标识
     * @param distance 距离
     * @param velocity 速度
     */
    public void startScrollAnimation(final int flag, int distance, int velocity) {

        stopScrollAnimation();


        animator = ValueAnimator.ofInt(0, distance);
        animator.setDuration(getDuration(distance));
        animator.setStartDelay(0);
        animator.setRepeatCount(0);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(interpolator);

        // An array is used so the lambda can update the baseline; it starts at 0 to match the
        // animator's start value.
        final int beforeScroll[] = {0};

        // 滚动进度的跟新事件
        animator.addUpdateListener(animation -> updateScroll(beforeScroll, flag, animation));

        animator.start();
    }

    /**
     * 停止滚动
     */
    public void stopScrollAnimation() {
        // A finished animator is neither cancelled nor cleared, so the field can still hold it
        // after the scroll ends.
        if (isAnimating()) {
            animator.cancel();
            animator = null;
        }
    }

    public interface ScrollAnima {
        /** 实时更新滚动的距离
         *
         * @param flag 标识
         * @param distance 滚动的距离
         * @param maxDistance 可以滚动的最大距离
         */
        void onScroll(int flag, int distance, int maxDistance);
    }


    public static class ViscousFluidInterpolator implements Interpolator {
        /** Controls the viscous fluid effect (how much of it). */
        public static final float SCALE = 8.0f;

        public static float viscousFluid(float x) {
            x *= SCALE;
            // Below x=1 the curve grows by x-(1-e^-x), which reaches 0.36787945 at x=1. Above that
            // it rises from the same value toward 1, so the two pieces meet.
            if (x < 1.0f) {
                x -= (1.0f - (float) Math.exp(-x));
            } else {
                float start = 0.36787945f;
                x = 1.0f - (float) Math.exp(1.0f - x);
                x = start + x * (1.0f - start);
            }
            return x;
        }

        /**
         * Scaling by 1/viscousFluid(1) maps input 1 to 1; OFFSET is then only float rounding,
         * added so that the last frame lands on 1.
         */
        public static final float NORMALIZE_FACTOR = 1.0f / viscousFluid(1.0f);
        public static final float OFFSET = 1.0f - NORMALIZE_FACTOR * viscousFluid(1.0f);

        @Override
        public float getInterpolation(float input) {
            final float interpolated = NORMALIZE_FACTOR * viscousFluid(input);
            if (interpolated > 0) {
                return interpolated + OFFSET;
            }
            return interpolated;
        }
    }


    /**
     * 动画表达式的插值器
     *
     * @see Interpolator
     */
    public static final Interpolator QUINTIC_INTERPOLATOR
            = input -> easeOutQuint(input);

    /**
     * @param t 动画的进度
     * @return 插值
     */
    public static float easeOutQuint(float t) {
        // The result is 1+(t-1)^5, so t=0 gives 0, t=0.5 gives 0.96875 and t=1 gives 1.
        t -= 1.0f;
        return t * t * t * t * t + 1.0f;
    }
}
