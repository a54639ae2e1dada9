/*
 * Keeps the bottom navigator models in a process-wide singleton and picks which item to open
 * first. getFirstChoiceNavigatorItem takes the level-0 model, or the first model if none has level
 * 0, and prefers the page id saved under MySettingConfig/AppFirstEnterPage. When nothing is saved,
 * it stores the default item's page id for later runs. setNavigatorPosition forwards a page id to
 * the listener set through setOnNavItemClickListener.
 */
package com.galrero.pbmobile.home;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.sdk.OnNavItemClickListener;
import com.galrero.uimanager.data.PbMainNavigatorItem;

import java.util.ArrayList;

public class PbMainNavgatorManager {
    /**
     * Filled by outside code; lookups scan this list in order, so the first model with a given
     * level wins.
     */
    public ArrayList<PbMainNavigatorModel> mNavigatorModelList = new ArrayList<PbMainNavigatorModel>();
    public static PbMainNavgatorManager instance;

    public OnNavItemClickListener navItemClickListener;//底部栏点击事件监听
    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized PbMainNavgatorManager getInstance()
    {
        if(instance == null)
        {
            instance = new PbMainNavgatorManager();
        }
        return instance;
    }

    public final int getFirstEnterPageId()
    {
        PbPreferenceEngine preferenceEngine = PbPreferenceEngine.getInstance();
        // A value of -1 means no page has been saved yet.
        return preferenceEngine.getInt("MySettingConfig",
                "AppFirstEnterPage", -1);
    }

    /**
     * 获取登录后，第一次默认进入的视图
     */
    public PbMainNavigatorItem getFirstChoiceNavigatorItem()
    {
        PbMainNavigatorModel firstModel = getNavigatorModelByLevel(0);

        if(firstModel == null)
        {
            return null;
        }

        int selectItemIndex = 0;
        ArrayList<PbMainNavigatorItem> navMenuList = firstModel.getNavMenuList();


        PbMainNavigatorItem defaultNavItem = firstModel.getDefaultItem();
        selectItemIndex = firstModel.mDefaultItemIndex;

        int firstEnterPageId = getFirstEnterPageId();

        // Example: with items whose page ids are 10, 20 and 30, a saved id of 20 gives index 1; a
        // saved id that is not in the list keeps mDefaultItemIndex.
        if(firstEnterPageId != -1)
        {
            for(int i=0;i<navMenuList.size();i++)
            {
                PbMainNavigatorItem accountNavItem = navMenuList.get(i);
                if(accountNavItem.mPageId == firstEnterPageId)
                {
                    selectItemIndex = i;
                    break;
                }
            }
        }
        else
        {
            // On first run this saves the default item's page id and returns the item at
            // mDefaultItemIndex.
            setFirstEnterPageId(defaultNavItem.mPageId);
        }
        return navMenuList.get(selectItemIndex);
    }

    /**
     * 获取一级菜单列表
     */
    public ArrayList<PbMainNavigatorItem> getNavigatorItemList()
    {
        PbMainNavigatorModel firstModel = getNavigatorModelByLevel(0);

        if(firstModel == null)
        {
            // Returns a fresh empty list, not null, when no model exists.
            return new ArrayList<PbMainNavigatorItem>();
        }
        // This is the model's own list, so changes made by callers show up in the model.
        return firstModel.getNavMenuList();
    }

    public PbMainNavigatorModel getNavigatorModelByLevel(int level)
    {
        for(int i =0;i<mNavigatorModelList.size();i++)
        {
            if(level == mNavigatorModelList.get(i).mLevel)
            {
                return mNavigatorModelList.get(i);
            }
        }
        // With no matching level, the first model is returned; the result is null only when the
        // list is empty.
        if(mNavigatorModelList.size() > 0)
        {
            return mNavigatorModelList.get(0);
        }
        return null;
    }

    /**
     * 缓存模块启动后，第一次进入的视图pagerId
     * @param pagerId
     */
    public void setFirstEnterPageId(int pagerId)
    {
        PbPreferenceEngine preferenceEngine = PbPreferenceEngine.getInstance();
        preferenceEngine.saveInt("MySettingConfig", "AppFirstEnterPage", pagerId);
    }

    /**
     * 切换到指定底部栏
     * @param pageId
     */
    public void setNavigatorPosition(int pageId) {
        // Does nothing until a listener has been set.
        if(navItemClickListener!=null){
            navItemClickListener.onNavItemClick(pageId);
        }
    }

    /**
     * 设置底部栏点击事件监听
     * @param navItemClickListener
     */
    public void setOnNavItemClickListener(OnNavItemClickListener navItemClickListener) {
        this.navItemClickListener = navItemClickListener;
    }
}
