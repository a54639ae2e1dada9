/*
 * Requests landscape before running the inherited pre-create step, and otherwise behaves as the
 * portrait detail screen.
 */
package com.galrero.pbmobile.stockdetail;

import android.content.pm.ActivityInfo;

/**
 * 横屏详情: the same contract detail as PbMarketDetailActivity, held in landscape.
 */
public class PbLandscapeDetailActivity extends PbMarketDetailActivity {

    @Override
    public void onPreCreated() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onPreCreated();
    }
}
