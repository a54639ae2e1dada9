/*
 * Base for screen holders that inflate their own layout. The constructor inflates getViewResId()
 * with no parent, then calls assignViews with the root and then onFinishInstantiate. Because these
 * run before subclass field initializers, overrides must not rely on subclass fields, and
 * getViewResId must not rely on any state. The helper methods do nothing when the view or root is
 * null.
 */
package com.galrero.pbmobile.trade.qqtrade;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

public abstract class BaseQQViewHolder<C extends Context> {

    public final View rootView;
    public final C mActivity;

    public <V extends View> V findViewById(int id)
    {
        if(rootView == null)
        {
            return null;
        }
        return rootView.findViewById(id);
    }

    public void setViewOnClickListener(View v, View.OnClickListener onClickListener)
    {
        if(v == null)
        {
            return;
        }
        v.setOnClickListener(onClickListener);
    }

    public void setBtnOnclickListener(Button v, View.OnClickListener onClickListener)
    {
        if(v == null)
        {
            return;
        }
        v.setOnClickListener(onClickListener);
    }

    public C getActivity()
    {
        return mActivity;
    }

    public void onFinishInstantiate()
    {

    }

    public abstract @LayoutRes int getViewResId();

    public void assignViews(View rView)
    {

    }

    public BaseQQViewHolder(@NonNull final C mActivity)
    {
        this.mActivity = mActivity;
        // Inflated without a parent, so the root's layout params are set only when a caller
        // attaches it.
        rootView = View.inflate(mActivity, getViewResId(), null);
        assignViews(rootView);
        onFinishInstantiate();
    }

    public void postDelayed(Runnable runnable, long delay)
    {
        if(rootView == null)
        {
            return;
        }
        rootView.postDelayed(runnable, delay);
    }
}
