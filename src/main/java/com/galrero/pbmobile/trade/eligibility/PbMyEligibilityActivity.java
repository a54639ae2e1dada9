/*
 * Shows the user's risk-test result and keeps it current with trade-module queries. Each request
 * goes through the trade service with a function number, and the presenter's display is blanked
 * first. A timeout message is scheduled 5000 ms later. A reply, which arrives as message 1000
 * carrying functionNO and jData, cancels the timeout and refreshes the presenter. A 20001 reply
 * with no rows falls back to a 9111 query. A timeout opens a retry-or-exit dialog. Requests start
 * from onPreCreated and again on every onResume, and onStop drops any pending timeout.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.databinding.PbActivityMyEligibilityBinding;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbMyEligibilityActivity extends PbBaseActivity {

    /**
     * This is a message code, not a duration; the delay is REQUEST_DELAY_MS.
     */
    public static final int TIMEOUT_WHAT = 15000;
    public static final int REQUEST_DELAY_MS = 5000;
    public PbTradeRequestService tradeService;
    /**
     * Created in onPreCreated before the first request, because both request methods and the reply
     * handling call it.
     */
    public PbMyRiskTestPresenter presenter;

    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle result = msg.getData();
            // Reply bundles carry the function number they answer, so one message code serves both
            // queries.
            int functionNO = result.getInt("functionNO");
            switch (msg.what) {
                case 1000:
                    // Replies with other function numbers leave the timeout pending.
                    if (functionNO == 20001) {
                        handler.removeMessages(TIMEOUT_WHAT);

                        JSONObject jData = (JSONObject) result.getSerializable("jData");
                        // If jData is null, the timeout is already cancelled but nothing
                        // refreshes, so the display keeps the blank state set by
                        // requestEligibility.
                        if (jData != null) {
                            JSONArray array = ((JSONArray) jData.get("data"));
                            if (array != null && array.size() > 0) {
                                JSONObject object = (JSONObject) array.get(0);
                                if (object != null) {
                                    String PJ = object.getAsString("574");
                                    String DQR = object.getAsString("610");
                                    String JZRQ = object.getAsString("575");
                                    // Passes the three fields of the first row to the presenter,
                                    // which fills the result, the validity date and the test date
                                    // from them.
                                    presenter.refreshWithResponse(PJ, DQR, JZRQ);
                                }
                            } else {
                                // No rows for 20001 triggers a 9111 query, and with it a fresh
                                // timeout.
                                requestRiskResult();
                            }
                        }
                    } else if (functionNO == 9111) {
                        handler.removeMessages(TIMEOUT_WHAT);

                        JSONObject jData = (JSONObject) result.getSerializable("jData");
                        if (jData != null) {
                            JSONArray array = ((JSONArray) jData.get("data"));
                            if (array != null && array.size() > 0) {
                                JSONObject object = (JSONObject) array.get(0);
                                final String result1 = object.getAsString("574");
                                // Only the result text is refreshed here; the deadline line stays
                                // as requestEligibility blanked it.
                                presenter.refreshWithPJMC(result1);
                            } else {
                                // 显示空数据，使用户可以执行重新测评功能
                                presenter.refreshWithResponse(null, null, null);
                            }
                        }
                    }
                    break;
                case TIMEOUT_WHAT:
                    // Fires only if no 1000 reply for 20001 or 9111 arrived within
                    // REQUEST_DELAY_MS of the last request.
                    showTimeoutDialog();
                    break;
                default:
                    break;
            }
        }
    };

    public final void requestEligibility() {
        // 隐藏下重测评左面的摘要
        presenter.refreshWithResponse(null, null, null);
        if (tradeService == null) {
            PbModuleObject obj = new PbModuleObject();
            // The trade service is fetched lazily from the platform controller and cached, so
            // later requests skip the lookup.
            PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, obj);
            tradeService = (PbTradeRequestService) obj.mModuleObj;
        }

        tradeService.WTRequest(mPagerId, mPagerId, PbJYDataManager.getInstance().getCurrentCid(), 20001, "");
        // Removing before scheduling keeps at most one pending timeout, even when requests
        // overlap. For example, a request sent at t then times out at t+5000 ms.
        handler.removeMessages(TIMEOUT_WHAT);
        handler.sendEmptyMessageDelayed(TIMEOUT_WHAT, REQUEST_DELAY_MS);
    }

    /**
     * Sends the same request as requestEligibility but with 9111 and without blanking the display
     * first. It is reached only from an empty 20001 reply.
     */
    public final void requestRiskResult() {
        if (tradeService == null) {
            PbModuleObject obj = new PbModuleObject();
            PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, obj);
            tradeService = (PbTradeRequestService) obj.mModuleObj;
        }

        tradeService.WTRequest(mPagerId, mPagerId, PbJYDataManager.getInstance().getCurrentCid(), 9111, "");
        handler.removeMessages(TIMEOUT_WHAT);
        handler.sendEmptyMessageDelayed(TIMEOUT_WHAT, REQUEST_DELAY_MS);
    }

    public final void showTimeoutDialog() {
        // The dialog is built on the activity at the top of the stack. Because it cannot be
        // cancelled, the user must pick retry or exit.
        new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                .setTitle("查询超时")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("重新查询", this::onRetryClick)
                .setNegativeButton("退出", this::onExitClick)
                .show();
    }

    private void onExitClick(View view) {
        finish();
    }

    private void onRetryClick(View view) {
        // A retry blanks the display and restarts the 20001 query with a new timeout.
        requestEligibility();
    }

    public final void initViewColors() {
        //set my eligibility background
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_my_eligibility_bg,
                "c_4_2");
        //set the title background
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_title,
                "c_2_1");
        //set the title text color
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_title,
                "c_1_4");
        //set the test button background
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_btn_btn_my_eligibility_test,
                "c_28_1");
        //set the hint text color
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.pb_tv_hint_btn_my_eligibility_test,
                "c_1_6");
        //set the testResult text color
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_test_result,
                "c_1_1");
        //set the testDeadline text color
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_deadline,
                "c_1_6");

    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The binding must exist before the presenter is set on it, and the presenter must exist
        // before requestEligibility calls it.
        PbActivityMyEligibilityBinding binding = DataBindingUtil.setContentView(this, R.layout.pb_activity_my_eligibility);
        //set the presenter for the view.
        presenter = new PbMyRiskTestPresenter(this);
        binding.setPresenter(presenter);

        // The page id is set before the first request, because WTRequest receives mPagerId. The
        // handler is stored in the inherited mBaseHandler field.
        mPagerId = PbUIPageDef.PBPAGE_ID_RISK_CAP_TEST;
        mBaseHandler = handler;
        requestEligibility();
        initViewColors();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A query is sent on each resume so a result changed elsewhere, such as by the web test,
        // is shown.
        requestEligibility();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing the timeout keeps the dialog from appearing after the page is no longer
        // visible.
        handler.removeMessages(TIMEOUT_WHAT);
    }

}
