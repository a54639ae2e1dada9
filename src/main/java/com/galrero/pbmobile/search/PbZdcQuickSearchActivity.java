/*
 * A search screen that shows one QHQQ fragment with no tab switch. onPreCreated reuses the quick
 * search layout, sets a fixed title, wires the back arrow and shows the fragment in trade mode.
 * The only click it handles is the back arrow, which finishes the activity.
 */
package com.galrero.pbmobile.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.PbQHQQSelectAllFragment;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbZdcQuickSearchActivity extends PbBaseActivity implements View.OnClickListener {
    public TextView titleText;
    public ImageView backImage;
    public PbQHQQSelectAllFragment qhqqFragment;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_quick_search_layout);

        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("期货期权快搜");

        //顶部返回
        backImage = (ImageView) findViewById(R.id.img_public_head_left_back);
        backImage.setOnClickListener(this);
        backImage.setVisibility(View.VISIBLE);

        if (qhqqFragment == null) {
            qhqqFragment = new PbQHQQSelectAllFragment();
        }
        // Trade mode is fixed here rather than read from the intent.
        qhqqFragment.setTrade(true);
        turnToFragment(mCurrentFragment, qhqqFragment, R.id.flayout_content_main, null);
        // The title bar color is taken from the current theme once, at creation, so a later theme
        // change does not repaint it.
        findViewById(R.id.incl_head_titlebar).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_2_1"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_public_head_left_back) {
            finish();
        }
    }
}
