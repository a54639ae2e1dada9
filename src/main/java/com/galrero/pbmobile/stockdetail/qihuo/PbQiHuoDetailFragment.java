package com.galrero.pbmobile.stockdetail.qihuo;

import android.content.Context;
import android.view.View;

import com.galrero.pbmobile.customui.PbQhDetailNewsView;
import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderQH;
import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderWP;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.pbmobile.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.pbmobile.stockdetail.common.PbBaseDetailFragment;

/**
 * 期货详情 (domestic and foreign futures): last price, change, trend, K lines and the news list
 * (PbQhDetailNewsView).
 */
public class PbQiHuoDetailFragment extends PbBaseDetailFragment {

    @Override
    public int getDetailPagerId() {
        return 801306;
    }

    @Override
    public PbBaseMenuViewHolder createMenuViewHolder(Context context) {
        return PbDataTools.isWPMarket(mStockRecord.MarketID) ? new PbMenuViewHolderWP(context, mStockRecord) : new PbMenuViewHolderQH(context, mStockRecord);
    }

    public PbQhDetailNewsView newsView;

    @Override
    public View createBottomView(Context context) {
        newsView = new PbQhDetailNewsView(context);
        newsView.updateData(null);
        return newsView;
    }
}
