/*
 * Sets up the index detail page on PbBaseDetailFragment with the stock page's id, menu holder and
 * more-detail dialog, leaving the title and five-level views to the base.
 */
package com.galrero.pbmobile.stockdetail.zhishu;

import android.content.Context;

import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderGP;
import com.galrero.pbmobile.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.pbmobile.stockdetail.common.PbBaseDetailFragment;
import com.galrero.pbmobile.stockdetail.option.PbQQMoreDetailDialog;
import com.galrero.pbmobile.stockdetail.stock.PbGeGuMoreDetailDialog;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 指数详情: an index's last price, change, trend, K lines and its ticks as a stock's.
 */
public class PbZhiShuDetailFragment extends PbBaseDetailFragment {

    @Override
    public int getDetailPagerId() {
        // Shares the stock detail page id with the stock and VIX pages.
        return PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_GUPIAO;
    }

    @Override
    public PbBaseMenuViewHolder createMenuViewHolder(Context context) {
        return new PbMenuViewHolderGP(context, mStockRecord);
    }

    @Override
    public PbQQMoreDetailDialog createMoreDetailDialog(Context context) {
        return new PbGeGuMoreDetailDialog(context);
    }
}
