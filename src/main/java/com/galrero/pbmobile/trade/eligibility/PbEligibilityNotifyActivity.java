/*
 * Shows the pending notices returned by trade request 20005 for the current account and lets the
 * user confirm them with request 20006. A query starts on creation and arms a delayed
 * QUERY_MESSAGE_WHAT message. A what-1000 reply for either function cancels it, and a 20005 reply
 * fills the list. If the delayed message fires first, a dialog offers a retry or leaving the page,
 * and onStop cancels the pending message so that dialog cannot appear after the page stops.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbEligibilityNotifyActivity extends PbBaseActivity {
    private final static int QUERY_MESSAGE_WHAT = 1234;

    /**
     * Delay after which a query or confirmation without a reply is treated as timed out.
     */
    private final static int RETRY_INTERVAL_MS = 5000;

    private PbTradeRequestService tradeService;

    private ListView notifyListView;

    private JSONArray notifyData;

    private View okButton;

    private View headerView;

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle msgBundle = msg.getData();
            // Read before the switch; for the self-sent timeout message the bundle is empty and
            // this is 0.
            int function = msgBundle.getInt("functionNO");
            switch (msg.what) {
                case 1000:
                    if (function == 20005) {
                        removeMessages(QUERY_MESSAGE_WHAT);

                        // A null payload leaves the current list as it is; a payload without a
                        // "data" array is shown as the empty state.
                        JSONObject jsonObject = (JSONObject) msgBundle.getSerializable("jData");
                        if (jsonObject != null) {
                            JSONArray jArray = (JSONArray) jsonObject.get("data");
                            showNotifications(jArray);
                        }
                    }

                    if(function == 20006){
                        removeMessages(QUERY_MESSAGE_WHAT);
                    }

                    break;

                case QUERY_MESSAGE_WHAT:
                    showQueryTimeoutDialog();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * retryQuery, exitPage and navigateBack take a View only to fit the click lambdas.
     */
    private void retryQuery(View view) {
        requestRiskNotification();
    }

    private void exitPage(View view) {
        finish();
    }

    private void navigateBack(View view) {
        finish();
    }

    private void showNotifications(JSONArray datas) {
        View noNotifyTextView = findViewById(R.id.pb_tv_no_result);
        // On an empty or missing list the no-result text replaces both the list and the OK button;
        // notifyData keeps its previous value, since only a non-empty list replaces it.
        if (datas == null || datas.size() <= 0) {
            noNotifyTextView.setVisibility(View.VISIBLE);
            notifyListView.setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);
        } else {
            notifyData = datas;
            noNotifyTextView.setVisibility(View.GONE);
            notifyListView.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);

            PbEligibilityNotifyAdapter adapter = new PbEligibilityNotifyAdapter(notifyData);
            notifyListView.setAdapter(adapter);
        }
    }

    private void showQueryTimeoutDialog() {
        // Built on the top activity of the stack, and neither the back key nor an outside touch
        // closes it, so the user must pick retry or exit.
        new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                .builder()
                .setTitle("查询超时")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("重新查询", v -> retryQuery(v))
                .setNegativeButton("退出", v -> exitPage(v))
                .show();
    }

    private void initViewColors() {

        mSystemBarEngine.setTransparentBarTint();

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_eligibility_notify_bg, "c_4_2");

        ImageView statusView = (ImageView) findViewById(R.id.iv_status);
        statusView.setImageDrawable(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_2_1")));

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_title, "c_1_4");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.pb_tv_no_result, "c_1_6");
    }


    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout is set first because initListeners and initViewColors look up its views;
        // mPagerId must also be set before requestRiskNotification, which sends it as the page
        // IDs.
        setContentView(R.layout.pb_eligibility__activity_notify);

        mPagerId = PbUIPageDef.PBPAGE_ID_RISK_CAP_NOTIFY;
        mBaseHandler = messageHandler;

        // The trade service is fetched once from the platform's module registry and kept for later
        // requests.
        if (tradeService == null) {
            PbModuleObject pbModuleObject = new PbModuleObject();
            PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, pbModuleObject);
            tradeService = (PbTradeRequestService) pbModuleObject.mModuleObj;
        }

        requestRiskNotification();

        initListeners();

        initViewColors();
    }

    @Override
    public void onStop() {
        super.onStop();
        messageHandler.removeMessages(QUERY_MESSAGE_WHAT);
    }

    public void requestRiskNotification() {
        tradeService.WTRequest(mPagerId, mPagerId,
                PbJYDataManager.getInstance().getCurrentCid(),
                20005,
                "");
        // Removing first keeps a single pending timeout, restarted at the full interval on each
        // query.
        messageHandler.removeMessages(QUERY_MESSAGE_WHAT);
        messageHandler.sendEmptyMessageDelayed(QUERY_MESSAGE_WHAT, RETRY_INTERVAL_MS);
    }

    public void requestRiskNotificationVertify(){
        boolean sent = false;
        // Null entries and entries whose "241" value is "1" are skipped; every other entry gets
        // its own 20006 request and toast.
        if(notifyData!=null&&notifyData.size()>0){
            for (int i=0;i<notifyData.size();i++){
                JSONObject jsonObject= (JSONObject) notifyData.get(i);
                if (jsonObject==null){
                    continue;
                }
                if("1".equals(jsonObject.getAsString("241"))){
                    continue;//该条已经确定过
                }
                // The request copies keys "232", "233" and "905" unchanged and sends the entry's
                // "243" value under key "90".
                JSONObject sendData=new JSONObject();
                String txhxh= jsonObject.getAsString("232");
                sendData.put("232",txhxh);
                sendData.put("233",jsonObject.getAsString("233"));
                sendData.put("905",jsonObject.getAsString("905"));
                sendData.put("90",jsonObject.getAsString("243"));


                tradeService.WTRequest(mPagerId, mPagerId,
                        PbJYDataManager.getInstance().getCurrentCid(),
                        20006,
                        sendData.toJSONString());
                sent = true;
                Toast.makeText(this,String.format("通知:%s 已发送确认请求",txhxh),Toast.LENGTH_SHORT).show();
            }
        }

        // The timeout is re-armed only when at least one request went out; with nothing to send
        // any pending timeout is just cleared. A single 20006 reply cancels it even if several
        // requests were sent.
        messageHandler.removeMessages(QUERY_MESSAGE_WHAT);
        if (sent) {
            messageHandler.sendEmptyMessageDelayed(QUERY_MESSAGE_WHAT, RETRY_INTERVAL_MS);
        }
    }

    private void initListeners() {
        findViewById(R.id.pb_title_back).setOnClickListener(v -> navigateBack(v));
        notifyListView = (ListView) findViewById(R.id.pb_notify_lv);
        okButton = findViewById(R.id.pb_notify_btn_ok);
        okButton.setOnClickListener(new android.view.View.OnClickListener(){
            @Override
            public void onClick(View view) {
                    requestRiskNotificationVertify();
            }
        });
    }
}
