/*
 * Base for list-item holders: the constructor inflates the subclass's layout, lets the subclass
 * bind its child views, then calls a hook. It also offers null-tolerant helpers for view lookup,
 * delayed posts and click listeners.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews;

import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * 类描述： 基础的the holder of the item of list view
 * 包含一些基础的方法
 *
 * @param <C> 上下文
 */
public abstract class BaseViewHolder<C extends Context> {
    public final C mActivity;

    /**
     * 最外面的根View
     */
    public final View rootView;

    /**
     * 获取Activity
     */
    public C getActivity() {
        return mActivity;
    }

    /**
     * getViewResId and assignViews run inside this super constructor, before subclass field
     * initializers. A subclass field given an explicit initializer would therefore overwrite what
     * assignViews set.
     */
    public BaseViewHolder(C context) {
        mActivity = context;
        rootView = View.inflate(context, getViewResId(), null);
        assignViews(rootView);

        onFinishInstantiate();
    }

    /**
     * The unchecked cast takes its type from the assignment target; a mismatched view type fails
     * with ClassCastException at the caller.
     */
    public <V extends View> V findViewById(int resId) {
        if (null == rootView) {
            return null;
        }

        return (V) rootView.findViewById(resId);
    }


    public void assignViews(View rootView) {

    }

    public abstract int getViewResId();

    public void postDelayed(Runnable runnable, long delayTime) {
        if (null == rootView) {
            return;
        }
        rootView.postDelayed(runnable, delayTime);
    }

    public void setBtnOnclickListener(Button btn, View.OnClickListener onClickListener) {

        if (btn == null) {
            return;
        }

        btn.setOnClickListener(onClickListener);
    }

    public void setViewOnClickListener(View view, View.OnClickListener onClickListener) {

        if (view == null) {
            return;
        }

        view.setOnClickListener(onClickListener);
    }

    /**
     * 视图初始化成功后
     */
    public void onFinishInstantiate() {


    }


}
