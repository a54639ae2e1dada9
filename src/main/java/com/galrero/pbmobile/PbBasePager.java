/*
 * Base for a page held as a plain object rather than as a fragment. The constructor stores the
 * activity and inflates a shared layout whose root getView returns. Subclasses fill the content
 * frame. Because initView runs inside the constructor, a subclass override executes before that
 * subclass's field initializers.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

public abstract class PbBasePager {
    public Activity mActivity;
    public View mRootView;
    public FrameLayout mflContent;

    public PbBasePager(Activity activity){
        mActivity = activity;
        initView();
    }

    public abstract void initData();
    public abstract void updateView();
    public abstract void onThemeChanged();

    public View getView(){

        return mRootView;
    }

    public void initView(){
        mRootView  = View.inflate( mActivity,R.layout.pb_hq_base_pager, null);
        mflContent = (FrameLayout) mRootView.findViewById(R.id.fl_content);
    }

}
