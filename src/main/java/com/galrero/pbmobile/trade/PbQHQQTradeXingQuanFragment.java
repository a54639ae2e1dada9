/*
 * Drives a screen for exercising, abandoning and cancelling exercise orders on futures options,
 * with three tabs: exercisable holdings, abandonable holdings, and exercise orders. The flow is:
 * fetch holdings through the trade service; merge the per-contract value from the step-option
 * dealed list into each row; turn the rows into PbOption items with quote snapshots; then
 * subscribe to quotes for the options and their underlyings. Tapping a row stores selectedHoldData
 * and currentStockRecord before a confirm dialog builds a trade request from them. Replies come
 * back through the handler, which hides the loading dialog and rebuilds whichever tab currentTab
 * names. The handler only receives anything while it is registered in onResume.
 */
package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.adapter.PbQHQQTradeXQCDListViewAdapter;
import com.galrero.pbmobile.trade.adapter.PbQHQQTradeXQListViewAdapter;
import com.galrero.pbmobile.trade.adapter.PbTradeFQXQListViewAdapter;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 期货期权行权/放弃行权/行权委托界面
 */

public class PbQHQQTradeXingQuanFragment extends PbBaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Message type that confirmToXQ sends through requestXQorFQ. The request carries it under key
     * "261". showAgreementConfirm passes the same literal "1".
     */
    public static final String TYPE_EXEC = "1";

    /**
     * Same value as the literal "2" that showAbandonConfirm passes to requestXQorFQ when it sends
     * an abandon request.
     */
    public static final String TYPE_FQ = "2";

    /**
     * Tab indices stored in currentTab. switchTab, the handler and the lifecycle callbacks branch
     * on them. updateTabIndicator also reads the radio buttons as children 0, 1 and 2 in this same
     * order.
     */
    public final static int VIEW_XQ = 0;

    public final static int VIEW_FQXQ = 1;

    public final static int VIEW_XQCD = 2;

    /**
     * Inflated once in initView. Every findViewById in the fragment goes through this view, so
     * initChildView and initViewColors must run after the inflation.
     */
    public View rootView;

    /**
     * The fragment is its own listener. onCheckedChanged maps the three radio button ids onto
     * switchTab with the matching VIEW_ constant.
     */
    public RadioGroup tabRadioGroup;

    /**
     * Header shared by both holding tabs. switchTab shows it for VIEW_XQ and VIEW_FQXQ and hides
     * it for VIEW_XQCD.
     */
    public LinearLayout xqccHeaderLayout;

    /**
     * Looked up nowhere in this fragment. The code only declares it.
     */
    public LinearLayout extraHeaderLayout;

    /**
     * Header of the order tab. It is hidden at start and switchTab shows it only for VIEW_XQCD.
     */
    public LinearLayout xqwtHeaderLayout;

    //放弃/行权
    public ArrayList<PbOption> xqHoldList;

    /**
     * Raw hold row for the xqHoldList entry at the same index. getHoldStock_XQ appends to both
     * lists in one step. The click listener reads this list with the adapter's index, while
     * confirmToXQ reads xqHoldList with that same index, so the two lists must keep equal length
     * and order.
     */
    public ArrayList<JSONObject> xqHoldDataList;

    /**
     * Display items bound to fqxqAdapter. getHoldStock_FQXQ clears and refills this list from
     * holdStockArray.
     */
    public ArrayList<PbOption> fqHoldList;

    /**
     * Raw hold rows kept in the same order as fqHoldList. The abandon click listener indexes this
     * list with the position the adapter reports.
     */
    public ArrayList<JSONObject> fqHoldDataList;

    /**
     * initXqccList, initFqxqList and initXqwtList each look up their ListView and attach its
     * adapter only while this field is still null. A second init pass therefore keeps the existing
     * adapters.
     */
    public ListView xqccListView;

    public ListView fqxqListView;

    public ListView xqwtListView;

    /**
     * Built over xqHoldList. When updateXQList replaces that list with a new empty one, it hands
     * the new list to the adapter through setDatas.
     */
    public PbQHQQTradeXQListViewAdapter xqAdapter;

    public PbTradeFQXQListViewAdapter fqxqAdapter;

    /**
     * Receives the fragment's handler, so its cancel button can post
     * MSG_ADAPTER_KC_CD_BUTTON_CLICK with the row index in arg1.
     */
    public PbQHQQTradeXQCDListViewAdapter xqwtAdapter;

    /**
     * Obtained in initData from the platform module registry. Every request method calls it, so
     * requests can only be made after initData has run.
     */
    public PbTradeRequestService tradeService;

    /**
     * Used only by requestHQPushData, which skips the subscription while this is null.
     */
    public PbHQService hqService;

    //当前单选的持仓信息
    public JSONObject selectedHoldData;

    /**
     * Quote snapshot of the most recently tapped row, filled by the click listeners. confirmToXQ,
     * confirmToFQXQ and calcXQJZ read it without a null check. selectedHoldData holds the matching
     * raw row; requestXQorFQ and requestKXQSL return early while it is null.
     */
    public PbStockRecord currentStockRecord;

    /**
     * Set to mPagerId in initData. It is passed as both module ids on every trade and quote call.
     */
    public int moduleId;

    public int subModuleId;

    //持仓信息
    public JSONObject holdStockResponse;

    /**
     * The "data" array of holdStockResponse after updateHoldData. It becomes null if a response
     * has no "data", and both getHoldStock_ methods then produce empty lists.
     */
    public JSONArray holdStockArray;

    //行权委托信息
    public JSONArray xqwtArray;

    /**
     * Starts at VIEW_XQ, which matches the initial visibility: the exercise list is visible and
     * the other two lists are gone.
     */
    public int currentTab = 0;

    /**
     * At most one live timeout timer. showProgress cancels the previous timer before it schedules
     * a new one.
     */
    public Timer progressTimer = null;

    //行权dialog
    public PbAlertDialog exerciseDialog;

    /**
     * Reused for every abandon prompt. confirmToFQXQ calls clear() before it sets the message and
     * buttons again.
     */
    public PbAlertDialog fqDialog;

    /**
     * One dialog shared by the loss warning, the abandon quantity error and the order-cancel
     * prompt. Every user dismisses and clears it before reconfiguring it.
     */
    public PbAlertDialog cancelConfirmDialog;

    //交易请求loading框
    public Dialog loadingDialog;

    /**
     * Reset to false by showProgress and set to true when a 6100 or 6101 reply arrives. The
     * timeout runnable reads it to decide whether to dispatch the failure message.
     */
    public boolean requestResponded;

    /**
     * Gets trade replies and pushes once onResume registers it with PbJYDataManager; initView also
     * sets it as mBaseHandler. A false result from preHandleMessage discards the message before
     * any field is read.
     */
    public PbHandler handler = new PbHandler() {

        @Override
        public void handleMessage(Message message) {
            if (!preHandleMessage(message)) {
                return;
            }
            // Routing fields come from the message bundle. The jData payload may be null, and only
            // the 1000 branch checks for that.
            Bundle data = message.getData();
            int moduleId = data.getInt("moduleId");
            int reservId = data.getInt("reservId");
            data.getInt("requestNO");
            int functionNo = data.getInt("functionNO");
            JSONObject jData = (JSONObject) data.getSerializable("jData");

            // With no current trade account, nothing in this handler applies, so the message is
            // dropped.
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (tradeData == null) {
                return;
            }
            // Messages from module 90002 are ignored unless their reservId equals the current
            // account's cid. This keeps another account's replies from refreshing this screen.
            if (moduleId == 90002 && reservId != tradeData.cid) {
                return;
            }

            switch (message.what) {
                case 1002: {
                    // For module 90000, functionNo 17 rebuilds the holding lists from the trade
                    // data. Any other function number only repaints the prices through
                    // refreshXQListView or refreshFQXQListView. On the order tab these messages
                    // change nothing.
                    if (moduleId == 90000) {
                        if (currentTab == VIEW_XQ || currentTab == VIEW_FQXQ) {
                            if (functionNo == 17) {
                                updateAllHoldList(true);
                            } else {
                                updateAllHoldList(false);
                            }
                        }
                    } else {
                        switch (functionNo) {
                            case 56004: {
                                // The value under "223" picks the refresh. Values 1, 3 and 7
                                // rebuild whichever tab is showing. Value 5 rebuilds only the
                                // holding tabs. Any other value does nothing.
                                int jsfs = PbSTD.StringToInt(jData.getAsString("223"));
                                if (jsfs == 1 || jsfs == 3 || jsfs == 7) {
                                    if (currentTab == VIEW_XQ || currentTab == VIEW_FQXQ) {
                                        updateAllHoldList(true);
                                    } else if (currentTab == VIEW_XQCD) {
                                        updateXQCDList();
                                    }
                                } else if (jsfs == 5) {
                                    if (currentTab == VIEW_XQ || currentTab == VIEW_FQXQ) {
                                        updateAllHoldList(true);
                                    }
                                }
                                break;
                            }
                            // Each of these three function numbers refreshes the visible tab: a
                            // full holdings rebuild on tabs 0 and 1, or a reload of the order list
                            // on tab 2.
                            case 56005:
                            case 56006:
                            case 56103: {
                                if (currentTab == VIEW_XQ || currentTab == VIEW_FQXQ) {
                                    updateAllHoldList(true);
                                } else if (currentTab == VIEW_XQCD) {
                                    updateXQCDList();
                                }
                                break;
                            }
                            case 56014:
                            case 56019: {
                                if (currentTab == VIEW_XQ || currentTab == VIEW_FQXQ) {
                                    updateAllHoldList(true);
                                } else if (currentTab == VIEW_XQCD) {
                                    updateXQCDList();
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    break;
                }
                // Replies to WTRequest calls. The error number comes from key "1", and a negative
                // value shows the text under key "2" in a one-button alert.
                case 1000: {
                    if (jData != null) {
                        int errorNo = PbSTD.StringToInt(jData.getAsString("1"));
                        // Reply to the holdings query. On success the lists are rebuilt from the
                        // updated trade data.
                        if (functionNo == 6014) {
                            if (errorNo < 0) {
                                String errorMsg = (String) jData.get("2");
                                new PbAlertDialog(mActivity).builder()
                                        .setTitle("提示")
                                        .setMsg(errorMsg)
                                        .setCancelable(false)
                                        .setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                            }
                                        }).show();
                            } else {
                                updateAllHoldList(true);
                            }
                        } else if (functionNo == 6102) {
                            // Reply to requestKXQSL. Only a non-negative result goes on to
                            // onKxqslUpdated.
                            if (errorNo >= 0) {
                                onKxqslUpdated();
                            }
                        } else if (functionNo == 6100) {
                            // Set before the dialog closes, so the pending timeout runnable in
                            // showProgress sees a reply and does not dispatch the -1 failure
                            // message.
                            requestResponded = true;
                            dissmissProgress();
                            if (errorNo < 0) {
                                String errorMsg = (String) jData.get("2");
                                new PbAlertDialog(mActivity).builder()
                                        .setTitle("提示")
                                        .setMsg(errorMsg)
                                        .setCancelable(false)
                                        .setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                            }
                                        }).show();
                            } else {
                                // On success, a Timer thread re-queries holdings 1000 ms later. It
                                // then posts the list rebuild through handler, so the adapter is
                                // changed on the handler's thread and not on the Timer thread.
                                new Timer().schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        cancel();
                                        requestHoldStock();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                updateAllHoldList(true);
                                            }
                                        });
                                    }
                                }, 1000);
                            }
                        } else if (functionNo == 6103) {
                            // Reply to the order-list query. On success the order tab reloads its
                            // array from the trade data.
                            if (errorNo < 0) {
                                String errorMsg = (String) jData.get("2");
                                new PbAlertDialog(mActivity).builder()
                                        .setTitle("提示")
                                        .setMsg(errorMsg)
                                        .setCancelable(false)
                                        .setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                            }
                                        }).show();
                            } else {
                                updateXQCDList();
                            }
                        } else if (functionNo == 6101) {
                            // Reply to the cancel request sent by requestXQCD. It follows the same
                            // pattern as 6100, but after 1000 ms it reloads the exercise orders
                            // instead of holdings.
                            requestResponded = true;
                            dissmissProgress();
                            if (errorNo < 0) {
                                String errorMsg = (String) jData.get("2");
                                new PbAlertDialog(mActivity).builder()
                                        .setTitle("提示")
                                        .setMsg(errorMsg)
                                        .setCancelable(false)
                                        .setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                            }
                                        }).show();
                            } else {
                                new Timer().schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        cancel();
                                        requestXQWT();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                updateXQCDList();
                                            }
                                        });
                                    }
                                }, 1000);

                            }
                        }
                    }
                    break;
                }
                // Raised by xqwtAdapter's cancel button. arg1 is the row index into xqwtArray.
                case PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK: {
                    showCancelOrderDialog(message.arg1);
                    break;
                }
            }

        }
    };

    @Override
    public View initView() {
        // Inflated without a parent. The fragment framework attaches the returned view.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_jy_qhqq_xingquan_frag, null);

        // mPagerId is assigned here because initData later copies it into moduleId. mBaseHandler
        // lets the base class route messages to the same handler.
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_FUTOPTN_XQ;
        mBaseHandler = handler;

        // All three dialogs are built up front. The confirm methods still create a dialog again if
        // its field is null.
        exerciseDialog = new PbAlertDialog(mActivity).builder();
        fqDialog = new PbAlertDialog(mActivity).builder();
        cancelConfirmDialog = new PbAlertDialog(mActivity).builder();
        // Lists are created only when absent, so the adapters built in initChildView get non-null
        // lists and a repeated initView keeps the data already loaded.
        if (xqHoldList == null) {
            xqHoldList = new ArrayList<>();
        }
        if (fqHoldList == null) {
            fqHoldList = new ArrayList<>();
        }
        if (xqHoldDataList == null) {
            xqHoldDataList = new ArrayList<>();
        }
        if (fqHoldDataList == null) {
            fqHoldDataList = new ArrayList<>();
        }
        if (holdStockArray == null) {
            holdStockArray = new JSONArray();
        }

        // initChildView must run before initViewColors so the tab views exist when the theme
        // colors are applied by id inside rootView.
        initChildView();
        initViewColors();

        initNetWorkStateLayout();

        return rootView;
    }

    @Override
    public void initData() {
        // Both module ids reuse the page id that initView assigned.
        moduleId = mPagerId;
        subModuleId = moduleId;

        // queryModule fills mModuleObj in the holder it is given. The result is cast to the trade
        // or quote service interface.
        PbModuleObject tradeObj = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, tradeObj);
        tradeService = (PbTradeRequestService) tradeObj.mModuleObj;

        PbModuleObject hqObj = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqObj);
        hqService = (PbHQService) hqObj.mModuleObj;

        // Runs last because requestHoldStock needs tradeService to be set.
        requestAllData();
    }

    public void initNetWorkStateLayout() {
        // Fills the base-class fields for the connection banner from this layout.
        mConnectStateLayout = (RelativeLayout) rootView.findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView) rootView.findViewById(R.id.tv_hq_connect_state);
    }

    public final void initChildView() {
        tabRadioGroup = (RadioGroup) rootView.findViewById(R.id.rg_xq);
        tabRadioGroup.setOnCheckedChangeListener(this);
        //行权持仓
        initXqccList();
        //放弃行权
        initFqxqList();
        //我的行权
        initXqwtList();
    }

    public final void initViewColors() {
        // Initial colors match updateTabIndicator(VIEW_XQ): the first tab gets "c_1_1" and the
        // other two get "c_1_6".
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rg_xq, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_xqcc, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_fqxq, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_xqwt, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qhqq_xq_tab, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_xqcc_header, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qhqq_xq_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qhqq_xq_cc, "c_1_10");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qhqq_xq_ky, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qhqq_xq_average, "c_1_10");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qhqq_xq_nowprice, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qhqq_xq_value, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_xqwt_header, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qhqq_xqwt_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qhqq_xqwt_type, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qhqq_xqwt_number, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qhqq_xqwt_time, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qhqq_xqwt_state, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qhqq_xq_title, "c_4_12");
    }

    public final void initXqccList() {
        // The header starts visible because VIEW_XQ is the default tab.
        xqccHeaderLayout = (LinearLayout) rootView.findViewById(R.id.llayout_xqcc_header);
        xqccHeaderLayout.setVisibility(View.VISIBLE);
        if (xqccListView == null) {
            xqccListView = (ListView) rootView.findViewById(R.id.lv_xqcc);
            xqAdapter = new PbQHQQTradeXQListViewAdapter(mActivity, xqHoldList);
            xqAdapter.setOnXingQuanButtonClickListener(new PbQHQQTradeXQListViewAdapter.onXingQuannButtonClickListener() {
                @Override
                public void onClickXingQuan(int index) {
                    // The index comes from the adapter, which iterates xqHoldList. The bound check
                    // on xqHoldDataList guards against the two lists differing in size.
                    if (xqHoldDataList != null && index < xqHoldDataList.size()) {
                        JSONObject jsonObject = xqHoldDataList.get(index);
                        String code = jsonObject.getAsString("63");
                        String market = jsonObject.getAsString("54");

                        StringBuffer temp_code = new StringBuffer();
                        StringBuffer temp_name = new StringBuffer();
                        // Converts the row's trade market and code into a quote market id. The
                        // quote code is written into temp_code through the StringBuffer
                        // out-parameter.
                        int market_id = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, code, temp_code,
                                temp_name);

                        PbStockRecord stockRecord = new PbStockRecord();

                        PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, (short) market_id,
                                temp_code.toString(),
                                false);

                        // Both fields must be set before requestKXQSL and confirmToXQ run.
                        // requestKXQSL returns without sending while selectedHoldData is null, and
                        // confirmToXQ dereferences currentStockRecord.
                        currentStockRecord = stockRecord;
                        selectedHoldData = jsonObject;
                        // Resets the account's stored KXQSL to an empty object before requestKXQSL
                        // asks for a new one.
                        PbJYDataManager.getInstance().getCurrentTradeData().SetKXQSL(new JSONObject());
                        requestKXQSL();
                        // The dialog opens right away and does not wait for the 6102 reply. Its
                        // default quantity comes from the row's available position.
                        confirmToXQ(index);
                    }
                }
            });
            xqccListView.setAdapter(xqAdapter);
            xqccListView.setVisibility(View.VISIBLE);
        }
    }

    public final void initFqxqList() {
        if (fqxqListView == null) {
            // Same wiring as the exercise list, but the list starts hidden and a tap leads to
            // confirmToFQXQ.
            fqxqListView = (ListView) rootView.findViewById(R.id.lv_fqxq);
            fqxqAdapter = new PbTradeFQXQListViewAdapter(mActivity, fqHoldList);
            fqxqAdapter.setOnFangQiXQClickListener(new PbTradeFQXQListViewAdapter.onFangQiXQClickListener() {
                @Override
                public void onClickFangQiXQ(int index) {
                    if (fqHoldDataList != null && index < fqHoldDataList.size()) {
                        JSONObject jsonObject = fqHoldDataList.get(index);
                        String code = jsonObject.getAsString("63");
                        String market = jsonObject.getAsString("54");

                        StringBuffer temp_code = new StringBuffer();
                        StringBuffer temp_name = new StringBuffer();
                        int market_id = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, code, temp_code,
                                temp_name);

                        PbStockRecord stockRecord = new PbStockRecord();

                        PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, (short) market_id,
                                temp_code.toString(),
                                false);

                        currentStockRecord = stockRecord;
                        selectedHoldData = jsonObject;
                        PbJYDataManager.getInstance().getCurrentTradeData().SetKXQSL(new JSONObject());
                        requestKXQSL();
                        confirmToFQXQ(index);
                    }
                }
            });
            fqxqListView.setAdapter(fqxqAdapter);
            fqxqListView.setVisibility(View.GONE);
        }
    }

    public final void initXqwtList() {
        xqwtHeaderLayout = (LinearLayout) rootView.findViewById(R.id.llayout_xqwt_header);
        xqwtHeaderLayout.setVisibility(View.GONE);
        if (xqwtListView == null) {
            xqwtListView = (ListView) rootView.findViewById(R.id.lv_xqwt);
            // Starts as an empty array bound to the adapter. updateXQCDList later swaps in the
            // trade data's array through setDatas.
            xqwtArray = new JSONArray();
            xqwtAdapter = new PbQHQQTradeXQCDListViewAdapter(mActivity, xqwtArray, handler);
            xqwtListView.setAdapter(xqwtAdapter);
            xqwtListView.setVisibility(View.GONE);
        }
    }

    /**
     * Order list first (empty here, as on the options page), then holdings (6014, whose reply
     * refreshes the lists).
     */
    public final void requestAllData() {
        requestXQWT();
        requestHoldStock();
    }

    public void requestHoldStock() {
        // Sends nothing when there is no account or it is not logged in. The reply arrives later
        // through the handler.
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        if (data == null || !data.mTradeLoginFlag) {
            return;
        }
        tradeService.WTQuStock(moduleId, subModuleId, data.cid, null);
    }

    public void requestXQWT() {

    }

    /**
     * Builds and sends the exercise or abandon request for selectedHoldData. vol is the quantity
     * text, messageType goes under "261", and isMoRen adds the self-hedge flag. It returns
     * silently when there is no logged-in account or no selected row.
     */
    public void requestXQorFQ(String vol, String messageType, boolean isMoRen) {
        PbTradeData jyData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (jyData == null)
            return;
        if (jyData.mTradeLoginFlag == false)
            return;
        if (selectedHoldData == null) {
            return;
        }
        String code = selectedHoldData.getAsString("63");
        String tradeMarket = selectedHoldData.getAsString("54");

        // The account number is resolved from the account's mapping for this market and the row's
        // "119" value. The seat number comes from the market alone.
        String zcbh = jyData.GetGDZHFromMarket(tradeMarket, selectedHoldData.getAsString("119"));
        String xwh = jyData.GetXWHFromMarket(tradeMarket);

        JSONObject jData = new JSONObject();
        jData.put("54", tradeMarket);
        jData.put("63", code);
        jData.put("230", vol);
        jData.put("52", zcbh);
        jData.put("161", xwh);
        jData.put("261", messageType);
        jData.put("119", String.valueOf('1'));
        // 自对冲标志
        if (isMoRen) {
            jData.put("633", "1");
        }

        // Key "117" is "2" only when the market supports it and the row's "503" text starts with
        // '1'. For example, "503" = "1" gives "2". A null or "2" value, or a market without
        // support, gives "1".
        char market_type = '2';
        boolean isTradeMarketSupportPingJin = PbTradeData.IsTradeMarketSupportPingJin(tradeMarket);
        if (isTradeMarketSupportPingJin) {
            String Tag_Pingjin = selectedHoldData.getAsString("503");
            if (Tag_Pingjin != null) {
                market_type = Tag_Pingjin.charAt(0);
            }
        }
        boolean bPingJin = false;
        if (market_type != '2') {
            if (market_type == '1') {
                bPingJin = true;
            }
        }
        if (bPingJin) {
            //可平金的市场
            jData.put("117", String.valueOf('2'));
        } else {
            jData.put("117", String.valueOf('1'));
        }

        // Function 6100. Its reply in the handler sets requestResponded, closes the loading
        // dialog, and either alerts or re-queries holdings.
        tradeService.WTRequest(moduleId, subModuleId, jyData.cid,
                6100,
                jData.toJSONString());
        // Shown after the request is sent. If no 6100 reply arrives before the timeout,
        // showProgress dispatches the failure message.
        showProgress();
    }

    /**
     * Queries the exercisable quantity for selectedHoldData with the same code, market, account
     * and seat keys as requestXQorFQ, but no quantity or type. This is function 6102. It needs a
     * logged-in account and a selected row.
     */
    public void requestKXQSL() {
        PbTradeData jyData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (jyData == null)
            return;
        if (jyData.mTradeLoginFlag == false)
            return;
        if (selectedHoldData == null)
            return;
        String code = selectedHoldData.getAsString("63");
        String tradeMarket = selectedHoldData.getAsString("54");
        String zcbh = jyData.GetGDZHFromMarket(tradeMarket, selectedHoldData.getAsString("119"));
        String xwh = jyData.GetXWHFromMarket(tradeMarket);

        JSONObject jData = new JSONObject();
        jData.put("63", code);
        jData.put("54", tradeMarket);
        jData.put("52", zcbh);
        jData.put("161", xwh);

        tradeService.WTRequest(moduleId, subModuleId, jyData.cid,
                6102, jData.toJSONString());
    }

    /**
     * Sends cancel request 6101 for one exercise-order row from xqwtArray. It copies the row's
     * market and the two order keys "65" and "162", and adds "44" only when the row has it. The
     * reply is handled in the handler's 6101 branch.
     */
    public void requestXQCD(JSONObject object) {

        String tradeMarket = object.getAsString("54");
        String marketkey = object.getAsString("65");
        String marketId = object.getAsString("162");
        String entrust = object.getAsString("44");

        // The row's fields are read before this account check. With no current account the method
        // returns before sending or showing progress.
        PbTradeData jyData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (jyData == null)
            return;
        String Tag_ZCBH = jyData.GetGDZHFromMarket(tradeMarket, object.getAsString("119"));
        String Tag_XWH = jyData.GetXWHFromMarket(tradeMarket);
        //65,162
        JSONObject jData = new JSONObject();
        jData.put("54", tradeMarket);
        jData.put("65", marketkey);
        jData.put("162", marketId);
        jData.put("52", Tag_ZCBH);
        jData.put("161", Tag_XWH);

        if (entrust != null) {
            jData.put("44", entrust);
        }

        tradeService.WTRequest(moduleId, subModuleId, jyData.cid,
                6101,
                jData.toJSONString());
        showProgress();
    }

    /**
     * Copies the "244" value from the account's step-option dealed list into each row of
     * holdStockResponse's data. A row gets the first dealed entry whose code "63" and market "54"
     * match case-insensitively. It returns without changes when either list is null.
     */
    public void detailHoldListJustMSSL() {
        if (holdStockResponse == null) {
            return;
        }
        JSONArray holdArray = (JSONArray) holdStockResponse.get("data");
        if (holdArray == null)
            return;

        PbTradeData jyData = PbJYDataManager.getInstance().getCurrentTradeData();
        JSONObject object = jyData.GetStepOptionDealedList();
        JSONArray optionDealed = (JSONArray) object.get("data");
        if (optionDealed == null) {
            return;
        }

        int count = 0;

        // Iterates over a copy of the dealed list. count stays 0 when that list is empty.
        JSONArray optionDealedTemp = new JSONArray();
        if (optionDealed.size() > 0) {
            optionDealedTemp.addAll(optionDealed);
            count = optionDealed.size();
        }

        for (int i = 0; i < holdArray.size(); i++) {
            int nError = 0;
            JSONObject j = (JSONObject) holdArray.get(i);
            String jyh = j.getAsString("63");
            String jybz = j.getAsString("54");
            // Rows are rewritten only when the dealed list has entries. For example, with one
            // dealed entry for code A carrying "244" = "10", the row for A gets "10" and any other
            // row gets "0". With an empty dealed list every row keeps its own "244".
            if (count > 0) {
                for (int j_index = 0; j_index < count; j_index++) {
                    JSONObject object2 = (JSONObject) optionDealedTemp.get(j_index);
                    String jybz_dealed = object2.getAsString("54");
                    String jyh_dealed = object2.getAsString("63");
                    if (!jyh_dealed.equalsIgnoreCase(jyh) || !jybz_dealed.equalsIgnoreCase(jybz)) {
                        continue;
                    }
                    nError = PbSTD.StringToInt(object2.getAsString("244"));
                    break;
                }
                j.put("244", String.valueOf(nError));
            }
        }
    }

    /**
     * Shows the modal loading dialog and arms a timeout. The timer delay is getWtTimeout()
     * seconds, and on firing it posts a runnable 500 ms later. For a timeout of 30 the check runs
     * about 30,500 ms after the call.
     */
    public void showProgress() {
        // Clears any dialog still showing and resets the reply flag. A reply to an earlier request
        // then cannot count for this one.
        dissmissProgress();
        requestResponded = false;
        if (loadingDialog == null) {
            // Built on the activity at the top of PbActivityStack and made non-cancelable. The
            // only ways to close it are a reply or the timeout.
            loadingDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            loadingDialog.setContentView(R.layout.pb_send_loading);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
        // Cancelling the previous timer means only the latest request's timeout can fire.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = null;
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The timeout does nothing once the hosting activity is gone or
                            // finishing.
                            if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                                return;
                            }
                            dissmissProgress();

                            // With no reply by now, a -1 network message for this module and
                            // account is dispatched through the handler.
                            if (requestResponded == false) {
                                handler.dispatchNetMsg(-1, moduleId, subModuleId, PbJYDataManager.getInstance().getCurrentTradeData().cid);
                            }
                        }
                    }, 500);
                }
            }
        }, PbGlobalData.getInstance().getWtTimeout() * 1_000);
    }

    /**
     * Acts only while the dialog is showing. Clearing the field makes the next showProgress build
     * a new dialog on the then-current activity.
     */
    public void dissmissProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public final void onKxqslUpdated() {

    }

    /**
     * Rebuilds fqHoldList and fqHoldDataList from holdStockArray and returns how many rows were
     * kept. A row is kept only when it has a quote snapshot, its underlying is found, "112" parses
     * to 0 and the position is above 0. This filter is the same as in getHoldStock_XQ.
     */
    public int getHoldStock_FQXQ() {
        fqHoldList.clear();
        fqHoldDataList.clear();
        int valideStock = 0;

        // Both lists are already cleared, so a null array leaves them empty and the method returns
        // 0.
        if (holdStockArray == null) {
            return valideStock;
        }
        int count = holdStockArray.size();
        for (int i = 0; i < count; i++) {
            PbOption item = new PbOption();
            JSONObject values = (JSONObject) holdStockArray.get(i);
            String BDBZ = values.getAsString("125");
            String MMBZ = values.getAsString("112");
            boolean bBeiDui = false;
            // Only an exact numeric 1 counts. For example, "1" or "1.0" sets bBeiDui, and "0" or
            // null does not.
            if (PbSTD.StringToValue(BDBZ) == 1.0) {
                bBeiDui = true;
            }
            if (bBeiDui == true) {
                item.setImage_three(PbContractDetailUtil.getBeiIconResId());
            } else {
                item.setImage_three(PbContractDetailUtil.getBaoIconResId());
            }
            item.setBDBZ(bBeiDui);

            boolean bMMBZ = false;
            // bMMBZ is true when "112" parses to exactly 0. Only such rows reach the list at the
            // end of the loop.
            if (PbSTD.StringToValue(MMBZ) == 0.0)
                bMMBZ = true;
            // market_type stays 0 unless the market supports the "503" tag. There, a null tag
            // counts as 2, and only the values 1 or 2 change it; anything else leaves 0 and the
            // default icon.
            byte market_type = 0;
            if (PbTradeData.IsTradeMarketSupportPingJin(values.getAsString("54"))) {
                String Tag_Pingjin = values.getAsString("503");
                int temp;
                if (Tag_Pingjin != null) {
                    temp = PbSTD.StringToInt(Tag_Pingjin);
                } else {
                    temp = 2;
                }
                if (temp == 2) {
                    market_type = 2;
                } else if (temp == 1) {
                    market_type = 1;
                }
            }
            // The icon is chosen in order: the bBeiDui icon first, then a quanli or yiwu icon
            // picked by bMMBZ, each with a variant for market_type 1, 2 or other.
            if (bBeiDui) {
                item.setImage_one(R.drawable.pb_position_beidui);
            } else if (bMMBZ) {
                switch (market_type) {
                    case 1:
                        item.setImage_one(R.drawable.pb_position_quanli_jin_new);
                        break;
                    case 2:
                        item.setImage_one(R.drawable.pb_position_quanli_zuo_new);
                        break;
                    default:
                        item.setImage_one(R.drawable.pb_position_quanli_new);
                        break;
                }
            } else {
                switch (market_type) {
                    case 1:
                        item.setImage_one(R.drawable.pb_position_yiwu_jin);
                        break;
                    case 2:
                        item.setImage_one(R.drawable.pb_position_yiwu_zuo);
                        break;
                    default:
                        item.setImage_one(R.drawable.pb_position_yiwu);
                        break;
                }
            }
            item.setMMBZ(bMMBZ);

            // 135 持仓数量
            String Tag_Chicang = values.getAsString("135");
            // The position count shown is truncated to an int, while fChicang keeps the fraction
            // for the floating P/L product.
            int nChicang = (int) PbSTD.StringToValue(Tag_Chicang);

            item.setMchicang(PbSTD.IntToString(nChicang));

            float fChicang = PbSTD.StringToValue(Tag_Chicang);

            StringBuffer hqcode = new StringBuffer();
            StringBuffer hqname = new StringBuffer();
            String Tag_YongHuHao = values.getAsString("63");
            String Tag_JYSMarket = values.getAsString("54");
            int temp_market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(Tag_JYSMarket, Tag_YongHuHao,
                    hqcode,
                    hqname);

            // 名称
            String Tag_HeYueMingCheng = hqname.toString();
            // The name falls back from the quote name to "64" and then to "63". The first check
            // only turns an empty name into "" again.
            if (Tag_HeYueMingCheng == null || Tag_HeYueMingCheng.isEmpty()) {
                Tag_HeYueMingCheng = "";
            }
            if (Tag_HeYueMingCheng == null || Tag_HeYueMingCheng.isEmpty()) {
                Tag_HeYueMingCheng = values.getAsString("64");
            }
            if (Tag_HeYueMingCheng == null || Tag_HeYueMingCheng.isEmpty()) {
                Tag_HeYueMingCheng = values.getAsString("63");
            }
            item.setMname(Tag_HeYueMingCheng);
            item.tradeMarket = Tag_JYSMarket;
            item.treadeCode = Tag_YongHuHao;

            item.hqMarket = (short) temp_market;
            item.hqCode = hqcode.toString();

            PbStockRecord hq_snap = new PbStockRecord();

            // A row with no quote snapshot is skipped completely, so it never reaches either list.
            if (PbHQDataManager.getInstance().getHQData_QHQQ().getData(hq_snap, item.hqMarket, item.hqCode,
                    false) == false) {

                // 没有查询到行情数据,那么不在列表内显示
                continue;
            }
            // 如果有查询行情数据,那么继续显示
            String ChiCangJunJa = null;

            int ValueDecimal = hq_snap.PriceDecimal;
            try {
                // 136 持仓均价,从交易数据获取
                String Tag_JunJia = values.getAsString("136");
                float temp_junjia = PbSTD.StringToValue(Tag_JunJia);
                // The inner format builds the pattern from the quote's decimals plus one. For
                // example, PriceDecimal 2 gives "%.3f", so 3000.5 shows as "3000.500". Any failure
                // leaves the text empty.
                ChiCangJunJa = String.format(String.format("%%.%df", ValueDecimal + 1),
                        temp_junjia);
            } catch (Exception e) {
                e.printStackTrace();
                ChiCangJunJa = "";
            }
            item.setAverateprice(ChiCangJunJa);

            PbViewTools.getPriceByFieldNo(5, hq_snap);

            // 最新价
            String targetUnderlyingPrice = PbViewTools.getStringByFieldID(hq_snap, 5);
            // Writes the formatted latest price into the row itself under "138", so the raw row
            // kept in fqHoldDataList carries it.
            values.put("138", targetUnderlyingPrice);
            item.setMlatestprice(targetUnderlyingPrice);

            double fudongyingkui = 0.0;
            // "244" may have been overwritten by detailHoldListJustMSSL. It is stored on the item
            // and used as the multiplier in the floating P/L.
            int Mssl = (int) PbSTD.StringToValue(values.getAsString("244"));
            item.setMSSL(Mssl);

            PbStockRecord targetSnap = new PbStockRecord();
            boolean hasBiaodi = false;
            // The underlying is looked up from the option record. A row whose underlying is not
            // found skips every following step, including being added.
            if (hq_snap.OptionRecord != null) {
                hasBiaodi = PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(targetSnap,
                        hq_snap.OptionRecord.StockMarket, hq_snap.OptionRecord.StockCode);
            }
            if (hasBiaodi) {
                item.targetHqMarket = targetSnap.MarketID;
                item.targetHqCode = targetSnap.ContractID;

                // 浮动盈利
                float curPriceQQQX = PbViewTools.getPriceByFieldNo(5, targetSnap);
                float targetUnderlyingPrice_QQQX = hq_snap.OptionRecord.StrikePrice;

                // OptionCP 0 uses underlying minus strike, and 1 uses strike minus underlying. For
                // example, with OptionCP 0, underlying 3100, strike 3000, Mssl 10 and position 2,
                // this gives 100 * 10 * 2 = "2000.00".
                switch (hq_snap.OptionRecord.OptionCP) {
                    case 0:
                        fudongyingkui = curPriceQQQX - targetUnderlyingPrice_QQQX;
                        break;
                    case 1:
                        fudongyingkui = targetUnderlyingPrice_QQQX - curPriceQQQX;
                        break;
                }
                item.setFudongyk(String.format("%.2f", fudongyingkui * Mssl * fChicang));

                // 杠杆率
                String Mtrueganggan = "";
                String Mganggan = "";

                // 最终杠杆率
                item.setMtruegangganlv(Mtrueganggan);
                item.setMgangganlv(Mganggan);
                item.setImage_two(PbContractDetailUtil.getQiIconResId());

                // 合约存续期剩余时间显示
                String MJiesuanjia = "";
                if (hq_snap.OptionRecord != null) {
                    MJiesuanjia = PbViewTools.getStringByFieldID(hq_snap, 308);
                }
                // 到期时间
                item.setmDueTime(MJiesuanjia);

                //可用持仓
                String kycc = PbSTD.IntToString((int) PbSTD.StringToValue(values.getAsString("137")));
                item.setMcangcha(kycc);

                //保证金
                String bao = values.getAsString("152");

                // Days from today to the strike date pick the text. A positive count n shows
                // "剩余n天". Zero shows "剩余0天" when bMMBZ is set, or "等待权利方行权" when it is not. A
                // negative count shows nothing.
                int relieveRemainDays = 0;
                if (hq_snap.OptionRecord != null) {
                    relieveRemainDays = PbViewTools.getDaysDruationFromToday(hq_snap.OptionRecord.StrikeDate);
                }

                item.setDays(relieveRemainDays);

                if (relieveRemainDays > 0) {
                    item.setMoldtime(String.format("剩余%d天", relieveRemainDays));
                } else if (relieveRemainDays == 0) {
                    if (bMMBZ) {
                        item.setMoldtime("剩余0天");
                    } else {
                        item.setMoldtime("等待权利方行权");
                    }
                } else {
                    item.setMoldtime("");
                }

                // Margin "152" is shown only for rows that are not bBeiDui.
                if (bBeiDui == false) {
                    item.setBaoZJ(bao);
                } else {
                    item.setBaoZJ("");
                }

                // Only rows with bMMBZ set and a positive position are kept. Both lists are
                // appended together, so their indices stay aligned.
                if (bMMBZ && fChicang > 0) {
                    valideStock++;
                    fqHoldList.add(item);
                    fqHoldDataList.add(values);
                }
            }

        }
        return valideStock;
    }

    /**
     * Rebuilds xqHoldList and xqHoldDataList from holdStockArray with the same steps and row
     * filter as getHoldStock_FQXQ. It returns the number of rows kept, and returns 0 with empty
     * lists when holdStockArray is null.
     */
    public int getHoldStock_XQ() {
        xqHoldList.clear();
        xqHoldDataList.clear();
        int validHolds = 0;
        if (holdStockArray != null) {
            int count = holdStockArray.size();
            for (int i = 0; i < count; i++) {
                PbOption item = new PbOption();
                JSONObject values = (JSONObject) holdStockArray.get(i);
                String BDBZ = values.getAsString("125");
                String MMBZ = values.getAsString("112");
                boolean bBeiDui = false;
                if (PbSTD.StringToValue(BDBZ) == 1.0) {
                    bBeiDui = true;
                }
                if (bBeiDui == true) {
                    item.setImage_three(PbContractDetailUtil.getBeiIconResId());
                } else {
                    item.setImage_three(PbContractDetailUtil.getBaoIconResId());
                }
                item.setBDBZ(bBeiDui);

                boolean bMMBZ = false;
                if (PbSTD.StringToValue(MMBZ) == 0.0)
                    bMMBZ = true;
                byte market_type = 0;
                if (PbTradeData.IsTradeMarketSupportPingJin(values.getAsString("54"))) {
                    String Tag_Pingjin = values.getAsString("503");
                    int temp;
                    if (Tag_Pingjin != null) {
                        temp = PbSTD.StringToInt(Tag_Pingjin);
                    } else {
                        temp = 2;
                    }
                    if (temp == 2) {
                        market_type = 2;
                    } else if (temp == 1) {
                        market_type = 1;
                    }
                }
                if (bBeiDui) {
                    item.setImage_one(R.drawable.pb_position_beidui);
                } else if (bMMBZ) {
                    switch (market_type) {
                        case 1:
                            item.setImage_one(R.drawable.pb_position_quanli_jin_new);
                            break;
                        case 2:
                            item.setImage_one(R.drawable.pb_position_quanli_zuo_new);
                            break;
                        default:
                            item.setImage_one(R.drawable.pb_position_quanli_new);
                            break;
                    }
                } else {
                    switch (market_type) {
                        case 1:
                            item.setImage_one(R.drawable.pb_position_yiwu_jin);
                            break;
                        case 2:
                            item.setImage_one(R.drawable.pb_position_yiwu_zuo);
                            break;
                        default:
                            item.setImage_one(R.drawable.pb_position_yiwu);
                            break;
                    }
                }
                item.setMMBZ(bMMBZ);


                // 135	持仓数量
                String Tag_Chicang = values.getAsString("135");
                int nChicang = (int) PbSTD.StringToValue(Tag_Chicang);

                item.setMchicang(PbSTD.IntToString(nChicang));
                float fChicang = PbSTD.StringToValue(Tag_Chicang);


                StringBuffer hqcode = new StringBuffer();
                StringBuffer hqname = new StringBuffer();
                String Tag_YongHuHao = values.getAsString("63");
                String Tag_JYSMarket = values.getAsString("54");
                int temp_market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(Tag_JYSMarket, Tag_YongHuHao,
                        hqcode, hqname);

                // 名称
                String Tag_HeYueMingCheng = hqname.toString();
                if (Tag_HeYueMingCheng == null || Tag_HeYueMingCheng.isEmpty()) {
                    Tag_HeYueMingCheng = "";
                }
                if (Tag_HeYueMingCheng == null || Tag_HeYueMingCheng.isEmpty()) {
                    Tag_HeYueMingCheng = values.getAsString("64");
                }
                if (Tag_HeYueMingCheng == null || Tag_HeYueMingCheng.isEmpty()) {
                    Tag_HeYueMingCheng = values.getAsString("63");
                }
                item.setMname(Tag_HeYueMingCheng);
                item.tradeMarket = Tag_JYSMarket;
                item.treadeCode = Tag_YongHuHao;

                item.hqMarket = (short) temp_market;
                item.hqCode = hqcode.toString();

                PbStockRecord hq_snap = new PbStockRecord();

                // As in the abandon list, a row with no quote snapshot is left out.
                if (PbHQDataManager.getInstance().getHQData_QHQQ().getData(hq_snap, item.hqMarket, item.hqCode,
                        false) == false) {

                    //没有查询到行情数据,那么不在列表内显示
                    continue;
                }
                // 如果有查询行情数据,那么继续显示
                String ChiCangJunJa = null;

                int ValueDecimal = hq_snap.PriceDecimal;
                try {
                    // 136 持仓均价,从交易数据获取
                    String Tag_JunJia = values.getAsString("136");
                    float temp_junjia = PbSTD.StringToValue(Tag_JunJia);
                    ChiCangJunJa = String.format(String.format("%%.%df", ValueDecimal + 1),
                            temp_junjia);
                } catch (Exception e) {
                    e.printStackTrace();
                    ChiCangJunJa = "";
                }
                item.setAverateprice(ChiCangJunJa);

                PbViewTools.getPriceByFieldNo(5, hq_snap);

                // 最新价
                String targetUnderlyingPrice = PbViewTools.getStringByFieldID(hq_snap, 5);
                values.put("138", targetUnderlyingPrice);
                item.setMlatestprice(targetUnderlyingPrice);

                double fudongyingkui = 0.0;
                // The multiplier for this tab's P/L also comes from the row's "244" value.
                int Mssl = (int) PbSTD.StringToValue(values.getAsString("244"));
                item.setMSSL(Mssl);

                PbStockRecord targetSnap = new PbStockRecord();
                boolean hasBiaodi = false;
                if (hq_snap.OptionRecord != null) {
                    hasBiaodi = PbHQDataManager.getInstance().getHQData_QHQQ()
                            .searchBiaoDi(targetSnap, hq_snap.OptionRecord.StockMarket,
                                    hq_snap.OptionRecord.StockCode);
                }
                // Only rows whose underlying quote is found fill the price fields and can be added
                // below.
                if (hasBiaodi) {
                    item.targetHqMarket = targetSnap.MarketID;
                    item.targetHqCode = targetSnap.ContractID;

                    float curPriceQQQX = PbViewTools.getPriceByFieldNo(5, targetSnap);
                    float targetUnderlyingPrice_QQQX = hq_snap.OptionRecord.StrikePrice;

                    switch (hq_snap.OptionRecord.OptionCP) {
                        case 0:
                            fudongyingkui = curPriceQQQX - targetUnderlyingPrice_QQQX;
                            break;
                        case 1:
                            fudongyingkui = targetUnderlyingPrice_QQQX - curPriceQQQX;
                            break;
                    }
                    item.setFudongyk(String.format("%.2f", fudongyingkui * Mssl * fChicang));

                    // 杠杆率
                    String Mtrueganggan = "";
                    String Mganggan = "";

                    // 最终杠杆率
                    item.setMtruegangganlv(Mtrueganggan);
                    item.setMgangganlv(Mganggan);
                    item.setImage_two(PbContractDetailUtil.getQiIconResId());

                    // 合约存续期剩余时间显示
                    String MJiesuanjia = "";
                    if (hq_snap.OptionRecord != null) {
                        MJiesuanjia = PbViewTools.getStringByFieldID(hq_snap, 308);
                    }
                    // 到期时间
                    item.setmDueTime(MJiesuanjia);

                    //可用持仓
                    String kycc = PbSTD.IntToString((int) PbSTD.StringToValue(values.getAsString("137")));
                    item.setMcangcha(kycc);

                    //保证金
                    String bao = values.getAsString("152");

                    int relieveRemainDays = 0;
                    if (hq_snap.OptionRecord != null) {
                        relieveRemainDays = PbViewTools.getDaysDruationFromToday(hq_snap.OptionRecord.StrikeDate);
                    }

                    item.setDays(relieveRemainDays);

                    if (relieveRemainDays > 0) {
                        item.setMoldtime(String.format("剩余%d天", relieveRemainDays));
                    } else if (relieveRemainDays == 0) {
                        if (bMMBZ) {
                            item.setMoldtime("剩余0天");
                        } else {
                            item.setMoldtime("等待权利方行权");
                        }
                    } else {
                        item.setMoldtime("");
                    }

                    if (bBeiDui == false) {
                        item.setBaoZJ(bao);
                    } else {
                        item.setBaoZJ("");
                    }

                    // The display item and its raw row are appended together. The tap listener
                    // relies on this pairing by index.
                    if (bMMBZ && fChicang > 0) {
                        validHolds++;
                        xqHoldList.add(item);
                        xqHoldDataList.add(values);
                    }
                }
            }
        }
        return validHolds;
    }

    /**
     * Adds up the frozen quantity, entrusted minus filled, over the working exercise orders that
     * match the code, market, "261" flag and cp value. It returns 0 when the query fails or cannot
     * be parsed. Because the method is synchronized, two callers never share the buffer loop.
     */
    public synchronized int GetXQDJSL(String hycode, String market, int cp, boolean bBiaoDi) {
        int cid = PbJYDataManager.getInstance().getCurrentCid();

        // Starts with a 500,000-byte buffer. A return of 0 ends the loop and a negative return
        // gives 0. A positive return n means retry with 2n bytes. For example, a return of 600,000
        // leads to a 1,200,000-byte buffer.
        int buffLen = 500_000;
        byte[] bufXQWT = new byte[buffLen];
        while (true) {
            if (buffLen == 0) {
                break;
            }
            buffLen = tradeService.WTRequestRe(cid, 6103,
                    buffLen, bufXQWT);
            if (buffLen == 0) {
                //查询持仓委托信息成功。且结果长度为0
                break;
            } else if (buffLen < 0) {
                //意外错误
                return 0;
            } else {
                buffLen *= 2;
                bufXQWT = new byte[buffLen];
            }
        }
        JSONObject obj = null;
        try {
            // A parse error, or a result that is not an object, is caught here and ends in a
            // return of 0.
            obj = (JSONObject) JSONValue.parse(bufXQWT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (obj == null) {
            return 0;
        }
        int myFreeze = 0;

        JSONArray dataArray = (JSONArray) obj.get("data");
        if (dataArray != null) {
            int size = dataArray.size();
            for (int i = 0; i < size; i++) {
                JSONObject temp = (JSONObject) dataArray.get(i);
                String wtZt = temp.getAsString("156");
                String jylb = temp.getAsString("117");
                // An order counts only when "117" equals "1" and its status in "156" passes
                // isCDStatusEnabled.
                if (!String.valueOf('1').equalsIgnoreCase(jylb) || !PbDataTools.isCDStatusEnabled(wtZt)) {
                    continue;
                }

                String hycode_temp = temp.getAsString("63");
                String market_temp = temp.getAsString("54");
                int cp_temp = 0;
                String strCP_temp = temp.getAsString("125");
                if (strCP_temp != null) {
                    try {
                        cp_temp = Integer.valueOf(strCP_temp);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                // The "261" value parsed as an int must equal 1 for bBiaoDi_temp to be true. For
                // example, "1" gives true and "2" gives false.
                boolean bBiaoDi_temp = ((int) PbSTD.StringToValue(temp.getAsString("261")) == 1);

                // Each match adds "130" minus "113". For example, 10 entrusted with 3 filled adds
                // 7.
                if (hycode.equalsIgnoreCase(hycode_temp)
                        && market.equalsIgnoreCase(market_temp)
                        && bBiaoDi == bBiaoDi_temp
                        && cp == cp_temp) {
                    String JYSWTSL_temp = temp.getAsString("130");
                    String JYSCJSL_temp = temp.getAsString("113");
                    myFreeze += (int) PbSTD.StringToValue(JYSWTSL_temp)
                            - (int) PbSTD.StringToValue(JYSCJSL_temp);
                }
            }
        }
        return myFreeze;
    }

    /**
     * Intrinsic value of exercising vol lots of currentStockRecord at multiple per lot. It returns
     * 0 when the option record or its underlying quote is missing. For example, a put (OptionCP 1)
     * at strike 3000 with the underlying at 3100, vol 2 and multiple 10 gives (3000 - 3100) * 10 *
     * 2 = -2000.
     */
    public double calcXQJZ(int vol, int multiple) {
        double jingzhi = 0;
        PbStockRecord targetSnap = new PbStockRecord();
        boolean hasBiaodi = false;
        if (currentStockRecord.OptionRecord != null) {
            hasBiaodi = PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(targetSnap, currentStockRecord
                    .OptionRecord.StockMarket, currentStockRecord.OptionRecord.StockCode);
        }
        if (!hasBiaodi) {
            return 0;
        }
        float targetPrice = PbViewTools.getPriceByFieldNo(5, targetSnap);
        float strikePrice = currentStockRecord.OptionRecord.StrikePrice;
        // Any OptionCP other than 0 or 1 leaves the value at 0.
        switch (currentStockRecord.OptionRecord.OptionCP) {
            case 0:
                jingzhi = targetPrice - strikePrice;
                break;
            case 1:
                jingzhi = strikePrice - targetPrice;
                break;
            default:
                break;
        }
        return jingzhi * multiple * vol;
    }

    /**
     * Marks the selected tab with a bar drawable under its text and color "c_1_1". The other tabs
     * lose the drawable and get "c_1_6". The middle tab uses the long bar, the outer tabs the
     * short bar.
     */
    public final void updateTabIndicator(int item) {
        RadioButton xqbt = (RadioButton) tabRadioGroup.getChildAt(0);
        RadioButton fqbt = (RadioButton) tabRadioGroup.getChildAt(1);
        RadioButton xqcdbt = (RadioButton) tabRadioGroup.getChildAt(2);

        switch (item) {
            case VIEW_XQCD:
                xqcdbt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        R.drawable.pb_xingquan_selected_shortbar);
                xqbt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                fqbt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                xqcdbt.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                xqbt.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                fqbt.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                break;
            case VIEW_FQXQ:
                fqbt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        R.drawable.pb_xingquan_selected_long_bar);
                xqbt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                xqcdbt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                fqbt.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                xqbt.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                xqcdbt.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                break;
            case VIEW_XQ:
                xqbt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        R.drawable.pb_xingquan_selected_shortbar);
                fqbt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                xqcdbt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                xqbt.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                fqbt.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                xqcdbt.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                break;
        }
    }

    /**
     * 显示行权确认框
     *
     * @param item 行权持仓列表中的位置
     */
    public void confirmToXQ(int item) {
        // Returns when the index is outside xqHoldList. currentStockRecord must already be set,
        // because it is read right after this check.
        if (xqHoldList == null || xqHoldList.isEmpty() || item < 0 || item >= xqHoldList.size()) {
            return;
        }
        PbOption mOption = xqHoldList.get(item);
        String stopEitdText = "";
        String instument_code = currentStockRecord.HQRecord.ContractID;
        short hqMarket = currentStockRecord.HQRecord.MarketID;
        String name = currentStockRecord.ContractName;
        String KXQSL_temp;

        if (mOption != null) {
            // The default quantity is the available position, with the item's WTSL as a fallback.
            KXQSL_temp = mOption.getMcangcha().toString();
            if (KXQSL_temp == null || KXQSL_temp.isEmpty()) {
                KXQSL_temp = mOption.getWTSL().toString();
            }
            name = mOption.getMname().toString();
        } else {
            KXQSL_temp = "";
        }
        // With no quantity the message shows "--" and the edit box stays empty. Otherwise the box
        // is prefilled with the quantity.
        if (KXQSL_temp == null || KXQSL_temp.isEmpty()) {
            KXQSL_temp = "--";
        } else {
            stopEitdText = KXQSL_temp;
        }
        String msg = String.format("%s\n可行权数量：%s", name, KXQSL_temp);
        if (exerciseDialog == null) {
            exerciseDialog = new PbAlertDialog(mActivity).builder();
        }
        exerciseDialog.clear();
        exerciseDialog.setMsg(msg);
        exerciseDialog.setEdit(stopEitdText, true);
        // The self-hedge checkbox starts unchecked. Its state becomes isMoRen, which adds key
        // "633" to the request.
        exerciseDialog.setCheckBox(false, "申请行权后的期货合约自对冲");
        exerciseDialog.setCanceledOnTouchOutside(false)
                .setPositiveButton("确认行权", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The edit text and checkbox are read when the button is pressed, so edits
                        // made after the dialog opened are sent.
                        final String number = exerciseDialog.getEditText();
                        final boolean isMoRen = exerciseDialog.getCheckBoxChecked();
                        // Zero, negative, or text that parses to 0 stops here with an alert, and
                        // no request is sent.
                        if (PbSTD.StringToValue(number) <= 0) {
                            new PbAlertDialog(mActivity).builder()
                                    .setTitle("提示")
                                    .setMsg("行权数量不能为小于或等于0 ")
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    }).show();
                        } else {
                            // Uses the row's MSSL as the multiplier. A negative value from
                            // calcXQJZ, such as -2000, asks for a second confirmation and shows
                            // the value as "-2000.00".
                            int multiple = mOption.getMSSL();
                            double jingzhi = calcXQJZ(PbSTD.StringToInt(number), multiple);
                            if (jingzhi < 0) {
                                String message = String.format("当前合约价值为%.2f小于0，若您行权会给您带来损失，是否继续行权？", jingzhi);
                                // The shared confirm dialog is dismissed before it is reused, so
                                // only one prompt is on screen.
                                if (cancelConfirmDialog != null) {
                                    cancelConfirmDialog.dismiss();
                                } else {
                                    cancelConfirmDialog = new PbAlertDialog(mActivity).builder();
                                }
                                cancelConfirmDialog.clear();
                                cancelConfirmDialog
                                        .setTitle("提示")
                                        .setMsg(message)
                                        .setCancelable(false)
                                        .setCanceledOnTouchOutside(false)
                                        .setPositiveButton("继续行权", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                requestXQorFQ(number, TYPE_EXEC, isMoRen);
                                            }
                                        }).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                }).show();
                            } else {
                                // A zero or positive value sends the exercise right away.
                                requestXQorFQ(number, TYPE_EXEC, isMoRen);
                            }
                        }

                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).show();

    }

    /**
     * 显示放弃行权确认框
     *
     * @param item 放弃行权持仓列表中的位置
     */
    public void confirmToFQXQ(int item) {
        // Same bounds rule as confirmToXQ, applied to fqHoldList. currentStockRecord must already
        // be set.
        if (fqHoldList == null || fqHoldList.isEmpty() || item < 0 || item >= fqHoldList.size()) {
            return;
        }
        PbOption mOption = fqHoldList.get(item);
        String stopEitdText = "";
        String instument_code = currentStockRecord.HQRecord.ContractID;
        short hqMarket = currentStockRecord.HQRecord.MarketID;
        String name = currentStockRecord.ContractName;
        String KXQSL_temp;

        if (mOption != null) {
            KXQSL_temp = mOption.getMcangcha().toString();
            if (KXQSL_temp == null || KXQSL_temp.isEmpty()) {
                KXQSL_temp = mOption.getWTSL().toString();
            }
            name = mOption.getMname().toString();
        } else {
            KXQSL_temp = "";
        }
        if (KXQSL_temp == null || KXQSL_temp.isEmpty()) {
            KXQSL_temp = "--";
        } else {
            stopEitdText = KXQSL_temp;
        }
        if (fqDialog == null) {
            fqDialog = new PbAlertDialog(mActivity).builder();
        }
        fqDialog.clear();
        // On markets where PbDataTools says automatic exercise can be cancelled, a yes/no prompt
        // with no quantity is shown. Other markets get an editable abandon quantity.
        if (PbDataTools.supportCancelAutoExecuteOption(mOption.tradeMarket)) {
            String msg = String.format("%s\n是否取消协议行权", name);
            fqDialog.setMsg(msg);
            showAgreementConfirm(stopEitdText);
        } else {
            String msg = String.format("%s\n可放弃行权数量：%s", name, KXQSL_temp);
            fqDialog.setMsg(msg);
            fqDialog.setEdit(stopEitdText, true);
            showAbandonConfirm(msg, stopEitdText);
        }
    }

    /**
     * On "是", sends quantity "0" with message type "1" and no self-hedge flag through
     * requestXQorFQ. The quantity text passed in is not read.
     */
    public final void showAgreementConfirm(String stopEitdText) {
        fqDialog.setCanceledOnTouchOutside(false)
                .setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //协议数量为0，
                        String vol = "0";
                        String flag = "1";
                        requestXQorFQ(vol, flag, false);
                    }
                }).setNegativeButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).show();
    }

    /**
     * Sends an abandon request with message type "2". The quantity is read from the edit box when
     * the button is pressed.
     */
    public final void showAbandonConfirm(String msg, String stopEitdText) {
        fqDialog.setCanceledOnTouchOutside(false)
                .setPositiveButton("确认放弃", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The text is parsed and truncated to an int. For example, "3.7" sends
                        // "3", while "0.5" becomes 0 and shows the error prompt.
                        int vol = (int) PbSTD.StringToValue(fqDialog.getEditText());
                        PbSTD.StringToValue(stopEitdText);
                        if (vol <= 0) {
                            if (cancelConfirmDialog != null) {
                                cancelConfirmDialog.dismiss();
                            } else {
                                cancelConfirmDialog = new PbAlertDialog(mActivity).builder();
                            }
                            cancelConfirmDialog.clear();
                            cancelConfirmDialog.setTitle("提示")
                                    .setMsg("放弃行权数量不能小于或等于0")
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    }).show();
                        } else {
                            String vol_String = String.valueOf(vol);
                            requestXQorFQ(vol_String, "2", false);
                        }
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).show();
    }

    /**
     * Repaints prices and floating P/L of existing exercise rows in place, without rebuilding the
     * lists. A row is redrawn only when its option quote or its underlying quote reports a new
     * update.
     */
    public void refreshXQListView() {
        // Underlying snapshots already fetched in this pass. Rows that share an underlying reuse
        // the entry instead of fetching it again.
        ArrayList<PbStockRecord> targetQuery = new ArrayList<>();

        if (xqHoldList == null || xqHoldList.isEmpty()) {
            return;
        }
        int count = xqHoldList.size();
        for (int i = 0; i < count; i++) {
            PbOption item = xqHoldList.get(i);
            if (item == null) {
                continue;
            }
            PbStockRecord cur_snap = new PbStockRecord();
            PbStockRecord target_snap = new PbStockRecord();

            // Rows whose option quote cannot be read are left as they were.
            if (PbHQDataManager.getInstance().getHQData_QHQQ().getData(cur_snap, item.hqMarket, item.hqCode,
                    true) == false) {
                continue;
            }

            boolean needUpdate_cur = cur_snap.HQRecord.isbNewUpdated();
            boolean needUpdate_target = false;
            for (PbStockRecord pSnap : targetQuery) {
                if (pSnap.MarketID == item.targetHqMarket && pSnap.ContractID.equalsIgnoreCase(item.targetHqCode)) {
                    needUpdate_target = true;
                    target_snap = pSnap;
                    break;
                }
            }
            if (needUpdate_target) {
                needUpdate_target = target_snap.HQRecord.isbNewUpdated();
            } else {
                // The first time an underlying is seen it is fetched and cached. A failed lookup
                // or a missing HQRecord skips the row.
                if (PbHQDataManager.getInstance().getHQData_QHQQ().getBiaoDiData(target_snap, item.targetHqMarket,
                        item.targetHqCode,
                        true)) {
                    if (target_snap.HQRecord == null) {
                        continue;
                    }
                    needUpdate_target = target_snap.HQRecord.isbNewUpdated();
                    targetQuery.add(target_snap);
                } else {
                    continue;
                }
            }

            // When neither quote has changed, the row keeps its old text.
            if (!needUpdate_cur && !needUpdate_target) {
                continue;
            }
            String price = PbViewTools.getStringByFieldID(cur_snap, 5);
            item.setMlatestprice(price);

            float targetMarketValue = PbViewTools.getPriceByFieldNo(5, target_snap);

            float targetStrikePrice = cur_snap.OptionRecord.StrikePrice;
            // The multiplier here is the snapshot's Multiplier and the position is the item's
            // shown count. For example, a call with the underlying at 3100, strike 3000,
            // Multiplier 10 and 2 lots gives "2000.00".
            int multiple = cur_snap.Multiplier;
            double jingzhi = 0;
            switch (cur_snap.OptionRecord.OptionCP) {
                case 0:
                    jingzhi = targetMarketValue - targetStrikePrice;
                    break;
                case 1:
                    jingzhi = targetStrikePrice - targetMarketValue;
                    break;
            }
            double fudong = jingzhi * multiple
                    * PbSTD.StringToValue(item.getMchicang().toString());
            item.setFudongyk(String.format("%.2f", fudong));

            // Rebinds the on-screen row through the adapter. The child index is the list index
            // minus the first visible position, and a row scrolled off screen gets a null view
            // from getChildAt.
            View content = xqccListView.getChildAt(i - xqccListView.getFirstVisiblePosition());
            xqAdapter.getView(i, content, xqccListView);
        }
    }

    /**
     * Same partial repaint as refreshXQListView for the abandon list. An underlying without a
     * quote record is skipped here too.
     */
    public void refreshFQXQListView() {
        ArrayList<PbStockRecord> targetQuery = new ArrayList<>();

        if (fqHoldList == null || fqHoldList.isEmpty()) {
            return;
        }
        int count = fqHoldList.size();
        for (int i = 0; i < count; i++) {
            PbOption item = fqHoldList.get(i);
            if (item == null) {
                continue;
            }
            PbStockRecord cur_snap = new PbStockRecord();
            PbStockRecord target_snap = new PbStockRecord();

            // Abandon rows whose option quote cannot be read keep their old values.
            if (PbHQDataManager.getInstance().getHQData_QHQQ().getData(cur_snap, item.hqMarket, item.hqCode,
                    true) == false) {
                continue;
            }
            boolean needUpdate_cur = cur_snap.HQRecord.isbNewUpdated();
            boolean needUpdate_target = false;
            for (PbStockRecord pSnap : targetQuery) {
                if (pSnap.MarketID == item.targetHqMarket && pSnap.ContractID.equalsIgnoreCase(item.targetHqCode)) {
                    needUpdate_target = true;
                    target_snap = pSnap;
                    break;
                }
            }
            if (needUpdate_target) {
                needUpdate_target = target_snap.HQRecord.isbNewUpdated();
            } else {
                if (PbHQDataManager.getInstance().getHQData_QHQQ().getBiaoDiData(target_snap, item.targetHqMarket,
                        item.targetHqCode,
                        true)) {
                    if (target_snap.HQRecord == null) {
                        continue;
                    }
                    needUpdate_target = target_snap.HQRecord.isbNewUpdated();
                    targetQuery.add(target_snap);
                } else {
                    continue;
                }
            }

            // When neither quote has a new update, the row is left alone.
            if (!needUpdate_cur && !needUpdate_target) {
                continue;
            }
            String price = PbViewTools.getStringByFieldID(cur_snap, 5);
            item.setMlatestprice(price);

            float targetMarketValue = PbViewTools.getPriceByFieldNo(5, target_snap);

            float targetStrikePrice = cur_snap.OptionRecord.StrikePrice;
            int multiple = cur_snap.Multiplier;
            double jingzhi = 0;
            switch (cur_snap.OptionRecord.OptionCP) {
                case 0:
                    jingzhi = targetMarketValue - targetStrikePrice;
                    break;
                case 1:
                    jingzhi = targetStrikePrice - targetMarketValue;
                    break;
                default:
                    break;
            }
            double fudong = jingzhi * multiple
                    * PbSTD.StringToValue(item.getMchicang().toString());
            item.setFudongyk(String.format("%.2f", fudong));

            // Rebinds only through the child at the list index minus the first visible position.
            View content = fqxqListView.getChildAt(i - fqxqListView.getFirstVisiblePosition());
            fqxqAdapter.getView(i, content, fqxqListView);
        }
    }

    /**
     * Replaces xqwtArray with the account's exercise-order array, which may be null. Nothing
     * changes when there is no account.
     */
    public void getXQWT() {
        PbTradeData jyData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (jyData == null) {
            return;
        }
        xqwtArray = jyData.GetFJYWT_XQWT();
    }

    /**
     * The order matters here. The hold response is deep-copied first, then the dealed "244" values
     * are merged into it, then holdStockArray points at its "data", and last the quotes are
     * subscribed for those rows.
     */
    public void updateHoldData() {
        PbTradeData jyData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (jyData == null) {
            return;
        }
        holdStockResponse = PbTradeData.deepCopy(jyData.GetHoldStock());
        detailHoldListJustMSSL();
        if (holdStockArray == null) {
            holdStockArray = new JSONArray();
        }
        // Overwrites the placeholder created just above. A response without "data" leaves
        // holdStockArray null.
        holdStockArray = (JSONArray) holdStockResponse.get("data");

        requestHQPushData();
    }

    /**
     * Subscribes to pushed quotes for every held option and for each option's underlying, sending
     * each market and code pair only once. The request is a PbJSONObject whose key "1" holds an
     * array of objects with market under "2" and code under "3".
     */
    public final void requestHQPushData() {
        int count_ = 0;

        ArrayList<PbCodeInfo> arrayList = new ArrayList<>();
        if (holdStockArray != null) {
            count_ = holdStockArray.size();
        }

        for (int i = 0; i < count_; i++) {
            JSONObject simpleObj = (JSONObject) holdStockArray.get(i);
            final String JYSMarket = simpleObj.getAsString("54");
            final String JYZHCode = simpleObj.getAsString("63");
            StringBuffer hqcode = new StringBuffer();
            StringBuffer hqname = new StringBuffer();
            int temp_market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(
                    JYSMarket,
                    JYZHCode, hqcode, hqname);

            // Linear check for duplicates. For example, two rows of the same option on one
            // underlying end up as two entries: the option and its underlying.
            boolean result = true;
            for (int index = 0; index < arrayList.size(); index++) {
                if (temp_market == arrayList.get(index).MarketID
                        && hqcode.toString().equalsIgnoreCase(arrayList.get(index).ContractID)) {
                    result = false;
                    break;
                }
            }
            if (result) {
                arrayList.add(new PbCodeInfo((short) temp_market, hqcode.toString()));
            }

            //添加标的的行情

            PbStockRecord hq_snap = new PbStockRecord();
            // Underlyings are added only when the option's quote snapshot exists and carries an
            // option record that leads to an underlying.
            boolean hasData = PbHQDataManager.getInstance().getHQData_QHQQ().getData(
                    hq_snap,
                    (short) temp_market, hqcode.toString(), false);
            PbStockRecord target_snap = new PbStockRecord();
            if (hasData) {
                if (hq_snap.OptionRecord != null) {
                    boolean hasBiaodi = PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(
                            target_snap, hq_snap.OptionRecord.StockMarket, hq_snap.OptionRecord.StockCode);
                    if (hasBiaodi) {
                        // 如果有查询到该合约的标的合约//那么也添加推行情
                        boolean needMakeNew1 = true;
                        for (int j = 0; j < arrayList.size(); j++) {
                            if (target_snap.MarketID == arrayList.get(j).MarketID
                                    && target_snap.ContractID.equalsIgnoreCase(arrayList.get(j).ContractID)) {
                                needMakeNew1 = false;
                                break;
                            }
                        }
                        if (needMakeNew1) {
                            arrayList.add(new PbCodeInfo(target_snap.MarketID, target_snap.ContractID));

                        }
                    }
                }
            }

        }

        PbJSONArray Tag_MULTIDATA = new PbJSONArray();
        for (int k = 0; k < arrayList.size(); k++) {
            PbCodeInfo pbCodeInfo = arrayList.get(k);
            PbJSONObject jsonObj = new PbJSONObject();
            jsonObj.put("2", PbSTD.IntToString(pbCodeInfo.MarketID), false);
            jsonObj.put("3", pbCodeInfo.ContractID, false);
            Tag_MULTIDATA.add(jsonObj.getString());
        }
        PbJSONObject jObj = new PbJSONObject();
        jObj.put("1", Tag_MULTIDATA.getString(), true);

        String jsonString = jObj.toJSONString();
        // Without a quote service the list is built but not sent.
        if (hqService != null)
            hqService.HQSubscribe(moduleId, subModuleId, 0, jsonString);
    }

    /**
     * true rebuilds the rows from holdStockArray and notifies the adapter. false only repaints
     * prices through refreshXQListView.
     */
    public void updateXQList(boolean updateData) {
        if (updateData) {//行权数据更新
            getHoldStock_XQ();
            // An empty rebuild replaces the list object. The adapter is given the new list, so it
            // and xqHoldList keep pointing at the same list.
            if (xqHoldList == null || xqHoldList.isEmpty()) {
                xqHoldList = new ArrayList<>();
                xqAdapter.setDatas(xqHoldList);
            } else {
                xqAdapter.setDatas(xqHoldList);
            }
            xqAdapter.notifyDataSetChanged();
        } else {
            refreshXQListView();
        }
    }

    /**
     * Same split as updateXQList for the abandon tab: true rebuilds from holdStockArray, false
     * repaints in place.
     */
    public void updateFQXQList(boolean updateData) {
        if (updateData) {//放弃行权数据更新
            getHoldStock_FQXQ();
            if (fqHoldList == null || fqHoldList.isEmpty()) {
                fqHoldList = new ArrayList<>();
                fqxqAdapter.setDatas(fqHoldList);
            } else {
                fqxqAdapter.setDatas(fqHoldList);
            }
            fqxqAdapter.notifyDataSetChanged();
        } else {
            refreshFQXQListView();
        }
    }

    /**
     * Acts only while the order tab is showing. A null array from the trade data is replaced with
     * an empty one so the adapter never holds null.
     */
    public void updateXQCDList() {
        if (currentTab == VIEW_XQCD) {
            getXQWT();
            if (xqwtArray == null || xqwtArray.isEmpty()) {
                xqwtArray = new JSONArray();
                xqwtAdapter.setDatas(xqwtArray);

            } else {
                xqwtAdapter.setDatas(xqwtArray);
            }
            xqwtAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (i == R.id.rb_xqcc) {
            switchTab(VIEW_XQ);
        } else if (i == R.id.rb_fqxq) {
            switchTab(VIEW_FQXQ);
        } else if (i == R.id.rb_xqwt) {
            switchTab(VIEW_XQCD);
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * Closes the loading dialog and every confirm dialog before the view goes away.
     */
    @Override
    public void onDestroy() {
        dissmissProgress();
        if (cancelConfirmDialog != null) {
            cancelConfirmDialog.dismiss();
        }
        if (exerciseDialog != null) {
            exerciseDialog.dismiss();
        }
        if (fqDialog != null) {
            fqDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * When shown again, the current tab is reloaded. When hidden, open confirm dialogs are
     * dismissed so none stays up over another screen.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            if (currentTab == VIEW_XQ || currentTab == VIEW_FQXQ) {
                updateAllHoldList(true);
            } else if (currentTab == VIEW_XQCD) {
                updateXQCDList();
            }
        } else {
            if (cancelConfirmDialog != null) {
                cancelConfirmDialog.dismiss();
            }
            if (exerciseDialog != null) {
                exerciseDialog.dismiss();
            }
            if (fqDialog != null) {
                fqDialog.dismiss();
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        // Unregistering here means trade replies stop reaching this fragment while it is paused.
        PbJYDataManager.getInstance().setHandler(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        // A visible fragment reloads its tab before the handler is registered again.
        if (!isHidden()) {
            if (currentTab == VIEW_XQ || currentTab == VIEW_FQXQ) {
                updateAllHoldList(true);
            } else if (currentTab == VIEW_XQCD) {
                updateXQCDList();
            }
        }
        PbJYDataManager.getInstance().setHandler(handler);
        super.onResume();
    }

    /**
     * Does nothing when the requested tab is already current. Otherwise it requests fresh data,
     * moves the indicator, swaps which header and list are visible, and redraws from the cached
     * trade data.
     */
    public final void switchTab(int index) {
        switch (index) {
            case VIEW_XQ:
                if (currentTab != index) {
                    requestHoldStock();
                    updateTabIndicator(VIEW_XQ);
                    // currentTab must change before updateAllHoldList, because that method picks
                    // which list to rebuild from currentTab.
                    currentTab = index;
                    xqccHeaderLayout.setVisibility(View.VISIBLE);
                    xqwtHeaderLayout.setVisibility(View.GONE);
                    xqccListView.setVisibility(View.VISIBLE);
                    fqxqListView.setVisibility(View.GONE);
                    xqwtListView.setVisibility(View.GONE);
                    updateAllHoldList(true);
                }
                break;
            case VIEW_FQXQ:
                if (currentTab != index) {
                    requestHoldStock();
                    updateTabIndicator(VIEW_FQXQ);
                    currentTab = index;
                    xqccHeaderLayout.setVisibility(View.VISIBLE);
                    xqwtHeaderLayout.setVisibility(View.GONE);
                    xqccListView.setVisibility(View.GONE);
                    fqxqListView.setVisibility(View.VISIBLE);
                    xqwtListView.setVisibility(View.GONE);
                    updateAllHoldList(true);
                }
                break;
            case VIEW_XQCD:
                if (currentTab != index) {
                    requestXQWT();
                    updateTabIndicator(VIEW_XQCD);
                    currentTab = index;
                    xqccHeaderLayout.setVisibility(View.GONE);
                    xqwtHeaderLayout.setVisibility(View.VISIBLE);
                    xqccListView.setVisibility(View.GONE);
                    fqxqListView.setVisibility(View.GONE);
                    xqwtListView.setVisibility(View.VISIBLE);
                    updateXQCDList();
                }
                break;
        }
    }

    /**
     * true first copies the holdings again and resubscribes their quotes, then rebuilds the tab's
     * list. false only repaints. On the order tab neither list is touched.
     */
    public void updateAllHoldList(boolean updateData) {
        if (updateData) {
            updateHoldData();
        }
        if (currentTab == VIEW_XQ) {
            updateXQList(updateData);
        } else if (currentTab == VIEW_FQXQ) {
            updateFQXQList(updateData);
        }
    }

    /**
     * wth is the order row index from the adapter message. Out-of-range rows, and orders whose
     * status fails isCDStatusEnabled, get no prompt.
     */
    public final void showCancelOrderDialog(final int wth) {
        if (xqwtArray == null || wth >= xqwtArray.size()) {
            return;
        }
        final JSONObject tempJsonObject = (JSONObject) xqwtArray.get(wth);
        String wtType = tempJsonObject.getAsString("156");
        boolean filter = PbDataTools.isCDStatusEnabled(wtType);
        if (filter == false) {
            return;
        }
        if (cancelConfirmDialog != null) {
            cancelConfirmDialog.dismiss();
        } else {
            cancelConfirmDialog = new PbAlertDialog(mActivity).builder();
        }
        cancelConfirmDialog.clear();
        cancelConfirmDialog
                .setMsg("是否确定要进行撤单？")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The row captured when the prompt opened is sent, even if
                                // xqwtArray has been replaced since then.
                                requestXQCD(tempJsonObject);
                            }
                        })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).show();
    }
}
