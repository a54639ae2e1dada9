/*
 * Supplies the parts a PbBaseDetailFragment asks for when it builds the stock detail page: the
 * page id, the title view, the menu holder, the five-level view and the more-detail dialog. Each
 * factory method builds a new object on every call and shares no state beyond the base fields it
 * passes on.
 */
package com.galrero.pbmobile.stockdetail.stock;

import android.content.Context;

import com.galrero.pbmobile.customui.PbZqTrendFiveView;
import com.galrero.pbmobile.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderGP;
import com.galrero.pbmobile.stockdetail.common.PbBaseDetailFragment;
import com.galrero.pbmobile.stockdetail.common.views.PbBaseTitle;
import com.galrero.pbmobile.stockdetail.option.PbQQMoreDetailDialog;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 个股详情: the stock's quote block (PbStockTitleView, with its order-book dialog), trend with the
 * five levels beside it, K lines, and the ticks in PbGeGuMoreDetailDialog.
 */
public class PbGeGuDetailFragment extends PbBaseDetailFragment {

    @Override
    public int getDetailPagerId() {
        return PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_GUPIAO;
    }

    @Override
    public PbBaseTitle createTitleView(Context context) {
        return new PbStockTitleView(context);
    }

    @Override
    public PbBaseMenuViewHolder createMenuViewHolder(Context context) {
        // The record passed is whatever mStockRecord holds at the moment the base calls this, so
        // it must already be set by then.
        return new PbMenuViewHolderGP(context, mStockRecord);
    }

    @Override
    public PbZqTrendFiveView createFiveView(Context context) {
        return new PbZqTrendFiveView(context, mBaseHandler);
    }

    @Override
    public PbQQMoreDetailDialog createMoreDetailDialog(Context context) {
        // Declared as the option dialog type, so PbGeGuMoreDetailDialog has to be a
        // PbQQMoreDetailDialog for this to compile.
        return new PbGeGuMoreDetailDialog(context);
    }
}
