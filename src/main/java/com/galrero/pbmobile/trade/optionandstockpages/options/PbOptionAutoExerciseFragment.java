/*
 * Drives an options auto-exercise screen with three tabs: a holdings list to pick from, a settings
 * form that builds a strategy, and a list of strategies already on record. initData opens the
 * holdings tab, loads the scope and strategy choices from PbGlobalData's XQ config for the current
 * trade data's mJYGT, and sends list query 6109; trade and quote replies come back through
 * messageHandler, which either rebuilds or reprices the holdings, or parses the strategy records.
 * The form keeps its choices as indices into parallel config arrays, plus currentStrategy when an
 * existing record is being edited and currentOptionInfo, which is read from PbGlobalData's current
 * option. The exercise button builds a PbOptionAutoStrategy with the builder for jygtType, checks
 * strategyList to choose toggle 1 (open) or 2 (modify), and after confirmation sends request 6110.
 * Revoking sends the same request with toggle 0, and a successful 6110 reply triggers a new 6109
 * query.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbBottomTargetListDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbSheetDialogSelectAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.adapters.PbOptionAutoExerciseHoldingAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.adapters.PbOptionStrategyListAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.utils.PbOptionAutoExerciseUtils;
import com.galrero.pbmobile.trade.optionandstockpages.utils.PbOptionAutoStrategy;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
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
import java.util.HashMap;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Implements the tab RadioGroup listener, the click listener for the exercise button, and
 * PbAutoRefreshHqWithNetworkInter, whose requestHqPush callback renews the quote subscription for
 * the current holdings.
 */
public class PbOptionAutoExerciseFragment extends PbBaseFragment implements RadioGroup.OnCheckedChangeListener,View.OnClickListener,PbAutoRefreshHqWithNetworkInter
{
    View rootView;
    RadioGroup tabGroup;

    RadioButton xqSettingRadio;
    CheckBox allCheckBox;

    /**
     * Row containers of the settings form; refreshVisibleLayouts shows or hides them according to
     * jygtType and the selected scope priority.
     */
    View settingLayout, scopeLayout, marketLayout, optionTypeLayout, optionCodeLayout, targetCodeLayout, targetMarketLayout, clLayout, numLayout;
    Button exerciseButton;
    TextView scopeText,marketText,optionTypeText,optionCodeText, targetCodeText, targetMarketText;
    TextView strategyText,
            clPrefixText,
            clInfoText;
    EditText clValueEdit,numEdit;

    /**
     * One dialog shared by every selector; each touch listener installs its own adapter, title and
     * callback on it just before show, so only the selector that opened it receives the chosen
     * index.
     */
    PbBottomTargetListDialog bottomDialog;
    PbSheetDialogSelectAdapter scopeAdapter,
            strategyAdapter,
            marketAdapter,
            optionTypeAdapter,
            targetCodeAdapter;

    /**
     * The tab constants double as child positions in rg_zdxq, because onCheckedChanged passes them
     * to updateTabColors, which calls getChildAt with them; they must stay in the order of the
     * radio buttons.
     */
    public static final int VIEW_ZDXQSZ = 0;
    public static final int VIEW_XQCC = 1;
    public static final int VIEW_YSZLB = 2;
    /**
     * Shown in numEdit while allCheckBox is checked; the builders never read this text back and
     * send "0" as the amount instead.
     */
    public static final String NUM_ALL = "全部";
    /**
     * Starts at -1 so that the first switchTab call with update=true does not match the current
     * tab and always runs.
     */
    private int tabIndex = -1;

    /**
     * Set once in initJygtType; values 1 to 4 pick the layout branch in refreshVisibleLayouts and
     * the builder in executeExercise, and any other value leaves both switches with no action.
     */
    private int jygtType;
    private boolean isPpfType;

    private PbTradeRequestService tradeService;
    private PbHQService hqService;

    /**
     * strategyIndex points into both strategyTypes and strategyNames, and targetCodeIndex points
     * into both targetCodeInfos and targetCodeNames, so each pair has to be filled in the same
     * order.
     */
    private ArrayList<String> strategyNames,targetCodeNames;
    private int strategyIndex, targetCodeIndex;
    /**
     * holdingAdapter is built on this same list, and getHoldStock_XQ clears and refills it in
     * place, so the adapter sees the new rows once it is notified.
     */
    private List<PbOption> holdOptions;
    private ListView holdListView;
    private PbOptionAutoExerciseHoldingAdapter holdingAdapter;

    private PbOptionStrategyListAdapter strategyListAdapter;
    /**
     * exerciseStrategies holds only the records shown in the list tab, while strategyList holds
     * every parsed record, including records hidden by parseStrategyList, and findMatchingStrategy
     * searches that full list.
     */
    private List<PbOptionAutoStrategy> exerciseStrategies, strategyList;
    private ArrayList<PbCodeInfo> targetCodeInfos;
    /**
     * Written by whichever builder runs in executeExercise; it is reset to false before the
     * switch, so a scope with no matching builder is reported as invalid input.
     */
    private boolean buildValid = false;

    /**
     * Sets page id, receiver and owner to the same page id, so replies from requests made with
     * mOwner/mReceiver are routed back to this page, and installs messageHandler as the base
     * handler.
     */
    private void initQueryModules()
    {
        mPagerId=PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZDXQ;
        mReceiver=PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZDXQ;
        mOwner=PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZDXQ;
        mBaseHandler = messageHandler;

        // Starts with no option selected, so setupOptionCodeSelection does not pick up an option
        // left in PbGlobalData by another page.
        clearGlobalOption();

        PbModuleObject moduleObj = new PbModuleObject();
        // queryModule fills mModuleObj on the holder passed in; the result is cast to the service
        // type used for the exercise request.
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, moduleObj);
        tradeService = (PbTradeRequestService)moduleObj.mModuleObj;

