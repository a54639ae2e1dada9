/*
 * Lets the user exercise held option positions and follow the resulting orders across four tabs
 * picked from a RadioGroup: exercisable holdings, cancellable exercise entrusts, the current
 * exercise list and a date-ranged exercise history. Requests go out through the trade service or
 * PbJYDataManager tagged with mOwner and mReceiver, and replies and pushes come back to
 * messageHandler, which redraws whichever tab currentTab names from data cached in the current
 * PbTradeData. Exercising is a chain: a holdings row click queries the exercisable quantity
 * (6102), that reply opens a confirm dialog with an editable amount, and only confirming it sends
 * the exercise (6100). Prices and value estimates come from the option quote cache, and
 * requestHQPushData subscribes each held contract and its underlying so quote pushes can repaint
 * rows in place.
 */
package com.galrero.pbmobile.trade;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbDatePickerPop;
import com.galrero.pbmobile.customui.PbHVListView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.adapter.PbTradeXQCDListViewAdapter;
import com.galrero.pbmobile.trade.adapter.PbTradeXQListViewAdapter;
import com.galrero.pbmobile.trade.adapter.PbTradeXQZPListViewAdapter;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.utils.PbFrequencyControlUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQDataQiQuan;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Serves as its own tab listener, click listener for the two date fields and the query button, and
 * quote refresh target; onResume installs messageHandler with PbJYDataManager and onPause passes
 * null in its place.
 */
public class PbQQTradeXingQuanFragment extends PbBaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, PbAutoRefreshHqWithNetworkInter {
    public static final String TAG = "PbQQTradeXingQuanFragment==";

    /**
     * switchTab shows one header and its matching list at a time; the exercise list and history
     * tabs both use zpHeader and zpListView.
     */
    public LinearLayout holdHeader;
    public LinearLayout entrustHeader;
    public LinearLayout zpHeader;
    public ListView holdListView;

    public ListView entrustListView;

    public PbHVListView zpListView;
    public View fsrqView;


    public DatePickerDialog datePickerDialog;

    /**
     * Start of the history range, with the month 1-based as built from Calendar.MONTH + 1.
     * startDatekey holds it as yyyyMMdd digits, or yyyyMM when mJYGT is "103", e.g. 2024, 3, 5
     * gives "20240305" or "202403".
     */
    public int startYear = 2000;
    public int startMonth = 1;
    public int startDay = 1;
    public String startDatekey;

    /**
     * End of the history range; endDatekey is eight digits, e.g. 2024-12-31 gives "20241231". Both
     * ranges read 2000-01-01 until the history tab or a picker sets them.
     */
    public int endYear = 2000;
    public int endMonth = 1;
    public int endDay = 1;
    public String endDatekey;

    public EditText editStartDate;
    public EditText editEndDate;
    public Button queryBtn;

    /**
     * Tab indexes; highlightTab also uses them as child positions in rg_xq, so the radio buttons
     * in the layout must sit in this order.
     */
    public static final int VIEW_XQ = 0;
    public static final int VIEW_XQCD = 1;
    public static final int VIEW_XQZP = 2;
    public static final int VIEW_XQLSZP = 3;

    /**
     * Each update method returns early unless this matches its tab, so a reply meant for another
     * tab leaves the visible list untouched.
     */
    public int currentTab = VIEW_XQ;
    public boolean enabledFlag = true;

    public RadioGroup rg_xq;
    public LinearLayout llayout_xq_chaxun;

    /**
     * Parallel lists filled together by getHoldStock_XQ: holdOptions feeds the adapter and
     * holdRawList keeps the raw trade record for the same row, so a clicked position indexes both.
     * Anything that adds or filters rows in one must do the same in the other.
     */
    public ArrayList<PbOption> holdOptions;
    public ArrayList<JSONObject> holdRawList;
    public JSONObject holdStockData;
    public JSONArray holdStockArray;

    /**
     * Update methods replace these with the trade data's arrays rather than filling them, then
     * hand the new reference to setDatas; zpArray serves both the exercise list and the history
     * tab.
     */
    public JSONArray entrustArray;
    public JSONArray zpArray;

    public PbTradeXQListViewAdapter holdAdapter;
    public PbTradeXQCDListViewAdapter entrustAdapter;
    public PbTradeXQZPListViewAdapter zpAdapter;

    /**
     * Set by a holdings row click; stockRecord is the clicked contract's quote record and
     * selectedXQData its raw trade record, later read by requestKXQSL, requestXQ, confirmToXQ and
     * calcXQJZ.
     */
    public PbStockRecord stockRecord;
    public JSONObject selectedXQData;
    public PbAlertDialog cdDialog;
    public PbAlertDialog xqConfirmDialog;

    /**
     * Created by showProgress and set back to null by closeProgress once dismissed.
     */
    public Dialog progressDialog;
    public PbTradeRequestService tradeService;
    public PbHQService hqService;
    public View view;

    @Override
    public View initView() {
        view = LayoutInflater.from(mActivity).inflate(R.layout.pb_jy_qq_xingquan_frag, null);

        // messageHandler is a field initializer, so it already exists when it is stored here as
        // the base handler.
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XQ;
        mBaseHandler = messageHandler;

        xqConfirmDialog = new PbAlertDialog(mActivity).builder();
        cdDialog = new PbAlertDialog(mActivity).builder();

        // Collections are created only when absent, so a later initView on the same instance keeps
        // rows loaded earlier; the adapters built in initChildView receive these same objects.
        if (holdOptions == null) {
            holdOptions = new ArrayList<PbOption>();
        }

        if (holdRawList == null) {
            holdRawList = new ArrayList<JSONObject>();
        }

        if (holdStockArray == null) {
            holdStockArray = new JSONArray();
        }

        // Must follow the collections above, since initHoldView hands holdOptions to its adapter.
        initChildView();
        return view;
    }

    @Override
    public void initData() {
        // Owner and receiver both equal the page id; every request below passes them so its reply
        // is routed back to this page.
        mOwner = mPagerId;
        mReceiver = mOwner;

        // Services are looked up by module name into holder objects; tradeService is used directly
        // by the WT requests, while hqService is null-checked before subscribing.
        PbModuleObject moduletrade = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, moduletrade);
        tradeService = (PbTradeRequestService) moduletrade.mModuleObj;

