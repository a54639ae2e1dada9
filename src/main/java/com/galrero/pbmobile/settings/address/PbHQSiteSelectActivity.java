/*
 * Lets the user pick a market-data server site from a list, add custom sites through an add
 * screen, delete sites, and unlock editing by tapping the title eight times within five seconds.
 * The chosen index is stored under a preference key that depends on the saved address mode, and is
 * returned to the caller with result code 22. Adding or deleting a site reveals the restart
 * button; while it is visible, picking a site no longer closes the screen. Pressing it writes only
 * manually added sites to file, saves the index and exits the app.
 */
package com.galrero.pbmobile.settings.address;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.Arrays;

import net.minidev.json.JSONObject;

public class PbHQSiteSelectActivity extends PbBaseActivity implements View.OnClickListener, PbAddressAdapter.OnItemClickListener, PbAddressAdapter.OnDeleteClickListener {

    public RecyclerView recyclerView;
    public TextView tvHeadTitle;
    public TextView tvHeadRight;
    public TextView tvEditSite;
    public Button restartButton;

    public ArrayList<String> serverList;
    public PbAddressAdapter addressAdapter;
    public ArrayList<PbAddressAdapter.AddressBean> siteList;
    public int selectedIndex;
    public int siteSelectType;
    /**
     * Tap timestamps for the hidden edit trigger, oldest first; multiClickInterval is the window
     * in milliseconds that the oldest of eight taps must fall within.
     */
    public long clickTimes[] = new long[8];
    public int multiClickInterval = 5000;
    public static final String SELECTOR_HQ_SITE = "selector_hq_site";
    public static final String SELECTOR_TRADE_SITE = "selector_trade_site";

    @Override
    public void onPreCreated() {
        // Views are looked up before theming and data, and the adapter created in initData must
        // exist before bindListeners attaches to it.
        super.onPreCreated();

        setContentView(R.layout.activity_pb_add_site);

        initView();

        applyThemeColors();

        initData();

        bindListeners();
    }