        PbModuleObject hqModuleObj = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModuleObj);

        hqService = (PbHQService)hqModuleObj.mModuleObj;
    }


    /**
     * Handles trade replies (what 1000), refresh notices (what 1002) and button clicks posted by
     * the two list adapters; the Bundle carries module id, reservId, function number and the JSON
     * payload.
     */
    protected PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // The base-class prefilter may consume the message, in which case nothing here runs.
            if (!preHandleMessage(msg) )
            {
                return;
            }

            Bundle b = msg.getData();
            int moduleId = b.getInt("moduleId");
            int reservId = b.getInt("reservId");
            int funcNo = b.getInt("functionNO");
            JSONObject pbJsonObj = (JSONObject) b.getSerializable("jData");
            // Messages from module 90002 whose reservId is not the current cid belong to another
            // trade connection and are dropped.
            if (moduleId == 90002 && reservId != PbJYDataManager.getInstance().getCurrentCid())
            {
                return;
            }

            switch (msg.what) {
                case 1002: {
                    // Refresh notices are ignored until there is current trade data, because every
                    // refresh path reads it.
                    if(PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                        return;
                    }
                    // From module 90000 only the prices of the rows already listed are updated;
                    // the other cases below rebuild the list from trade data and renew the quote
                    // subscription.
                    if (moduleId == 90000) {
                        if(tabIndex == VIEW_XQCC) {
                            refreshHoldingList(false);
                        }
                    }
                    else if (moduleId == 90002) {
                        if (funcNo == 6016) {
                            refreshHoldingList(true);
                            requestHQPushData();
                        }
                        else if (funcNo == 56004) {
                            // A 56004 notice rebuilds the holdings only when its field "223"
                            // parses to 5.
                            if (PbSTD.StringToInt(pbJsonObj.getAsString("223")) == 5) {
                                refreshHoldingList(true);
                                requestHQPushData();
                            }
                        }
                    }
                    break;
                }
                case 1000: {
                    if (pbJsonObj == null) {
                        return;
                    }
                    boolean bShowErr = false;
                    // Only these four function numbers raise an error dialog, so a failing 6109
                    // reply still falls through to the parse branch below and yields an empty or
                    // partial list.
                    if (funcNo == 6103
                            || funcNo == 6019
                            || funcNo == 6014
                            || funcNo == 6110)
                    {
                        bShowErr = true;
                    }
                    // A negative error number in field "1" shows the text of field "2", or the
                    // fallback text when that field is null or empty.
                    int errorNo = PbSTD.StringToInt(pbJsonObj.getAsString("1"));
                    if (errorNo < 0 && bShowErr)
                    {
                        String errinfo = (String) pbJsonObj.get("2");
                        if (errinfo == null || errinfo.isEmpty())
                        {
                            errinfo = "服务器异常";
                        }
                        showMessageDialog(errinfo);
                    }
                    else if (funcNo == 6014)
                    {
                        refreshHoldingList(true);
                        requestHQPushData();
                    }
                    else if (funcNo == 6109)
                    {
                        // Parsing refills exerciseStrategies and strategyList in place;
                        // refreshExerciseList then redraws only if the record tab is showing.
                        parseStrategyList(pbJsonObj);
                        refreshExerciseList();
                    }
                    else if (funcNo == 6110)
                    {
                        // A successful exercise or revoke reply triggers a new 6109 query, so both
                        // strategy lists reflect the change.
                        requestHoldingQuery();
                    }
                    break;
                }
                case PbLocalHandleMsg.MSG_ADAPTER_ZDXQSZ_BUTTON_CLICK:
                {
                    // arg1 is the row position in holdOptions; exerciseHoldingAt rejects positions
                    // out of range.
                    int idx = msg.arg1;
                    exerciseHoldingAt(idx);
                    break;
                }
                case PbLocalHandleMsg.MSG_ADAPTER_ZDXQ_CHANGE_BUTTON_CLICK:
                {
                    // arg1 is the row position in exerciseStrategies, not a strategy type.
                    int type = msg.arg1;
                    selectExerciseStrategy(type);
                    break;
                }
                case PbLocalHandleMsg.MSG_ADAPTER_ZDXQ_CANCLE_BUTTON_CLICK:
                {
                    // arg1 is the row position in exerciseStrategies, checked against its size by
                    // revokeExerciseStrategy.
                    int type = msg.arg1;
                    revokeExerciseStrategy(type);
                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * Order matters here: jygtType must be known before any layout decision; initQueryModules
     * installs the handler and the services; and both list adapters must exist before initData
     * switches tabs and queries. jygtType is computed only here, so later branches all use the
     * trade data that was current when the view was inflated.
     */
    @Override
    public View initView()
    {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_jy_qq_zdxq_frag, null);

        initJygtType();

        initQueryModules();

        bindCheckAndRadio();

        bindHoldingListView();

        bindStrategyViews();

        bindListViews();

        initViewColors();

        return rootView;
    }

    /**
     * Applies theme color ids to the inflated views; each call overwrites the previous color, so
     * ll_xingquan_setting, which is colored twice, ends with c_4_1.
     */
    private void initViewColors()
    {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_xingquan_setting, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rg_zdxq, "c_4_1");
        // The starting text colors highlight rb_xqcc with c_1_1, to match the holdings tab that
        // initData opens; updateTabColors later uses the same c_1_6/c_1_1 pair.
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_xq_setting, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_xqcc, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_set_list, "c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_xingquan_setting, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_tab_bottom, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xqfw, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xqfw_input, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xqfw, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_market, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_market_input, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_market, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_hylx, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_hylx_input, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_hylx, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_bdlx, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_bdlx_input, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_bdlx, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_hydm, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_hydm_input, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_hydm, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_bddm, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_bddm_input, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_bddm, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_market_bddm, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_market_input_bddm, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_market_bddm, "c_4_12");


        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_cl, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_cl_input, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_cl, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_cl_prefix, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.edit_cl_value, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_cl_info, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.btn_xingquan_exercise, "c_28_1");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.pb_cb_as_all, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_value, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zdxq_num, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.edit_zdxq_num_input, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_zdxq_num, "c_4_12");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_head_top, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_head_bottom, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_xqcc_header, "c_4_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_yszlb_header, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_cc, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_ky, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_average, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_nowprice, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xqjz, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_name2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_exercise_strategy, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_statery_num, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.lv_xqcc, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.lv_yszlb, "c_4_2");
    }

    /**
     * Wires the tab group and the all-amount checkbox; xqSettingRadio is kept so that code can
     * switch to the settings tab by checking it.
     */
    private void bindCheckAndRadio()
    {
        tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_zdxq);
        tabGroup.setOnCheckedChangeListener(this);

        allCheckBox = (CheckBox)rootView.findViewById(R.id.pb_cb_as_all);
        allCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> onAllCheckChanged(compoundButton,isChecked));

        xqSettingRadio = (RadioButton) rootView.findViewById(R.id.rb_xq_setting);
    }

    /**
     * Opens the scope list only on ACTION_UP and returns true for every event, so the layout
     * consumes the whole gesture and one tap opens the dialog once.
     */
    private boolean showScopeDialog(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A new adapter is built each time with the current scope names and the text now
            // shown.
            scopeAdapter = new PbSheetDialogSelectAdapter(mActivity, scopeNames, scopeText.getText());
            bottomDialog.setContent(scopeAdapter);
            bottomDialog.setDialogCallback(scopeCallback);
            bottomDialog.setTitle(mActivity.getResources().getString(R.string.IDS_Select_Strategy_Scope));
            bottomDialog.show();
        }
        return true;
    }

    /**
     * When checked, fills numEdit with NUM_ALL and locks it. When unchecked, unlocks it and clears
     * it so that no NUM_ALL text stays behind to be sent as an amount.
     */
    private void onAllCheckChanged(CompoundButton compoundButton, boolean isChecked)
    {
        if (isChecked)
        {
            numEdit.setText(NUM_ALL);
            numEdit.setEnabled(false);
        }
        else
        {
            numEdit.setEnabled(true);
            numEdit.setText("");
        }
    }

    /**
     * Looks up the settings form rows and inputs; their touch listeners are attached later by the
     * setup methods, once the selection lists are loaded.
     */
    private void bindStrategyViews()
    {
        settingLayout = rootView.findViewById(R.id.ll_xingquan_setting);

        scopeLayout = rootView.findViewById(R.id.ll_zdxq_xqfw);
        marketLayout = rootView.findViewById(R.id.ll_zdxq_market);
        optionTypeLayout = rootView.findViewById(R.id.ll_zdxq_hylx);
        optionCodeLayout = rootView.findViewById(R.id.ll_zdxq_hydm);
        targetCodeLayout = rootView.findViewById(R.id.ll_zdxq_bddm);
        targetMarketLayout = rootView.findViewById(R.id.ll_zdxq_market_bddm);
        clLayout = rootView.findViewById(R.id.ll_zdxq_cl);
        numLayout = rootView.findViewById(R.id.ll_zdxq_num);

        scopeText = (TextView)rootView.findViewById(R.id.tv_xqfw_input);
        marketText = (TextView)rootView.findViewById(R.id.tv_market_input);
        optionTypeText = (TextView)rootView.findViewById(R.id.tv_hylx_input);
        optionCodeText = (TextView)rootView.findViewById(R.id.tv_hydm_input);
        targetCodeText = (TextView)rootView.findViewById(R.id.tv_bddm_input);
        targetMarketText = (TextView)rootView.findViewById(R.id.tv_market_input_bddm);
        strategyText = (TextView)rootView.findViewById(R.id.tv_cl_input);

        clPrefixText = (TextView)rootView.findViewById(R.id.tv_cl_prefix);
        clInfoText = (TextView)rootView.findViewById(R.id.tv_cl_info);
        clValueEdit = (EditText) rootView.findViewById(R.id.edit_cl_value);
        numEdit = (EditText) rootView.findViewById(R.id.edit_zdxq_num_input);
        exerciseButton = (Button) rootView.findViewById(R.id.btn_xingquan_exercise);
        exerciseButton.setOnClickListener(this);

    }

    /**
     * The strategy list adapter is built on exerciseStrategies, which parseStrategyList clears and
     * refills in place; it gets messageHandler so its change and revoke buttons post back here.
     */
    private void bindListViews()
    {
        exerciseHeaderView = rootView.findViewById(R.id.ll_yszlb_header);
        strategyList = new ArrayList<>();
        exerciseStrategies = new ArrayList<>();

        strategyListAdapter = new PbOptionStrategyListAdapter(mActivity, exerciseStrategies, messageHandler);
        exerciseListView = (ListView) rootView.findViewById(R.id.lv_yszlb);
        exerciseListView.setAdapter(strategyListAdapter);
    }

    /**
     * Builds the holdings adapter on holdOptions and gives it messageHandler so its exercise
     * buttons reach exerciseHoldingAt.
     */
    private void bindHoldingListView()
    {
        holdHeaderView = rootView.findViewById(R.id.ll_xqcc_header);

        holdOptions = new ArrayList<>();
        holdingAdapter = new PbOptionAutoExerciseHoldingAdapter(mActivity, holdOptions, messageHandler);
        holdListView = (ListView)rootView.findViewById(R.id.lv_xqcc);
        holdListView.setAdapter(holdingAdapter);
    }

    //=====================================================================
    //initData for current page
    @Override
    public void initData()
    {
        // tabIndex is still -1, so this opens the holdings tab. The config loads come next because
        // the settings tab and selectScopeByType read them, and the 6109 query fills strategyList
        // early so findMatchingStrategy works even if the record tab is never opened.
        switchTab(VIEW_XQCC, true);
        loadScopeConfig();
        loadStrategyTypeConfig();
        requestHoldingQuery();
    }

    /**
     * With update=true a request for the tab already shown does nothing; update=false forces a
     * rerun, as onResume does. Example: tabIndex 1 and switchTab(1, false) makes the condition
     * true and runs the holdings branch again.
     */
    private void switchTab(int index, boolean update)
    {
        if (tabIndex != index || !update)
        {
            switch (index) {
                case VIEW_ZDXQSZ:
                    tabIndex = VIEW_ZDXQSZ;
                    updateTabVisibility();
                    // refreshScopeView chooses scopeIndex, creates the dialog and shows the scope
                    // rows; setupScopeSelection must run after it, because both reset the inputs
                    // and only the later call refills them from currentStrategy.
                    refreshScopeView();
                    setupScopeSelection();
                    break;
                case VIEW_XQCC:
                    tabIndex = VIEW_XQCC;
                    updateTabVisibility();
                    // Leaving for the holdings tab drops any record being edited, then asks
                    // PbJYDataManager for a trade data sync.
                    clearCurrentStrategy();
                    PbJYDataManager.getInstance().wtSynFlash();
                    break;
                case VIEW_YSZLB:
                    tabIndex = VIEW_YSZLB;
                    updateTabVisibility();
                    clearCurrentStrategy();
                    // The record list is not redrawn here; it fills when the 6109 reply is parsed.
                    requestHoldingQuery();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows exactly one of the three groups (holdings header and list, settings form, record
     * header and list); a tabIndex outside the three constants leaves visibility unchanged.
     */
    private void updateTabVisibility()
    {
        switch (tabIndex) {
            case VIEW_ZDXQSZ:
                holdHeaderView.setVisibility(View.GONE);
                holdListView.setVisibility(View.GONE);
                settingLayout.setVisibility(View.VISIBLE);
                exerciseHeaderView.setVisibility(View.GONE);
                exerciseListView.setVisibility(View.GONE);
                break;
            case VIEW_XQCC:
                holdHeaderView.setVisibility(View.VISIBLE);
                holdListView.setVisibility(View.VISIBLE);
                settingLayout.setVisibility(View.GONE);
                exerciseHeaderView.setVisibility(View.GONE);
                exerciseListView.setVisibility(View.GONE);
                break;
            case VIEW_YSZLB:
                holdHeaderView.setVisibility(View.GONE);
                holdListView.setVisibility(View.GONE);
                settingLayout.setVisibility(View.GONE);
                exerciseHeaderView.setVisibility(View.VISIBLE);
                exerciseListView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Maps the current trade data's mJYGT to jygtType through PbOptionAutoExerciseUtils; isPpfType
     * is true only for type 1, and loadScopeConfig uses it when naming the scopes.
     */
    private void initJygtType()
    {
        jygtType = PbOptionAutoExerciseUtils.getJygtByPPFType(PbJYDataManager.getInstance().getCurrentTradeData().mJYGT);
        isPpfType = jygtType == 1;
    }

    /**
     * A non-null currentStrategy means the form is editing an existing record; the form fills from
     * it and the builders reuse its protocolNumber.
     */
    private void clearCurrentStrategy() {
        currentStrategy = null;
    }

    /**
     * Unchecking allCheckBox first lets onAllCheckChanged re-enable numEdit when the box was
     * checked; numEdit is then cleared in both cases.
     */
    private void resetInputFields() {
        clValueEdit.setText("");
        allCheckBox.setChecked(false);
        numEdit.setText("");
    }

    /**
     * scopeNames and scopeTypes are parallel and both indexed by scopeIndex; a scopeTypes value is
     * the scope priority (0, 1, 3, 4 or 5) that the layout, builder and match code branch on.
     */
    private ArrayList<String> scopeNames;
    int scopeIndex;
    private int[] scopeTypes = null;
    /**
     * Picking the current scope again does nothing. A new scope resets the dependent indices,
     * rebuilds the rows and strategy selector, and clears the global option, so an option chosen
     * under the old scope is not carried over.
     */
    private PbBottomTargetListDialog.DialogcallbackTarget scopeCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(int idx)
        {
            if (scopeIndex == idx)
            {
                return;
            }

            scopeIndex = idx;
            String name = null;
            if (scopeNames != null && !scopeNames.isEmpty())
            {
                name = scopeNames.get(idx);
            }
            if (name != null)
            {
                scopeText.setText(name);
            }
            else
            {
                scopeText.setText(mActivity.getResources().getString(R.string.IDS_Select_Strategy_Scope));
            }
            // Market, option type, strategy and target indices belong to the previous scope's
            // rows, so all go back to 0 before the rows are rebuilt.
            resetSelectionIndices();
            refreshVisibleLayouts();
            setupScopeSelection();

            clearGlobalOption();
        }
    };


    /**
     * Loads once: the cached arrays are kept while present. Each "xqfw" entry's key becomes the
     * priority and its name gets the 按 prefix, except the type-1 scope 0. Example: key "4" with
     * name 合约代码 gives scopeTypes[i]=4 and the name 按合约代码. A missing config leaves both fields
     * null.
     */
    private void loadScopeConfig()
    {
        if (scopeNames != null && !scopeNames.isEmpty() && scopeTypes != null)
        {
            return;
        }

        HashMap tempMap = PbGlobalData.getInstance().getXQConfigByType(PbJYDataManager.getInstance().getCurrentTradeData().mJYGT);
        if (tempMap == null)
        {
            return;
        }

        JSONArray filter = (JSONArray) tempMap.get("xqfw");
        if (filter == null || filter.size() <= 0) {
            return;
        }

        scopeTypes = new int[filter.size()];
        scopeNames = new ArrayList<>();
        for(int i = 0; i < filter.size(); i++)
        {
            JSONObject entry = (JSONObject) filter.get(i);
            scopeTypes[i] = PbSTD.StringToInt((String) entry.get("key"));
            if (isPpfType && scopeTypes[i] == 0)
            {
                scopeNames.add((String) entry.get("name"));
            }
            else
            {
                scopeNames.add("按" + entry.get("name"));
            }
        }
    }

    /**
     * When editing, points scopeIndex at the record's scope. For jygtType 1 the scope comes from
     * isOption (4 for an option, 0 otherwise), as fillStrategyDisplayName does; for the others it
     * is strategyPriority parsed as a number, so "3.0" gives 3.
     */
    private void refreshScopeView() {
        if (currentStrategy != null)
        {
            int priority = (int)PbSTD.StringToDouble(currentStrategy.strategyPriority);
            if (jygtType == 1)
            {
                if (currentStrategy.isOption)
                {
                    priority = 4;
                }
                else
                {
                    priority = 0;
                }
            }
            else
            {
                priority = (int)PbSTD.StringToDouble(currentStrategy.strategyPriority);
            }

            // selectScopeByType reads scopeTypes directly, so the scope config must already be
            // loaded when a record is being edited.
            selectScopeByType(priority);
        }

        if (scopeNames != null && scopeNames.size() > 0) {
            // Without a scope config the placeholder is shown and refreshVisibleLayouts falls back
            // to priority 0.
            scopeText.setText(scopeNames.get(scopeIndex));
        } else {
            scopeText.setText("请选择范围");
        }

        // A fresh dialog is created on every visit to the settings tab, before
        // refreshVisibleLayouts wires the listeners that show it.
        bottomDialog = new PbBottomTargetListDialog(mActivity);

        scopeLayout.setOnTouchListener((v, event) -> showScopeDialog(v,event));

        refreshVisibleLayouts();
    }

    /**
     * Takes the first scope whose priority equals type; with no match scopeIndex keeps its
     * previous value.
     */
    private void selectScopeByType(int type)
    {
        for (int i = 0; i < scopeTypes.length; i++)
        {
            if (type == scopeTypes[i])
            {
                scopeIndex = i;
                break;
            }
        }
    }

    /**
     * Clears the inputs, hides every optional row and shows the amount row by default, then opens
     * the rows that fit jygtType and the scope priority. Example: jygtType 2 with priority 3 shows
     * the target code and target market rows, hides the amount row and loads the target codes.
     */
    private void refreshVisibleLayouts() {
        resetInputFields();

        marketLayout.setVisibility(View.GONE);
        optionTypeLayout.setVisibility(View.GONE);
        optionCodeLayout.setVisibility(View.GONE);
        targetCodeLayout.setVisibility(View.GONE);
        targetMarketLayout.setVisibility(View.GONE);
        numLayout.setVisibility(View.VISIBLE);

        // Stays 0 when no scope config is loaded, which for jygtType 1 selects the market row.
        int priority = 0;
        if (scopeTypes != null && scopeTypes.length > 0)
        {
            priority = scopeTypes[scopeIndex];
        }
        switch (jygtType)
        {
            case 1:
                if (4 == priority)
                {
                    optionCodeLayout.setVisibility(View.VISIBLE);
                    setupOptionCodeSelection();
                }
                else if (0 == priority)
                {
                    marketLayout.setVisibility(View.VISIBLE);
                    numLayout.setVisibility(View.GONE);
                    setupMarketSelection();
                }
                break;
            case 2:
                if (4 == priority)//按合约代码
                {
                    optionCodeLayout.setVisibility(View.VISIBLE);
                    numLayout.setVisibility(View.GONE);
                    setupOptionCodeSelection();
                }
                else if (3 == priority)//按标地代码
                {
                    targetCodeLayout.setVisibility(View.VISIBLE);
                    targetMarketLayout.setVisibility(View.VISIBLE);
                    numLayout.setVisibility(View.GONE);
                    setupTargetCodeSelection();
                }
                else if (5 == priority)//按账户
                {
                    numLayout.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (5 == priority)//按账户
                {
                    numLayout.setVisibility(View.GONE);
                }
                break;
            case 4:
                if (1 == priority)
                {
                    marketLayout.setVisibility(View.VISIBLE);
                    optionTypeLayout.setVisibility(View.VISIBLE);
                    setupMarketSelection();
                    setupOptionTypeSelection();
                }
                else if (4 == priority)
                {
                    optionCodeLayout.setVisibility(View.VISIBLE);
                    setupOptionCodeSelection();
                }
                break;
            default:
                break;
        }
    }
    //=====================================================================

    //=====================================================================
    //标地代码
    private void loadTargetCodes()
    {
        // Loads once: the cached lists are kept after the first load. Names are added in the same
        // order as targetCodeInfos, so one index serves both lists.
        if (targetCodeNames != null && targetCodeInfos != null)
        {
            return;
        }
        targetCodeInfos = PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiListWithDeal();

        if (targetCodeInfos != null)
        {
            targetCodeNames = new ArrayList<>();
            targetCodeNames.clear();

            for (int i = 0; i < targetCodeInfos.size(); i++)
            {
                targetCodeNames.add(targetCodeInfos.get(i).ContractName);
            }
        }
    }

    /**
     * When editing, points targetCodeIndex at the record's target code, then shows that entry's
     * name and market. targetCodeInfos must be non-empty here, because the entry at
     * targetCodeIndex is read directly.
     */
    private void setupTargetCodeSelection() {
        loadTargetCodes();

        if (currentStrategy != null)
        {
            selectTargetCodeIndex(currentStrategy.targetCode);
        }

        targetCodeText.setText(targetCodeNames.get(targetCodeIndex));

        String marketStr = PbOptionAutoExerciseUtils.getTargetMarketName(targetCodeInfos.get(targetCodeIndex).MarketID);
        targetMarketText.setText(marketStr);

        // Opens the target code list on ACTION_UP and consumes every event, like the other
        // selectors.
        targetCodeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    targetCodeAdapter = new PbSheetDialogSelectAdapter(mActivity, targetCodeNames, targetCodeText.getText());
                    bottomDialog.setContent(targetCodeAdapter);
                    bottomDialog.setDialogCallback(targetCodeCallback);
                    bottomDialog.setTitle(mActivity.getResources().getString(R.string.IDS_Select_Target_Code));
                    bottomDialog.show();
                }
                return true;
            }
        });
    }

    /**
     * Updates the code and market texts from the chosen entry; targetCodeIndex is stored last, and
     * buildTargetCodeStrategy reads it.
     */
    private PbBottomTargetListDialog.DialogcallbackTarget targetCodeCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(int idx) {
            String name = targetCodeNames.get(idx);
            if (name != null) {
                targetCodeText.setText(name);

                String marketStr = PbOptionAutoExerciseUtils.getTargetMarketName(targetCodeInfos.get(idx).MarketID);
                targetMarketText.setText(marketStr);
            } else {
                targetCodeText.setText(mActivity.getResources().getString(R.string.IDS_Select_Target_Code));
                targetMarketText.setText(mActivity.getResources().getString(R.string.IDS_Select_Target_Code));
            }
            targetCodeIndex = idx;
        }
    };

    /**
     * Case-insensitive match on ContractID; the first match wins, and no match keeps the previous
     * index.
     */
    private void selectTargetCodeIndex(String code)
    {
        if (targetCodeInfos != null)
        {
            for (int i = 0; i < targetCodeInfos.size(); i++)
            {
                if (code.equalsIgnoreCase(targetCodeInfos.get(i).ContractID))
                {
                    targetCodeIndex = i;
                    break;
                }
            }
        }
    }
    //=====================================================================

    //=====================================================================
    ////行权策略
    private void loadStrategyTypeConfig() {
        // Loads once, like the scope config. Each "xqcl" entry's key, read as text and parsed,
        // goes to strategyTypes and its name to strategyNames at the same index.
        if (strategyNames != null && !strategyNames.isEmpty() && strategyTypes != null)
        {
            return;
        }

        String jygt = PbJYDataManager.getInstance().getCurrentTradeData().mJYGT;
        HashMap map = PbGlobalData.getInstance().getXQConfigByType(jygt);
        if (map == null)
        {
            return;
        }
        JSONArray strategys = (JSONArray) map.get("xqcl");
        if (strategys == null || strategys.size() <= 0)
        {
            return;
        }

        strategyTypes = new int[strategys.size()];
        strategyNames = new ArrayList<>();
        for (int i = 0; i < strategys.size(); i++) {
            JSONObject obj = (JSONObject) strategys.get(i);
            strategyTypes[i] = PbSTD.StringToInt(obj.get("key").toString());
            strategyNames.add(obj.get("name").toString());
        }
    }

    /**
     * Parallel to strategyNames; the value at strategyIndex is sent as the strategy type and picks
     * the prefix and unit texts.
     */
    private int[] strategyTypes = null;
    /**
     * Reloads the config, which does nothing once it is cached, then shows the chosen name and
     * stores the index. refreshStrategyDisplay then clears the inputs, because a value typed for
     * one strategy type may not fit another.
     */
    private PbBottomTargetListDialog.DialogcallbackTarget strategyCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(int idx)
        {
            loadStrategyTypeConfig();

            String name = null;
            if (strategyNames != null && !strategyNames.isEmpty())
            {
                name = strategyNames.get(idx);
            }
            if (name != null)
            {
                strategyText.setText(name);
            }
            else
            {
                strategyText.setText(mActivity.getResources().getString(R.string.IDS_Select_Strategy));
            }
            strategyIndex = idx;
            refreshStrategyDisplay();
        }
    };


    /**
     * Picks the strategy type of the record being edited, shows its name or a placeholder, wires
     * the strategy selector, and ends with refreshStrategyDisplay, which refills the inputs.
     */
    private void setupScopeSelection()
    {
        if (currentStrategy != null) {
            // strategyType may arrive as a decimal string, so it is parsed as a double and cut to
            // int before the lookup.
            selectStrategyTypeIndex((int) PbSTD.StringToDouble(currentStrategy.strategyType));
        }
        if (strategyNames != null && strategyNames.size() > 0) {
            strategyText.setText(strategyNames.get(strategyIndex));
        } else {
            strategyText.setText("请选择策略");
        }

        clLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    strategyAdapter = new PbSheetDialogSelectAdapter(mActivity, strategyNames, strategyText.getText());
                    bottomDialog.setContent(strategyAdapter);
                    bottomDialog.setDialogCallback(strategyCallback);
                    bottomDialog.setTitle(mActivity.getResources().getString(R.string.IDS_Select_Strategy));
                    bottomDialog.show();
                }
                return true;
            }
        });

        refreshStrategyDisplay();
    }

    /**
     * Sets the value prefix and the percent or yuan label from the selected strategy type. When
     * editing, it refills the value and amount; a stored amount of "0" shows as an empty box
     * rather than as "0".
     */
    private void refreshStrategyDisplay() {
        resetInputFields();

        int priority = 0;
        if (strategyTypes != null && strategyTypes.length > 0)
        {
            // Falls back to type 0 when no strategy config is loaded.
            priority = strategyTypes[strategyIndex];
        }
        String prefix = PbOptionAutoExerciseUtils.getPrefixByStrategy(priority);
        clPrefixText.setText(prefix);
        if (PbOptionAutoExerciseUtils.isStrategyPercent(priority))
        {
            clInfoText.setText(mActivity.getResources().getString(R.string.IDS_Percent_Exercise));

        }
        else
        {
            clInfoText.setText(mActivity.getResources().getString(R.string.IDS_Yuan_Exercise));
        }

        if (currentStrategy != null)
        {
            clValueEdit.setText(currentStrategy.strategyValue);
            // Moves the cursor to the end of the refilled value so that typing appends to it.
            clValueEdit.setSelection(clValueEdit.getText().length());

            if ("0".equalsIgnoreCase(currentStrategy.optionExerciseAmount))
            {
                numEdit.setText("");
            }
            else
            {
                numEdit.setText(currentStrategy.optionExerciseAmount);
            }
        }
    }

    /**
     * First matching type wins; no match or no config keeps strategyIndex unchanged.
     */
    private void selectStrategyTypeIndex(int type) {
        if (strategyTypes != null) {
            for (int i = 0; i < strategyTypes.length; i++) {
                if (strategyTypes[i] == type) {
                    strategyIndex = i;
                    break;
                }
            }
        }
    }
    //=====================================================================

    private void checkSettingRadio() {
        // Checking the radio fires onCheckedChanged, which switches to the settings tab; this is
        // how row buttons in the two lists open the form.
        xqSettingRadio.setChecked(true);
    }

    /**
     * Redraws only when the record tab is showing; the adapter already shares exerciseStrategies,
     * so it gets the new data either way, and it is pointed at that list again here in case the
     * field was replaced.
     */
    public void refreshExerciseList() {
        if (VIEW_YSZLB == tabIndex) {
            if (exerciseStrategies == null) {
                exerciseStrategies = new ArrayList<>();
            }

            strategyListAdapter.resetIndex();
            strategyListAdapter.setDatas(exerciseStrategies);
            strategyListAdapter.notifyDataSetChanged();
        }
    }
    //====================================================================

    //=====================================================================
    private ListView exerciseListView;
    /**
     * The header views are shown and hidden together with their lists by updateTabVisibility.
     */
    private View holdHeaderView, exerciseHeaderView;
    /**
     * With refreshLayout true the list is rebuilt from the trade holdings; with false only the
     * prices of the rows already listed are recomputed. Nothing happens unless the holdings tab is
     * showing.
     */
    private void refreshHoldingList(boolean refreshLayout) {
        if (tabIndex == VIEW_XQCC)
        {
            if (refreshLayout) {
                getHoldStock_XQ();
                if (holdOptions == null) {
                    holdOptions = new ArrayList<>();
                }

                holdingAdapter.setDatas(holdOptions);
                holdingAdapter.notifyDataSetChanged();
            } else {
                refreshXQListView();
            }
        }
    }

    /**
     * For each held option, reads its quote and its underlying's quote, and skips the row when
     * neither has a new update. Otherwise it rewrites the latest price and the value from getXQJZ,
     * then rebinds just that row's view. Each underlying quote is looked up once per pass and
     * reused from biaoDiList for later options on the same underlying.
     */
    public void refreshXQListView()
    {
        ArrayList<PbStockRecord> biaoDiList = new ArrayList<>();

        PbHQDataQiQuan pbHQDataQiQuan = PbHQDataManager.getInstance().getHQData_QQ();
        if(holdOptions == null || holdOptions.isEmpty()){
            return;
        }
        int count = holdOptions.size();
        for (int i = 0; i < count; i++)
        {
            PbOption option = holdOptions.get(i);
            if( option == null){
                continue;
            }
            boolean bUpdated1 = false;
            PbStockRecord stock = new PbStockRecord();
            PbStockRecord biaoDiStock = new PbStockRecord();
            if (pbHQDataQiQuan.getData(stock, option.hqMarket, option.hqCode, true))
            {
                bUpdated1 = stock.HQRecord.isbNewUpdated();
                int size = biaoDiList.size();
                boolean bFound = false;
                PbStockRecord lastRecord = null;
                for (int j = 0; j < size; j++)
                {
                    lastRecord = biaoDiList.get(j);
                    // An underlying already looked up in this pass is matched by MarketID and a
                    // case-insensitive ContractID.
                    if (lastRecord.MarketID == option.targetHqMarket && lastRecord.ContractID.equalsIgnoreCase(option.targetHqCode))
                    {
                        bFound = true;
                        break;
                    }
                }

                boolean bUpdated2 = false;
                if (bFound && lastRecord != null)
                {
                    bUpdated2 = lastRecord.HQRecord.isbNewUpdated();
                }
                else
                {
                    // Only a record with a HQRecord is cached, but lastRecord is set either way,
                    // so the price below is read from this lookup.
                    if (pbHQDataQiQuan.getBiaoDiData(biaoDiStock, option.targetHqMarket, option.targetHqCode, true))
                    {
                        if (null != biaoDiStock && null != biaoDiStock.HQRecord)
                        {
                            bUpdated2 = biaoDiStock.HQRecord.isbNewUpdated();
                            biaoDiList.add(biaoDiStock);
                        }
                        lastRecord = biaoDiStock;
                    }
                    else
                    {
                        // When the underlying quote cannot be read, the row keeps its old values.
                        continue;
                    }
                }
                if (!bUpdated1 && !bUpdated2)
                {
                    continue;
                }

                float price = PbViewTools.getPriceByFieldNo(5, stock);
                // The price is formatted to the quote's own decimals. Example: PriceDecimal 3 and
                // price 2.5 give "%.3f" and "2.500".
                String lastPrice = String.format("%."+stock.PriceDecimal+"f", price);
                option.setMlatestprice(lastPrice);

                float biaoDiPrice = PbViewTools.getPriceByFieldNo(5, lastRecord);

                // The getXQJZ result is a string and is parsed back into a float for setFudongyk;
                // the quantity passed is the held amount stored in Mchicang.
                float value = PbSTD.StringToValue(PbDataTools.getXQJZ(biaoDiPrice, stock.OptionRecord.StrikePrice, stock.OptionRecord.StrikeUnit, PbSTD.StringToInt(option.getMchicang().toString()), stock.OptionRecord.OptionCP));
                option.setFudongyk(value);

                //更新每一项的显示
                int start  = holdListView.getFirstVisiblePosition();
                // A row's view sits at its position minus the first visible position. For rows off
                // screen getChildAt returns null, and the updated PbOption stays in holdOptions
                // for later binds.
                View view = holdListView.getChildAt(i - start);
                holdingAdapter.getView(i, view, holdListView);
            }
        }
    }
    //=====================================================================

    @Override
    public void requestHqPush() {
        // Renews the quote subscription whenever the shared auto-refresh logic asks for it.
        requestHQPushData();
    }

    /**
     * Collects the quote codes of every held option and of each option's underlying without
     * repeats, wraps them as a JSON list of market ("2") and code ("3") entries under key "1", and
     * subscribes through hqService. With no holdings the list is empty and is still sent.
     */
    private void requestHQPushData()
    {
        ArrayList<PbCodeInfo> codeInfos = new ArrayList<>();
        if (holdOptions != null && !holdOptions.isEmpty())
        {
            int size = holdOptions.size();
            for (int i = 0; i < size; i++)
            {
                PbOption option = holdOptions.get(i);
                short market = option.hqMarket;
                String code = option.hqCode;

                boolean bExist = false;
                for (int j = 0; j < codeInfos.size(); j++)
                {
                    if (market == codeInfos.get(j).MarketID &&
                            code.equalsIgnoreCase(codeInfos.get(j).ContractID))
                    {
                        bExist = true;
                        break;
                    }
                }

                if (!bExist)
                {
                    PbCodeInfo codeInfoExercise = new PbCodeInfo(market, code);
                    codeInfos.add(codeInfoExercise);
                }

                PbStockRecord stock = new PbStockRecord();
                // The underlying is looked up from the option quote's StockMarket and StockCode,
                // so it is added only when the option quote itself exists.
                boolean result = PbHQDataManager.getInstance().getHQData_QQ().getData(stock, market, code, false);

                PbStockRecord biaoDiStock = new PbStockRecord();
                PbHQDataQiQuan pbHQDataQiQuan = PbHQDataManager.getInstance().getHQData_QQ();

                boolean biaodiResult = false;
                if (result)
                {
                    biaodiResult = pbHQDataQiQuan.searchBiaoDi(biaoDiStock, stock.OptionRecord.StockMarket, stock.OptionRecord.StockCode);
                }

                if (result && biaodiResult)
                {
                    bExist = false;
                    for (int j = 0; j < codeInfos.size(); j++)
                    {
                        if (biaoDiStock.MarketID == codeInfos.get(j).MarketID &&
                                biaoDiStock.ContractID.equalsIgnoreCase(codeInfos.get(j).ContractID))
                        {
                            bExist = true;
                            break;
                        }
                    }

                    if (!bExist)
                    {
                        PbCodeInfo codeInfoBiaoDi = new PbCodeInfo(biaoDiStock.MarketID, biaoDiStock.ContractID);
                        codeInfos.add(codeInfoBiaoDi);
                    }
                }
            }
        }
        PbJSONArray list = new PbJSONArray();
        for (int i = 0; i < codeInfos.size(); i++)
        {
            PbCodeInfo codeInfo = codeInfos.get(i);
            PbJSONObject obj = new PbJSONObject();
            obj.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
            obj.put("3", codeInfo.ContractID, false);
            list.add(obj.getString());
        }

        PbJSONObject pushObj = new PbJSONObject();

        pushObj.put("1", list.getString(), true);
        String content = pushObj.toJSONString();
        if ( null != hqService ) {
            hqService.HQSubscribe(mOwner, mReceiver, 0, content);
        }
    }

    //=====================================================================
    private PbOptionAutoStrategy currentStrategy = null;
    /**
     * Rejects an unloaded config or an out-of-range scopeIndex, builds a strategy with the builder
     * for jygtType, and shows the input error when no builder accepted it. Otherwise it looks for
     * an existing record of the same scope and asks for confirmation, using toggle 2 to modify a
     * found record or 1 to open a new one.
     */
    private void executeExercise()
    {
        if (scopeTypes == null || scopeIndex < 0 || scopeIndex >= scopeTypes.length)
        {
            return;
        }
        buildValid = false;
        PbOptionAutoStrategy strategy = null;
        int scopePriority = scopeTypes[scopeIndex];
        switch (jygtType)
        {
            case 1:
                strategy = buildStrategyForType1(scopePriority);
                break;
            case 2:
                strategy = buildStrategyForType2(scopePriority);
                break;
            case 3:
                strategy = buildStrategyForType3(scopePriority);
                break;
            case 4:
                strategy = buildStrategyForType4(scopePriority);
                break;
            default:
                break;
        }

        // Also covers a scope priority that the builder for this jygtType does not handle, and a
        // jygtType outside 1 to 4.
        if (!buildValid)
        {
            showMessageDialog("输入参数有误，请重新输入！");
            return;
        }

        // On a match for priority 0 or 4 this also copies the record's protocolNumber into the
        // strategy, so the request targets that record.
        boolean bExist = findMatchingStrategy(strategy);

        if (strategy != null) {
            // The toggle is sent as field "275"; the same field is read back by parseStrategyList,
            // and revoking sends 0.
            int toggle = bExist ? 2 : 1;
            String text = strategy.getConfirmString();
            if (bExist) {
                text += "\n(协议行权记录已存在，是否修改记录)";
            } else {
                text += "\n(是否开启协议行权)";
            }
            String btnText = bExist ? "确认修改" : "确认开启";
            // The lambda needs an effectively final reference, and strategy is reassigned in the
            // switch above.
            PbOptionAutoStrategy pendingStrategy = strategy;

            new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg(text).setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton(btnText, (v) -> submitStrategy(pendingStrategy, toggle, v))
                    .setNegativeButton("取消", PbOptionAutoExerciseFragment::ignoreCancelClick).show();

        }
    }

    /**
     * jygtType 1 handles scope 4 (one option) and scope 0 (market); other scopes leave buildValid
     * false. A new, empty strategy is returned either way.
     */
    private PbOptionAutoStrategy buildStrategyForType1(int scopePriority) {
        PbOptionAutoStrategy strategy = new PbOptionAutoStrategy();

        if (4 == scopePriority) {
            buildValid = buildOptionStrategy(strategy);
        } else if (scopePriority == 0) {
            buildValid = buildScopeStrategy(strategy);
        }
        return strategy;
    }

    /**
     * jygtType 2 handles scope 4 (option), 3 (target code) and 5 (whole account).
     */
    private PbOptionAutoStrategy buildStrategyForType2(int scopePriority) {
        PbOptionAutoStrategy strategy = new PbOptionAutoStrategy();

        if (4 == scopePriority) {
            buildValid = buildOptionStrategy(strategy);
        } else if (3 == scopePriority) {
            buildValid = buildTargetCodeStrategy(strategy);
        } else if (5 == scopePriority) {
            buildValid = buildFullAccountStrategy(strategy);
        }
        return strategy;
    }

    /**
     * jygtType 3 handles only scope 5, the whole account.
     */
    private PbOptionAutoStrategy buildStrategyForType3(int scopePriority) {
        PbOptionAutoStrategy strategy = new PbOptionAutoStrategy();

        if (5 == scopePriority) {
            buildValid = buildFullAccountStrategy(strategy);
        }
        return strategy;
    }

    /**
     * jygtType 4 handles scope 1 (market and option type) and scope 4 (one option).
     */
    private PbOptionAutoStrategy buildStrategyForType4(int scopePriority) {
        PbOptionAutoStrategy strategy = new PbOptionAutoStrategy();

        if (1 == scopePriority) {
            buildValid = buildMarketStrategy(strategy);
        } else if (4 == scopePriority) {
            buildValid = buildOptionStrategy(strategy);
        }
        return strategy;
    }

    /**
     * Clears the edit state before sending, so the form no longer refers to the old record; the
     * 6110 reply then triggers a new record query in messageHandler.
     */
    private void submitStrategy(PbOptionAutoStrategy strategy, int toggle, View view) {
        showRequestSentToast();
        clearCurrentStrategy();
        sendExerciseRequest(strategy, toggle);
    }

    //=====================================================================
    //按期权合约
    private boolean buildOptionStrategy(PbOptionAutoStrategy strategy) {
        // Needs trade data, an option chosen through setupOptionCodeSelection, and a quote with an
        // OptionRecord for it. Any missing piece returns false, which executeExercise reports as
        // invalid input.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return false;
        }

        if (currentOptionInfo == null) {
            return false;
        }

        PbStockRecord stock = new PbStockRecord();
        boolean result = PbHQDataManager.getInstance().getHQData_QQ().getData(stock, currentOptionInfo.MarketID, currentOptionInfo.ContractID, false);
        if (!result) {
            return false;
        } else {
            if (stock.OptionRecord == null) {
                return false;
            }
        }
        strategy.isOption = true;
        // The trade market depends on the option's GroupFlag, which setupOptionCodeSelection
        // copies in from the name table.
        strategy.tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(currentOptionInfo.MarketID, currentOptionInfo.GroupFlag);
        strategy.tradeCode = tradeData.GetTradeCodeFromHQCode(currentOptionInfo.ContractID, currentOptionInfo.MarketID);
        strategy.hqMarket = currentOptionInfo.MarketID;
        strategy.hqCode = currentOptionInfo.ContractID;
        strategy.strategyType = String.valueOf(strategyTypes[strategyIndex]);
        strategy.strategyName = strategyNames.get(strategyIndex);

        String exerciseValue = clValueEdit.getText().toString();
        // The value must be present and parse to non-zero. Example: "0.00" parses to 0 and is
        // rejected, while "5" is accepted.
        if (TextUtils.isEmpty(exerciseValue) || PbSTD.StringToValue(exerciseValue) == 0.0f) {
            return false;
        }
        strategy.strategyValue = exerciseValue;

        // With allCheckBox checked the amount is "0"; an empty typed amount is accepted only for
        // jygtType 2, which hides the amount row for this scope.
        String exerciseAmount = allCheckBox.isChecked() ? "0" : numEdit.getText().toString();
        if (TextUtils.isEmpty(exerciseAmount) && jygtType != 2 && !allCheckBox.isChecked()) {
            return false;
        }
        strategy.optionExerciseAmount = exerciseAmount;
        // Field 308 of the option quote is the same value the holdings list stores as the strike
        // date.
        strategy.optionExerciseDate = PbViewTools.getStringByFieldID(stock, 308);
        if (currentStrategy != null)
        {
            strategy.protocolNumber = currentStrategy.protocolNumber;
        }
        strategy.strategyPriority = String.valueOf(4);

        // The underlying's name table entry gives the target code, name and type; GroupFlag 30
        // maps to "D" and any other value to "A".
        PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(stock.OptionRecord.StockMarket, stock.OptionRecord.StockCode);
        if (item != null)
        {
            strategy.targetCode = item.ContractID;
            strategy.targetName = item.ContractName;
            strategy.targetType = item.GroupFlag == 30 ? "D" : "A";
        }

        // OptionCP 0 maps to "C" and any other value to "P", matching the 购→C and 沽→P fallback in
        // parseStrategyList.
        strategy.optionType = stock.OptionRecord.OptionCP == 0 ? "C" : "P";
        strategy.optionName = stock.ContractName;
        return true;
    }


    //按标地代码
    private boolean buildTargetCodeStrategy(PbOptionAutoStrategy strategy) {
        // Uses the entry at targetCodeIndex, so setupTargetCodeSelection must have loaded
        // targetCodeInfos first.
        strategy.strategyPriority = String.valueOf(3);

        PbCodeInfo codeInfo = targetCodeInfos.get(targetCodeIndex);
        PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
        if (item != null)
        {
            strategy.targetCode = item.ContractID;
            strategy.targetName = item.ContractName;
            strategy.targetType = item.GroupFlag == 30 ? "D" : "A";
        }

        // MarketID 1000 gives "SHQQ-A" and any other gives "SZQQ-A"; fillStrategyDisplayName maps
        // these back to 1000 and 1001 when it looks the name up again.
        boolean bShangHai = codeInfo.MarketID == 1000;
        strategy.tradeMarket = bShangHai ? "SHQQ-A" : "SZQQ-A";
        strategy.strategyType = String.valueOf(strategyTypes[strategyIndex]);
        strategy.strategyName = strategyNames.get(strategyIndex);

        String exerciseValue = clValueEdit.getText().toString();
        if (TextUtils.isEmpty(exerciseValue) || PbSTD.StringToValue(exerciseValue) == 0.0f) {
            return false;
        }
        strategy.strategyValue = exerciseValue;

        String exerciseAmount = allCheckBox.isChecked() ? "0" : numEdit.getText().toString();
        // An empty amount is rejected only when jygtType is not 2 and the settings radio is not
        // checked.
        if (TextUtils.isEmpty(exerciseAmount) && jygtType != 2 && !xqSettingRadio.isChecked()) {
            return false;
        }
        strategy.optionExerciseAmount = exerciseAmount;


        return true;
    }


    //按市场
    private boolean buildMarketStrategy(PbOptionAutoStrategy strategy) {
        // The market code and option type are taken from the utility arrays at marketIndex and
        // optionTypeIndex, the positions that the market and type selectors store.
        strategy.strategyPriority = String.valueOf(1);
        strategy.tradeMarket = PbOptionAutoExerciseUtils.getMarketCode(marketIndex);
        strategy.optionType = PbOptionAutoExerciseUtils.sOptionTypes[optionTypeIndex];
        strategy.strategyType = String.valueOf(strategyTypes[strategyIndex]);
        strategy.strategyName = strategyNames.get(strategyIndex);

        String exerciseValue = clValueEdit.getText().toString();
        if (TextUtils.isEmpty(exerciseValue) || PbSTD.StringToValue(exerciseValue) == 0.0f) {
            return false;
        }
        strategy.strategyValue = exerciseValue;

        String exerciseAmount = allCheckBox.isChecked() ? "0" : numEdit.getText().toString();
        // For this scope the amount is required unless allCheckBox supplies "0".
        if (TextUtils.isEmpty(exerciseAmount)) {
            return false;
        }
        strategy.optionExerciseAmount = exerciseAmount;

        return true;
    }

    //按范围
    private boolean buildScopeStrategy(PbOptionAutoStrategy strategy) {
        // Sends only a market, a strategy type and a value; no amount is set, so
        // sendExerciseRequest sends "0". The priority string is 4, and for jygtType 1
        // fillStrategyDisplayName later rebuilds the scope from isOption, which stays false here,
        // giving 0.
        strategy.tradeMarket = PbOptionAutoExerciseUtils.getMarketCode(marketIndex);
        strategy.strategyType = String.valueOf(strategyTypes[strategyIndex]);
        strategy.strategyName = strategyNames.get(strategyIndex);

        String exerciseValue = clValueEdit.getText().toString();
        if (TextUtils.isEmpty(exerciseValue) || PbSTD.StringToValue(exerciseValue) == 0.0f) {
            return false;
        }
        strategy.strategyValue = exerciseValue;
        if (currentStrategy != null)
        {
            strategy.protocolNumber = currentStrategy.protocolNumber;
        }

        strategy.strategyPriority = String.valueOf(4);

        return true;
    }

    //按账户
    private boolean buildFullAccountStrategy(PbOptionAutoStrategy strategy)
    {
        // The whole-account scope sends only priority 5, the strategy type and the value; market,
        // code and amount stay unset.
        strategy.strategyPriority = String.valueOf(5);
        strategy.strategyType = String.valueOf(strategyTypes[strategyIndex]);
        strategy.strategyName = strategyNames.get(strategyIndex);

        String exerciseValue = clValueEdit.getText().toString();
        if (TextUtils.isEmpty(exerciseValue) || PbSTD.StringToValue(exerciseValue) == 0.0f) {
            return false;
        }
        strategy.strategyValue = exerciseValue;

        return true;
    }
    //=====================================================================

    //=====================================================================
    private void updateTabColors(RadioGroup radioGroup, int activeIndex) {
        // Sets every child to c_1_6 and then the active child to c_1_1; every child of the group
        // must be a RadioButton, and an index outside the children changes nothing.
        if (activeIndex < 0 || activeIndex >= radioGroup.getChildCount()) {
            return;
        }

        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            ((RadioButton) radioGroup.getChildAt(i)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
        ((RadioButton) radioGroup.getChildAt(activeIndex)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
    }

    /**
     * A single confirm button whose handler does nothing; the dialog cannot be dismissed by
     * tapping outside it.
     */
    private void showMessageDialog(String msg) {
        new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg(msg).setCancelable(false)
                .setCanceledOnTouchOutside(false).setPositiveButton("确认", (v) -> {
        }).show();
    }

    private void clearGlobalOption()
    {
        // setupOptionCodeSelection reads this global option, so clearing it forces the option to
        // be chosen again.
        PbGlobalData.getInstance().setCurrentOption(null);
    }

    private void showRequestSentToast() {
        Toast.makeText(mActivity, "请求已发送", Toast.LENGTH_SHORT).show();
    }

    private void resetSelectionIndices() {
        // Puts every selector that depends on the scope back on its first entry.
        marketIndex = 0;
        optionTypeIndex = 0;
        strategyIndex = 0;
        targetCodeIndex = 0;
    }

    private void resetScopeIndex() {
        scopeIndex = 0;
    }
    //=====================================================================

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Each radio id maps to its tab constant, which is also the child position handed to
        // updateTabColors.
        if (R.id.rb_xq_setting == checkedId) {
            switchTab(VIEW_ZDXQSZ, true);
            updateTabColors(group, VIEW_ZDXQSZ);
        } else if (R.id.rb_xqcc == checkedId) {
            switchTab(VIEW_XQCC, true);
            updateTabColors(group, VIEW_XQCC);
        } else if (R.id.rb_set_list == checkedId) {
            switchTab(VIEW_YSZLB, true);
            updateTabColors(group, VIEW_YSZLB);
        }
    }

    @Override
    public void onClick(View v) {
        // Checks the trade connection before building anything, so a disconnected channel only
        // produces the toast.
        int viewId = v.getId();

        if (R.id.btn_xingquan_exercise == viewId) {
            if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false))
             {
                 Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
                 return;
             }
            executeExercise();
        }
    }

    @Override
    public void onResume() {
        // The visible holdings or settings tab is run again with update=false, so holdings resync
        // and the settings form reads PbGlobalData's current option again through
        // setupOptionCodeSelection; the record tab is not rerun. The handler is installed again on
        // every resume.
        super.onResume();
        if (!isHidden()) {
            if (tabIndex == VIEW_XQCC) {
                switchTab(VIEW_XQCC, false);
            } else if (tabIndex == VIEW_ZDXQSZ) {
                switchTab(VIEW_ZDXQSZ, false);
            }
        }
        PbJYDataManager.getInstance().setHandler(messageHandler);
    }
    //=====================================================================

    ////=====================================================================
    //持仓列表
    private int getHoldStock_XQ() {
        // Rebuilds holdOptions from the trade holdings. A row is kept only when field "112" parses
        // to 0, an option quote with an OptionRecord exists, and the position in "135" is above 0.
        // Returns how many rows were added, or 0 when there is no trade data or holding map.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return 0;
        }

        HashMap holdMap = tradeData.GetHoldStock();
        if (holdMap == null) {
            return 0;
        }

        // The list is cleared in place, so holdingAdapter keeps seeing the same list object.
        if (holdOptions != null) {
            holdOptions.clear();
        }

        PbOption dataRecord = null;
        JSONArray marketSectionList = (JSONArray) holdMap.get("data");
        int iHeyueCount = 0;
        if (marketSectionList != null) {
            int count = marketSectionList.size();
            for (int idx = 0; idx < count; idx++) {
                dataRecord = new PbOption();
                JSONObject tradeObject = (JSONObject) marketSectionList.get(idx);
                boolean bMmbz = PbSTD.StringToValue(tradeObject.getAsString("112")) == 0.0f;
                if (!bMmbz) {
                    continue;
                }
                dataRecord.setMMBZ(bMmbz);

                String chicang = tradeObject.getAsString("135");
                // The position is truncated to a whole number for display. Example: "10.00" is
                // stored as "10".
                dataRecord.setMchicang(PbSTD.IntToString((int) PbSTD.StringToValue(chicang)));
                float chicangValue = PbSTD.StringToValue(chicang);

                String tradeCode = tradeObject.getAsString("63");
                String tradeMarketCode = tradeObject.getAsString("54");

                StringBuffer tempMarket = new StringBuffer();
                StringBuffer obtainedTradeCode = new StringBuffer();
                // The returned int is the quote market; the first buffer receives the quote code,
                // stored as hqCode, and the second is used when naming the option.
                int obtainedHQMarketCode = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarketCode, tradeCode, tempMarket, obtainedTradeCode);
                String hqCode = tempMarket.toString();

                String option_name = PbDataTools.getOptionNameForTrade(tradeObject, obtainedTradeCode);
                dataRecord.setMname(option_name);
                dataRecord.hqMarket = (short) obtainedHQMarketCode;
                dataRecord.hqCode = hqCode;

                PbStockRecord stock = new PbStockRecord();
                boolean result = PbHQDataManager.getInstance().getHQData_QQ().getData(stock, (short) obtainedHQMarketCode, hqCode, false);
                if (!result) {
                    continue;
                }

                if (stock.OptionRecord == null) {
                    continue;
                }
                String chengbenjia = tradeObject.getAsString("136");
                int pricedecimal = stock.PriceDecimal;
                if (pricedecimal != 0) {
                    // The cost is reformatted to the quote's decimals. Example: PriceDecimal 3 and
                    // "1.2" give "1.200"; with 0 decimals the server text is kept.
                    chengbenjia = String.format(String.format("%%.%df", pricedecimal), PbSTD.StringToValue(chengbenjia));
                }
                dataRecord.setAverateprice(chengbenjia);

                //最新价
                float hq_new = PbViewTools.getPriceByFieldNo(5, stock);
                dataRecord.setMlatestprice(String.format("%." + stock.PriceDecimal + "f", hq_new));

                //标的
                PbStockRecord biaoDiOut = new PbStockRecord();
                PbHQDataQiQuan hqDataQiQuan = PbHQDataManager.getInstance().getHQData_QQ();
                // When the underlying is not found, the target fields stay unset and the value
                // below is computed from an empty record.
                if (hqDataQiQuan.searchBiaoDi(biaoDiOut, stock.OptionRecord.StockMarket, stock.OptionRecord.StockCode)) {
                    dataRecord.targetHqMarket = biaoDiOut.MarketID;
                    dataRecord.targetHqCode = biaoDiOut.ContractID;
                }

                //实值价值
                float shizhijiazhi = PbViewTools.getPriceByFieldNo(5, biaoDiOut);
                float lixian = PbSTD.StringToValue(PbDataTools.getXQJZ(shizhijiazhi, stock.OptionRecord.StrikePrice, stock.OptionRecord.StrikeUnit, chicangValue, stock.OptionRecord.OptionCP));
                dataRecord.setFudongyk(lixian);

                String strikeDate = stock.OptionRecord != null ? PbViewTools.getStringByFieldID(stock, 308) : "";
                dataRecord.setmDueTime(strikeDate);

                String possible_kxq_quantity = tradeObject.getAsString("137");
                // The marker "-99999999" means the exercisable amount is computed locally: the
                // position minus GetPingDJSL minus GetXQ_DJSL, floored at 0. Example: 10 held with
                // 3 and 2 frozen gives 5, while 10 with 8 and 4 gives -2, stored as "0".
                if (possible_kxq_quantity.equalsIgnoreCase("-99999999")) {
                    int optiondjsl = PbJYDataManager.getInstance().getCurrentTradeData().GetPingDJSL(tradeCode, tradeMarketCode, bMmbz);
                    int xqDJSL = PbJYDataManager.getInstance().getCurrentTradeData().GetXQ_DJSL(tradeCode, tradeMarketCode);
                    possible_kxq_quantity = PbSTD.IntToString((int) PbSTD.StringToValue(tradeObject.getAsString("135")) - optiondjsl - xqDJSL);
                    if ((int) PbSTD.StringToValue(possible_kxq_quantity) < 0) {
                        possible_kxq_quantity = "0";
                    }
                }
                dataRecord.setMcangcha(PbSTD.IntToString((int) PbSTD.StringToValue(possible_kxq_quantity)));

                // Days to strike stay -1 without an OptionRecord. Positive days show 剩余N天, zero
                // depends on bMmbz, and negative days show an empty string.
                int nDay = -1;
                if (stock.OptionRecord != null) {
                    nDay = PbViewTools.getDaysDruationFromToday(stock.OptionRecord.StrikeDate);//剩余行权日期
                }
                dataRecord.setDays(nDay);
                if (nDay > 0) {
                    dataRecord.setMoldtime(String.format("剩余%d天", nDay));
                } else if (nDay == 0) {
                    if (bMmbz) {
                        dataRecord.setMoldtime("剩余0天");
                    } else {
                        dataRecord.setMoldtime("等待权利方行权");
                    }
                } else {
                    dataRecord.setMoldtime("");
                }

                // Only rows with a positive position reach the list and the count; rows that fail
                // this check are dropped after all the work above.
                if (bMmbz && chicangValue > 0) {
                    ++iHeyueCount;
                    holdOptions.add(dataRecord);
                }
            }
        }
        return iHeyueCount;
    }

    /**
     * No-op handler for the cancel button of the revoke dialog.
     */
    public static void ignoreRevokeClick(View view) {
    }

    /**
     * No-op handler for the cancel button of the exercise dialog.
     */
    public static void ignoreCancelClick(View view) {
    }

    /**
     * Publishes the row's quote market and code as the global option, drops any edit state,
     * selects the single-option scope 4 and switches to the settings tab; setupOptionCodeSelection
     * then shows that option. The option must be published before the tab switch, which is what
     * reads it.
     */
    private void exerciseHoldingAt(int index)
    {
        if (holdOptions == null || holdOptions.isEmpty() || index < 0 || index >= holdOptions.size())
        {
            return;
        }

        PbOption option = holdOptions.get(index);
        PbGlobalData.getInstance().setCurrentOption(new PbCodeInfo(option.hqMarket, option.hqCode));

        clearCurrentStrategy();
        resetSelectionIndices();
        // Needs the scope config loaded; when no scope has priority 4, the previous scopeIndex is
        // kept.
        selectScopeByType(4);
        checkSettingRadio();
    }

    /**
     * Loads the chosen record into the form by storing it as currentStrategy and switching to the
     * settings tab, whose setup methods refill every selector from it.
     */
    private void selectExerciseStrategy(int index)
    {
        if (exerciseStrategies != null && !exerciseStrategies.isEmpty() && index >= 0 && index < exerciseStrategies.size())
        {
            currentStrategy = exerciseStrategies.get(index);
            checkSettingRadio();
            // Must come after the tab switch, because that switch resets allCheckBox; checking it
            // here then shows NUM_ALL for a stored amount of "0".
            if ("0".equalsIgnoreCase(currentStrategy.optionExerciseAmount))
            {
                allCheckBox.setChecked(true);
            }
        }
    }

    //=====================================================================
    //期权代码选择
    private PbCodeInfo currentOptionInfo = null;
    /**
     * When editing, publishes the record's option as the global option so that both paths read it
     * the same way. It then takes the global option and copies ContractName and GroupFlag from the
     * name table; buildOptionStrategy needs GroupFlag to get the trade market. Tapping the row
     * clears the selection and opens the option selection page.
     */
    private void setupOptionCodeSelection() {

        if (currentStrategy != null) {
            PbGlobalData.getInstance().setCurrentOption(new PbCodeInfo(currentStrategy.hqMarket, currentStrategy.hqCode));
            // Record names may hold a line break added by parseStrategyList for two-line display,
            // so it is removed before showing them in a single line.
            optionCodeText.setText(trimNewlines(currentStrategy.optionName));
        } else {
            optionCodeText.setText(mActivity.getResources().getString(R.string.IDS_Select_Option_Code));
        }

        currentOptionInfo = null;
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            currentOptionInfo = PbGlobalData.getInstance().getCurrentOption();
        }

        if (currentOptionInfo != null) {
            PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(currentOptionInfo.MarketID, currentOptionInfo.ContractID);
            if (nameTableItem != null) {
                currentOptionInfo.ContractName = nameTableItem.ContractName;
                currentOptionInfo.GroupFlag = nameTableItem.GroupFlag;

                optionCodeText.setText(currentOptionInfo.ContractName);
            }
        }
        optionCodeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Both the global option and the edit state are cleared, so the form does not
                    // fill from the old record when it is shown again.
                    clearGlobalOption();
                    clearCurrentStrategy();
                    Intent intent = new Intent();
                    PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_SELECT, mActivity, intent,false);
                    PbUIManager.getInstance().execUICommand(command);
                }

                return true;
            }
        });
    }

    /**
     * Trims surrounding spaces, then removes every line break. Example: " A\nB " becomes "AB".
     */
    private String trimNewlines(String input) {
        return input.trim().replace("\n", "");
    }
    //=====================================================================

    //=====================================================================
    //市场选择
    private int marketIndex;
    /**
     * When editing, selects the record's trade market; the displayed name and the list both come
     * from PbOptionAutoExerciseUtils, indexed the same way as sMarketCodes.
     */
    private void setupMarketSelection() {
        if (currentStrategy != null) {
            selectMarketByCode(currentStrategy.tradeMarket);
        }

        marketText.setText(PbOptionAutoExerciseUtils.getMarketName(marketIndex));

        marketLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    marketAdapter = new PbSheetDialogSelectAdapter(mActivity, PbOptionAutoExerciseUtils.getMarketNames(), marketText.getText());
                    bottomDialog.setContent(marketAdapter);
                    bottomDialog.setDialogCallback(marketCallback);
                    bottomDialog.setTitle(mActivity.getResources().getString(R.string.IDS_Select_Strategy_Market));
                    bottomDialog.show();
                }
                return true;
            }
        });
    }

    /**
     * Stores the chosen position as marketIndex; buildMarketStrategy and buildScopeStrategy turn
     * it back into a market code.
     */
    private PbBottomTargetListDialog.DialogcallbackTarget marketCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(int idx) {

            String name = PbOptionAutoExerciseUtils.getMarketName(idx);
            if (name != null) {
                marketText.setText(name);
            } else {
                marketText.setText(mActivity.getResources().getString(R.string.IDS_Select_Strategy_Market));
            }
            marketIndex = idx;
        }
    };

    /**
     * Case-insensitive match against sMarketCodes; no match keeps marketIndex unchanged.
     */
    private void selectMarketByCode(String marketCode) {
        for (int idx = 0; idx < PbOptionAutoExerciseUtils.sMarketCodes.length; idx++) {
            if (PbOptionAutoExerciseUtils.sMarketCodes[idx].equalsIgnoreCase(marketCode)) {
                marketIndex = idx;
                break;
            }
        }
    }

    //=====================================================================

    //=====================================================================
    //期权类型选择

    private int optionTypeIndex = 0;

    /**
     * When editing, selects the record's option type; the text and list come from the utility
     * arrays, indexed the same way as sOptionTypes.
     */
    private void setupOptionTypeSelection() {
        if (currentStrategy != null) {
            selectOptionTypeByCode(currentStrategy.optionType);
        }

        optionTypeText.setText(PbOptionAutoExerciseUtils.sOptionTypeNames[optionTypeIndex]);
        optionTypeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction())
                {
                    optionTypeAdapter = new PbSheetDialogSelectAdapter(mActivity, PbOptionAutoExerciseUtils.getOptionTypeNames(), optionTypeText.getText());
                    bottomDialog.setContent(optionTypeAdapter);
                    bottomDialog.setDialogCallback(optionTypeCallback);
                    bottomDialog.setTitle(mActivity.getResources().getString(R.string.IDS_Select_Option_Type));
                    bottomDialog.show();
                }
                return true;
            }
        });
    }


    /**
     * Stores the chosen position as optionTypeIndex; buildMarketStrategy reads sOptionTypes at
     * that position.
     */
    private PbBottomTargetListDialog.DialogcallbackTarget optionTypeCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(int idx) {

            String name = PbOptionAutoExerciseUtils.sOptionTypeNames[idx];
            if (name != null) {
                optionTypeText.setText(name);
            } else {
                optionTypeText.setText(mActivity.getResources().getString(R.string.IDS_Select_Option_Type));
            }
            optionTypeIndex = idx;
        }
    };


    /**
     * Case-insensitive match against sOptionTypes; no match keeps optionTypeIndex unchanged.
     */
    private void selectOptionTypeByCode(String typeCode) {
        for (int idx = 0; idx < PbOptionAutoExerciseUtils.sOptionTypes.length; idx++) {
            if (PbOptionAutoExerciseUtils.sOptionTypes[idx].equalsIgnoreCase(typeCode)) {
                optionTypeIndex = idx;
                break;
            }
        }
    }
    //=====================================================================

    //=====================================================================
    //协议行权记录
    private void requestHoldingQuery()
    {
        // Sends list query 6109 with both market and code fields blank; messageHandler passes the
        // reply to parseStrategyList.
        JSONObject sendObj = new JSONObject();
        sendObj.put("54", "");
        sendObj.put("63", "");
        String requestString = sendObj.toJSONString();

        PbJYDataManager.getInstance().Request_ListQuery(6109, mOwner, mReceiver, -1, requestString);
    }

    /**
     * Clears both lists in place and turns each reply row into a PbOptionAutoStrategy. It derives
     * quote codes, option status, a display name, strike date and days, and keeps each optional
     * field only when present. Every row goes to strategyList, but only open rows go to
     * exerciseStrategies. Returns the number of rows, or 0 when "data" is missing.
     */
    private int parseStrategyList(JSONObject replyObj)
    {
        if (strategyList != null)
        {
            strategyList.clear();
        }

        if (exerciseStrategies != null)
        {
            exerciseStrategies.clear();
        }

        int count = 0;

        JSONArray strategys = (JSONArray) replyObj.get("data");
        if (strategys != null)
        {
            count = strategys.size();
        }
        else
        {
            return 0;
        }

        for (int i = 0; i < count; i++)
        {
            PbOptionAutoStrategy strategy = new PbOptionAutoStrategy();

            JSONObject tempObj = (JSONObject)strategys.get(i);
            String tradeMarket = tempObj.getAsString("54");
            String tradeCode = tempObj.getAsString("63");
            String tradeName = tempObj.getAsString("64");

            String type = tempObj.getAsString("273");
            String value = tempObj.getAsString("274");
            String switchValue = tempObj.getAsString("275");
            String number = tempObj.getAsString("230");
            tempObj.getAsString("276");
            String notes = tempObj.getAsString("163");
            String protocolNumber = tempObj.getAsString("231");
            String priority = tempObj.getAsString("288");
            String code = tempObj.getAsString("121");
            String codeType = tempObj.getAsString("289");
            String optionType = tempObj.getAsString("131");
            String desc = tempObj.getAsString("300");
            String name = tempObj.getAsString("122");
            String flag = tempObj.getAsString("55");

            //设置交易代码，交易市场
            if (tradeMarket != null)
            {
                strategy.tradeMarket = tradeMarket;
            }
            if (tradeCode != null)
            {
                strategy.tradeCode = tradeCode;
            }
            //转换成行情代码、市场
            StringBuffer hqCode = new StringBuffer();
            // Converts the trade market and code into quote market and code, so the option quote
            // can be looked up below.
            int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, hqCode, new StringBuffer());
            strategy.hqMarket = (short)hqMarket;
            strategy.hqCode = hqCode.toString();

            //根据期权代码查询期权对象
            boolean bOption = false;
            PbStockRecord stock = new PbStockRecord();
            boolean result = PbHQDataManager.getInstance().getHQData_QQ().getData(stock, (short)hqMarket, hqCode.toString(), false);
            if (result)
            {
                bOption = true;
            }
            else
            {
                // Without a quote, a record still counts as an option when its name contains 购 or
                // 沽.
                if (tradeName.contains("购") || tradeName.contains("沽"))
                {
                    bOption = true;
                }
            }
            strategy.isOption = bOption;
            if (result)
            {
                tradeName = stock.ContractName;
            }
            StringBuilder optionName = new StringBuilder();
            ArrayList<String> names = new ArrayList<>();
            // When the name splits into two parts, they are joined with a line break for two-line
            // display. Example: parts A and B give "A\nB".
            if (PbDataTools.separateStringByGouGuorCP(tradeName, names))
            {
                tradeName = optionName.append(names.get(0)).append("\n").append(names.get(1)).toString();
            }
            strategy.optionName = tradeName;
            if (type != null)
            {
                strategy.strategyType = type;
            }
            String strategyName = PbOptionAutoExerciseUtils.getStrategyName(type);
            strategy.strategyName = strategyName;
            if (value != null)
            {
                strategy.strategyValue = PbSTD.subZeroAndDot(value);
            }

            if (switchValue != null)
            {
                strategy.strategyToggle = switchValue;
            }

            boolean isOpen = true;
            // For jygtType 4 a record whose toggle is "0" is treated as closed and left out of the
            // displayed list.
            if (jygtType == 4)
            {
                if (strategy.strategyToggle.equalsIgnoreCase(String.valueOf(0)))
                {
                    isOpen = false;
                }
            }

            if (number != null)
            {
                // The amount is cut to a whole number. Example: "100.0" becomes "100".
                int valueInt = (int)PbSTD.StringToDouble(number);
                strategy.optionExerciseAmount = String.valueOf(valueInt);
            }

            String strikeDate = "0000-00-00";
            if (result)
            {
                strikeDate = stock.OptionRecord != null ? PbViewTools.getStringByFieldID(stock, 308) : "";
            }
            strategy.optionExerciseDate = strikeDate;
            if (result)
            {
                int dueDay = 0;
                if (stock.OptionRecord != null)
                {
                    dueDay = PbViewTools.getDaysDruationFromToday(stock.OptionRecord.StrikeDate);
                }

                strategy.dueDays = dueDay;

                String optionDueDay = "";
                if (dueDay > 0)
                {
                    optionDueDay = String.format("剩余%d天", dueDay);
                }
                else if (dueDay == 0)
                {
                    optionDueDay = "剩余0天";
                }
                strategy.optionDueDays = optionDueDay;
            }
            else
            {
                strategy.dueDays = 0;
                strategy.optionDueDays = "剩余0天";
            }

            if (notes != null)
            {
                strategy.noteInfo = notes;
            }
            if (protocolNumber != null)
            {
                strategy.protocolNumber = protocolNumber;
            }
            if (priority != null)
            {
                strategy.strategyPriority = priority;
            }
            if (code != null)
            {
                strategy.targetCode = code;
            }
            if (codeType != null)
            {
                strategy.targetType = codeType;
            }
            if (optionType != null)
            {
                strategy.optionType = optionType;
            }
            else
            {
                // When the reply has no option type, it is taken from the name: 购 gives "C" and 沽
                // gives "P".
                if (strategy.optionName.contains("购"))
                {
                    strategy.optionType = "C";
                }
                else if (strategy.optionName.contains("沽"))
                {
                    strategy.optionType = "P";
                }
            }
            if (desc != null)
            {
                strategy.strategyPriorityDescription = desc;
            }
            if (name != null)
            {
                strategy.targetName = name;
            }
            if (flag != null)
            {
                strategy.marketName = flag;
            }

            // Must run after the fields above, because it reads strategyPriority, tradeMarket,
            // optionType, targetCode and strategyPriorityDescription, and it may rewrite
            // optionName and strategyPriority.
            fillStrategyDisplayName(strategy);

            if (isOpen)
            {
                exerciseStrategies.add(strategy);
            }
            // Closed records stay in strategyList, so findMatchingStrategy still finds them and a
            // new submission for the same scope is sent as a modify (toggle 2).
            strategyList.add(strategy);
        }

        return count;
    }

    /**
     * Returns -1 for a null strategy or when trade is not logged in; otherwise it sends request
     * 6110 with the strategy fields and returns the result of WTRequest. The account values come
     * from GetGDZHFromMarket and GetXWHFromMarket for the strategy's trade market.
     */
    private int sendExerciseRequest(PbOptionAutoStrategy strategy, int toggle)
    {
        if (strategy == null)
        {
            return -1;
        }
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if(currentTradeData == null || !currentTradeData.mTradeLoginFlag)
        {
            return -1;
        }

        JSONObject jsonData = new JSONObject();
        jsonData.put("54",strategy.tradeMarket);
        jsonData.put("63",strategy.tradeCode);
        jsonData.put("52",
                currentTradeData.GetGDZHFromMarket(strategy.tradeMarket,""));

        jsonData.put("161",currentTradeData.GetXWHFromMarket(strategy.tradeMarket));

        jsonData.put("273" ,strategy.strategyType);
        jsonData.put("274" ,strategy.strategyValue);

        jsonData.put("275" ,String.valueOf(toggle));

        // An unset amount is sent as "0", the same value the builders use for the all-amount case.
        String amount = TextUtils.isEmpty(strategy.optionExerciseAmount) ? "0" : strategy.optionExerciseAmount;
        jsonData.put("230" ,amount);
        jsonData.put("276" ,strategy.optionExerciseDate);

        jsonData.put("231" ,strategy.protocolNumber);

        jsonData.put("288" ,strategy.strategyPriority);
        jsonData.put("121" ,strategy.targetCode);
        // Names may carry line breaks added for display, so they are sent with the breaks removed.
        jsonData.put("122" ,trimNewlines(strategy.targetName));
        jsonData.put("289" ,strategy.targetType);
        jsonData.put("131" ,strategy.optionType);

        jsonData.put("64" ,trimNewlines(strategy.optionName));

        String requestString = jsonData.toJSONString();
        return tradeService.WTRequest(mOwner, mReceiver, currentTradeData.cid, 6110, requestString);
    }

    /**
     * Searches every parsed record with the same scope priority as the selected scope. Scopes 0
     * and 4 match on market plus code for an option, or on market alone otherwise, and copy the
     * record's protocolNumber. Scope 1 matches market and option type, scope 3 matches the target
     * code, and for scope 5 any record of that scope matches.
     */
    private boolean findMatchingStrategy(PbOptionAutoStrategy strategy)
    {
        boolean result = false;
        if (strategyList == null || strategyList.isEmpty())
        {
            return result;
        }

        // Record priorities for jygtType 1 were already rewritten to 0 or 4 by
        // fillStrategyDisplayName, so they compare with this scope on the same terms.
        int priority = scopeTypes[scopeIndex];
        for (int i = 0; i < strategyList.size(); i++)
        {
            PbOptionAutoStrategy info = strategyList.get(i);
            int infoPriority = (int)PbSTD.StringToDouble(info.strategyPriority);
            if (infoPriority != priority)
            {
                continue;
            }

            if (4 == priority || 0 == priority)
            {
                if (strategy.isOption)
                {
                    if (info.tradeMarket.equalsIgnoreCase(strategy.tradeMarket) && info.tradeCode.equalsIgnoreCase(strategy.tradeCode))
                    {
                        result = true;
                        strategy.protocolNumber = info.protocolNumber;
                        break;
                    }
                }
                else if (info.tradeMarket.equalsIgnoreCase(strategy.tradeMarket))
                {
                    result = true;
                    strategy.protocolNumber = info.protocolNumber;
                    break;
                }
            }
            else if (1 == priority)
            {
                if (info.tradeMarket.equalsIgnoreCase(strategy.tradeMarket) && info.optionType.equalsIgnoreCase(strategy.optionType))
                {
                    result = true;
                    break;
                }
            }
            else if (3 == priority)
            {
                if (info.targetCode.equalsIgnoreCase(strategy.targetCode))
                {
                    result = true;
                    break;
                }
            }
            else if (5 == priority)
            {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Checks the connection and the index, then confirms before revoking; the confirmation text
     * comes from the record's own getConfirmString.
     */
    private void revokeExerciseStrategy(int index)
    {
        if (exerciseStrategies == null || exerciseStrategies.isEmpty())
        {
            return;
        }

        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false))
        {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }

        int size = exerciseStrategies.size();
        if (index < 0 || index >= size)
        {
            return;
        }

        PbOptionAutoStrategy strategy = exerciseStrategies.get(index);
        String text = strategy.getConfirmString();
        new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg(text).setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认撤销", (v) -> revokeStrategy(strategy, v))
                .setNegativeButton("取消", PbOptionAutoExerciseFragment::ignoreRevokeClick).show();
    }

    /**
     * Sends the record with toggle 0; the 6110 reply triggers a new record query.
     */
    private void revokeStrategy(PbOptionAutoStrategy strategy, View view)
    {
        showRequestSentToast();
        sendExerciseRequest(strategy, 0);
    }

    /**
     * Builds the two-line text shown for a record from its scope. For jygtType 1 it first rewrites
     * the priority to 4 for an option or 0 otherwise. Scope 0 gives the market name plus 全部合约,
     * scope 1 the market and option type names, scope 3 the underlying name and code, scope 5 a
     * fixed label, and scope 4 keeps the option name.
     */
    private void fillStrategyDisplayName(PbOptionAutoStrategy strategy) {
        int scopeType = (int) PbSTD.StringToDouble(strategy.strategyPriority);
        if (jygtType == 1) {
            if (strategy.isOption) {
                scopeType = 4;
            } else {
                scopeType = 0;
            }
            strategy.strategyPriority = String.valueOf(scopeType);
        }

        StringBuilder name = new StringBuilder();
        switch (scopeType) {
            case 0:
                // When no market code matches, optionName keeps the name set by parseStrategyList.
                for (int i = 0; i < PbOptionAutoExerciseUtils.sMarketCodes.length; i++) {
                    if (PbOptionAutoExerciseUtils.sMarketCodes[i].equalsIgnoreCase(strategy.tradeMarket)) {
                        name.append(PbOptionAutoExerciseUtils.getMarketName(i)).append("\n").append("全部合约");
                        strategy.optionName = name.toString();
                        break;
                    }
                }
                break;
            case 1:
                String marketName = "";
                for (int i = 0; i < PbOptionAutoExerciseUtils.sMarketCodes.length; i++) {
                    if (PbOptionAutoExerciseUtils.sMarketCodes[i].equalsIgnoreCase(strategy.tradeMarket)) {
                        marketName = PbOptionAutoExerciseUtils.getMarketName(i);
                        break;
                    }
                }

                String typeName = "";
                for (int i = 0; i < PbOptionAutoExerciseUtils.sOptionTypes.length; i++) {
                    if (PbOptionAutoExerciseUtils.sOptionTypes[i].equalsIgnoreCase(strategy.optionType)) {
                        typeName = PbOptionAutoExerciseUtils.sOptionTypeNames[i];
                        break;
                    }
                }

                name.append(marketName).append("\n").append(typeName);
                strategy.optionName = name.toString();
                break;
            case 4:
                break;
            case 3:
                // "SHQQ-A" maps to market 1000 and any other market to 1001, the reverse of
                // buildTargetCodeStrategy; when no name table entry is found, the stored target
                // name and code are shown instead.
                int mid = "SHQQ-A".equalsIgnoreCase(strategy.tradeMarket) ? 1000 : 1001;
                String code = strategy.targetCode;
                PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem((short) mid, code);
                if (item != null) {
                    strategy.targetName = item.ContractName;
                    name.append(strategy.targetName);
                    name.append("\n");
                    name.append(item.ContractID);
                }
                else
                {
                    name.append(strategy.targetName);
                    name.append("\n");
                    name.append(strategy.targetCode);
                }
                strategy.optionName = name.toString();
                break;
            case 5:
                //按账户
                strategy.optionName = "按账户";
                break;
            default:
                // An unknown scope shows the server's description, and the description 按账户 is
                // turned into scope 5 so that findMatchingStrategy compares it as a whole-account
                // record.
                strategy.optionName = strategy.strategyPriorityDescription;
                if ("按账户".equalsIgnoreCase(strategy.optionName)) {
                    strategy.strategyPriority = String.valueOf(5);
                }
                break;
        }
    }
    //=====================================================================
}
