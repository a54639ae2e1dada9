/*
 * Shows the option combined-strategy order list and lets the user cancel an entry from it. The
 * rows come from two sources: cached DBPC orders read from the current trade data, and an order
 * query whose reply arrives in onDataAllReturn. Both sources are merged into displayList, and the
 * merged list reaches the adapter only when the dbpcReady and wtLoaded flags are both true. Pushes
 * with funcId 56004, 56005 or 6020 trigger refreshes, but only while this fragment sits on the
 * page checked at view creation. A cancel sends Request_WTDBPCCD, shows a progress dialog guarded
 * by a timeout timer, and the 6022 reply closes that dialog.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.ToastUtils;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter.PbCallBack;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter.PbCombineStrategyWTAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.PbOptionTradeUtils;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeDBPCRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbOptionCombinedStrategyWTFragment extends PbMyBaseFragment
        implements ReferenceHandlerInterface {
    /**
     * Created once and reused for every cancel; it is dismissed and cleared before each use.
     */
    public PbAlertDialog cancelDialog;
    public Timer wtTimer;
    public TimerTask wtTimerTask;
    public PbCombineStrategyWTAdapter wtAdapter;
    public ListView wtListView;
    public FrameLayout progressLayout;
    /**
     * The two readiness flags below gate updateWtList; the adapter is refreshed only when both are
     * true, and isShowProgress(false) hides the spinner under the same condition.
     */
    public boolean dbpcReady = true;
    public boolean wtLoaded = true;
    public boolean isOnWtPage = false;
    /**
     * Reply sequence numbers: this class stores the order query in slot 1 and the latest cancel
     * request in slot 2, and matches replies against them.
     */
    public int[] requestSeqs;
    /**
     * Merged rows handed to the adapter; callers clear it before a full reload because non-push
     * updates append to it.
     */
    public JSONArray displayList = new JSONArray();
    public JSONArray wtDataList = new JSONArray();
    public JSONArray dbpcDataList = new JSONArray();
    public int requestType;
    public int requestSubType;
    public boolean noPendingRequest = true;
    public Dialog progressDialog;
    public Timer progressDialogTimer = null;

    /**
     * Extra milliseconds per unit of the type argument in showProgress's timeout.
     */
    public static final int CHAIDAN_INTERVAL = 200;

    @Override
    public View onCreateViewPrepare(Context mContext) {
        // Evaluated only once, at view creation, so onDataPush and onHiddenChanged keep using this
        // snapshot of the top page.
        isOnWtPage = PbUIManager.getInstance().getTopPageId() == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SZ;
        View rootView = View.inflate(getActivity(),
                R.layout.pb_option_strategy_wt_fragment_layout, null);
        rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        TextView tvDir = rootView.findViewById(R.id.pb_tv_option_combine_strategy_direction);
        View ll = rootView.findViewById(R.id.ll);
        ll.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        tvDir.setText(PbOptionCombinedStrategyUtils.convertStringStyle("策略/方向", null, "c_1_1"));
        wtListView = (ListView) rootView.findViewById(R.id.pb_option_combine_wt_lv);
        progressLayout = rootView.findViewById(R.id.pb_rb_option_combine_wt_progressbar);
        requestSeqs = new int[5];
        // The host activity must be a PbOptionCombinedStrategyActivity, because its page id is
        // read through this cast.
        wtAdapter = new PbCombineStrategyWTAdapter(((PbOptionCombinedStrategyActivity) getActivity()).getPageIdForChildFragment());
        wtListView.setAdapter(wtAdapter);
        wtListView.setOnItemClickListener((parent, view, position, id) -> onWtItemClick(parent, view, position, id));

        // The adapter's per-row cancel action opens the cancel confirmation flow.
        wtAdapter.setCallBack(new PbCallBack.OptionStrategyWTCallback() {
            @Override
            public void onStrategyWTCancelWT(JSONObject json) {
                showCancelWTDialog(json);
            }
        });
        return rootView;
    }

    private void onWtItemClick(AdapterView<?> parent, View view, int position, long id) {
        wtAdapter.setItemSelected(position);
        // Tapping the last row also scrolls the list to that row.
        if (position == wtAdapter.getCount() - 1) {
            wtListView.setSelection(wtAdapter.getCount() - 1);
        }
    }

    @Override
    public void onDataAllReturn(int dataType, int seq, int funcId, long errorId, int insertId, JSONObject result) {
        // Reply to the order query sent by requestWt.
        if (seq == requestSeqs[1]) {
            // On error only a dialog is shown; wtLoaded stays false, so the list is not pushed to
            // the adapter and the 10 s timer is left running.
            if (errorId < 0) {
                PbOptionCombinedStrategyUtils.showErrorDialog(result.getAsString("2"));
            } else {
                wtLoaded = true;
                stopWtTimer();
                // This local shadows the field; the field is refreshed through the qualified this
                // below.
                JSONArray wtDataList = (JSONArray) result.get("data");
                JSONArray list = PbOptionCombinedStrategyUtils.filterMarketDatas(wtDataList);
                // A null filtered result leaves the spinner and the list as they were.
                if (null != list) {
                    isShowProgress(false);
                    PbOptionCombinedStrategyWTFragment.this.wtDataList.clear();
                    PbOptionCombinedStrategyWTFragment.this.wtDataList.addAll(list);
                    updateWtList(list, false);
                }
            }
        } else if (funcId == 6022) {
            // Any 6022 reply shows a toast, but the progress dialog closes only for the most
            // recent cancel sequence.
            if (seq == requestSeqs[2]) {
                dissmissProgress();
            }
            String errorMsg = result.getAsString("2");
            if (errorId < 0) {
                ToastUtils.showToast(errorMsg);
            } else {
                ToastUtils.showToast("撤单请求已发送成功");
            }
        }
    }

    @Override
    public void onDataPush(int dataType, int seq, int funcId, long errorId, int insertId, JSONObject result) {
        if (!isOnWtPage) {
            return;
        }
        // Field 223 equal to 1 takes the data branch; any other value schedules a refresh instead.
        if (funcId == 56004) {
            String finished = result.getAsString("223");
            if (PbSTD.StringToInt(finished) == 1) {
                PbOptionCombinedStrategyWTFragment.this.dbpcReady = true;
                JSONArray wtDataList = (JSONArray) result.get("data");
                JSONArray list = PbOptionCombinedStrategyUtils.filterMarketDBPCDatas(wtDataList);
                // An empty filtered list leaves the current rows in place.
                if (null != list && list.size() > 0) {
                    isShowProgress(false);
                    PbOptionCombinedStrategyWTFragment.this.dbpcDataList.clear();
                    PbOptionCombinedStrategyWTFragment.this.dbpcDataList.addAll(list);
                    updateWtList(list, true);
                }
            } else {
                // Both push branches queue their refresh under the same task id 14.
                PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(14, () -> refreshWtAfterDelay(), 1000));
            }
        } else if (funcId == 56005 || funcId == 6020) {
            PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(14, () -> refreshWtAfterPush(), 1000));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // On becoming visible the list is rebuilt from scratch: DBPC rows only when on the watched
        // page, then a fresh order query.
        if (!hidden) {
            displayList.clear();
            if (isOnWtPage) {
                requestDBPCWT();
            }
            requestWt();
        } else {
            // While hidden the spinner may be hidden and the query timeout is stopped, so no
            // timeout toast fires.
            isShowProgress(false);
            stopWtTimer();
        }
    }

    private void refreshWtAfterPush() {
        refreshWtData();
    }

    private void refreshWtAfterDelay() {
        refreshWtData();
    }

    /**
     * Clearing first keeps the append-only path in updateWtList from duplicating rows.
     */
    public final void refreshWtData() {
        displayList.clear();
        requestDBPCWT();
        requestWt();
    }

    /**
     * With fromPush the list is rebuilt as DBPC rows followed by order rows; otherwise the given
     * list is appended. For example, 2 DBPC rows and 3 order rows give 5 rows, sorted by time
     * before display.
     */
    public final void updateWtList(JSONArray list, boolean fromPush) {
        if (fromPush) {
            displayList.clear();
            displayList.addAll(dbpcDataList);
            if (wtDataList != null && wtDataList.size() > 0) {
                displayList.addAll(wtDataList);
            }
        } else if (null != list && list.size() > 0) {
            displayList.addAll(list);
        }
        // While either source is still pending, rows accumulate in displayList without reaching
        // the adapter.
        if (!dbpcReady || !wtLoaded) {
            return;
        }
        PbTradeData.sortByTime(displayList);
        wtAdapter.updateListWithDatas(displayList);
    }

    public void requestDBPCWT() {
        // Reads the orders already held in the current trade data rather than sending a request.
        JSONObject precondition = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
        JSONArray wtDataList = (JSONArray) precondition.get("data");
        JSONArray list = PbOptionCombinedStrategyUtils.filterMarketDBPCDatas(wtDataList);
        if (null != list && list.size() > 0) {
            updateWtList(list, false);
        }
    }

    /**
     * A new query first cancels the previous timeout timer, so only one timeout is pending at a
     * time.
     */
    public void requestWt() {
        if (wtTimer != null) {
            wtTimer.cancel();
        }
        // Clearing wtLoaded holds back adapter updates until this query's reply arrives.
        wtLoaded = false;
        progressLayout.setVisibility(View.VISIBLE);
        int seq = PbOptionCombinedStrategyUtils.requestWT(9009, null);
        requestSeqs[1] = seq;
        wtTimer = new Timer();
        wtTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's own thread, so UI work is posted to the
                // activity's UI thread, and is skipped if the fragment is detached.
                Activity host = getActivity();
                if (null != host) {
                    host.runOnUiThread(() -> onWtTimeout());
                }
            }

            private void onWtTimeout() {
                progressLayout.setVisibility(View.GONE);
                // The timeout toast appears only when the host activity reports this fragment as
                // visible.
                if (((PbOptionCombinedStrategyActivity) getActivity())
                        .isVisiable(PbOptionCombinedStrategyWTFragment.this)) {
                    Toast.makeText(PbOptionCombinedStrategyWTFragment.this.getActivity(), "委托超时",
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The query times out after 10000 ms unless stopWtTimer runs first.
        wtTimer.schedule(wtTimerTask, 10000);
    }


    public void stopWtTimer() {
        if (wtTimer != null) {
            wtTimer.cancel();
        }
        if (wtTimerTask != null) {
            wtTimerTask.cancel();
        }
    }

    public final void showCancelWTDialog(final JSONObject recordJSON) {
        // The trade connection is checked before the record, so a disconnected channel shows its
        // toast even for a null record.
        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (recordJSON == null) {
            return;
        }
        final PbTradeDBPCRecord record = buildDbpcRecord(recordJSON);
        if (null != cancelDialog) {
            cancelDialog.dismiss();
        } else {
            cancelDialog = new PbAlertDialog(PbOptionCombinedStrategyWTFragment.this.getActivity())
                    .builder();
        }
        cancelDialog.clear();
        // The preference defaults to true, which shows the confirmation dialog; when it is false
        // the cancel is sent at once.
        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true)) {
            int seq = PbJYDataManager.getInstance().Request_WTDBPCCD(-1, requestType, requestSubType, record.mWTBH, record.mWTSHJ, record.mGDZH, record.mMarketCode, record.mStockCode, record.mXWH, record.mXDXW, record.mKZZD, record.ZHBH);
            // Stored so the matching 6022 reply can close the progress dialog.
            requestSeqs[2] = seq;
            showProgress(0, false);
        } else {
            ArrayList<String> infoList = new ArrayList<>();
            infoList.add("委托编号:");
            infoList.add(record.mWTBH);
            infoList.add("委托日期:");
            infoList.add(record.mWTSHJ);
            infoList.add("委托状态:");
            infoList.add(record.mWTZTMC);
            infoList.add("合约名称:");
            infoList.add(record.mStockMC);
            infoList.add("委托价格:");
            infoList.add(record.mWTPrice);
            infoList.add("撤单数量:");
            infoList.add(record.mWTSL);
            // The dialog cannot be dismissed by back or by an outside touch; only the two buttons
            // close it.
            cancelDialog.setTitle("撤单确认").setSelfDefinedTenTxt(infoList).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", (view) -> requestCancelWT(record, view))
                    .setNegativeButton("取消", (view) -> onCancelDialogClicked(view))
                    .show();

        }
    }

    private void requestCancelWT(PbTradeDBPCRecord record, View view) {
        // Sends the same request as the no-confirmation path, using the record captured when the
        // dialog was built.
        int seq = PbJYDataManager.getInstance().Request_WTDBPCCD(-1, requestType, requestSubType, record.mWTBH, record.mWTSHJ, record.mGDZH, record.mMarketCode, record.mStockCode, record.mXWH, record.mXDXW, record.mKZZD, record.ZHBH);
        requestSeqs[2] = seq;
        cancelDialog.reSetSelfDefinedTenTxt();
        showProgress(0, false);
    }

    public static void onCancelDialogClicked(View view) {
    }

    /**
     * Copies the order fields that the cancel request and the confirmation dialog need out of the
     * JSON row; shareholder account and seat come from the current trade data, keyed by market
     * code.
     */
    public final PbTradeDBPCRecord buildDbpcRecord(JSONObject recordJSON) {
        PbTradeDBPCRecord record = new PbTradeDBPCRecord();
        record.mStockCode = recordJSON.getAsString("65");
        record.mStockCode = recordJSON.getAsString("63");
        record.mMarketCode = recordJSON.getAsString("54");

        StringBuffer hqMarketCode = new StringBuffer();
        StringBuffer hqStockCode = new StringBuffer();
        // The converted HQ code buffer is used as the display text when non-empty; otherwise field
        // 64 is used, or an empty string.
        PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(record.mMarketCode, record.mStockCode, hqMarketCode, hqStockCode);
        String hqStockName = hqStockCode.toString();
        if (!TextUtils.isEmpty(hqStockName)) {
            record.mStockMC = hqStockName;
        } else {
            String stockName = recordJSON.getAsString("64");
            record.mStockMC = TextUtils.isEmpty(stockName)? "":stockName;
        }
        record.mWTBH = recordJSON.getAsString("65");

        record.mWTSHJ = recordJSON.getAsString("160");

        record.mGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(record.mMarketCode, "");

        record.mXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(record.mMarketCode);

        record.mXDXW = recordJSON.getAsString("162");

        record.mWTZT = recordJSON.getAsString("156");

        record.mWTZTMC = recordJSON.getAsString("157");

        record.mBiaodiCode = recordJSON.getAsString("121");

        record.mBiaodiMC = recordJSON.getAsString("122");

        record.mWTPrice = String.valueOf(OptionStockUtils.getPrice(recordJSON));

        record.mKZZD = recordJSON.getAsString("44");

        record.ZHBH = recordJSON.getAsString("781");

        // Quantity shown for cancellation is ordered minus filled, e.g. 10 ordered and 3 filled
        // gives "7"; a missing value counts as 0.
        String wtsl = recordJSON.getAsString("130");
        String cjsl = recordJSON.getAsString("113");
        //委托数量 - 成交数量
        int wt = 0;
        int cj = 0;
        if (!TextUtils.isEmpty(wtsl)) {
            if (wtsl.length() == 0)
                wtsl = "0";
            wt = (int) PbSTD.StringToValue(wtsl);
        }

        if (!TextUtils.isEmpty(cjsl)) {
            if (cjsl.length() == 0)
                cjsl = "0";
            cj = (int) PbSTD.StringToValue(cjsl);
        }

        record.mWTSL = String.valueOf(wt - cj);
        return record;
    }


    /**
     * Hiding waits for both data sources, so an early reply from one source leaves the spinner up.
     */
    public void isShowProgress(boolean isShow) {
        if (isShow) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            if (dbpcReady && wtLoaded) {
                progressLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a blocking progress dialog and arms a timeout of type × CHAIDAN_INTERVAL plus the
     * global WT timeout in seconds. With type 0, as both callers pass, and a 10 s global timeout,
     * the timer fires after 10000 ms and the handler adds 500 ms more.
     */
    public void showProgress(int type, boolean tradeReconnect) {
        dissmissProgress();
        final int delayTime = type;
        noPendingRequest = false;
        // The layout is chosen only when a new dialog is created; a dialog kept from an earlier
        // call keeps its layout whatever tradeReconnect says.
        if (null == progressDialog) {
            progressDialog = new Dialog(
                    PbActivityStack.getInstance().currentActivity(),
                    R.style.AlertDialogStyle
            );
            if (tradeReconnect) {
                progressDialog.setContentView(R.layout.pb_sending_request);
            } else {
                progressDialog.setContentView(R.layout.pb_send_loading);

            }
            progressDialog.setCancelable(false);
        }

        progressDialog.show();
        // Any earlier timeout is cancelled so only the newest one can fire.
        if (null != progressDialogTimer) {
            progressDialogTimer.cancel();
        }
        progressDialogTimer = null;
        progressDialogTimer = new Timer();
        progressDialogTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer thread has no looper, so post to the main thread
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    // The delayed check may run after the fragment has left its activity, so it
                    // stops there.
                    if (getActivity() == null || getActivity().isFinishing()
                            || getActivity().isDestroyed()) {
                        return;
                    }
                    dissmissProgress();
                    // The timeout message is sent only while noPendingRequest is false, which this
                    // method sets above.
                    if (!noPendingRequest) {
                        PbOptionTradeUtils.sendWTTimeoutMsg();
                    }
                }, 500);
            }
        }, delayTime * CHAIDAN_INTERVAL + PbGlobalData.getInstance().getWtTimeout() * 1000);
    }

    /**
     * Cancels the pending timeout first so it cannot fire after a reply has closed the dialog. The
     * dialog is dropped only while it is showing, so the next showProgress builds a fresh one.
     */
    public void dissmissProgress() {
        if (null != progressDialogTimer) {
            progressDialogTimer.cancel();
        }
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
