/*
 * Shows the list of quote server sites through PbAddressAdapter and lets the user pick one.
 * onPreCreated runs initView, applyThemeColors, initData and bindListeners in that order: initData
 * needs recyclerView from initView, and bindListeners needs the adapter that initData creates.
 * Tapping a normal row moves the adapter's selection. Tapping the title eight times within five
 * seconds puts the adapter in editable mode, which adds an add-site row and delete buttons on
 * manually added sites. The header's cancel button finishes.
 */
package com.galrero.pbmobile.settings.address;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbAddSiteActivity extends PbBaseActivity implements View.OnClickListener, PbAddressAdapter.OnItemClickListener, PbAddressAdapter.OnDeleteClickListener {
    public TextView             titleText;
    public TextView             rightButton;
    public TextView             editText;
    public Button               restartButton;
    public RecyclerView         recyclerView;
    public PbAddressAdapter     adapter;
    public int                  siteType;

    public static final String SELECTOR_HQ_SITE = "selector_hq_site";
    public static final String SELECTOR_TRADE_SITE = "selector_trade_site";

    /**
     * Uptimes of the last eight title taps, oldest at index 0; the array starts zero-filled, so
     * fewer than eight taps leave a zero at the front.
     */
    public long[] clickTimes = new long[8];
    /**
     * Window in milliseconds within which eight title taps must fall to enable editing.
     */
    public int hideSettingsIntervalMs = 5000;  // 打开行情设置时间间隔
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.activity_pb_add_site);
        initView();
        applyThemeColors();
        initData();
        bindListeners();
    }

    public final void applyThemeColors(){
        //要着色的颜色字段
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.pb_add_site_line,"c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.pb_add_site_head,"c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name,"c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_public_head_right,"c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.pb_add_site_edit_line,"c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.pb_add_site_edit_tv,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.pb_add_site_restart_bt,"c_28_1");
    }

    public final void initData() {
        Intent intent = getIntent();
        if(null == intent) {
            return;
        }

        String str = intent.getStringExtra("siteType");
        // A "siteType" extra equal to SELECTOR_TRADE_SITE gives VIEW_TYPE_TRADE; any other value,
        // including a missing one, gives VIEW_TYPE_HQ.
        if (TextUtils.equals(str, SELECTOR_TRADE_SITE)) {
            siteType = PbAddressAdapter.VIEW_TYPE_TRADE;
        }
        else {
            siteType = PbAddressAdapter.VIEW_TYPE_HQ;
        }

        //设置内容
        ArrayList<PbAddressAdapter.AddressBean> addresses = new ArrayList<>();
        // The sites are copied into a new ArrayList, since the adapter's constructor takes an
        // ArrayList.
        addresses.addAll(PbAddressUtils.getHqServerSite());

        // In HQ mode row 0 is the auto-connect row, so address i sits at adapter position i+1.
        adapter = new PbAddressAdapter(this, PbAddressAdapter.VIEW_TYPE_HQ, (addresses));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }


    /**
     * Only finds views and sets up the header; the title's click listener is added later in
     * bindListeners, once the adapter exists.
     */
    public final void initView() {
        titleText   = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setText(R.string.IDS_ChooseHQServer);
        titleText.setVisibility(View.VISIBLE);
        rightButton = (TextView) findViewById(R.id.tv_public_head_right);
        rightButton.setText(R.string.IDS_QuXiao);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);

        editText = (TextView) findViewById(R.id.pb_add_site_edit_tv);
        restartButton = (Button) findViewById(R.id.pb_add_site_restart_bt);
        restartButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.pb_add_site_recyclerView);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        int id = v.getId();
        // Each title tap counts toward the eight-tap gesture in openHideSetting.
        if (id == titleText.getId()) {
            openHideSetting();
        } else if (id == rightButton.getId()) {
            finish();
        }
    }

    @Override
    public void onItemListener(int position, boolean editable, boolean isAddSite) {
        if (adapter == null) {
            return;
        }

        if (!isAddSite) {
            adapter.setSelection(position);
        }
    }

    @Override
    public void onDeleteListener(int position, boolean editable) {

    }

    public final void bindListeners() {
        adapter.setOnItemClickListener(this);
        adapter.setOnDeleteClickListener(this);
        titleText.setOnClickListener(this);
    }

    /**
     * Shifts the window left by one, dropping the oldest tap, and stores the current tap last.
     * Editing turns on when the oldest of the last eight taps is less than 5000 ms old. Example:
     * taps at 0, 500, ..., 3500 ms leave clickTimes[0] = 0, and 0 > 3500 - 5000 holds. A leftover
     * zero from too few taps fails the test once the device has been up longer than the window.
     */
    public void openHideSetting() {
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        if (clickTimes[0] > SystemClock.uptimeMillis() - hideSettingsIntervalMs) {
            if (adapter != null) {
                adapter.refreshWithEditable(true);
            }
        }
    }
}
