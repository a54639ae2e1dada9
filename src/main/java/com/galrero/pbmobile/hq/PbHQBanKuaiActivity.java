/*
 * Shows a title bar with back and search buttons above a list bound to PbHangQingAdapter.
 * onPreCreated sets the layout before initView looks up the views by id, so that order is
 * required.
 */
package com.galrero.pbmobile.hq;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.adapter.PbHangQingAdapter;

import java.util.ArrayList;

public class PbHQBanKuaiActivity extends PbBaseActivity implements View.OnClickListener {
    public View titleBar;
    public ImageView backButton;
    public ImageView searchButton;

    public ListView listView;

    public PbHangQingAdapter adapter;

    @Override
    public void onPreCreated() {
        super.onPreCreated();

        setContentView(R.layout.pb_hq_bankuai_pager);
        initView();
    }

    /**
     * 初始化控件
     */
    public final void initView() {
        titleBar =  findViewById(R.id.incl_head_titlebar);
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        searchButton = (ImageView) findViewById(R.id.img_public_head_right_search);

        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(this);
        searchButton.setVisibility(View.VISIBLE);

        listView = (ListView)findViewById(R.id.listView1);

        ArrayList<PbNameTableItem> items = new ArrayList<PbNameTableItem>();

        // The adapter is created only if none exists yet, over an empty list, so the list starts
        // with no rows.
        if (adapter == null) {
            adapter = new PbHangQingAdapter(this, items);
        }

        listView.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        // Only the back button acts here. A click on the search button also reaches this method
        // but does nothing.
        if (v.getId() == R.id.img_public_head_left_back) {
            finish();
        }
    }
}
