/*
 * Lets the user view and change the market-data (HQ) server and view the trade nodes, masking the
 * connected IP on screen. onPreCreated builds the views, then initData fills the HQ site names
 * from the HQ module's connection info and the trade node names from the trade-speed module's
 * server file, and binds both to their views. Choosing an HQ site opens PbHQSiteSelectActivity;
 * its result stores nothing here but triggers setSpecficServer plus a disconnect, and shows a
 * loading dialog that a 10-second timer closes unless a status 20 message dismisses it first. The
 * chosen HQ index lives in preferences under a key picked by the current address mode, which
 * getSelectedHqServerIndex and persistHqServerIndex read and write the same way. The switch button
 * flips that mode and exits the app.
 */
package com.galrero.pbmobile.settings.address;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.settings.adapter.PbSystemAddressListViewAdapter;
import com.galrero.pbmobile.settings.adapter.PbSystemHQAddressListViewAdapter;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbSystemAddressActivity extends PbBaseActivity implements View.OnClickListener {
    public static final String TAG7 = "PbSystemAddressActivity";
    /**
     * Assigned only in the constructor in this class; it is passed to the site selector and the HQ
     * adapter as the highlighted row.
     */
    public int hqSelectedIndex;
    /**
     * Set by bindJyViews to the position of the user's trade server name in jyNodeNames, or -1
     * when no node name matches.
     */
    public int jySelectedIndex;
    public String serverFileContent;
    public JSONArray supportedLoginTypes;
    /**
     * Starts empty so bindHqViews can still split it when no connection info was read; "" splits
     * to one empty segment, which shows as ".".
     */
    public String connectedIp;
    public LinearLayout choosePortLayout;
    public TextView currentPortView;
    public TextView chooseServerView;
    public View currentView, headView;
    public ImageView backButton;
    public TextView titleView;
    public ListView hqListView, jyListView;
    public PbSystemHQAddressListViewAdapter hqAdapter;
    public TextView hqAddressView;
    public PbSystemAddressListViewAdapter jyAdapter;
    public TextView jyAddressView;
    public PbAddressView addressView;
    public JSONObject loginTypeData;
    public Button switchButton;

    public boolean isForTest = false;

    public Dialog loadingDialog;
    public Timer timer;
    public ArrayList<String> hqServerList;
    /**
     * Position 0 is always the auto-choose entry and later positions are the HQ site names in the
     * module's order, so a position here is the same number stored in preferences and sent to the
     * selector.
     */
    public ArrayList<String> serverNames;
    public ArrayList<String> jyNodeNames;
    @Deprecated public ArrayList<String> deprecatedNodeNames;

    public PbModuleObject tradeSpeedModule;

    public PbModuleObject hqModule;
    public PbHQService hqService;

    public TimerTask timeoutTask;

    public PbSystemAddressActivity() {
        hqSelectedIndex = 0;
        jySelectedIndex = 0;
        connectedIp = "";
    }

    /**
     * Request code 23 must match the check in onActivityResult, or the selector's result is
     * ignored.
     */
    private void openHqSiteSelector(View view) {
        Intent intent = new Intent(this, PbHQSiteSelectActivity.class);
        intent.putExtra("ServerList", serverNames);
        intent.putExtra("SelectedIndex", hqSelectedIndex);
        intent.putExtra("siteType", "selector_hq_site");
        startActivityForResult(intent, 23);
    }

    @Override
    public void onActivityResult(int i, int j, Intent intent)
    {
        super.onActivityResult(i, j, intent);
        // Runs only for the site selector's request (23) when it returns result code 22; other
        // results leave the connection alone.
        if (i == 23 && j == 22) {
            // The label comes from the stored preference index and is set before the extras are
            // read, so it updates even when no intent comes back.
            chooseServerView.setText(serverNames.get(getSelectedHqServerIndex()));
            if (intent == null) {
                return;
            }
            Bundle bundle = intent.getExtras();
            int selectedIndex;
            if (bundle == null) {
                selectedIndex = 0;
            } else {
                selectedIndex = bundle.getInt("hq_server_index");
            }
            // Converts a list position to the service's index: position 0 (auto choose) becomes
            // -1, and position 3 becomes 2, because the auto entry sits before the real sites.
            selectedIndex = (selectedIndex != 0 ? selectedIndex - 1 : -1);
            reconnectHqServer(selectedIndex);
        }
    }

    /**
     * Pins the HQ service to one site (-1 for automatic) and drops the current link so it
     * reconnects; the result arrives later as a status message in messageHandler. Any exception,
     * such as a missing module object, is caught and logged with the requested index.
     */
    public final void reconnectHqServer(int requestIndex) {
        try {
            PbHQService pbhqservice = (PbHQService) hqModule.mModuleObj;
            pbhqservice.setSpecficServer(requestIndex);
            // The disconnect runs as part of building this log text, so removing or rewriting the
            // log line would also remove the disconnect.
            PbLog.d((new StringBuilder()).append("==>reconnect server index=").append(requestIndex).append(",ret=").append(pbhqservice.HQDisconnect(-1)).toString());
            showLoadingDialog(PbSystemAddressActivity.this.getString(R.string.IDS_HQ_Server_Connecting));
        } catch (Exception e) {
            PbLog.d((new StringBuilder()).append("==>switch hq server dump:").append("requestIndex = ").append(requestIndex).toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set before initView looks up views, and initViewColors and initData
        // both use the view fields that initView fills.
        setContentView(R.layout.pb_my_system_address_activity);
        setAddressVisibility();
        initView();
        initViewColors();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The address view is refreshed on every resume, including the return from the site
        // selector.
        addressView.refreshViews();
    }

    public final void initData() {
        // Installing messageHandler as the base handler is what routes HQ status messages to
        // handleMessage below.
        mBaseHandler = messageHandler;
        mPagerId = PbUIPageDef.PBPAGE_ID_SYS_ADDRESS;
        // Each load must run before its bind: bindHqViews reads connectedIp and serverNames, and
        // bindJyViews reads jyNodeNames.
        loadHqServerNames();
        bindHqViews();
        loadJyServers();
        bindJyViews();
    }

    @SuppressLint("CheckResult")
    public final void showLoadingDialog(String content) {
        // A dialog that is showing is dismissed and nulled, so a new one is built with the new
        // text; a dialog that exists but is not showing is reused and keeps its old text.
        dismissLoadingDialog();
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.AlertDialogStyle);
            loadingDialog.setContentView(R.layout.pb_list_loading);
            TextView tv = loadingDialog.findViewById(R.id.loading_text);
            tv.setText(content);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
        if (timer == null) {
            timer = new Timer();
        }
        // A task is scheduled only when none is pending, so calling again within the 10 seconds
        // does not restart the countdown.
        if (timeoutTask == null) {
            timeoutTask = new TimerTask() {
                private void onTimeout() {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.cancel();
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // Both fields are cleared after cancelling, so the next call creates and
                    // schedules a fresh timer and task.
                    timer.cancel();
                    timer = null;
                    timeoutTask = null;
                }

                @Override
                public void run() {
                    // run executes on the Timer's own thread, so the dialog work is posted to
                    // messageHandler instead of touching views here.
                    messageHandler.post(() -> onTimeout());
                }
            };
            // 10000 ms: the loading dialog closes after 10 seconds if no status 20 message has
            // dismissed it first.
            timer.schedule(timeoutTask, 10000);
        }
    }

    /**
     * The mode defaults to "PBFILE_MODE_ZS"; only "PBFILE_MODE_FZ" reads HQ_SERVER_FZ, any other
     * value reads HQ_SERVER_ZS, and a missing value gives 0, the auto-choose entry.
     */
    public final int getSelectedHqServerIndex() {
        String mode = PbPreferenceEngine.getInstance().getString("MySettingConfig", "pref_key_app_address_mode", "PBFILE_MODE_ZS");
        if (TextUtils.equals(mode, "PBFILE_MODE_FZ")) {
            return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "HQ_SERVER_FZ", 0);
        }
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "HQ_SERVER_ZS", 0);
    }

    public final void loadHqServerNames() {
        if (hqServerList == null) {
            hqServerList = new ArrayList<>();
        }
        // Both lists are cleared, not replaced, so the adapter built from them keeps the same list
        // objects.
        hqServerList.clear();
        if (serverNames == null) {
            serverNames = new ArrayList<>();
        }
        serverNames.clear();

        // 第一项始终为自动选择
        serverNames.add(getString(R.string.IDS_Auto_Choose_Fastest_Server));

        hqModule = new PbModuleObject();

        if (hqModule.mModuleObj == null) {
            // queryModule fills hqModule.mModuleObj, and the HQ service is cached in hqService for
            // getConnectionServerInfo, which must not run before this.
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
            hqService = (PbHQService) hqModule.mModuleObj;
        }

        String result = getConnectionServerInfo();
        PbLog.d((new StringBuilder()).append("==>行情站点信息").append(result).toString());
        PbLog.i(TAG7, result);
        // With no connection info, serverNames holds only the auto-choose entry and connectedIp is
        // left as it was.
        if (result == null) return;

        try {
            JSONObject connectedServerInfo = (JSONObject) JSONValue.parse(result);
            connectedIp = connectedServerInfo.getAsString("ConnectedIP");
            String siteNameRaw = connectedServerInfo.getAsString("NodeName");
            // NodeName is comma-separated, so "A,B" yields serverNames [auto, A, B].
            String[] siteNames = siteNameRaw.split(",");
            serverNames.addAll(Arrays.asList(siteNames));
        } catch (Exception e) {
            // If the parse or field reads throw, one empty name is added so position 1 still
            // exists in the list.
            serverNames.add("");
        }
    }

    /**
     * 调用交易速度提升模块的接口, 获取当前的节点列表
     */
    public final void loadJyServers() {
        // Both lists are created fresh on each call, and deprecatedNodeNames is handed to the
        // trade adapter as built here.
        jyNodeNames = new ArrayList<>();
        deprecatedNodeNames = new ArrayList<>();

        tradeSpeedModule = new PbModuleObject();
        // This query fills tradeSpeedModule.mModuleObj, which readServerFromFile casts and calls,
        // so it must come first.
        PbPlatMainController.getInstance().queryModule("PbModuleTradeSpeed", 0, tradeSpeedModule);
        serverFileContent = readServerFromFile();

        if (serverFileContent != null) {
            // 从文件中拿到的是整个的全局节点列表
            parseLoginTypes(serverFileContent);
        }
    }

    /**
     * The first call passes a null buffer and 10 KB to learn the length; the second fills a buffer
     * one byte longer. Trailing zero bytes are trimmed: [a, b, 0, 0] ends at index 1, giving "ab".
     * An all-zero buffer still yields one character.
     */
    public String getConnectionServerInfo() {
        int len = hqService.HQGetConnectionServerInfo(null, 1024 * 10);
        if (len >= 1) {
            byte buf[] = new byte[len + 1];
            hqService.HQGetConnectionServerInfo(buf, buf.length);
            int size = buf.length - 1;
            while (size >= 0 && buf[size] == 0) {
                size--;
            }
            if (size < 0) {
                size = 0;
            }
            size++;

            // The bytes are decoded with the platform's default charset.
            return new String(buf, 0, size);
        }

        // A reported length below 1 means there is no connection info, and callers treat null as
        // nothing to show.
        return null;
    }

    public final String readServerFromFile() {
        int size = 1024;
        byte buf[] = new byte[size];

        // The first call uses a 1024-byte buffer; a positive return is taken as the needed size,
        // and the data is read again into a buffer of that size plus one.
        size = ((PbTradeSpeedService) tradeSpeedModule.mModuleObj).TSP_GetServerFromFile(size, buf);
        if (size > 0) {
            buf = new byte[size + 1];
            ((PbTradeSpeedService) tradeSpeedModule.mModuleObj).TSP_GetServerFromFile(buf.length, buf);
        }

        if (buf.length == 0) {
            return null;
        }

        // Trailing zero bytes are trimmed the same way as in getConnectionServerInfo, so a
        // 1024-byte buffer holding "xy" gives "xy".
        size = buf.length - 1;
        while (size >= 0 && buf[size] == 0) {
            size--;
        }
        if (size < 0) {
            size = 0;
        }
        size++;

        return new String(buf, 0, size);
    }

    /**
     * Expects an object whose "LoginType" array lists type names, each with a "LoginType_<name>"
     * object holding NodeCount and entries Node1 to NodeN. Positions of unsupported types are
     * gathered first, then removed in a second pass, and the node names of each remaining
     * supported type are appended to jyNodeNames in order.
     */
    public final void parseLoginTypes(String LoginTypes) {
        loginTypeData = (JSONObject) JSONValue.parse(LoginTypes);
        // When the text does not parse to an object, nothing is set and supportedLoginTypes keeps
        // its old value.
        if (loginTypeData != null) {
            JSONArray loginType = (JSONArray) loginTypeData.get("LoginType");
            List<Integer> position_list=new ArrayList();
            for (int i = 0; i < loginType.size(); i++) {
                String item = (String) loginType.get(i);
                if (!PbGlobalData.getInstance().isTradeSupport(item)) {
                    position_list.add(i);
                }
            }
            for (int i=0;i<position_list.size();i++){
                loginType.remove(position_list.get(i));
            }
            supportedLoginTypes = loginType;

            int typeCount = supportedLoginTypes.size();
            String typeName;
            // When no type remains after filtering, jyNodeNames stays empty.
            if (typeCount <= 0) {
                return;
            }

            for (int i = 0; i < typeCount; i++) {
                typeName = (String) supportedLoginTypes.get(i);
                if (PbGlobalData.getInstance().isTradeSupport(typeName)) {
                    // A supported type with no matching "LoginType_" object adds no nodes.
                    JSONObject loginData = (JSONObject) loginTypeData.get("LoginType_" + typeName);
                    if (loginData == null) {
                        continue;
                    }
                    // Node keys start at 1: a NodeCount of 2 reads Node1 and Node2, and a missing
                    // key is skipped.
                    int nodeCount = (Integer) loginData.get("NodeCount");
                    for (int m = 0; m < nodeCount; m++) {
                        JSONObject node = (JSONObject) loginData.get("Node" + (m + 1));
                        if (node != null) {
                            String nodeName = node.getAsString("NodeName");
                            jyNodeNames.add(nodeName);
                        }
                    }
                }
            }
        }
    }

    public final void bindHqViews() {
        hqAdapter = new PbSystemHQAddressListViewAdapter(this, hqServerList);
        hqAdapter.setCurrentIndex(hqSelectedIndex);

        // 处理已连接的ip
        String[] segments = connectedIp.split("\\.");
        StringBuilder showIp = new StringBuilder();
        for (int i = 0; i < segments.length; i++) {
            if (i == 0) {
                showIp.append(segments[i]);
                showIp.append(".");
            } else if (i != segments.length - 1) {
                showIp.append("xx.");
            } else {
                showIp.append(segments[i]);
            }
        }

        currentPortView.setText(showIp.toString());
        // The stored preference index must be smaller than the size of serverNames, or get throws.
        chooseServerView.setText(serverNames.get(getSelectedHqServerIndex()));
        hqListView.setAdapter(hqAdapter);
        // The HQ list gets its adapter but stays hidden; sites are chosen through the selector
        // screen instead.
        hqListView.setVisibility(View.GONE);
    }

    /**
     * When a trade user is logged in, this copies that user's server IP and port from the login
     * list and then marks the node whose name matches the user's trade server name. With no user,
     * no index is set on the adapter.
     */
    public final void bindJyViews() {
        jyAdapter = new PbSystemAddressListViewAdapter(this, jyNodeNames, deprecatedNodeNames);
        jyAdapter.isForTest = isForTest;
        PbUser u = PbJYDataManager.getInstance().getCurrentUser();
        if (u != null) {
            String loginList = PbJYDataManager.getInstance().getLoginList();
            if (!loginList.isEmpty()) {
                try {
                    JSONObject jsonData = (JSONObject) JSONValue.parse(loginList);
                    if (jsonData != null) {
                        // A missing "Count" throws here, and the catch below skips the account
                        // scan; the node match further down still runs.
                        int count = jsonData.getAsNumber("Count").intValue();
                        // A count of zero skips the account scan; the adapter is still set below.
                        JSONArray accInfo = (JSONArray) jsonData.get("Accinfo");
                        if (count > 0 && accInfo != null && !accInfo.isEmpty()) {
                            for (int i = 0; i < accInfo.size(); i++) {
                                JSONObject obj = (JSONObject) accInfo.get(i);
                                // The first account whose CID equals the current user's wins, and
                                // the loop stops there.
                                if (obj.getAsNumber("CID").intValue() == u.getCid().intValue()) {
                                    String ip = obj.getAsString("ServiceIP");
                                    String port = obj.getAsString("Port");
                                    u.tradeServerIP = ip + ":" + port;
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String userServiceName = u.getTradeServerName();
            jySelectedIndex = -1;
            for (int m = 0; m < jyNodeNames.size(); m++) {
                // Names are compared ignoring case; the first match is used.
                if (userServiceName.equalsIgnoreCase(jyNodeNames.get(m))) {
                    jySelectedIndex = m;
                    break;
                }
            }

            jyAdapter.setCurrentIndex(jySelectedIndex);
        }
        jyListView.setAdapter(jyAdapter);
    }

    public void setAddressVisibility()
    {

    }


    public final void initView() {
        currentView = findViewById(R.id.llayout_sys_addr);
        headView = findViewById(R.id.ind_my_system_address_head);

        backButton = findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleView = findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_XiTongDiZhi);
        titleView.setVisibility(View.VISIBLE);

        choosePortLayout = findViewById(R.id.choose_hq_port);
        currentPortView = findViewById(R.id.current_port);
        chooseServerView = findViewById(R.id.choose_server);
        chooseServerView.setTextColor(Color.BLACK);
        hqAddressView = findViewById(R.id.tv_sys_addr_hqdz);
        jyAddressView = findViewById(R.id.tv_sys_addr_jydz);

        // Tapping the port row opens the site selector; the selected position comes back through
        // onActivityResult.
        choosePortLayout.setOnClickListener(v -> openHqSiteSelector(v));

        hqListView = findViewById(R.id.lv_system_hq_address);
        jyListView = findViewById(R.id.lv_system_jy_address);
        addressView = findViewById(R.id.pb_addressview);

        initSwitchButton();
    }

    /**
     * The button shows only when global data allows it. Its text follows the mode read here, and
     * that same mode is captured for the dialog, so a later preference change does not reach this
     * button until the screen is rebuilt. An unknown mode leaves the layout's own text.
     */
    public final void initSwitchButton() {
        switchButton = findViewById(R.id.pb_switch_site);
        switchButton.setVisibility(PbGlobalData.getInstance().showAddressSwitchBtn() ? View.VISIBLE : View.GONE);

        String mode = PbPreferenceEngine.getInstance().getString("MySettingConfig", "pref_key_app_address_mode", "PBFILE_MODE_ZS");
        if (mode.equals("PBFILE_MODE_ZS")) {
            switchButton.setText("切换至模拟交易");
        } else if (mode.equals("PBFILE_MODE_FZ")) {
            switchButton.setText("切换至正式交易");
        }
        switchButton.setOnClickListener(v -> showSwitchModeDialog(mode, v));
    }

    /**
     * An unknown mode gives an empty message, and the OK button then does nothing.
     */
    private void showSwitchModeDialog(String currentMode, View v) {
        String message = "";
        if (currentMode.equals("PBFILE_MODE_ZS")) {
            message = "您将切换为全真模拟交易环境";
        } else if (currentMode.equals("PBFILE_MODE_FZ")) {
            message = "您将切换为正式生产交易环境";
        }

        new PbAlertDialog(this).builder()
                .setMsg(message)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", view -> onOkClicked(currentMode, view))
                .setNegativeButton("取消", view -> onCancelClicked(view)).show();
    }

    public static void onCancelClicked(View v) {

    }

    /**
     * Writes the opposite mode and exits the app, so the new addresses are used from the next
     * start; for any other mode, neither step runs.
     */
    public static void onOkClicked(String currentMode, View v) {
        if (currentMode.equals("PBFILE_MODE_ZS")) {
            PbAddressUtils.switchAddressMode("PBFILE_MODE_FZ");
            PbActivityStack.getInstance().AppExit(false);
        } else if (currentMode.equals("PBFILE_MODE_FZ")) {
            PbAddressUtils.switchAddressMode("PBFILE_MODE_ZS");
            PbActivityStack.getInstance().AppExit(false);
        }
    }


    /**
     * Colors are looked up by theme key, so the views must already be found by initView.
     */
    public final void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColor(currentView, "c_22_3");
        PbThemeManager.getInstance().setBackgroundColor(headView, "c_2_1");
        PbThemeManager.getInstance().setTextColor(titleView, "c_1_4");
        PbThemeManager.getInstance().setTextColor(hqAddressView, "c_1_6");
        PbThemeManager.getInstance().setTextColor(chooseServerView, "c_1_6");
        PbThemeManager.getInstance().setTextColor(jyAddressView, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.pb_system_address_divider1), "c_4_14");
        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.pb_system_address_divider2), "c_4_14");

        PbThemeManager.getInstance().setTextColor(currentPortView, "c_1_6");
    }

    /**
     * Stopping cancels a pending timeout so it cannot fire after the screen is hidden; the dialog
     * itself is not dismissed here.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Only a dialog that is showing is cancelled and nulled; one that is not showing stays set.
     */
    public final void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_public_head_left_back) {
            finish();
        }
    }

    /**
     * Handles HQ status messages (what 1004) once preHandleMessage accepts them: status 20
     * (connected) dismisses the dialog and refreshes the masked IP, status 1 reports a lost
     * connection, and status 21 falls back to automatic choice and shows the loading dialog again.
     */
    public PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            // A message with no data bundle is dropped before any other check.
            if (b == null) {
                return;
            }
            if (!preHandleMessage(msg)) {
                return;
            }
            int nReserv1 = b.getInt("reservId");
            int functionNo = b.getInt("functionNO");
            JSONObject Data2 = (JSONObject) b.getSerializable("jData");
            switch (msg.what) {
                case 1004:
                    int status = b.getInt("status");
                    switch (status) {
                        case 20: {
                            dismissLoadingDialog();
                            PbSingleToast.makeText(
                                    PbSystemAddressActivity.this.getApplicationContext(),
                                    "行情服务器连接成功", Toast.LENGTH_SHORT)
                                    .show();

                            // Re-reads the connection info so the masked IP matches the server
                            // just connected; null leaves the old IP shown.
                            String result = getConnectionServerInfo();
                            if (result == null) return;

                            JSONObject connectedServerInfo = (JSONObject) JSONValue.parse(result);
                            PbLog.d("==>HQS_COM_SRVREADY server info=" + connectedServerInfo);
                            connectedIp = connectedServerInfo.getAsString("ConnectedIP");
                            // 处理已连接的ip
                            String[] segments = connectedIp.split("\\.");
                            StringBuilder showIp = new StringBuilder();
                            for (int i = 0; i < segments.length; i++) {
                                if (i == 0) {
                                    showIp.append(segments[i]);
                                    showIp.append(".");
                                } else if (i != segments.length - 1) {
                                    showIp.append("xx.");
                                } else {
                                    showIp.append(segments[i]);
                                }
                            }
                            currentPortView.setText(showIp.toString());

                            break;
                        }
                        case 1:
                            PbLog.d("==>HQS_COM_DISCONNET");
                            PbSingleToast.makeText(
                                    PbSystemAddressActivity.this.getApplicationContext(),
                                    "网络连接已断开", Toast.LENGTH_SHORT)
                                    .show();
                            break;

                        case 21: {
                            PbLog.d("==>HQS_COM_RECONNECT 切换为默认连接方式");
                            chooseServerView.setText(serverNames.get(0));
                            // Storing 0 under the current mode's key makes
                            // getSelectedHqServerIndex return the auto-choose entry from now on.
                            persistHqServerIndex(0);
                            showLoadingDialog(getString(R.string.IDS_Auto_Choosing_Fastest_Server));
                            break;
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Chooses the key the same way getSelectedHqServerIndex does, so a value saved in one mode is
     * read back only in that mode.
     */
    public final void persistHqServerIndex(int index) {
        String mode = PbPreferenceEngine.getInstance().getString("MySettingConfig", "pref_key_app_address_mode", "PBFILE_MODE_ZS");
        if (TextUtils.equals(mode, "PBFILE_MODE_FZ")) {
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "HQ_SERVER_FZ", index);
        } else {
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "HQ_SERVER_ZS", index);
        }
    }
}