        PbModuleObject modulehq = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, modulehq);
        hqService = (PbHQService) modulehq.mModuleObj;

        onLegacyInit();
        // Starts a trade data resync; its results reach the page later through messageHandler, not
        // as a return value.
        PbJYDataManager.getInstance().wtSynFlash();

    }

    @Deprecated
    public final void onLegacyInit() {
    }

    /**
     * Colours are applied by theme id; the first radio text gets c_1_1 and the other three c_1_6,
     * the same pair highlightTab uses, so the initial look matches VIEW_XQ being selected.
     */
    public final void initViewColors() {

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.ll_qq_xq, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.rg_xq, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.rb_xqcc, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.rb_xqwt, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.rb_xqzp, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.rb_lsxqzp, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.edit_qsrq, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_option_zhi, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.edit_zzrq, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.line_top, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.line_bottom, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.llayout_xqcc_header, "c_4_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.llayout_xqwt_header, "c_4_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.llayout_xqzp_header, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_option_cc, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_option_ky, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_option_average, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_option_nowprice, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_option_execvalue, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_option_wt_time, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_option_wt_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_option_wt_amount, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_option_wt_state, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_xqzp_field1, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_xqzp_field2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_xqzp_field3, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_xqzp_field4, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_xqzp_field5, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_xqzp_field6, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_xqzp_field7, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_xqzp_field8, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_xqzp_field9, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_xqzp_field10, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_xqzp_field11, "c_1_7");
    }

    /**
     * The tab listener is attached before the lists are built; the holdings list starts visible
     * and the others hidden, matching the initial VIEW_XQ.
     */
    public final void initChildView() {
        rg_xq = (RadioGroup) view.findViewById(R.id.rg_xq);
        rg_xq.setOnCheckedChangeListener(this);

        initHoldView();
        initEntrustView();
        initZpView();
        initQueryViews();

        initViewColors();
    }

    /**
     * The date row and query button start hidden; only the history tab shows them.
     */
    public final void initQueryViews() {
        llayout_xq_chaxun = (LinearLayout) view.findViewById(R.id.llayout_xingquan_chaxun);
        llayout_xq_chaxun.setVisibility(View.GONE);

        editStartDate = (EditText) view.findViewById(R.id.edit_qsrq);
        editEndDate = (EditText) view.findViewById(R.id.edit_zzrq);
        editStartDate.setOnClickListener(this);
        editEndDate.setOnClickListener(this);
        // With mJYGT "103" the end date field is disabled and the start picker offers year and
        // month only.
        if ("103".equals(PbJYDataManager.getInstance().getCurrentTradeData().mJYGT)) {
            editEndDate.setEnabled(false);
        } else {
            editEndDate.setEnabled(true);
        }

        queryBtn = (Button) view.findViewById(R.id.btn_xingquan_chaxun);
        queryBtn.setOnClickListener(this);
        queryBtn.setVisibility(View.GONE);
    }

    public final void initHoldView() {

        holdHeader = (LinearLayout) view.findViewById(R.id.llayout_xqcc_header);
        holdHeader.setVisibility(View.VISIBLE);

        // The click listener and adapter are wired only on the first call; later calls just reset
        // the header's visibility.
        if (holdListView == null) {
            holdListView = (ListView) view.findViewById(R.id.lv_xqcc);

            holdListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    // Positions come from the adapter over holdOptions; holdRawList has the same
                    // length when both were built together, and any position past its end is
                    // dropped.
                    if (holdRawList == null || position >= holdRawList.size()) {
                        return;
                    }

                    JSONObject option = holdRawList.get(position);
                    String contractId = option.getAsString("63");
                    String marketId = option.getAsString("54");

                    // Converts the trade market and contract to the quote market so the record can
                    // be read from the option quote cache; if it isn't cached, record stays as
                    // constructed.
                    int hqMarket = PbTradeData.GetHQMarketFromTradeMarket(marketId, contractId);
                    PbStockRecord record = new PbStockRecord();
                    PbHQDataManager.getInstance().getHQData_QQ().getData(record, (short) hqMarket, contractId, false);

                    stockRecord = record;
                    selectedXQData = option;
                    //单个行权的弹出可行权数量
                    PbJYDataManager.getInstance().getCurrentTradeData().SetKXQSL(new JSONObject());
                    // The quantity cache was just emptied so confirmToXQ, run when this query's
                    // 6102 reply arrives, cannot show a figure left from another contract; no
                    // dialog opens until that reply.
                    requestKXQSL();
                    // The connection check only adds a toast; the quantity query has already been
                    // sent either way.
                    if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {

                        Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            holdAdapter = new PbTradeXQListViewAdapter(mActivity, holdOptions);
            holdListView.setAdapter(holdAdapter);
            holdListView.setVisibility(View.VISIBLE);
        }
    }

    public final void initEntrustView() {
        entrustHeader = (LinearLayout) view.findViewById(R.id.llayout_xqwt_header);
        entrustHeader.setVisibility(View.GONE);

        if (entrustListView == null) {
            entrustListView = (ListView) view.findViewById(R.id.lv_xqwt);
            entrustListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    // A cancel prompt opens only while the trade connection is up; otherwise a
                    // toast is shown instead.
                    if (PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {

                        if (entrustArray != null
                                && position < entrustArray.size()) {
                            JSONObject entrust = (JSONObject) entrustArray.get(position);
                            String wtbh = entrust.getAsString("65");
                            String wtsj = entrust.getAsString("159");
                            String wtzt = entrust.getAsString("156");
                            String wtztText = PbViewTools.getWtztName(wtzt);
                            // The cancellable quantity is truncated to an int for display, e.g.
                            // "200.0" becomes 200.
                            int cxsl = (int) PbSTD.StringToValue(entrust.getAsString("130"));
                            //只有可撤单状态才可以撤单,其他状态给提示
                            if (PbDataTools.isCDStatusEnabled(wtzt)) {
                                //弹出确认撤单框
                                if (cdDialog != null) {
                                    // An existing dialog is dismissed and cleared before reuse so
                                    // rows and buttons from an earlier prompt don't carry over.
                                    cdDialog.dismiss();
                                } else {
                                    cdDialog = new PbAlertDialog(mActivity).builder();
                                }
                                // Labels and values alternate in the list passed to
                                // setXQCDListTxt.
                                ArrayList<String> datas = new ArrayList<String>();
                                datas.add("委托编号:");
                                datas.add(wtbh);
                                datas.add("委托时间:");
                                datas.add(wtsj);
                                datas.add("委托状态:");
                                datas.add(wtztText);
                                datas.add("撤单数量:");
                                datas.add(PbSTD.IntToString(cxsl));
                                cdDialog.clear();
                                cdDialog.setTitle("撤单确认").setCancelable(false).setXQCDListTxt(datas)
                                        .setCanceledOnTouchOutside(false)
                                        .setPositiveButton("撤单", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Sends the cancel with the whole entrust record
                                                // captured when the row was clicked.
                                                requestXQCD(entrust);
                                            }
                                        })
                                        .setNegativeButton("取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                            }
                                        }).show();
                            } else {
                                if (cdDialog != null) {
                                    cdDialog.dismiss();
                                } else {
                                    cdDialog = new PbAlertDialog(mActivity).builder();
                                }
                                cdDialog.clear();
                                String msg = "此委托无法进行撤单";
                                cdDialog.setMsg(msg).setCancelable(false)
                                        .setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                            }
                                        }).show();
                            }
                        }
                    } else {

                        Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // The adapter starts on an empty array; updateXQCDList later swaps in the trade data's
            // array.
            entrustArray = new JSONArray();
            entrustAdapter = new PbTradeXQCDListViewAdapter(mActivity, entrustArray);
            entrustListView.setAdapter(entrustAdapter);
            entrustListView.setVisibility(View.GONE);
        }
    }

    public final void initZpView() {
        zpHeader = (LinearLayout) view.findViewById(R.id.llayout_xqzp_header);
        fsrqView = view.findViewById(R.id.qq_xingquanZP_FSRQ);
        zpHeader.setVisibility(View.GONE);
        // The width is first sized for every header column; switchTab narrows it by one column for
        // the exercise list tab.
        ViewGroup.LayoutParams layoutParams = resizeZpHeader(zpHeader.getChildCount());
        if (zpListView == null) {
            zpListView = (PbHVListView) view.findViewById(R.id.lv_xqzp);
            zpListView.mListHead = zpHeader;
            zpListView.setWidth(layoutParams.width);
            zpListView.setItemId(R.id.hv_xqzp_item);
            // Four columns per screen, matching the divisor of 4 in resizeZpHeader.
            zpListView.setScreenItemNum(4);

            zpArray = new JSONArray();
            zpAdapter = new PbTradeXQZPListViewAdapter(mActivity, zpArray);
            zpListView.setAdapter(zpAdapter);
            zpListView.setVisibility(View.GONE);
        }
    }

    /**
     * Paints every radio button in the inactive colour, then the chosen one in the active colour;
     * an index outside the children leaves colours unchanged. Every child must be a RadioButton,
     * or the cast fails.
     */
    public final void highlightTab(RadioGroup row, int checkIndex) {

        if (checkIndex < 0 || checkIndex >= row.getChildCount()) {
            return;
        }
        for (int i = 0; i < row.getChildCount(); i++) {
            ((RadioButton) row.getChildAt(i)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
        ((RadioButton) row.getChildAt(checkIndex)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
    }

    /**
     * Re-selecting the current tab does nothing. Each branch stores the new index before its
     * update call, because the update methods return early unless currentTab already matches.
     */
    public final void switchTab(int index) {

        switch (index) {
            case VIEW_XQ:
                if (currentTab != index) {
                    currentTab = index;
                    // true rebuilds the rows from the cached holdings instead of only repainting
                    // prices.
                    updateXQList(true);

                    holdHeader.setVisibility(View.VISIBLE);
                    entrustHeader.setVisibility(View.GONE);
                    zpHeader.setVisibility(View.GONE);
                    llayout_xq_chaxun.setVisibility(View.GONE);
                    queryBtn.setVisibility(View.GONE);
                    holdListView.setVisibility(View.VISIBLE);
                    entrustListView.setVisibility(View.GONE);
                    zpListView.setVisibility(View.GONE);
                }
                break;
            case VIEW_XQCD:
                if (currentTab != index) {
                    currentTab = index;
                    // Shows the cached entrust array at once; updateXQCDList runs again after the
                    // views are switched.
                    updateXQCDList();
                    holdHeader.setVisibility(View.GONE);
                    entrustHeader.setVisibility(View.VISIBLE);
                    zpHeader.setVisibility(View.GONE);
                    llayout_xq_chaxun.setVisibility(View.GONE);
                    queryBtn.setVisibility(View.GONE);
                    holdListView.setVisibility(View.GONE);
                    entrustListView.setVisibility(View.VISIBLE);
                    zpListView.setVisibility(View.GONE);

                    updateXQCDList();
                }
                break;
            case VIEW_XQZP:
                if (currentTab != index) {
                    // Asks the server for a fresh exercise list; meanwhile updateXQZPList below
                    // shows what is cached, and the 6107 reply redraws it again.
                    requestXQZP();
                    currentTab = index;
                    holdHeader.setVisibility(View.GONE);
                    entrustHeader.setVisibility(View.GONE);
                    zpHeader.setVisibility(View.VISIBLE);
                    if (fsrqView != null) {
                        fsrqView.setVisibility(View.GONE);
                    }
                    // Removes the date column from the header width while the date view is hidden,
                    // e.g. 1080 px and 11 children give 270 × 10 = 2700 px instead of 2970.
                    resizeZpHeader(zpHeader.getChildCount() - 1);
                    llayout_xq_chaxun.setVisibility(View.GONE);
                    queryBtn.setVisibility(View.GONE);
                    holdListView.setVisibility(View.GONE);
                    entrustListView.setVisibility(View.GONE);
                    zpListView.setVisibility(View.VISIBLE);
                    if(null!=zpListView) {
                        zpListView.resetToDefaultPos();
                    }
                    updateXQZPList();
                }
                break;
            case VIEW_XQLSZP:
                if (currentTab != index) {
                    // 默认时间查询
                    Calendar c = Calendar.getInstance();
                    // The default range ends today and starts one calendar month earlier;
                    // Calendar.add keeps the day inside the shorter month, e.g. 2024-03-31 gives a
                    // start of 2024-02-29.
                    endYear = c.get(Calendar.YEAR);
                    endMonth = c.get(Calendar.MONTH) + 1;
                    endDay = c.get(Calendar.DAY_OF_MONTH);

                    String monthStr = "";
                    String dayStr = "";
                    // Pads to two digits: month 3 gives "03", day 12 stays "12".
                    monthStr = endMonth < 10 ? "0" + endMonth : "" + endMonth;
                    dayStr = endDay < 10 ? "0" + endDay : "" + endDay;
                    endDatekey = String.format("%d%s%s", endYear, monthStr, dayStr);

                    //取上月同期
                    c.add(Calendar.MONTH, -1);

                    startYear = c.get(Calendar.YEAR);
                    startMonth = c.get(Calendar.MONTH) + 1;
                    startDay = c.get(Calendar.DAY_OF_MONTH);

                    String monthStr2 = "";
                    String dayStr2 = "";
                    monthStr2 = startMonth < 10 ? "0" + startMonth : "" + startMonth;
                    dayStr2 = startDay < 10 ? "0" + startDay : "" + startDay;

                    // For mJYGT "103" the start key is only yyyyMM and the end field's text is
                    // left as it was; requestXQLSZP later appends "01" to a six-character start.
                    if ("103".equals(PbJYDataManager.getInstance().getCurrentTradeData().mJYGT)) {
                        startDatekey = String.format("%d%s", startYear, monthStr2);
                        editStartDate.setText(String.format("%d-%s", startYear, monthStr2));
                    } else {
                        startDatekey = String.format("%d%s%s", startYear, monthStr2, dayStr2);
                        editEndDate.setText(PbViewTools.formatDate(endDatekey));
                        editStartDate.setText(PbViewTools.formatDate(startDatekey));
                    }

                    currentTab = index;
                    holdHeader.setVisibility(View.GONE);
                    entrustHeader.setVisibility(View.GONE);
                    zpHeader.setVisibility(View.VISIBLE);
                    if (fsrqView != null) {
                        fsrqView.setVisibility(View.VISIBLE);
                    }
                    // The history tab shows the date column, so the header spans every child.
                    resizeZpHeader(zpHeader.getChildCount());
                    llayout_xq_chaxun.setVisibility(View.VISIBLE);
                    queryBtn.setVisibility(View.VISIBLE);
                    holdListView.setVisibility(View.GONE);
                    entrustListView.setVisibility(View.GONE);
                    zpListView.setVisibility(View.VISIBLE);
                    if(null!=zpListView) {
                        zpListView.resetToDefaultPos();
                    }
                    // Shows cached history only; a new query is sent when the user presses the
                    // query button.
                    updateXQLSZPList();
                }
                break;
        }
    }

    /**
     * Sets the header width to a quarter of the screen per column, dividing before multiplying,
     * e.g. 1080 px and 11 columns give 270 × 11 = 2970 px, and 1081 px also gives 270 per column.
     * Returns the header's own layout params, which initZpView reads for the list width.
     */
    @NonNull
    public final ViewGroup.LayoutParams resizeZpHeader(int size) {
        int scrWidth = PbViewTools.getScreenSize(mActivity).widthPixels;
        ViewGroup.LayoutParams layoutParams = zpHeader.getLayoutParams();
        layoutParams.width = scrWidth / 4 * size;
        zpHeader.setLayoutParams(layoutParams);
        return layoutParams;
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        if (id == R.id.rb_xqcc) {
            switchTab(VIEW_XQ);
            highlightTab(radioGroup, VIEW_XQ);
        } else if (id == R.id.rb_xqwt) {
            switchTab(VIEW_XQCD);
            highlightTab(radioGroup, VIEW_XQCD);
        } else if (id == R.id.rb_xqzp) {
            switchTab(VIEW_XQZP);
            highlightTab(radioGroup, VIEW_XQZP);
        } else if (id == R.id.rb_lsxqzp) {
            switchTab(VIEW_XQLSZP);
            highlightTab(radioGroup, VIEW_XQLSZP);
        }
    }

    @Override
    public void onClick(View view) {
        // The start picker is year and month when mJYGT is "103" and year, month and day
        // otherwise; both open on the current start values.
        if (view.getId() == R.id.edit_qsrq) {
            if ("103".equals(PbJYDataManager.getInstance().getCurrentTradeData().mJYGT)) {
                new PbDatePickerPop(getActivity())
                        .setContentType(PbDatePickerPop.ContentType.YEAR, PbDatePickerPop.ContentType.MONTH)
                        .setOnConfirmListener(result -> {
                            applyStartYearMonth(result);
                        })
                        .setDefaultDate("" + startYear, "" + startMonth)
                        .showPop(this.view);
            } else {
                new PbDatePickerPop(getActivity())
                        .setContentType(PbDatePickerPop.ContentType.YEAR, PbDatePickerPop.ContentType.MONTH, PbDatePickerPop.ContentType.DAY)
                        .setOnConfirmListener(result -> {
                            applyStartDate(result);
                        })
                        .setDefaultDate("" + startYear, "" + startMonth, "" + startDay)
                        .showPop(this.view);
            }

        } else if (view.getId() == R.id.edit_zzrq) {
            // The end picker always has three parts and opens on the current end values.
            new PbDatePickerPop(getActivity())
                    .setContentType(PbDatePickerPop.ContentType.YEAR, PbDatePickerPop.ContentType.MONTH, PbDatePickerPop.ContentType.DAY)
                    .setOnConfirmListener(result -> {
                        applyEndDate(result);
                    })
                    .setDefaultDate(String.valueOf(endYear), String.valueOf(endMonth), String.valueOf(endDay))
                    .showPop(this.view);
        } else if (view.getId() == R.id.btn_xingquan_chaxun) {
            if (PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {

                // Compares year, then month, then day and accepts equal dates, e.g. 2024-03-15 to
                // 2024-03-10 fails on the day, while 2023-12-31 to 2024-01-01 passes on the year
                // alone.
                boolean dateValid = false;
                if (startYear <= endYear){
                    if (startYear == endYear){
                        if (startMonth <= endMonth){
                            if (startMonth < endMonth || startDay <= endDay){
                                dateValid = true;
                            }
                        }
                    }else{
                        dateValid = true;
                    }
                }
                // Ordering is not checked when mJYGT is "103".
                dateValid = "103".equals(PbJYDataManager.getInstance().getCurrentTradeData().mJYGT) ? true : dateValid;
                if (!dateValid){
                    Toast.makeText(mActivity, "起始日期应比截止日期早！", Toast.LENGTH_SHORT).show();
                }else {
                    // The progress opened here is closed by updateXQLSZPList after the 6108 reply,
                    // or by that reply's error branch.
                    showProgress();
                    requestXQLSZP(startDatekey, endDatekey);
                }

            } else {
                Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            }

        }
    }

    // <editor-fold desc="request">
    public void requestXQLSZP(String startDate, String stopDate) {
        //行权交易流水查询
        PbTradeData tdata = PbJYDataManager.getInstance().getCurrentTradeData();
        // Nothing is sent unless the current trade data exists and is logged in.
        if (tdata == null || !tdata.mTradeLoginFlag) {
            return;
        }
        JSONObject data = new JSONObject();

        // A six-character start key is widened to the first of the month, e.g. "202403" becomes
        // "20240301".
        if (startDate.length() == 6) {
            startDate += "01";
        }

        // The range goes out under keys 171 and 172, and its reply is handled as function 6108.
        data.put("171", startDate);
        data.put("172", stopDate);

        PbJYDataManager.getInstance().Request_ListQuery(6108,
                mOwner, mReceiver, tdata.cid, data.toJSONString());
    }

    public void requestXQZP() {
        //行权列表查询
        PbTradeData tdata = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tdata == null || !tdata.mTradeLoginFlag) {
            return;
        }
        // Takes no parameters; the 6107 reply triggers updateXQZPList.
        PbJYDataManager.getInstance().Request_ListQuery(6107,
                mOwner, mReceiver, tdata.cid, null);
    }

    /**
     * Builds the cancel request from the entrust record, adding the account and seat looked up by
     * its market; it checks only that trade data exists, not the login flag. The reply comes back
     * as 6101.
     */
    public void requestXQCD(JSONObject jsonObject) {
        // 行权撤单
        String scdm = jsonObject.getAsString("54");
        String wtbh = jsonObject.getAsString("65");
        String wtfs = jsonObject.getAsString("162");
        String wtlb = jsonObject.getAsString("44");
        PbTradeData tdata = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tdata != null) {
            String gddm = tdata.GetGDZHFromMarket(scdm, "");
            String xwh = tdata.GetXWHFromMarket(scdm);
            JSONObject obj = new JSONObject();
            obj.put("54", scdm);
            obj.put("65", wtbh);
            obj.put("162", wtfs);
            obj.put("52", gddm);
            obj.put("161", xwh);
            obj.put("44", wtlb);

            tradeService.WTRequest(this.mOwner, this.mReceiver, tdata.cid, 6101, obj.toJSONString());
        }
    }

    /**
     * Sends the exercise for selectedXQData with stockNumber, the text typed in the confirm
     * dialog, as the quantity, and the fixed value "1" under keys 261, 117 and 119. Without login
     * or a selection nothing is sent; a successful 6100 reply schedules a resync.
     */
    public void requestXQ(String stockNumber) {
        // 行权操作
        PbTradeData tdata = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tdata != null && tdata.mTradeLoginFlag) {
            if (selectedXQData != null) {
                String contractId = selectedXQData.getAsString("63");
                String marketId = selectedXQData.getAsString("54");

                String gddm = tdata.GetGDZHFromMarket(marketId, "");
                String xwh = tdata.GetXWHFromMarket(marketId);

                JSONObject obj = new JSONObject();
                obj.put("54", marketId);
                obj.put("63", contractId);
                obj.put("230", stockNumber);
                obj.put("52", gddm);
                obj.put("161", xwh);
                obj.put("261", "1");
                obj.put("117", "1");
                obj.put("119", "1");

                tradeService.WTRequest(this.mOwner, this.mReceiver, tdata.cid, 6100, obj.toJSONString());
            }
        }
    }

    /**
     * Asks how many of the selected contract can be exercised; the 6102 reply opens the confirm
     * dialog through reconfirmXQ. Without login or a selection nothing is sent, so no dialog
     * appears.
     */
    public void requestKXQSL() {
        // 查询可行权数量
        PbTradeData tdata = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tdata != null && tdata.mTradeLoginFlag) {
            if (selectedXQData != null) {
                String contractId = selectedXQData.getAsString("63");
                String marketId = selectedXQData.getAsString("54");

                String gddm = tdata.GetGDZHFromMarket(marketId, "");
                String xwh = tdata.GetXWHFromMarket(marketId);

                JSONObject obj = new JSONObject();
                obj.put("63", contractId);
                obj.put("54", marketId);
                obj.put("52", gddm);
                obj.put("161", xwh);

                tradeService.WTRequest(this.mOwner, this.mReceiver, tdata.cid, 6102, obj.toJSONString());
            }
        }
    }

    // 刷新持仓
    public void requestHoldStock() {
        // Requests a holdings refresh through WTQuStock when logged in; the reply goes to
        // messageHandler.
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        if (data == null || !data.mTradeLoginFlag) {
            return;
        }
        tradeService.WTQuStock(this.mOwner, this.mReceiver, data.cid, null);
    }

    /**
     * Called by the 6102 reply handler to open the confirm dialog.
     */
    public final void reconfirmXQ() {
        confirmToXQ();
    }

    // </editor-fold>

    // <editor-fold desc="update">
    public void updateXQList(boolean b_request_trade) {
        // With b_request_trade true the rows are rebuilt from cached holdings and the adapter
        // notified; with false only prices of existing rows are repainted. Either way nothing
        // happens unless the holdings tab is current.
        if (currentTab == VIEW_XQ) {
            if (b_request_trade) {
                getHoldStock_XQ();

                if (holdOptions == null) {
                    holdOptions = new ArrayList<PbOption>();
                }

                // setDatas receives the same holdOptions object each time, since getHoldStock_XQ
                // clears and refills it in place.
                holdAdapter.setDatas(holdOptions);
                holdAdapter.notifyDataSetChanged();
            } else {
                refreshXQListView();
            }
        }
    }

    public void updateXQCDList() {
        if (currentTab == VIEW_XQCD) {
            getXQWT();
            // A null or empty result becomes a fresh empty array so the adapter is never given
            // null.
            if (entrustArray == null || entrustArray.isEmpty()) {
                entrustArray = new JSONArray();
                entrustAdapter.setDatas(entrustArray);
            } else {
                entrustAdapter.setDatas(entrustArray);
            }
            entrustAdapter.notifyDataSetChanged();
        }
    }

    public void updateXQZPList() {
        if (currentTab == VIEW_XQZP) {
            getXQZP();
            if (zpArray == null || zpArray.isEmpty()) {
                zpArray = new JSONArray();
                zpAdapter.setDatas(zpArray);
            } else {
                zpAdapter.setDatas(zpArray);
            }
            // Hides the date column in the shared adapter; the history tab turns it back on.
            zpAdapter.setFSRQVisiable(false);
            zpAdapter.notifyDataSetChanged();
        }
    }

    public void updateXQLSZPList() {
        if (currentTab == VIEW_XQLSZP) {
            // Closes the progress opened by the query button, since this is the success path of
            // the 6108 reply.
            closeProgress();

            getXQLSZP();
            if (zpArray == null || zpArray.isEmpty()) {
                zpArray = new JSONArray();
                zpAdapter.setDatas(zpArray);
            } else {
                zpAdapter.setDatas(zpArray);
            }
            zpAdapter.setFSRQVisiable(true);
            zpAdapter.notifyDataSetChanged();
        }
    }

    // </editor-fold>

    // <editor-fold desc="getData">

    public int getHoldStock_XQ() {
        // Rebuilds both row lists from the current trade data's holdings and returns how many rows
        // were added. A record becomes a row only if its key 112 value is 0, its key 135 quantity
        // is above 0, the option quote cache holds it with an OptionRecord, and
        // isStrikeDateInMonth accepts its strike date. Both lists are cleared first, so missing
        // trade data leaves them empty and returns 0.
        holdOptions.clear();
        holdRawList.clear();

        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        if (data == null) {
            return 0;
        }
        holdStockData = data.GetHoldStock();

        if (holdStockArray == null) {
            holdStockArray = new JSONArray();
        }
        // Takes the holdings' "data" entry; a null entry leaves count at 0.
        holdStockArray = (JSONArray) holdStockData.get("data");

        int count = 0;
        if (holdStockArray != null) {
            int num = holdStockArray.size();

            for (int i = 0; i < num; i++) {
                JSONObject record = (JSONObject) holdStockArray.get(i);

                // 只处理买卖标志为0的权利仓
                boolean bMMBZ = true;

                // Records whose key 112 value isn't 0 keep bMMBZ false and add no row.
                if (PbSTD.StringToValue(record.getAsString("112")) != 0) {
                    bMMBZ = false;
                }

                if (bMMBZ) {
                    String shifangchicang = record.getAsString("135");
                    float fShiFangChiCang = PbSTD.StringToValue(shifangchicang);

                    if (fShiFangChiCang <= 0) {
                        continue;
                    }

                    PbOption option = new PbOption();
                    // The quantity is truncated for display, e.g. "5.0" gives "5", while the float
                    // value is kept for the valuation below.
                    String tmp = PbSTD.IntToString((int) PbSTD.StringToValue(shifangchicang));
                    option.setMchicang(tmp);

                    // 备兑补保
                    boolean bBDBZ = true;
                    // Only a key 125 value of exactly 1 sets bBDBZ, which picks the bei icons and
                    // blanks the margin; any other value picks the bao icon and shows margin.
                    float tmpV = PbSTD.StringToValue(record.getAsString("125"));
                    if (tmpV == 1) {
                        bBDBZ = true;
                    } else {
                        bBDBZ = false;
                    }

                    if (bBDBZ) {
                        option.setImage_three(R.drawable.pb_position_bei);
                    } else {
                        option.setImage_three(R.drawable.pb_position_bao);
                    }

                    option.setBDBZ(bBDBZ);

                    // 合约名称需要转换 取行情数据
                    String contractId = record.getAsString("63");
                    String marketId = record.getAsString("54");

                    StringBuffer newMarketId = new StringBuffer();
                    StringBuffer newContractId = new StringBuffer();
                    // Fills newMarketId and newContractId with quote-side values; newMarketId's
                    // text becomes hqCode, the code used for quote lookups and subscriptions.
                    int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketId, contractId, newMarketId, newContractId);

                    String hqCode = newMarketId.toString();

                    // 1.对冲单 2.权利单  3.义务单
                    if (bBDBZ) {
                        option.setImage_one(R.drawable.pb_position_beidui);
                    } else if (bMMBZ) {
                        option.setImage_one(R.drawable.pb_position_quanli);
                    } else {
                        option.setImage_one(R.drawable.pb_position_yiwu);
                    }
                    option.setMMBZ(bMMBZ);

                    PbStockRecord stockRecord = new PbStockRecord();

                    String tmpName = PbDataTools.getOptionNameForTrade(record, newContractId);

                    option.setMname(tmpName);
                    option.hqMarket = (short) hqMarket;
                    option.hqCode = hqCode;
                    // getData fills stockRecord from the option quote cache; holdings without a
                    // cached quote get no row, so one can be missing until its quote is loaded.
                    if (PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, option.hqMarket, option.hqCode, false)
                            && stockRecord.OptionRecord != null) {
                        if (!PbViewTools.isStrikeDateInMonth(stockRecord.OptionRecord.StrikeDate)) {
                            continue;
                        }

                        // 均价
                        String junjia = record.getAsString("136");
                        // PriceDecimal builds the format, e.g. 3 gives "%.3f" and turns 1.2 into
                        // "1.200"; with 0 the raw string is kept.
                        if (stockRecord.PriceDecimal != 0) {
                            String format = String.format("%%.%df", stockRecord.PriceDecimal);

                            float juj = PbSTD.StringToValue(junjia);
                            junjia = String.format(format, juj);
                        }
                        option.setAverateprice(junjia);

                        // 现价
                        String xianjia = String.format("%." + stockRecord.PriceDecimal + "f", PbViewTools.getPriceByFieldNo(5, stockRecord));
                        record.put("138", xianjia);
                        option.setMlatestprice(xianjia);

                        // 标的资产
                        PbStockRecord biaoDiRecord = new PbStockRecord();
                        PbHQDataQiQuan qiQuanData = PbHQDataManager.getInstance().getHQData_QQ();
                        // Target fields are set only when the underlying is found;
                        // refreshXQListView uses them to look the underlying up again.
                        if (qiQuanData.searchBiaoDi(biaoDiRecord, stockRecord.OptionRecord.StockMarket, stockRecord.OptionRecord.StockCode)) {
                            option.targetHqMarket = biaoDiRecord.MarketID;
                            option.targetHqCode = biaoDiRecord.ContractID;
                        }
                        // 浮动盈亏
                        float biaodi_price = PbViewTools.getPriceByFieldNo(5, biaoDiRecord);
                        float strike_price = stockRecord.OptionRecord.StrikePrice;
                        float privilege_count = fShiFangChiCang;
                        byte option_qs = stockRecord.OptionRecord.OptionCP;

                        option.setFudongyk(PbDataTools.getXQJZ(biaodi_price, strike_price, stockRecord.OptionRecord.StrikeUnit, privilege_count, option_qs));
                        // 真实杠杆率
                        option.setMtruegangganlv("");
                        // 杠杆率
                        option.setMgangganlv("");

                        // 期权标识
                        option.setImage_two(R.drawable.pb_position_qi);
                        // 到期时间
                        String dueTime = "";
                        if (stockRecord.OptionRecord != null) {
                            // 到期时间
                            dueTime = PbViewTools.getStringByFieldID(stockRecord, 308);
                        }
                        option.setmDueTime(dueTime);

                        String cangcha = record.getAsString("137");
                        // 未返回可平数量时, 用持仓减去平仓冻结数量和行权冻结数量
                        if (cangcha.equalsIgnoreCase("-99999999")) {
                            int pingDJSL = PbJYDataManager.getInstance().getCurrentTradeData().GetPingDJSL(contractId, marketId, bMMBZ);
                            // 行权冻结数量
                            int xqdjsl = PbJYDataManager.getInstance().getCurrentTradeData().GetXQ_DJSL(contractId, marketId);
                            int pingcangcha = (int) PbSTD.StringToValue(record.getAsString("135")) - pingDJSL - xqdjsl;

                            if (pingcangcha < 0)
                                pingcangcha = 0;

                            cangcha = PbSTD.IntToString(pingcangcha);
                        }
                        option.setMcangcha(PbSTD.IntToString((int) PbSTD.StringToValue(cangcha)));

                        // 保证金
                        String baozhengjin = record.getAsString("152");
                        // Days to strike: above 0 shows "剩余N天", e.g. 5 gives "剩余5天"; exactly 0
                        // shows "剩余0天" for a bMMBZ row; below 0, including the -1 default, shows
                        // nothing.
                        int dueDays = -1;
                        if (stockRecord.OptionRecord != null) {
                            dueDays = PbViewTools.getDaysDruationFromToday(stockRecord.OptionRecord.StrikeDate);
                        }
                        option.setDays(dueDays);
                        if (dueDays > 0) {
                            String dayStr = String.format("剩余%d天", dueDays);
                            option.setMoldtime(dayStr);
                        } else if (dueDays == 0) {
                            if (bMMBZ) {
                                option.setMoldtime("剩余0天");
                            } else {
                                option.setMoldtime("等待权利方行权");
                            }
                        } else {
                            option.setMoldtime("");
                        }

                        // Margin from key 152 is shown only for rows without bBDBZ.
                        if (!bBDBZ) {
                            option.setBaoZJ(baozhengjin);
                        } else {
                            option.setBaoZJ("");
                        }

                        // The row and its raw record are appended together, keeping both lists
                        // index-aligned.
                        count++;
                        holdOptions.add(option);
                        holdRawList.add(record);
                    }
                }
            }
        }
        return count;
    }

    /**
     * Takes the entrust array from trade data as it is; updateXQCDList handles a null result.
     */
    public void getXQWT() {
        //根据委托标签，获取行权列表的委托信息
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        if (data != null) {
            entrustArray = data.GetFJYWT_XQWT();
        }
    }

    @Deprecated
    public void requestXQWT() {
    }

    /**
     * Reads the cached exercise list's "data" array, the source shown after the 6107 reply.
     */
    public void getXQZP() {
        //行权列表查询
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        if (data != null) {
            zpArray = (JSONArray) data.GetXQZP().get("data");
        }
    }

    public void getXQLSZP() {
        //行权历史流水查询
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        if (data != null) {
            zpArray = (JSONArray) data.GetXQLSZP().get("data");
        }
    }

    /**
     * Requests the day's entrusts with -1 as the first argument; the reply reaches messageHandler.
     */
    public void requestDRWT() {
        // 请求当日委托
        PbJYDataManager.getInstance().Request_DRWT(-1, mOwner, mReceiver);
    }

    // </editor-fold>

    private void applyStartYearMonth(String result) {
        // result is split on "-" into year and month, e.g. parts 2024 and 3 give startDatekey
        // "202403" and field text "2024-03"; startDay is left as it was.
        startYear = PbSTD.StringToInt(result.split("-")[0]);
        startMonth = PbSTD.StringToInt(result.split("-")[1]);

        String start_month = "";

        start_month = startMonth < 10 ? "0" + startMonth : "" + startMonth;

        startDatekey = String.format("%d%s", startYear, start_month);

        editStartDate.setText(String.format("%d-%s", startYear, start_month));

    }

    private void applyEndDate(String result) {
        // Same split with a third day part, e.g. parts 2024, 12 and 5 give endDatekey "20241205",
        // shown through PbViewTools.formatDate.
        endYear = PbSTD.StringToInt(result.split("-")[0]);
        endMonth = PbSTD.StringToInt(result.split("-")[1]);
        endDay = PbSTD.StringToInt(result.split("-")[2]);

        String end_month = "";
        String end_day = "";

        end_month = endMonth < 10 ? "0" + endMonth : "" + endMonth;
        end_day = endDay < 10 ? "0" + endDay : "" + endDay;

        endDatekey = String.format("%d%s%s", endYear, end_month, end_day);

        editEndDate.setText(PbViewTools.formatDate(endDatekey));
    }

    private void applyStartDate(String result) {
        // Three-part start date, padded the same way, e.g. parts 2024, 3 and 5 give startDatekey
        // "20240305".
        startYear = PbSTD.StringToInt(result.split("-")[0]);
        startMonth = PbSTD.StringToInt(result.split("-")[1]);
        startDay = PbSTD.StringToInt(result.split("-")[2]);

        String start_month = "";
        String start_day = "";

        start_month = startMonth < 10 ? "0" + startMonth : "" + startMonth;
        start_day = startDay < 10 ? "0" + startDay : "" + startDay;

        startDatekey = String.format("%d%s%s", startYear, start_month, start_day);

        editStartDate.setText(PbViewTools.formatDate(startDatekey));
    }

    // <editor-fold desc="lifecycle">
    @Override
    public void onHiddenChanged(boolean hidden) {
        // On show the current tab is redrawn from cached data without a new request; on hide any
        // open dialog is dismissed so it doesn't stay over another page.
        if (!hidden) {
            if (currentTab == VIEW_XQ) {
                updateXQList(true);
            } else if (currentTab == VIEW_XQCD) {
                updateXQCDList();
            } else if (currentTab == VIEW_XQZP) {
                updateXQZPList();
            } else if (currentTab == VIEW_XQLSZP) {
                updateXQLSZPList();
            }
        } else {
            // 隐藏时关闭弹窗和日期选择框
            if(null!=cdDialog){
            cdDialog.dismiss();
            }
            if(null!=xqConfirmDialog){
            xqConfirmDialog.dismiss();
            }
            if(null!=datePickerDialog){
                datePickerDialog.dismiss();
            }
        }


        closeProgress();
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onPause() {
        closeProgress();
        // Passes null to PbJYDataManager so replies stop reaching this page while paused; onResume
        // installs messageHandler again.
        PbJYDataManager.getInstance().setHandler(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        // The holdings and entrust tabs resync trade data and the exercise list tab re-requests
        // its list; the history tab waits for the query button.
        if (!isHidden()) {
            if (currentTab == VIEW_XQ) {
                PbJYDataManager.getInstance().wtSynFlash();
            } else if (currentTab == VIEW_XQCD) {
                PbJYDataManager.getInstance().wtSynFlash();
            } else if (currentTab == VIEW_XQZP) {
                requestXQZP();
            }
        }
        closeProgress();
        PbJYDataManager.getInstance().setHandler(messageHandler);
        super.onResume();
    }


    @Override
    public void onDestroy() {
        // Dismisses every dialog so none outlives the fragment.
        closeProgress();
        if (cdDialog != null) {
            cdDialog.dismiss();
        }

        if (xqConfirmDialog != null) {
            xqConfirmDialog.dismiss();
        }
        if(null!=datePickerDialog){
            datePickerDialog.dismiss();
        }
        super.onDestroy();
    }
    // </editor-fold>

    // <editor-fold desc="handler">
    public PbHandler messageHandler = new PbHandler() {
        // Handles every reply and push: msg.what 1000 carries a result checked through key 1 and
        // dispatched on functionNO, and 1002 triggers list refreshes.
        @Override
        public void handleMessage(Message msg) {

            Bundle bundle = msg.getData();
            // When preHandleMessage rejects the message, nothing else runs.
            if (!this.preHandleMessage(msg)) {
                return;
            }

            int moduleId = bundle.getInt("moduleId");
            int reservID = bundle.getInt("reservId");
            int requestNO = bundle.getInt("requestNO");
            int functionNO = bundle.getInt("functionNO");
            JSONObject jObj = (JSONObject) bundle.getSerializable("jData");

            // Messages from module 90002 are dropped unless reservId equals the current cid from
            // PbJYDataManager.
            if (moduleId == 90002
                    && reservID != PbJYDataManager.getInstance().getCurrentCid()) {
                return;
            }

            switch (msg.what) {
                case 1000:
                    if (jObj == null) {
                        break;
                    }
                    // A key 1 value of 0 or more counts as success, e.g. "-1" fails; on failure
                    // key 2 supplies the error text shown.
                    boolean isSuccess = PbSTD.StringToInt(jObj.getAsString("1")) >= 0;

                    // After 6014 succeeds the rows are rebuilt and the quote subscription renewed
                    // to match them.
                    if (functionNO == 6014) {
                        closeProgress();
                        if (!isSuccess) {
                            String errorMsg = (String) jObj.get("2");
                            new PbAlertDialog(mActivity).builder()
                                    .setTitle("提示").setMsg(errorMsg)
                                    .setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    }).show();
                        } else {
                            //刷新持仓并订阅行情
                            updateXQList(true);
                            requestHQPushData();
                        }
                    } else if (functionNO == 6102) {
                        closeProgress();
                        if (!isSuccess) {
                            String errorMsg = (String) jObj.get("2");
                            Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                        // confirmToXQ runs whether or not the query succeeded, after any error
                        // toast.
                        reconfirmXQ();

                    } else if (functionNO == 6100) {
                        closeProgress();
                        if (!isSuccess) {
                            String errorMsg = (String) jObj.get("2");
                            new PbAlertDialog(mActivity).builder()
                                    .setTitle("提示").setMsg(errorMsg)
                                    .setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    }).show();
                        } else {
                            // On success a one-shot timer posts wtSynFlash onto messageHandler
                            // after 1000 ms; run cancels its own task, and posting moves the call
                            // off the timer thread.
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    cancel();
                                    messageHandler.post(() ->
                                            PbJYDataManager.getInstance().wtSynFlash());
                                }
                            }, 1000);
                        }
                    } else if (functionNO == 6103) {
                        closeProgress();
                        if (!isSuccess) {
                            String errorMsg = (String) jObj.get("2");
                            new PbAlertDialog(mActivity).builder()
                                    .setTitle("提示").setMsg(errorMsg)
                                    .setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    }).show();
                        } else {
                            // Success redraws the entrust list from cached data.
                            updateXQCDList();
                        }
                    } else if (functionNO == 6101) {
                        closeProgress();
                        if (!isSuccess) {
                            String errorMsg = (String) jObj.get("2");
                            new PbAlertDialog(mActivity).builder()
                                    .setTitle("提示").setMsg(errorMsg)
                                    .setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    }).show();
                        } else {
                            // Same delayed resync as after an exercise.
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    cancel();
                                    messageHandler.post(() ->
                                            PbJYDataManager.getInstance().wtSynFlash());
                                }
                            }, 1000);
                        }
                    } else if (functionNO == 6107) {
                        closeProgress();
                        if (!isSuccess) {
                            String errorMsg = (String) jObj.get("2");
                            new PbAlertDialog(mActivity).builder()
                                    .setTitle("提示").setMsg(errorMsg)
                                    .setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    }).show();
                        } else {
                            // Redraws the exercise list, which only acts while that tab is
                            // current.
                            updateXQZPList();
                        }
                    } else if (functionNO == 6108) {
                        closeProgress();
                        if (!isSuccess) {
                            String errorMsg = (String) jObj.get("2");
                            new PbAlertDialog(mActivity).builder()
                                    .setTitle("提示").setMsg(errorMsg)
                                    .setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    }).show();
                        } else {
                            // Redraws the history list; when that tab is current this also closes
                            // the progress.
                            updateXQLSZPList();
                        }
                    }
                    break;
                case 1002:

                    /*交易系统有推送过来时需要刷行权持仓,行权委托和行权列表*/
                    PbTradeData tdata = PbJYDataManager.getInstance().getCurrentTradeData();
                    // Pushes are ignored until trade data exists.
                    if (tdata == null) {
                        return;
                    }

                    // Module 90000 pushes only repaint holdings prices in place, and only on that
                    // tab.
                    if (moduleId == 90000) {
                        if (currentTab == VIEW_XQ) {
                            updateXQList(false);
                        }
                    } else {
                        // Decides which lists to refresh: the listed function numbers flag both,
                        // 56004 reads key 223 where 1, 3 or 7 flags entrusts and 5 flags holdings,
                        // and any other push flags nothing.
                        boolean b_cc_wt = false;
                        boolean b_xq_wt = false;
                        switch (functionNO) {
                            case 6103:
                            case 56005:
                            case 56006:
                            case 56014:
                            case 56019:
                            case 56103:
                                b_cc_wt = true;
                                b_xq_wt = true;
                                break;
                            case 56004: {
                                int status = PbSTD.StringToInt(jObj.getAsString("223"));
                                if (status == 1 || status == 3 || status == 7) {
                                    b_xq_wt = true;
                                } else if (status == 5) {
                                    b_cc_wt = true;
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        if (b_xq_wt) {
                            PbLog.d(TAG, "接收到交易推送 刷新行权委托");
                            // Refreshes are handed to PbFrequencyControlUtils tied to this
                            // fragment's lifecycle, with task id 21 for entrusts and 20 for
                            // holdings and 400 passed as the interval.
                            PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle
                                    (new PbFrequencyControlUtils.MyTask(21, () -> {
                                        updateXQCDList();
                                    }, 400, true), PbQQTradeXingQuanFragment.this);

                        }
                        if (b_cc_wt) {
                            PbLog.d(TAG, "接收到交易推送 刷新行权持仓");
                            PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle
                                    (new PbFrequencyControlUtils.MyTask(20, () -> {
                                        //刷新列表后发起行情推送
                                        updateXQList(true);
                                        // The subscription follows the rebuild so it covers the
                                        // new set of rows.
                                        requestHQPushData();
                                    }, 400, true), PbQQTradeXingQuanFragment.this);
                        }
                    }

                    break;

                default:
                    break;
            }
        }
    };
    // </editor-fold>

    // <editor-fold desc="refresh hq">
    public void refreshXQListView() {
        //持仓如果有行情变化 需要刷新界面
        ArrayList<PbStockRecord> marketList = new ArrayList<PbStockRecord>();
        // Repaints price and value for holdings rows whose option or underlying quote reports
        // isbNewUpdated, without rebuilding the lists; empty holdings return at once.
        if (holdOptions == null || holdOptions.isEmpty()) {
            return;
        }
        // marketList caches underlying records fetched in this pass, so options sharing an
        // underlying look it up once.
        for (int i = 0, count = holdOptions.size(); i < count; i++) {
            PbOption optionInfo = holdOptions.get(i);
            if (optionInfo != null) {
                PbStockRecord stockRecord = new PbStockRecord();
                PbStockRecord biaoDiRecord = new PbStockRecord();


                // Rows whose option quote is missing are skipped for this pass.
                if (!PbHQDataManager.getInstance().getHQData_QQ().
                        getData(stockRecord, optionInfo.hqMarket, optionInfo.hqCode, true)) {
                    continue;
                }


                boolean bRefresh = false;

                boolean bDataUpdated = (stockRecord.HQRecord != null) ? stockRecord.HQRecord.isbNewUpdated() : false;

                boolean bBiaoDiUpdated = false;
                boolean bFound = false;
                int checkPos = 0;

                while (checkPos < marketList.size()) {
                    PbStockRecord checkRecord = marketList.get(checkPos);

                    if (checkRecord.MarketID == optionInfo.targetHqMarket
                            && checkRecord.ContractID.equalsIgnoreCase(optionInfo.targetHqCode)) {
                        biaoDiRecord = checkRecord;
                        bFound = true;
                        break;
                    }
                    checkPos += 1;
                }

                // A cached underlying reuses its flag; otherwise it is fetched, its row skipped if
                // the fetch fails, and it is cached only when it has an HQRecord.
                if (bFound && biaoDiRecord != null) {
                    bBiaoDiUpdated = (biaoDiRecord.HQRecord != null) ? biaoDiRecord.HQRecord.isbNewUpdated() : false;
                } else {
                    if (!PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiData(biaoDiRecord,
                            optionInfo.targetHqMarket,
                            optionInfo.targetHqCode, true)) {
                        continue;
                    }
                    if (biaoDiRecord.HQRecord != null) {
                        bBiaoDiUpdated = biaoDiRecord.HQRecord.isbNewUpdated();
                        marketList.add(biaoDiRecord);
                    }
                }

                bRefresh = bDataUpdated || bBiaoDiUpdated;

                if (bRefresh) {
                    // 现价
                    int fieldId = 5; // 取现价
                    float fxianJia = PbViewTools.getPriceByFieldNo(fieldId, stockRecord);
                    String xianjia = String.format("%." + stockRecord.PriceDecimal + "f", fxianJia);
                    optionInfo.setMlatestprice(xianjia);

                    // 浮动盈亏
                    float biaodi_price = PbViewTools.getPriceByFieldNo(5, biaoDiRecord);
                    float strike_price = stockRecord.OptionRecord.StrikePrice;

                    // The quantity is read back from the integer display string set in
                    // getHoldStock_XQ.
                    float privilege_count = PbSTD.StringToInt(optionInfo.getMchicang().toString());
                    byte option_qs = stockRecord.OptionRecord.OptionCP;

                    optionInfo.setFudongyk(PbDataTools.getXQJZ(biaodi_price, strike_price, stockRecord.OptionRecord.StrikeUnit, privilege_count, option_qs));
                    ListView holdListView = this.holdListView;
                    int firstVisiblePosition = holdListView.getFirstVisiblePosition();

                    // Rebinds only this row by handing its current child view to the adapter; the
                    // child index is position minus first visible, e.g. row 7 with row 5 first
                    // visible is child 2.
                    View view = holdListView.getChildAt(i - firstVisiblePosition);
                    holdAdapter.getView(i, view, holdListView);
                }
            }
        }
    }
    // </editor-fold>

    // <editor-fold desc="hq sub">
    public final void requestHQPushData() {
        // Collects each held option's quote code and, when its quote is cached, its underlying's,
        // skipping duplicates by market plus case-insensitive code, e.g. two options on one
        // underlying give three entries. The whole list goes out as one subscription.
        ArrayList<PbCodeInfo> codeInfos = new ArrayList<PbCodeInfo>();

        if (holdOptions != null) {
            int optionsSize = holdOptions.size();
            for (int i = 0; i < optionsSize; i++) {
                PbOption tmpOption = holdOptions.get(i);

                boolean isNew = true;
                int j = 0;
                short marketID = tmpOption.hqMarket;
                String contractID = tmpOption.hqCode;
                while (j < codeInfos.size()) {
                    if (marketID == codeInfos.get(j).MarketID
                            && contractID.equalsIgnoreCase(codeInfos.get(j).ContractID)) {
                        isNew = false;
                        break;
                    }
                    j++;
                }
                if (isNew) {
                    PbCodeInfo info = new PbCodeInfo(marketID, contractID);
                    codeInfos.add(info);
                }
                PbStockRecord biaoDiRecord = new PbStockRecord();
                PbStockRecord optionRecord = new PbStockRecord();

                boolean bFound = PbHQDataManager.getInstance().getHQData_QQ().getData(optionRecord, marketID, contractID, false);

                if (bFound) {
                    PbHQDataQiQuan qiQuanData = PbHQDataManager.getInstance().getHQData_QQ();
                    boolean bIsBDFound = qiQuanData.searchBiaoDi(biaoDiRecord, optionRecord.OptionRecord.StockMarket, optionRecord.OptionRecord.StockCode);

                    if (bIsBDFound) {
                        isNew = true;
                        j = 0;
                        while (j < codeInfos.size()) {
                            if (biaoDiRecord.MarketID == codeInfos.get(j).MarketID
                                    && biaoDiRecord.ContractID.equalsIgnoreCase(codeInfos.get(j).ContractID)) {
                                isNew = false;
                                break;
                            }
                            j++;
                        }

                        if (isNew) {
                            PbCodeInfo info = new PbCodeInfo(biaoDiRecord.MarketID, biaoDiRecord.ContractID);
                            codeInfos.add(info);
                        }
                    }
                }
            }
        }

        // Payload shape: key 1 holds an array of objects with the market under key 2 and the code
        // under key 3.
        PbJSONArray array = new PbJSONArray();
        for (int i = 0; i < codeInfos.size(); i++) {
            PbCodeInfo tmpInfo = codeInfos.get(i);
            PbJSONObject objCode = new PbJSONObject();
            objCode.put("2", PbSTD.IntToString(tmpInfo.MarketID), false);
            objCode.put("3", tmpInfo.ContractID, false);
            array.add(objCode.getString());
        }

        PbJSONObject objRequest = new PbJSONObject();
        objRequest.put("1", array.getString(), true);
        String szContext = objRequest.toJSONString();
        if (hqService != null) {
            // Sent only when hqService was found; empty holdings still send an empty array.
            hqService.HQSubscribe(mOwner, mReceiver, 0, szContext);
        }
    }

    /**
     * Quote refresh callback from PbAutoRefreshHqWithNetworkInter, resubscribing the current rows.
     */
    @Override
    public void requestHqPush() {
        requestHQPushData();
    }
    // </editor-fold>

    // <editor-fold desc="confirm">
    public void confirmToXQ() {
        // Builds the exercise confirm dialog from the first entry of the cached
        // exercisable-quantity data. The quantity comes from key 262, falling back to key 130;
        // when neither has text the message shows "--" and the edit field starts empty, otherwise
        // the field starts with that quantity.
        HashMap datas = PbJYDataManager.getInstance().getCurrentTradeData().GetKXQSL();
        JSONArray array = null;
        if (datas != null) {
            array = (JSONArray) datas.get("data");
        }
        JSONObject xqsl = null;
        if (array != null && array.size() > 0) {
            xqsl = (JSONObject) array.get(0);
        }
        String contractID = "";
        short marketID = 0;
        String msg = "";
        String query_xqsl_number = "";
        String edit_number = "";
        if (stockRecord != null && stockRecord.HQRecord != null) {
            contractID = stockRecord.HQRecord.ContractID;
            marketID = stockRecord.HQRecord.MarketID;
        }
        // The name starts as the clicked contract's; when the reply's contract is found in the
        // quote cache it replaces both the name and stockRecord, which calcXQJZ then uses.
        String xqsl_txt_transfer = stockRecord.ContractName;

        if (xqsl != null) {
            query_xqsl_number = xqsl.getAsString("262");
            if (query_xqsl_number == null || query_xqsl_number.isEmpty()) {
                query_xqsl_number = xqsl.getAsString("130");
            }
            String contractId = xqsl.getAsString("63");
            String marketId = xqsl.getAsString("54");
            int hqMarket = PbTradeData.GetHQMarketFromTradeMarket(marketId, contractId);
            PbStockRecord record = new PbStockRecord();
            //更新合约名称和标识
            if (PbHQDataManager.getInstance().getHQData_QQ().
                    getData(record, (short) hqMarket, contractId, false)) {
                stockRecord = record;
                xqsl_txt_transfer = stockRecord.ContractName;
            }
        }

        if (query_xqsl_number == null || query_xqsl_number.isEmpty()) {
            query_xqsl_number = "--";
        } else {
            edit_number = query_xqsl_number;
        }

        msg = String.format("%s\n可行权数量：%s", xqsl_txt_transfer, query_xqsl_number);

        if (xqConfirmDialog == null) {
            xqConfirmDialog = new PbAlertDialog(mActivity).builder();
        }

        // clear resets earlier content before the message, edit field and buttons are set again.
        xqConfirmDialog.clear();
        xqConfirmDialog.setMsg(msg);
        xqConfirmDialog.setEdit(edit_number, true);
        xqConfirmDialog.setCanceledOnTouchOutside(false)
                .setPositiveButton("确认行权", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The value is estimated on the typed quantity; a negative value asks for
                        // a second confirmation in cdDialog, while zero or more sends the exercise
                        // at once.
                        String stockNumber = xqConfirmDialog.getEditText();

                        double value = calcXQJZ(PbSTD.StringToInt(stockNumber));

                        if (value < 0) {
                            // The loss is shown with two decimals, e.g. -1234.5 gives "-1234.50".
                            String fudong_yingkui_str = String.format("当前合约价值为%.2f小于0，若您行权会给您带来损失，是否继续行权？", value);

                            if (cdDialog != null) {
                                cdDialog.dismiss();
                            } else {
                                cdDialog = new PbAlertDialog(mActivity).builder();
                            }
                            cdDialog.clear();
                            // The title falls back to "提示" when the contract name is empty.
                            cdDialog.setTitle(TextUtils.isEmpty(stockRecord.ContractName) ? "提示" : stockRecord.ContractName).setMsg(fudong_yingkui_str)
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("是", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            requestXQ(stockNumber);
                                        }
                                    })
                                    .setNegativeButton("否", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    })
                                    .show();

                        } else {
                            requestXQ(stockNumber);
                        }
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).show();
    }

    /**
     * Estimates exercise value as the price gap times StrikeUnit times validQuantity, using field
     * 5 of the underlying found from stockRecord. OptionCP 0 takes underlying minus strike, 1
     * strike minus underlying, any other value gives 0; e.g. OptionCP 0, underlying 3.2, strike
     * 3.0, unit 10000 and 2 lots give about 4000.
     */
    public double calcXQJZ(int validQuantity) {
        PbStockRecord biaodiRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(biaodiRecord, stockRecord.OptionRecord.StockMarket,
                stockRecord.OptionRecord.StockCode);
        float biaodiPrice = PbViewTools.getPriceByFieldNo(5, biaodiRecord);
        float strikePrice = stockRecord.OptionRecord.StrikePrice;

        byte OptionCP = stockRecord.OptionRecord.OptionCP;

        double value = 0;
        switch (OptionCP) {
            case 0:
                value = biaodiPrice - strikePrice;
                break;
            case 1:
                value = strikePrice - biaodiPrice;
                break;
            default:
                break;
        }
        value = value * stockRecord.OptionRecord.StrikeUnit * validQuantity;
        return value;
    }

    /**
     * Acts only on a showing dialog, which is cancelled, dismissed and dropped so the next
     * showProgress builds a new one.
     */
    public void closeProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Closes progress, then shows a relogin prompt whose button opens the trade login page through
     * PbUIManager.
     */
    public final void showReloginDialog() {
        closeProgress();
        new PbAlertDialog(mActivity).builder().setTitle("提示")
                .setMsg("在线时间超时，请重新登录")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN,
                                mActivity, intent, false);
                        PbUIManager.getInstance().execUICommand(command);
                    }
                })
                .show();
    }

    /**
     * A showing dialog is closed first; one that exists but isn't showing is reused with its text
     * unchanged. The back key can cancel it because it is cancelable.
     */
    public void showProgress() {
        closeProgress();
        if (progressDialog == null) {
            progressDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_hq_progress_list_loading);
            TextView txtLoading = (TextView) progressDialog.findViewById(R.id.loading_text);
            txtLoading.setText("请求中，请稍候......");
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }

    // </editor-fold>

    // <editor-fold desc="getter">

    // </editor-fold>


}
