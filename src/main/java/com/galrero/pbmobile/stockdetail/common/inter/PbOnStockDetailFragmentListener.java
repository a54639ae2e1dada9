/*
 * A one-method callback that carries each refreshed PbStockRecord from the fragment to its host,
 * with no result returned.
 */
package com.galrero.pbmobile.stockdetail.common.inter;

import com.galrero.uimanager.data.PbStockRecord;

/**
 * Implemented by the activity hosting a stock-detail fragment: the fragment hands it each
 * refreshed record so the header shows the same data.
 */
public interface PbOnStockDetailFragmentListener {

    void updateStockData(PbStockRecord record);
}
