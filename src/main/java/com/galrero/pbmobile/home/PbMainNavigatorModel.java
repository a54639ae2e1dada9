/*
 * Holds one level of navigator items together with the index of the item to select by default.
 * getDefaultItem and getDefaultItemPagerId use the same choice: mDefaultItemIndex when it is in
 * range, otherwise item 0 for level 0 and item 1 for other levels.
 */
package com.galrero.pbmobile.home;

import com.galrero.uimanager.data.PbMainNavigatorItem;

import java.util.ArrayList;

public class PbMainNavigatorModel{

    public int mLevel = 0;

    public int mDefaultItemIndex = 0;

    public ArrayList<PbMainNavigatorItem> navMenuList = new ArrayList<>();

    public PbMainNavigatorItem getDefaultItem()
    {

        if(navMenuList == null)
        {
            return null;
        }


        PbMainNavigatorItem defaultItem = null;
        // Example: with three items, mDefaultItemIndex 5 and mLevel 1, item 1 is chosen; the
        // fallback needs at least one item at level 0 and at least two at other levels.
        if(mDefaultItemIndex >= 0 && mDefaultItemIndex < navMenuList.size())
        {
            defaultItem = navMenuList.get(mDefaultItemIndex);
        }
        else
        {
            if(mLevel == 0)
            {
                defaultItem = navMenuList.get(0);
            }
            else
            {
                defaultItem = navMenuList.get(1);
            }

        }
        return defaultItem;
    }

    public int getDefaultItemPagerId()
    {

        // -1 is returned only for a null list; an in-range index returns that item's page id.
        if(navMenuList == null)
        {
            return -1;
        }


        if(mDefaultItemIndex >= 0 && mDefaultItemIndex < navMenuList.size())
        {
            return navMenuList.get(mDefaultItemIndex).mPageId;
        }
        else
        {
            if(mLevel == 0)
            {
                return navMenuList.get(0).mPageId;
            }
            else
            {
                return navMenuList.get(1).mPageId;
            }

        }
    }

    public ArrayList<PbMainNavigatorItem> getNavMenuList() {
        return navMenuList;
    }

    public void setNavMenuList(ArrayList<PbMainNavigatorItem> navMenuList) {
        // Null or empty input is ignored and the current items are kept; otherwise the items are
        // copied into the existing list, so references obtained from getNavMenuList stay valid.
        if(navMenuList != null && navMenuList.size()>0){
            this.navMenuList.clear();
            this.navMenuList.addAll(navMenuList);
        }
    }
}
