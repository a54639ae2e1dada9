/*
 * Hosts the futures-option quick-search fragment on an otherwise empty screen. It makes a frame to
 * hold the fragment and passes on whether the page was opened from trading, which is false when
 * the extra is absent. It then shows the fragment in that frame.
 */
package com.galrero.pbmobile.hq;

import android.view.View;
import android.widget.FrameLayout;

import com.galrero.pbmobile.PbBaseActivity;

/**
 * 金融期货期权筛选 (page 801311): picks a futures option from the futures-option markets and
 * opens its detail, through PbQHQQSelectAllFragment.
 */
public class PbQHQQSaiXuanActivity extends PbBaseActivity {

    public PbQHQQSelectAllFragment selectFragment;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        FrameLayout container = new FrameLayout(this);
        // The frame needs an id because the fragment is placed by container id.
        container.setId(View.generateViewId());
        setContentView(container);
        selectFragment = new PbQHQQSelectAllFragment();
        selectFragment.setTrade(getIntent().getBooleanExtra("isInTrade", false));
        turnToFragment(null, selectFragment, container.getId(), null);
    }
}
