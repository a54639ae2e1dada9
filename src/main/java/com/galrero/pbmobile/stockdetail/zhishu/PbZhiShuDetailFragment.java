package com.galrero.pbmobile.stockdetail.zhishu;

import android.content.Context;

import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderGP;
import com.galrero.pbmobile.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.pbmobile.stockdetail.common.PbBaseDetailFragment;

/**
 * 指数详情: an index's last price, change, trend and daily K line.
 */
public class PbZhiShuDetailFragment extends PbBaseDetailFragment {

    @Override
    public int getDetailPagerId() {
        return 801109;
    }

    @Override
    public PbBaseMenuViewHolder createMenuViewHolder(Context context) {
        return new PbMenuViewHolderGP(context, mStockRecord);
    }
}
