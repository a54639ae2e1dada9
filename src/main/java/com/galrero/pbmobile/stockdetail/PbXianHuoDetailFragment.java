/*
 * Plugs the cash-market page id and the futures menu holder into the shared detail fragment; all
 * data handling is inherited.
 */
package com.galrero.pbmobile.stockdetail;

import android.content.Context;

import com.galrero.pbmobile.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderQH;
import com.galrero.pbmobile.stockdetail.common.PbBaseDetailFragment;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 现货详情 (cash futures and cash stocks): last price, change, trend and daily K line.
 */
public class PbXianHuoDetailFragment extends PbBaseDetailFragment {

    @Override
    public int getDetailPagerId() {
        return PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_XIANHUO;
    }

    @Override
    public PbBaseMenuViewHolder createMenuViewHolder(Context context) {
        // The record passed here is replaced by the base each time the drawer opens.
        return new PbMenuViewHolderQH(context, mStockRecord);
    }
}
