/*
 * An abstract base for drawer menu sections. The constructor stores the context and stock record,
 * calls the subclass's initView to build mRootView, and then fills in the title. The title is a
 * fixed menu label plus a market-category suffix chosen from the record's MarketID and GroupFlag.
 * The click helpers forward to the hosting PbMarketDetailActivity when the context is one and do
 * nothing otherwise. initView runs inside the superclass constructor, before the subclass's field
 * initializers and constructor body, so it cannot rely on fields set there.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

/** 菜单各菜单项的基类
 **/
public abstract class PbBaseMenuViewHolder implements PbOnThemeChangedListener
{
    public Context mContext;
    public View mRootView;
    public PbTextView mMenuTitle;
    public PbStockRecord mStockRecord;

    public PbBaseMenuViewHolder(Context context,PbStockRecord record){
        mContext = context;
        mStockRecord = record;
        initView();
        initMenuTitle();
    }

    public abstract void initView();

    public void updateMenuData(){
    }

    public View getRootView(){
        return mRootView;
    }

    /**
     * The view is looked up only if the subclass has not already assigned mMenuTitle and a root
     * view exists. Without a title view, nothing is set.
     */
    public void initMenuTitle(){
        if(mMenuTitle == null && mRootView != null){
            mMenuTitle = (PbTextView) mRootView.findViewById(R.id.tv_menu_title);
        }
        if(mMenuTitle != null){
            mMenuTitle.setText(buildMenuTitle());
        }
    }

    public final String buildMenuTitle(){
        StringBuilder builder = new StringBuilder("菜单");
        if(mStockRecord != null){
            // The checks run in this order and the first match wins, so a record that fits several
            // categories gets the earliest suffix. A null record, or one matching no category,
            // keeps just the label.
            if(PbDataTools.isStockSHGoldTD(mStockRecord.MarketID, mStockRecord.GroupFlag)
                    || PbDataTools.isStockSHGoldXH(mStockRecord.MarketID, mStockRecord.GroupFlag)){
                builder.append("（贵金属）");
            }else if(PbDataTools.isStockQH(mStockRecord.MarketID, mStockRecord.GroupFlag)){
                builder.append("（期货）");
            }else if(PbDataTools.isStockQHQiQuan(mStockRecord.MarketID, mStockRecord.GroupFlag)){
                builder.append("（期货期权）");
            }else if(PbDataTools.isStockQiQuan(mStockRecord.MarketID)){
                builder.append("（股票期权）");
            }else if(PbDataTools.isWPMarket(mStockRecord.MarketID)){
                builder.append("（外盘）");
            }else if(PbDataTools.isStockZQ(mStockRecord.MarketID)){
                builder.append("（股票）");
            }else if(PbDataTools.isStockXH(mStockRecord.MarketID,mStockRecord.GroupFlag)){
                builder.append("（现货）");
            }
        }
        return builder.toString();
    }

    @Override
    public void onThemeChanged() {
        // This needs a non-null mRootView that is a ViewGroup, because the cast below fails
        // otherwise.
        mRootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
        PbViewTools.traversalViewTheme((ViewGroup) mRootView);
    }

    public void setStockRecord(PbStockRecord record){
        // The title is not rebuilt here; calling initMenuTitle afterwards refreshes it.
        mStockRecord = record;
    }

    /** 条件列表点击*/
    public void onConditionListClick(){
        if((mContext instanceof PbMarketDetailActivity)){
            PbMarketDetailActivity activity = (PbMarketDetailActivity) mContext;
            activity.onClickConditionList();
        }
    }

    /** ZSZY列表点击*/
    public void onZSZYListClick(){
        if((mContext instanceof PbMarketDetailActivity)){
            PbMarketDetailActivity activity = (PbMarketDetailActivity) mContext;
            activity.onClickZSZYList();
        }
    }

    /** 预警列表点击*/
    public void onAlertClick(){
        // When alerts are disabled, the register page opens instead and the record is not checked
        // at all.
        if(!PbYTZUtils.isAlertEnable()){
            PbRegisterManager.getInstance().showRegisterPage(false);
            return;
        }
        if(mStockRecord == null){
            return;
        }
        PbYTZUtils.startAlertListActivity(mContext);
    }

    /** 关闭侧拉页面*/
    public void closeDrawer(){
        if(mContext == null){
            return;
        }
        if((mContext instanceof PbMarketDetailActivity)){
            PbMarketDetailActivity activity = (PbMarketDetailActivity) mContext;
            activity.closeSettingMenu();
        }
    }
}
