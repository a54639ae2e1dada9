/*
 * Shows the trade servers passed in the "NodeList" extra and returns the tapped index as
 * "LoginServerIndex" with result code 21. onPreCreated runs initView before initData because
 * initData needs serverListView. The map holds "NodeCount" and entries "Node1" to "NodeN", each
 * read for its "NodeName". Cancel closes the activity without setting a result.
 */
package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbTradeServerAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.HashMap;

public class PbTradeServerChooseActivity extends PbBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public TextView titleView;
    public TextView cancelView;
    public ListView serverListView;
    public ArrayList<String> serverNames;
    public PbTradeServerAdapter serverAdapter;

    public final void initData() {
        serverNames = new ArrayList<>();

        Intent intent = getIntent();
        HashMap NodeList = (HashMap) intent.getSerializableExtra("NodeList");
        // Without the map the list gets no adapter or click listener and stays empty.
        if (NodeList == null) {
            PbLog.e("mCurrentLoginTypeJO not exist.");
            return;
        }
        // Example: NodeCount 3 reads Node1, Node2 and Node3. A missing entry is skipped, so if
        // Node2 is absent, list position 1 holds Node3's name, and that position is the index
        // returned.
        int NodeCount = (Integer) NodeList.get("NodeCount");
        if (NodeCount <= 0) return;
        for (int i = 0; i < NodeCount; i++) {
            String nodeKey = "Node" + (i + 1);
            HashMap nodeJo = (HashMap) NodeList.get(nodeKey);
            if (nodeJo != null) {
                String nodeName = (String) nodeJo.get("NodeName");
                serverNames.add(nodeName);
            }
        }
        int currindex = intent.getIntExtra("CurrentLoginServerIndex", 0);
        boolean inputNull = intent.getBooleanExtra("InputNull", false);
        serverAdapter = new PbTradeServerAdapter(this, serverNames);
        serverListView.setAdapter(serverAdapter);
        // InputNull true marks no row (selection -1); otherwise the row at CurrentLoginServerIndex
        // is marked, which is 0 when that extra is absent.
        if (inputNull) {
            serverAdapter.setCurrentSelection(-1);
        } else {
            serverAdapter.setCurrentSelection(currindex);
        }
        serverListView.setOnItemClickListener(this);
    }

    public final void initView() {
        titleView = findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_JiaoYiFuWuQi);
        titleView.setVisibility(View.VISIBLE);
        cancelView = findViewById(R.id.tv_public_head_right);
        cancelView.setText(R.string.IDS_QuXiao);
        cancelView.setVisibility(View.VISIBLE);
        cancelView.setOnClickListener(this);
        serverListView = findViewById(R.id.lv_jy_server);

    }

    public final void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_login_trade_server_choose, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_jy_server_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.divider_jysv, "c_4_12");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == cancelView.getId()) {
            finish();
        }
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_login_jy_server_choose_activity);

        initView();
        initData();
        initViewColors();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // i is the list position, not the node number; the row is marked, the position is returned
        // with result 21, and the activity finishes.
        serverAdapter.setCurrentSelection(i);
        serverAdapter.notifyDataSetChanged();
        bundle.putInt("LoginServerIndex", i);
        intent.putExtras(bundle);
        setResult(21, intent);
        finish();
    }
}
