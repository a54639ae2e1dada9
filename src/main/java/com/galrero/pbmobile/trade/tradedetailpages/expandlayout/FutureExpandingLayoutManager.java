/*
 * Animates a panel inside a RelativeLayout that grows upward and shrinks back by moving its top
 * edge through contentHeight pixels. init() must run first: it finds the views named by the
 * config, wires the toggle button, and uses one-shot layout listeners to cache the panel bounds
 * and compute contentHeight. Each animation sets expanding while it runs, locks the button, flips
 * expanded at the end, re-anchors the panel with a BELOW rule and notifies the
 * OnExpandingListener.
 */
package com.galrero.pbmobile.trade.tradedetailpages.expandlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class FutureExpandingLayoutManager implements IExpandingListLayout{

    public final BaseConfig config = new FutureConfig();

    public ViewGroup expandingContent;
    public View expandButton;
    public OnExpandingListener expandingListener;
    /**
     * Filled by init() from the config ids; it stays null when the config lists none, which
     * setViewsEnabled treats as nothing to do.
     */
    public View[] viewsToDisable;
    /**
     * Pixels the panel's top moves during an animation; its final value is known only after the
     * container's first layout, see init().
     */
    public int contentHeight = 0;

    /**
     * 缓存展开内容的位置，供动画使用
     */
    public final int[] contentBounds = new int[4];

    /**
     * 标识展开或收起状态
     */
    public boolean expanded = false;
    /**
     * 标识正在展开或收起的状态
     */
    public boolean expanding = false;

    /* 初始化，一开始就为不展开状态 */
    public void init(View parent) {
        if (parent == null) return;

        final View container = parent;
        // 设置不需要操作的view
        if (config.ViewsNeedToBeDisabled != null
                && config.ViewsNeedToBeDisabled.length > 0) {
            viewsToDisable = new View[config.ViewsNeedToBeDisabled.length];
            for (int i = 0; i < viewsToDisable.length; i++) {
                viewsToDisable[i] = container.findViewById(config.ViewsNeedToBeDisabled[i]);
            }
        }

        // The parent must contain config.expandingContentId as a ViewGroup, and
        // config.btnExpanding, for these lines to succeed.
        expandingContent = (ViewGroup) container.findViewById(config.expandingContentId);
        expandButton = container.findViewById(config.btnExpanding);
        expandButton.setOnClickListener(this::onExpandButtonClick);

        // 记录展开时需要动画的view的位置
        expandingContent.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Runs once, because the listener removes itself, so contentBounds keeps the first
                // laid-out position.
                contentBounds[0] = expandingContent.getLeft();
                contentBounds[1] = expandingContent.getTop();
                contentBounds[2] = expandingContent.getRight();
                contentBounds[3] = expandingContent.getBottom();
                expandingContent.removeOnLayoutChangeListener(this);
            }
        });

        // 记录高度
        for (int id : config.heightCounting) {
            View view = container.findViewById(id);
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Added on the first layout change only, on top of the measured height added
                    // when the listener was registered.
                    contentHeight += v.getHeight();
                    view.removeOnLayoutChangeListener(this);
                }
            });
            // 临时计算一次
            contentHeight += view.getMeasuredHeight();
        }

        // 记录内容高度
        container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            // Runs once after the container's first layout and turns the running total into the
            // panel's extra height: with a 1000px container, 300 accumulated and a 200px panel,
            // contentHeight becomes 1000 - 300 - 200 = 500.
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 获取延展区高度 = 总高度 - 上面所有非延展区
                contentHeight = container.getHeight() - contentHeight - expandingContent.getHeight();
                container.removeOnLayoutChangeListener(this);
            }
        });
    }

    @Override
    public void collapseContent() {
        animateCollapse();
    }

    @Override
    public void expandContent() {
        animateExpand();
    }

    @Override
    public void switchExpanding() {
        // Chooses by expanded, which a running animation has not yet flipped.
        if (expanded) {
            collapseContent();
        }else {
            expandContent();
        }
    }

    @Override
    public boolean isContentExpanding() {
        return expanding;
    }

    @Override
    public boolean isContentExpanded() {
        return expanded;
    }

    @Override
    public void setOnExpandingFinishedListener(OnExpandingListener listener) {
        expandingListener = listener;
    }

    /**
     * 点击回调
     *
     * @param expandButton 展开收起按钮
     */
    private void onExpandButtonClick(View expandButton) {
        switchExpanding();
    }

    /**
     * 收起布局的动画
     */
    public final void animateCollapse() {

        // Already collapsed: nothing is animated and no listener events fire.
        if (!expanded) return;

        // The live top, not the cached one, is the start point; with top 100 and contentHeight 500
        // the frames move it from 100 to 600.
        final int baseTop = expandingContent.getTop();
        final int[] contentBounds = this.contentBounds;
        final ValueAnimator animator = createAnimator();
        animator.addUpdateListener(animation -> applyCollapseFrame(contentBounds, baseTop, animation));

        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Collapse does not disable viewsToDisable; they have stayed disabled since the
                // expand started.
                expanding = true;
                // 禁止点击
                expandButton.setClickable(false);
                expandButton.setEnabled(false);

                dispatchCollapseEvent(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // expanded flips before the anchor and background change, while expanding stays
                // true until every step below is done.
                expanded = false;
                // 设置延展区下方的bottom 约束线
                setContentTopBelow(config.beforeExpandBelow);

                // 设置背景
                expandButton.setBackground(expandingContent.getResources().getDrawable(config.btnBackgroundAfterExpanding));
                expandButton.setEnabled(true);
                expandButton.setClickable(true);

                // enable views
                setViewsEnabled(true);
                expanding = false;

                dispatchCollapseEvent(false);
            }
        });
        animator.start();
    }

    /**
     * 展开用动画
     */
    public final void animateExpand() {
        if (expanded) return;

        final int[] contentBounds = this.contentBounds;
        final ValueAnimator animator = createAnimator();
        animator.addUpdateListener(animation -> applyExpandFrame(contentBounds, animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

                // Measures the panel at its full expanded height before the first frame, so its
                // children are sized for the area the frames reveal.
                remeasureContent(contentHeight);

                expanding = true;
                // 禁止点击
                expandButton.setClickable(false);
                expandButton.setEnabled(false);
                // disable views
                setViewsEnabled(false);

                dispatchExpandEvent(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // viewsToDisable stay disabled here and are re-enabled only when a collapse ends.
                expanded = true;
                // 更新递延view
                setContentTopBelow(config.afterExpandBelow);

                // 设置背景
                expandButton.setBackground(expandingContent.getResources().getDrawable(config.btnBackgroundBeforeExpanding));
                expandButton.setEnabled(true);
                expandButton.setClickable(true);

                expanding = false;

                dispatchExpandEvent(false);
            }
        });
        animator.start();
    }

    /**
     * 创建动画
     */
    @NonNull
    public final ValueAnimator createAnimator() {
        // Both directions animate 0 to contentHeight; each frame method decides which way the top
        // moves.
        final ValueAnimator animator = ValueAnimator.ofInt(0, contentHeight);
        animator.setDuration(config.ANIMATION_DURATION);
        animator.setInterpolator(config.ANIMATION_INTERPOLATOR);
        return animator;
    }

    /**
     * 动画的下一帧
     */
    private void applyCollapseFrame(int[] contentBounds, int baseTop, ValueAnimator animation) {

        // The top moves down from baseTop by the animated value while left, right and bottom stay
        // at the cached bounds.
        int deltaBaseTop = (int) animation.getAnimatedValue();
        expandingContent.layout(
                contentBounds[0], baseTop + deltaBaseTop,
                contentBounds[2], contentBounds[3]);
        expandingContent.invalidate();
    }

    private void applyExpandFrame(int[] contentBounds, ValueAnimator animation) {

        // The top moves up from the cached top by the animated value, e.g. from 600 to 100 for
        // contentHeight 500, with the bottom pinned.
        int delta = (int) animation.getAnimatedValue();
        expandingContent.layout(
                contentBounds[0], contentBounds[1] - delta,
                contentBounds[2], contentBounds[3]);
        expandingContent.invalidate();
    }

    /**
     * 展开、收起动画过程中，不允许操作View
     */
    public final void setViewsEnabled(boolean enabled) {
        // A null or empty array, as when the config names no views, means nothing to toggle.
        if (viewsToDisable == null || viewsToDisable.length < 1) return;

        for (View view : viewsToDisable) {
            view.setEnabled(enabled);
            view.setClickable(enabled);
        }
    }

    public final void dispatchCollapseEvent(boolean start) {
        if (expandingListener == null) return;
        if (start) {
            expandingListener.onCollapseStart();
        } else {
            expandingListener.onCollapseEnd();
        }
    }

    public final void dispatchExpandEvent(boolean start) {
        if (expandingListener == null) return;
        if (start) {
            expandingListener.onExpandingStart();
        } else {
            expandingListener.onExpandingEnd();
        }
    }

    /**
     * 递延上面的view位置
     *
     * @param id anchorId
     */
    public final void setContentTopBelow(int id) {
        // The panel's parent must be a RelativeLayout, or this cast fails.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) expandingContent.getLayoutParams();
        // addRule replaces any earlier BELOW anchor, and the requested layout places the panel
        // from these params, overriding the offsets applied frame by frame.
        params.addRule(RelativeLayout.BELOW, id);
        expandingContent.setLayoutParams(params);
        expandingContent.requestLayout();
    }

    /**
     * 测量展开部分的所有子view
     */
    public final void remeasureContent(int beta) {
        // Target height is current height plus beta, e.g. 200 + 500 = 700, measured EXACTLY, while
        // the width is capped at the current width through AT_MOST.
        int measuredHeight = expandingContent.getHeight() + beta;
        int measuredWidth  = expandingContent.getWidth();
        int heightSpec = View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.AT_MOST);
        expandingContent.measure(widthSpec, heightSpec);
    }
}
