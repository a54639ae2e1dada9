/*
 * Shows the trade server addresses for the trade type passed in the intent and lets the user pick,
 * add or delete entries. onPreCreated inflates the layout, then initView reads the trade type, and
 * only after that initData loads the address list through the trade speed module. Tapping an entry
 * records a pending selection, which onPause writes out. Adding or deleting an entry reveals a
 * confirm button that saves the whole list. If the selection changes while accounts of this trade
 * type are online, a dialog offers to log them out and open the trade login page.
 */
package com.galrero.pbmobile.settings.address;

import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.trade.ProfitCheckManager;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.uimanager.data.PbJYAccountDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbTradeAddressSelectActivity extends PbBaseActivity {

    /**
     * Intent extra key for the trade type; it is also forwarded to the add-address screen so that
     * screen knows which type it edits.
     */
    public static final String TRADE_TYPE_NUM = "TRADE_TYPE";
    public String tradeType;

    public RecyclerView recyclerView;
    public PbAddressAdapter adapter;
    public ArrayList<PbAddressAdapter.AddressBean> addressList;
    public PbAddressAdapter.AddressBean selectedBean;
    /**
     * Selection index loaded from storage; it stays 0 when the stored index is missing or 0.
     * Selections are compared against it to decide whether anything changed.
     */
    public int initialIndex;
    public JSONObject tradeServer;
    public View confirmButton;
    /**
     * Read in initData and passed to both the history account init and the save call, so both use
     * the same file mode.
     */
    public String addressMode;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // Order matters: the views must exist before initView finds them, and initView sets
        // tradeType, which initData needs.
        setContentView(R.layout.pb_activity_trade_address);
        initView();
        initData();
    }

    public final void initView() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_add_site_line, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_add_site_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_right, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_add_site_edit_line, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.pb_add_site_edit_tv, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_add_site_restart_bt, "c_28_1");

        TextView titleTV = (TextView) findViewById(R.id.tv_public_head_middle_name);
        tradeType = getIntent().getStringExtra(TRADE_TYPE_NUM);
        String site = PbAddressUtils.getTradeTypeName(tradeType);
        //设置标题
        String title = "选择".concat(site).concat("交易服务器");
        titleTV.setText(title);
        titleTV.setVisibility(View.VISIBLE);

        TextView cancelTV = (TextView) findViewById(R.id.tv_public_head_right);
        cancelTV.setText(R.string.IDS_QuXiao);
        cancelTV.setVisibility(View.VISIBLE);
        cancelTV.setOnClickListener(view -> onCancelClick(view));

        recyclerView = (RecyclerView) findViewById(R.id.pb_recyclerView);

        confirmButton = findViewById(R.id.pb_btn_confirm);
        confirmButton.setOnClickListener(view -> onSaveClick(view));
    }

    public final void initData() {
        PbModuleObject moduleObj = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTradeSpeed", 0, moduleObj);
        PbTradeSpeedService tradeSpeedService = (PbTradeSpeedService) moduleObj.mModuleObj;
        tradeServer = PbAddressUtils.readTradeServer(tradeSpeedService);

        addressMode = PbPreferenceEngine.getInstance().getString("MySettingConfig",
                "pref_key_app_address_mode",
                "PBFILE_MODE_ZS");
        PbJYAccountDataManager.getInstance().initHistoryAccountData(getApplicationContext(), addressMode);
        String selectNodeId = PbAddressUtils.getTradeSelectNodeId(tradeType);
        // Slot 0 holds the address bean list and slot 1 the stored selection index; on null,
        // adapter and addressList stay null, which the header tap and onActivityResult both check
        // for.
        Object[] tradeObjArray = PbAddressUtils.getTradeServerByLoginType(tradeServer,
                tradeType, selectNodeId);
        if (tradeObjArray != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            addressList = (ArrayList<PbAddressAdapter.AddressBean>) tradeObjArray[0];
            adapter = new PbAddressAdapter(this, 12, addressList);
            recyclerView.setAdapter(adapter);

            if (tradeObjArray[1] != null) {
                // For example, a stored "3" sets initialIndex and the adapter selection to 3,
                // while "0" leaves both at their defaults.
                int idxValue = PbSTD.StringToInt(tradeObjArray[1].toString());
                if (idxValue != 0) {
                    initialIndex = idxValue;
                    adapter.setSelection(initialIndex);
                }
            }

            adapter.setOnItemClickListener((position, isChecked, isAdd) -> onItemClick(position, isChecked, isAdd));

            adapter.setOnDeleteClickListener((position, isDelete) -> onDeleteClick(position, isDelete));
        }


        // Eight taps on the header within five seconds switch the list into edit mode
        findViewById(R.id.pb_add_site_head).setOnClickListener(new View.OnClickListener() {

            // Holds the times of the last eight taps, oldest first.
            long[] mHitsMills = new long[8];

            @Override
            public void onClick(View view) {
                // Shifts the window left, dropping the oldest tap and appending the newest. With
                // taps at 1000, 1500 and so on, the eighth tap passes only if it comes within 5000
                // ms of the first one still in the window.
                System.arraycopy(mHitsMills, 1, mHitsMills, 0, mHitsMills.length - 1);
                mHitsMills[mHitsMills.length - 1] = SystemClock.uptimeMillis();
                if (SystemClock.uptimeMillis() - mHitsMills[0] > 5000) {
                    return;
                }
                if (adapter == null) {
                    return;
                }

                // Clears the window so another full set of eight taps is needed to trigger again.
                for (int index = 0; index < mHitsMills.length; index++) {
                    mHitsMills[index] = 0;
                }

                // Edit mode is requested, then checked; when it is on, the list scrolls to its end
                // and the last row animates after 600 ms, giving the scroll time to lay that row
                // out.
                adapter.refreshWithEditable(true);
                if (adapter.isEditable()) {
                    recyclerView.smoothScrollToPosition(adapter.getItemCount());
                    new Handler().postDelayed(this::animateLastItem, 600);
                }
            }

            private void animateLastItem() {
                View view = recyclerView.getLayoutManager()
                        .findViewByPosition(adapter.getItemCount() - 1);
                PbAddressUtils.showAnimation(view);
            }
        });
    }

    /**
     * isAdd marks the add row: it opens the add screen with request code 102, and the result comes
     * back in onActivityResult. Otherwise the tapped row becomes the selection.
     */
    private void onItemClick(int index, boolean showDialog, boolean isAdd) {
        if (!isAdd) {
            adapter.setSelection(index);
            // The selection counts as changed only when it differs from the index loaded at
            // startup.
            onAddressSelected(addressList.get(index), index != initialIndex);
        } else {
            //跳转到添加地址的界面
            Intent intent = new Intent(PbMobileApplication.getInstance(), PbAddAddressActivity.class);
            intent.putExtra("VIEW_TYPE", "VIEW_TYPE2");
            intent.putExtra(TRADE_TYPE_NUM, tradeType);
            startActivityForResult(intent, 102);
        }
    }

    private void onDeleteClick(int position, boolean isDelete) {
        // Removal is deferred until the delete animation reports completion, so the row is still
        // present while it animates.
        PbAddressUtils.showDeleteAnimation(recyclerView.getLayoutManager()
                .findViewByPosition(position), animationView ->
                removeItem(position, animationView));
    }

    private void removeItem(int position, View animationView) {
        // After removal the selection resets to 0 and the pending node is cleared by
        // showConfirmButton, so nothing is written on pause until the list is saved.
        addressList.remove(position);
        adapter.setSelection(0);
        showConfirmButton();
    }

    public final void showConfirmButton() {
        // The vibrate animation plays only when the button first appears, not on every later edit.
        if (confirmButton.getVisibility() == View.GONE) {
            confirmButton.setVisibility(View.VISIBLE);
            PbAddressUtils.showVibrateAnimation(confirmButton);
        }

        setSelectedBean(null);
    }

    public final void hideConfirmButton() {
        if (confirmButton.getVisibility() == View.VISIBLE) {
            confirmButton.setVisibility(View.GONE);
        }

        // Restores a pending selection only when it differs from the startup index, so onPause
        // writes a node only for a real change.
        if (adapter.getSelection() != initialIndex) {
            setSelectedBean(addressList.get(adapter.getSelection()));
        }
    }

    private void onCancelClick(View view) {
        finish();
    }

    private void onSaveClick(View view) {
        // Saves every entry together with the current selection. A positive status calls
        // AppExit(false); zero or a negative status shows a toast with that status.
        int result = PbAddressUtils.saveTradeServerAddress(addressList, adapter.getSelection(),
                tradeServer, tradeType, addressMode);
        if (result > 0) {
            PbActivityStack.getInstance().AppExit(false);
        } else {
            Toast.makeText(this, "保存文件失败! status=" + result, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches on the result code 102 set by the add screen, not on the request code.
        if (resultCode == 102) {
            PbAddressAdapter.AddressBean bean = (PbAddressAdapter.AddressBean) data.getParcelableExtra("SiteData");
            boolean isSelected = data.getBooleanExtra("Selected", false);
            // Entries without both ip and port are dropped and the list stays unchanged.
            if(bean instanceof PbAddressAdapter.AddressBean && bean.ip != null && bean.port1 != null) {
                // Showing the button also clears the pending selection, because the list itself
                // must now be saved.
                showConfirmButton();
                if (addressList == null) {
                    addressList = new ArrayList<PbAddressAdapter.AddressBean>();
                }
                addressList.add(bean);
                if (adapter == null) {
                    adapter = new PbAddressAdapter(this, 12, addressList);
                }
                adapter.notifyDataSetChanged();

                if (isSelected) {
                    // The new entry was appended, so its index is size minus one; it is selected
                    // only when the add screen sent Selected as true.
                    adapter.setSelection(addressList.size() - 1);
                }

                if (recyclerView != null) {
                    recyclerView.smoothScrollToPosition(adapter.getItemCount());
                }
            }
        }
    }

    public final void onAddressSelected(PbAddressAdapter.AddressBean bean, boolean isChanged) {
        // Taps made in edit mode change no selection and prompt no logout.
        if (adapter.isEditable()) {
            return;
        }

        if (isChanged) {
            setSelectedBean(bean);
            // 1. 检查是否已经登陆. 是，提示用户需要
            ArrayList<Integer> array = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(tradeType);
            if (array == null || array.size() <= 0) {
                return;
            }
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                    .builder().setCanceledOnTouchOutside(false)
                    .setMsg("您已改变了交易登陆站点,\n是否退出交易重新登陆新站点？")
                    .setPositiveButton("是", view ->
                            this.onLogoutClick(array, view)
                    ).setNegativeButton("否", view ->
                    onDialogCancel(view)).setContentGravity(Gravity.CENTER).show();
        } else {
            setSelectedBean(null);
        }
    }

    private static void onDialogCancel(View view) {
    }

    private void onLogoutClick(ArrayList<Integer> array, View view) {
        logoutAccount(array);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Writes the pending node only when a changed selection is outstanding; both null paths
        // skip the write.
        if (selectedBean != null) {
            PbAddressUtils.saveTradeSelectNode(selectedBean, tradeType);
        }
    }

    public final void setSelectedBean(PbAddressAdapter.AddressBean selectedBean) {
        this.selectedBean = selectedBean;
    }


    /**
     * Logs out each listed account, clears the current account and profit check data and resets
     * the refresh flag, then sends a UI command to open the trade login page.
     */
    public void logoutAccount(ArrayList<Integer> array) {
        for(Integer cid : array) {
            PbJYDataManager.getInstance().logoutAccount(cid.intValue());
        }
        PbJYDataManager.getInstance().clearCurrentCid();
        //重新登陆，需要清空本地的盈亏检查数据
        ProfitCheckManager.getInstance().clearContractMap();
        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;

        Intent intent = new Intent();
        intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_LOGIN);
        PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN,
                this, intent, true);
        PbUIManager.getInstance().execUICommand(command);
    }
}
