/*
 * Precious-metal detail page built on PbBaseDetailFragment. This subclass only supplies its page
 * id and a PbMenuViewHolderQH drawer menu built on the current record.
 */
package com.galrero.pbmobile.stockdetail.guijinshu;

import android.content.Context;

import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderQH;
import com.galrero.pbmobile.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.pbmobile.stockdetail.common.PbBaseDetailFragment;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 贵金属详情 (gold exchange spot and deferred contracts): last price, change, trend and daily K line.
 */
public class PbGuiJinShuDetailFragment extends PbBaseDetailFragment {

    @Override
    public int getDetailPagerId() {
        return PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_GJS;
    }

    @Override
    public PbBaseMenuViewHolder createMenuViewHolder(Context context) {
        // Uses mStockRecord as it is when the base fragment asks for the menu.
        return new PbMenuViewHolderQH(context, mStockRecord);
    }
}
