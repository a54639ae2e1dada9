/*
 * Builds a vertical list of rows, one per supported trade login type, each showing the server
 * address that type is logged in to and the site chosen for it, plus a tap target that opens the
 * site picker for that type. Construction first reads the trade server description from the speed
 * module into tradeServerInfo, then loads account history for the saved address mode and builds
 * the rows. Rows fall back to that description when a type has no history account, so the two
 * steps must run in this order.
 */
package com.galrero.pbmobile.settings.address;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYAccountDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbAddressView extends LinearLayout {
    public Context context;
    /**
     * Filled by loadTradeServerInfo and read by addTradeTypeRow only when a login type has no
     * history account.
     */
    public JSONObject tradeServerInfo;

    public PbAddressView(@NonNull Context context) {
        this(context, null);
    }

    public PbAddressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbAddressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        loadTradeServerInfo();
        initAccountData();
    }

    /**
     * The view argument is not used; the trade type travels as the TRADE_TYPE extra so the picker
     * knows which type's sites to list.
     */
    private void openTradeSiteSelect(String tradeType, View view) {
        Intent intent = new Intent();
        intent.putExtra("TRADE_TYPE", tradeType);
        intent.setClass(PbMobileApplication.getInstance(), PbTradeAddressSelectActivity.class);
        context.startActivity(intent);
    }


    /**
     * showLine reveals the row's divider, and refreshViews passes true only for the first row.
     */
    public final void addTradeTypeRow(String tradeType, boolean showLine) {
        View viewRow = View.inflate(context, R.layout.pb_address_view, null);
        // The row fills the width and wraps its height.
        addView(viewRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (showLine) {
            View viewLine = viewRow.findViewById(R.id.pb_divider);
            viewLine.setVisibility(VISIBLE);
        }

        TextView tvTypeName = viewRow.findViewById(R.id.tv_type);
        String typeName = PbAddressUtils.getTradeTypeName(tradeType);
        tvTypeName.setText(String.format("%s交易当前连接站点:", typeName));

        TextView tvIp = viewRow.findViewById(R.id.tv_ip);
        ArrayList<Integer> cidArray = PbJYDataManager.getInstance().getCidArrayFromLoginType(tradeType);
        // The current address is shown only when the first connection id for this type has trade
        // data marked as logged in; otherwise tv_ip keeps its inflated text.
        if(cidArray.size() > 0){
            PbUser user = PbJYDataManager.getInstance().getUserByCid(cidArray.get(0));
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(user.getCid());
            if(tradeData != null && tradeData.mTradeLoginFlag){
                tvIp.setText(PbAddressUtils.convertIPAddress(user.getTradeServerIP()));
            }
        }

        TextView typeChoose = viewRow.findViewById(R.id.tv_type_choose);
        typeChoose.setText(String.format("选择%s交易站点:", typeName));

        TextView tvIpChoose = viewRow.findViewById(R.id.tv_ip_choose);
        ArrayList<PbUser> pbUserArrayList = PbJYAccountDataManager.getInstance().getAccountListByLoginType(tradeType);
        // The chosen site is the server name of the first history account for this type, else the
        // first node name from tradeServerInfo; if both are missing the text stays as inflated.
        if (pbUserArrayList != null && pbUserArrayList.size() > 0) {
            tvIpChoose.setText(pbUserArrayList.get(0).getTradeServerName());
        } else {
            String node1Name = PbAddressUtils.getNode1Name(tradeServerInfo, tradeType);
            if (node1Name != null) {
                tvIpChoose.setText(node1Name);
            }
        }

        LinearLayout llChoose = (LinearLayout) viewRow.findViewById(R.id.pb_ll_choose);
        llChoose.setOnClickListener(v -> openTradeSiteSelect(tradeType, v));
    }


    public final void initAccountData() {
        setOrientation(VERTICAL);
        // The mode defaults to PBFILE_MODE_ZS when unset and decides which history accounts are
        // loaded before the rows read them.
        String addressMode = PbPreferenceEngine.getInstance().getString("MySettingConfig", "pref_key_app_address_mode", "PBFILE_MODE_ZS");
        PbJYAccountDataManager.getInstance().initHistoryAccountData(context, addressMode);
        refreshViews();
    }

    public final void loadTradeServerInfo() {
        PbModuleObject moduleObject = new PbModuleObject();
        // The lookup fills moduleObject in place, and its mModuleObj is then cast to the speed
        // service.
        PbPlatMainController.getInstance().queryModule("PbModuleTradeSpeed", 0, moduleObject);
        PbTradeSpeedService service = (PbTradeSpeedService) moduleObject.mModuleObj;
        tradeServerInfo = PbAddressUtils.readTradeServer(service);
    }

    public void refreshViews() {
        // Clearing first keeps repeated refreshes from stacking duplicate rows; for types [A, B,
        // C] only A's row shows its divider.
        removeAllViews();
        ArrayList<String> jySupportTypeArray = PbGlobalData.getInstance().getJYSupportTypeArray();
        for (int i = 0; i < jySupportTypeArray.size(); i++) {
            String loginType = jySupportTypeArray.get(i);
            addTradeTypeRow(loginType, i == 0);
        }
    }

}
