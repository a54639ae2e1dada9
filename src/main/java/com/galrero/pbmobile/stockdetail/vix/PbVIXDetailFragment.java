/*
 * Sets up the VIX detail page on PbBaseDetailFragment by overriding only the page id and the menu
 * holder; every other part comes from the base.
 */
package com.galrero.pbmobile.stockdetail.vix;

import android.content.Context;

import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderGP;
import com.galrero.pbmobile.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.pbmobile.stockdetail.common.PbBaseDetailFragment;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * VIX期权波动率指数详情: the volatility index's last value, change, trend and daily K line.
 */
public class PbVIXDetailFragment extends PbBaseDetailFragment {

    @Override
    public int getDetailPagerId() {
        // Same page id as the stock and index pages, so anything keyed on that id is shared with
        // them.
        return PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_GUPIAO;
    }

    @Override
    public PbBaseMenuViewHolder createMenuViewHolder(Context context) {
        return new PbMenuViewHolderGP(context, mStockRecord);
    }
}
