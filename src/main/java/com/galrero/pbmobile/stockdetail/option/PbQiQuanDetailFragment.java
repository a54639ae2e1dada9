package com.galrero.pbmobile.stockdetail.option;

import android.content.Context;

import com.galrero.pbmobile.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderGPQQ;
import com.galrero.pbmobile.stockdetail.common.PbBaseDetailFragment;
import com.galrero.pbmobile.stockdetail.common.views.PbBaseTitle;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;

/**
 * 股票期权详情: the option's quote block with its underlying (PbQQTitleView), trend and daily K
 * line.
 */
public class PbQiQuanDetailFragment extends PbBaseDetailFragment {

    @Override
    public int getDetailPagerId() {
        return 801001;
    }

    @Override
    public PbBaseTitle createTitleView(Context context) {
        return new PbQQTitleView(context);
    }

    @Override
    public PbBaseMenuViewHolder createMenuViewHolder(Context context) {
        return new PbMenuViewHolderGPQQ(context, mStockRecord, this);
    }

    @Override
    public void updateView() {
        loadBiaoDi();
        super.updateView();
    }

    /**
     * 标的: the underlying's quote, looked up from the option record.
     */
    public final void loadBiaoDi() {
        if (mStockRecord == null || mStockRecord.OptionRecord == null) {
            return;
        }
        PbStockRecord biaoDi = new PbStockRecord();
        if (PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(biaoDi, mStockRecord.OptionRecord.StockMarket, mStockRecord.OptionRecord.StockCode)) {
            mBiaoDiRecord = biaoDi;
        }
    }

    /**
     * Redraws the trend line with the underlying's line toggled in the drawer menu.
     */
    public void refreshBDInTrendLine() {
        updateView();
    }
}