    public final void initView() {

        siteList = new ArrayList<>();
        serverList = new ArrayList<>();

        tvHeadTitle = findViewById(R.id.tv_public_head_middle_name);
        tvHeadTitle.setText(R.string.IDS_ChooseHQServer);
        tvHeadTitle.setVisibility(View.VISIBLE);
        tvHeadRight = findViewById(R.id.tv_public_head_right);
        tvHeadRight.setText(R.string.IDS_QuXiao);
        tvHeadRight.setVisibility(View.VISIBLE);
        tvHeadRight.setOnClickListener(this);
        tvEditSite = findViewById(R.id.pb_add_site_edit_tv);
        restartButton = findViewById(R.id.pb_add_site_restart_bt);
        restartButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.pb_add_site_recyclerView);
    }

    /**
     * 初始化数据
     */
    public final void initData() {
        Intent intent = getIntent();
        // Without an intent the list stays empty and no adapter is created.
        if (intent == null) return;
        selectedIndex = readSelectedIndex();
        serverList = (ArrayList<String>) intent.getSerializableExtra("ServerList");
        String type = intent.getStringExtra("siteType");
        siteSelectType = TextUtils.equals(type, SELECTOR_TRADE_SITE) ? 12 : 11;
        siteList.addAll(PbAddressUtils.getHqServerSite());
        addressAdapter = new PbAddressAdapter(this, 11, siteList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(addressAdapter);
        // The saved index is applied only when it is no more than the list size; with 5 sites,
        // index 3 is highlighted and scrolled to, while 7 is ignored.
        if (selectedIndex <= siteList.size() && addressAdapter != null) {
            addressAdapter.setSelection(selectedIndex);
            recyclerView.scrollToPosition(selectedIndex);
        }
    }

    /**
     * 初始化主题色
     */
    public final void applyThemeColors() {
        PbThemeManager manager = PbThemeManager.getInstance();
        manager.setBackgroundColorByResIdWithPbColorId(this, R.id.pb_add_site_line, "c_4_2");
        manager.setBackgroundColorByResIdWithPbColorId(this, R.id.pb_add_site_head, "c_2_1");
        manager.setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        manager.setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_right, "c_1_4");
        manager.setBackgroundColorByResIdWithPbColorId(this, R.id.pb_add_site_edit_line, "c_4_1");
        manager.setTextColorByResIdWithPbColorId(this, R.id.pb_add_site_edit_tv, "c_1_7");
        manager.setBackgroundColorByResIdWithPbColorId(this, R.id.pb_add_site_restart_bt, "c_28_1");
    }

    public final void bindListeners() {
        addressAdapter.setOnItemClickListener(this);
        addressAdapter.setOnDeleteClickListener(this);
        tvHeadTitle.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code sent for the add screen and 102 its success code; any other pair
        // is ignored.
        if (requestCode == 101 && resultCode == 102) {
            PbAddressAdapter.AddressBean addressBean = data.getParcelableExtra("SiteData");
            boolean isChecked = data.getBooleanExtra("Selected", false);
            if (addressBean == null || addressAdapter == null) {
                return;
            }
            // A new site makes the restart button visible, which from then on stops item taps from
            // closing the screen.
            showRestartButton();
            siteList.add(addressBean);
            addressAdapter.updateData(siteList);
            if (isChecked) {
                // When the new site was ticked, the selection becomes the new list size, e.g. 4
                // after adding to 3 sites.
                selectedIndex = siteList.size();
                addressAdapter.setSelection(selectedIndex);
            }
            recyclerView.scrollToPosition(addressAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int vId = view.getId();
        if (vId == tvHeadTitle.getId()) {
            openHideSetting();
        } else if (vId == restartButton.getId()) {
            saveManualSitesAndExit();
        } else if (vId == tvHeadRight.getId()) {
            finish();
        }
    }

    /**
     * 删除某项
     *
     * @param position 位置
     * @param b        没有使用
     */
    @Override
    public void onDeleteListener(int position, boolean b) {
        ArrayList<PbAddressAdapter.AddressBean> list = new ArrayList<>();
        if (addressAdapter != null) {
            list = addressAdapter.getData();
            if (list == null || list.size() == 0) {
                return;
            }
            // Removal runs in the animation's completion callback, so the row animates out before
            // the list changes.
            PbAddressUtils.showDeleteAnimation(recyclerView.getLayoutManager().findViewByPosition(position), view -> removeSiteAt(position, view));
        }
    }


    private void removeSiteAt(int position, View view) {
        // Only index position - 1 is removed, so adapter position 3 drops siteList entry 2, and
        // position 0 matches no index and removes nothing.
        for (int i = siteList.size() - 1; i >= 0; i--) {
            if (i == position - 1) {
                siteList.remove(i);
            }
        }

        // When entries remain, the selection resets to the first and is saved; an emptied list
        // leaves the adapter and the preference untouched.
        if (siteList.size() > 0) {
            addressAdapter.updateData(siteList);
            selectedIndex = 0;
            addressAdapter.setSelection(selectedIndex);
            saveSelectedIndex(selectedIndex);
        }

        showRestartButton();
    }

    @Override
    public void onItemListener(int position, boolean b, boolean isAdd) {
        if (addressAdapter == null) return;
        if (isAdd) {
            Intent intent = new Intent(this, PbAddAddressActivity.class);
            intent.putExtra("VIEW_TYPE", "VIEW_TYPE1");
            startActivityForResult(intent, 101);
        } else {
            addressAdapter.setSelection(position);
            selectedIndex = position;
            if (restartButton.getVisibility() != View.VISIBLE) {
                finishWithSelection();
            }
        }
    }

    public void openHideSetting() {
        //开启自定义服务器地址
        int length = clickTimes.length - 1;
        // Shifts the window left by one and appends this tap, so clickTimes[0] holds the tap seven
        // before it. Taps at 0, 500, ..., 3500 ms leave clickTimes[0] at 0, which is later than
        // 3500 - 5000, so editing unlocks and the array is zeroed, requiring eight fresh taps for
        // the next unlock.
        System.arraycopy(clickTimes, 1, clickTimes, 0, length);
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        if (clickTimes[0] > SystemClock.uptimeMillis() - multiClickInterval && addressAdapter != null) {
            Arrays.fill(clickTimes, 0);
            addressAdapter.refreshWithEditable(true);
            recyclerView.smoothScrollToPosition(addressAdapter.getItemCount());
            // The highlight is delayed 600 ms so the smooth scroll can bring the last item into
            // view before its view is looked up.
            new Handler().postDelayed(this::animateLastItem, 600);
            recyclerView.scrollToPosition(addressAdapter.getItemCount() - 1);
        }
    }

    private void animateLastItem() {
        View itemView = recyclerView.getLayoutManager().findViewByPosition(addressAdapter.getItemCount() - 1);
        PbAddressUtils.showAnimation(itemView);
    }

    public final void finishWithSelection() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The index is saved before being returned, so the next open of this screen starts from
        // it.
        saveSelectedIndex(selectedIndex);
        bundle.putInt("hq_server_index", selectedIndex);
        intent.putExtras(bundle);
        setResult(22, intent);
        finish();
    }

    public final void saveManualSitesAndExit() {
        ArrayList<JSONObject> jsonList = new ArrayList<>();
        for (int i = 0; i < siteList.size(); i++) {
            PbAddressAdapter.AddressBean bean = siteList.get(i);
            // Only sites whose source is ManualAdd are written to the file.
            if (TextUtils.equals(bean.source, "ManualAdd")) {
                jsonList.add(PbAddressUtils.getJsonObject(bean));
            }
        }
        saveSelectedIndex(selectedIndex);
        PbAddressUtils.saveHqSiteFile(jsonList);
        // The app exits only after the file and the index have been saved.
        PbActivityStack.getInstance().AppExit(false);
    }

    public final int readSelectedIndex() {
        String mode = PbPreferenceEngine.getInstance().getString("MySettingConfig", "pref_key_app_address_mode", "PBFILE_MODE_ZS");
        // PBFILE_MODE_FZ reads HQ_SERVER_FZ; any other mode, including the unset default
        // PBFILE_MODE_ZS, reads HQ_SERVER_ZS, and a missing value yields 0.
        boolean isFuzhu = TextUtils.equals(mode, "PBFILE_MODE_FZ");
        if (isFuzhu) {
            return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "HQ_SERVER_FZ", 0);
        } else {
            return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "HQ_SERVER_ZS", 0);
        }
    }

    public final void saveSelectedIndex(int selectedIndex) {
        String mode = PbPreferenceEngine.getInstance().getString("MySettingConfig", "pref_key_app_address_mode", "PBFILE_MODE_ZS");
        // Uses the same mode-to-key rule as readSelectedIndex, so an index saved here is read back
        // under the same mode.
        boolean isFuzhu = TextUtils.equals(mode, "PBFILE_MODE_FZ");
        if (isFuzhu) {
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "HQ_SERVER_FZ", selectedIndex);
        } else {
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "HQ_SERVER_ZS", selectedIndex);
        }
    }

    public final void showRestartButton() {
        // The vibrate animation plays only when the button turns visible, not on every later add
        // or delete.
        if (restartButton != null && restartButton.getVisibility() != View.VISIBLE) {
            restartButton.setVisibility(View.VISIBLE);
            PbAddressUtils.showVibrateAnimation(restartButton);
        }
    }
}
