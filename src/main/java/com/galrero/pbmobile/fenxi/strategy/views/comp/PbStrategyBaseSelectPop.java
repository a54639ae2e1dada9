/*
 * Builds a reusable popup that holds a single list. The constructor inflates the layout from
 * getResId, sizes the window from getWidth and getHeight, and then calls initViews, which binds
 * the adapter returned by getAdapter. Subclasses change the look and behaviour by overriding those
 * four hooks. The plain single-anchor and location show calls first run adjustHeight. The animated
 * show variants post the showAnimate hook so it runs after the window is shown.
 */
package com.galrero.pbmobile.fenxi.strategy.views.comp;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.fenxi.strategy.views.adapter.PbStrategyBaseAdapter;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbStrategyBaseSelectPop<T> extends PopupWindow {

    public Context mContext;
    public PbStrategyBaseAdapter mAdapter;
    public View mContentView;
    public ListView mList;

    /**
     * The hooks run inside this constructor, before any subclass constructor body, so overrides
     * can rely only on mContext and the fields set here.
     */
    public PbStrategyBaseSelectPop(Context context) {
        super(context);

        mContext = context;
        mContentView = View.inflate(mContext, getResId(), null);
        setContentView(mContentView);

        setBackgroundDrawable(null);
        setWidth(getWidth());
        setHeight(getHeight());

        setFocusable(true);
        setAnimationStyle(R.style.share_PopupAnimation);
        setOutsideTouchable(true);

        initViews(mContentView);
    }
    public PbStrategyBaseAdapter getAdapter(){
        return new PbStrategyBaseAdapter();
    }

    /**
     * 获取布局文件id,子类重载
     *
     * @return layout id
     */
    public int getResId(){
        return R.layout.pb_fenxi_strategy_bd_popwindow;
    }

    /**
     * 初始化view,子类重载
     *
     * @param contentView 布局view
     */
    public void initViews(View contentView) {
        mList = (ListView)contentView.findViewById(R.id.pb_bocai_bd_list);
        mAdapter = getAdapter();
        mList.setAdapter(mAdapter);
    }
    public void setSelection(int position) {
        mAdapter.setSelection(position);
    }
    public void setSelectionNotNotify(int position) {
        mAdapter.setSelectionNotNotify(position);
    }
    public ListView getList() {
        return mList;
    }
    public void updateList(ArrayList<T> list) {
        if(mAdapter != null) {
            mAdapter.updateList(list);
        }
    }
    /**
     * This is a fixed initial height of 750 pixels, which the constructor passes to setHeight.
     */
    @Override
    public int getHeight(){
        return 750;
    }
    /**
     * The width is 170 dip converted to pixels for the current display density.
     */
    @Override
    public int getWidth(){
        return PbViewTools.dip2px(mContext, 170);

    }

    /**
     * 计算高度
     */
    public final void adjustHeight(){
        if(mAdapter.getCount()>4){
            setHeight(1200);
        }
    }

    @Override
    public void showAsDropDown(View anchor){
        adjustHeight();
        super.showAsDropDown(anchor);
    }
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y)
    {
        adjustHeight();
        super.showAtLocation(parent, gravity, x, y);
    }
    /**
     * This is an empty hook that subclasses override to animate the content view.
     */
    public void showAnimate(View v) {};
    private void runDropDownAnimation(){
        showAnimate(mContentView);
    }
    private void runLocationAnimation() {
        showAnimate(mContentView);
    }

    public void showAtLocationWithAnimation(View parent, int gravity, int x, int y) {
        showAtLocation(parent, gravity, x, y);
        // Posting to the content view's queue defers the animation hook until the show call has
        // been handled on the UI thread.
        mContentView.post(new Runnable() {

            @Override
            public void run() {
                runLocationAnimation();
            }
        });
    }

    public void showAsDropDownWithAnimation(View anchor, int xoff, int yoff){
        showAsDropDown(anchor, xoff, yoff);
        mContentView.post(new Runnable() {

            @Override
            public void run() {
                runDropDownAnimation();
            }
        });
    }

}
