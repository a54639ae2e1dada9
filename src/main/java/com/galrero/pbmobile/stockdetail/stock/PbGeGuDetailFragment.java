package com.galrero.pbmobile.stockdetail.stock;

import android.content.Context;

import com.galrero.pbmobile.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderGP;
import com.galrero.pbmobile.stockdetail.common.PbBaseDetailFragment;
import com.galrero.pbmobile.stockdetail.common.views.PbBaseTitle;

/**
 * 个股详情: the stock's quote block (PbStockTitleView, with its order-book dialog), trend and
 * daily K line.
 */
public class PbGeGuDetailFragment extends PbBaseDetailFragment {

    @Override
    public int getDetailPagerId() {
        return 801109;
    }

    @Override
    public PbBaseTitle createTitleView(Context context) {
        return new PbStockTitleView(context);
    }

    @Override
    public PbBaseMenuViewHolder createMenuViewHolder(Context context) {
        return new PbMenuViewHolderGP(context, mStockRecord);
    }
}
