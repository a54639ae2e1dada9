/*
 * Reuses the option T-quote for futures options. It reports the futures-option page id, turns off
 * the QQ mode passed to the adapters, and reads underlyings, months and quotes from the
 * futures-option data.
 */
package com.galrero.pbmobile.hq;

import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQDataQiQuan;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 期货期权 T型报价: the option T-quote over the futures options' underlyings.
 */
public class PbQiHuoQiQuanFragment extends PbQiQuanFragment {

    @Override
    public int getHQPagerId() {
        return PbUIPageDef.PBPAGE_ID_HQ_QHQQ_TX;
    }

    @Override
    public boolean isQQMode() {
        return false;
    }

    @Override
    public PbHQDataQiQuan getHQData() {
        return PbHQDataManager.getInstance().getHQData_QHQQ();
    }
}
