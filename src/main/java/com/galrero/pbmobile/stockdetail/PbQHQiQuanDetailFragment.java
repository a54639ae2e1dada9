/*
 * Plugs the futures-option page id and drawer menu into the shared detail fragment; requests,
 * charts and pushes all come from the base class.
 */
package com.galrero.pbmobile.stockdetail;

import android.content.Context;

import com.galrero.pbmobile.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderQHQQ;
import com.galrero.pbmobile.stockdetail.common.PbBaseDetailFragment;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 期货期权详情: a futures option's last price, change, trend and daily K line.
 */
public class PbQHQiQuanDetailFragment extends PbBaseDetailFragment {

    @Override
    public int getDetailPagerId() {
        return PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QHQQ;
    }

    @Override
    public PbBaseMenuViewHolder createMenuViewHolder(Context context) {
        // The menu gets the record current at creation; the base passes the latest one each time
        // the drawer opens.
        return new PbMenuViewHolderQHQQ(context, mStockRecord);
    }
}
