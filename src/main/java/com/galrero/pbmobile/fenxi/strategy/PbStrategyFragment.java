/*
 * Drives an option strategy analysis screen: a quote header for the chosen underlying, a list of
 * strategy legs, a gain/loss chart, premium, margin and delta totals, and multi-leg order entry.
 * initView must run before initData, because initData uses the adapter, the data check and the
 * views that initView creates. The flow is: onBDChanged requests quote pushes, each onDataPush
 * calls refreshHqData, and that either re-resolves the whole strategy or just redraws the figures.
 * The list rows talk back through onOriginalMsg using the MSG_ codes. The shared lists
 * optionRecords, mmlbList and quantities are rebuilt together in onOptionChanged and
 * refreshQuantities.
 */
package com.galrero.pbmobile.fenxi.strategy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.PbOptionBaseDataCheck;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.fenxi.strategy.views.PbStrategyKeyboardModule;
import com.galrero.pbmobile.fenxi.strategy.views.adapter.PbStrategyResultAdapter;
import com.galrero.pbmobile.fenxi.strategy.views.comp.PbStrategyBaseSelectPop;
import com.galrero.pbmobile.fenxi.strategy.views.comp.PbStrategyGainLossView;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.sdk.option.PbTradeAccount;
import com.galrero.pbmobile.stockdetail.option.QQHqUtils;
import com.galrero.pbmobile.stockdetail.option.quicktrade.PbOptionQuickTradeUtils;
import com.galrero.pbmobile.stockdetail.option.quicktrade.PbOptionQuickTradeWTModule;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.utils.PbFrequencyControlUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbStrategyFragment extends PbBaseFragment implements ReferenceHandlerInterface, View.OnClickListener, PbOnThemeChangedListener {
    /**
     * Codes carried in the Bundle key "msgWhat" and dispatched by onOriginalMsg; only the price
     * and month codes change the item bean first and then schedule a full onOptionChanged.
     */
    public static final int MSG_PRICE_CHANGED = 9911;
    public static final int MSG_MONTH_CHANGED = 9912;
    public static final int MSG_MMLB_CHANGED = 9913;
    public static final int MSG_GOUGU_CHANGED = 9914;
    public static final int MSG_KEYBOARD = 9922;
    public static final int MSG_NUM_CHANGED = 9923;
    public static final int MSG_DELETE_ITEM = 9924;


    /**
     * These two codes toggle priceVisible, so the premium total shows "----" while an input mode
     * is active and the real sum comes back afterwards.
     */
    public static final int MSG_INPUT_SJ = 9925;
    public static final int MSG_INPUT_FSJ = 9926;


    public ViewGroup rootView;

    public PbLinearlayout headLayout;//标的行情数据部分布局
    public TextView contractNameView;//合约名
    public TextView bidPriceView;
    public TextView changeView;//涨跌
    public TextView changeRateView;//涨跌幅
    public TextView strategyNameView;
    public ListView strategyListView;
    public PbStrategyResultAdapter resultAdapter;

    public LinearLayout gainViewContainer;//损益视图容器
    public PbStrategyGainLossView gainLossView;//损益视图

    public TextView quanliMoneyView;//权利金
    public TextView yiwuMoneyView;//义务金
    public TextView maxEarnView;//最大收益
    public TextView maxLossView;//最大损失

    public TextView totalDeltaView;

    public EditText quantityEdit;
    public PbLinearlayout tradeLayout;
    public TextView moneyTextView;

    public View complainView;
    public View biaoDiView;


    /**
     * Underlyings as returned by the quote data manager; selectedIndex indexes into this list and
     * is checked against its size before each access.
     */
    public ArrayList<PbCodeInfo> codeInfos = new ArrayList<>();

    public BroadcastReceiver nametableReceiver;
    public PbOptionBaseDataCheck dataCheck;

    /**
     * Restored from the saved "bdIndex" value, so it can point past the end of a shorter list;
     * readers bound-check it rather than trusting it.
     */
    public int selectedIndex;//当前标的下标

    //策略组
    public PbStrategyBean strategy;

    public PbStrategyBaseSelectPop<String> codePopup;


    /**
     * Keyed by each leg's volume EditText and filled lazily on MSG_KEYBOARD; buildOrderRequest
     * searches these keys to find the price keyboard of a given leg.
     */
    public HashMap<EditText, PbStrategyKeyboardModule> keyboardModules = new HashMap<>();
    /**
     * One reusable record for the underlying, filled in place by searchBiaoDi; the same instance
     * is handed to the gain/loss view and to item beans as the price reference.
     */
    public PbStockRecord stockRecord = new PbStockRecord();

    public PbModuleObject hqModule;

    /**
     * Holds only the legs that have a selected option, in item order, so it can be shorter than
     * strategy.itemBeans; mmlbList stays parallel to it.
     */
    public ArrayList<PbStockRecord> optionRecords = new ArrayList<>();//期权数据，用于计算损益
    public ArrayList<String> mmlbList = new ArrayList<>();//购销列表，用于计算损益，0：买入；1：卖出

    //组合下单用
    public ArrayList<Integer> quantities = new ArrayList<>();//各期权委托手数
    /**
     * Set when the underlying changes without a reset; the next refreshHqData that finds the
     * underlying quote re-runs onStrategyChanged once and then clears this flag.
     */
    public boolean pendingStrategyRefresh;
    public PbOptionQuickTradeWTModule wtModule;

    //权利金显示控制
    public boolean priceVisible = true;

    /**
     * Restores the last saved underlying index, strategy id and per-leg volumes from the JSON
     * string held by PbStrategyUtils. It then wires the order module and loads quotes at once if
     * the basic option data has already arrived.
     */
    @Override
    public void initData() {
        super.initData();

        mReceiver = PbUIPageDef.PBPAGE_ID_ANALYSE_STRATEGY;
        mOwner = PbUIPageDef.PBPAGE_ID_ANALYSE_STRATEGY;
        mPagerId = PbUIPageDef.PBPAGE_ID_ANALYSE_STRATEGY;

        // The same handler is given to the result adapter, so that row events come back into
        // onOriginalMsg on this fragment.
        mBaseHandler = new ReferencePbHandler(this);

        resultAdapter.setBaseHandler((ReferencePbHandler) mBaseHandler);

        codeInfos = PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiListWithDeal();
        // Fallback strategy id used when nothing was saved or the saved text is not a JSON object.
        String strategyId = "0";

        String volumes[] = null;

        // A null or non-object parse result falls to the else branch and starts at the first
        // underlying.
        Object object = JSONValue.parse(PbStrategyUtils.getSavedStrategy());
        if (object instanceof JSONObject) {
            JSONObject params = (JSONObject) object;
            selectedIndex = PbSTD.StringToInt(params.getAsString("bdIndex"));
            strategyId = params.getAsString("strategyId");
            String vol = params.getAsString("wtsl");
            if (vol != null) {
                // Volumes are saved joined by "-", one per leg; for example "2-1" gives the first
                // leg wtNum "2" and the second leg "1".
                volumes = vol.split("-");
            }
        } else {
            selectedIndex = 0;
        }

        strategy = PbStrategyUtils.getStrategyById(strategyId);
        if (strategy != null && volumes != null) {
            // Stops at whichever list is shorter: extra saved volumes are ignored, and legs beyond
            // them keep their default wtNum.
            for (int i = 0; i < strategy.itemBeans.size(); i++) {
                if (i >= volumes.length) break;
                strategy.itemBeans.get(i).wtNum = volumes[i];
            }
        }

        // Applies colours to the views built in initView, which is why initView must already have
        // run.
        onThemeChanged();

        wtModule = new PbOptionQuickTradeWTModule();
        wtModule.enableMultiOptionTrade();

        // When the basic data is not ready yet, the callback given to dataCheck in initView calls
        // onBDChanged later instead.
        if (dataCheck.checkOptionDataReturn()) {
            onBDChanged();
        }

        // On the app-exit broadcast, the current underlying index and strategy are saved, but only
        // when the intent carries that string extra.
        LocalBroadcastManager.getInstance(PbMobileApplication.getInstance()).registerReceiver(new BroadcastReceiver(){
            @Override
            public void onReceive(Context mContext, Intent intent) {
                String bean = intent.getStringExtra("123454321");

                if (bean != null) {
                    PbStrategyUtils.saveUserStrategy(selectedIndex, strategy);
                }
            }
        }, new IntentFilter("ACTION_APP_EXIT"));
    }

    /**
     * Builds the view tree, then sets up the data-readiness callback and the name-table listener,
     * both of which end in onBDChanged. It obtains the quote module handle only if none is held
     * yet.
     */
    @Override
    public View initView() {
        initViews();

        dataCheck = new PbOptionBaseDataCheck(() -> onBasicDataReturn());

        nametableReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onBDChanged();
            }
        };
        //向本地注册全球名称表返回广播接收者
        QQHqUtils.registerNametableChangedBroadcastReceiver(getContext(), nametableReceiver);

        if (hqModule == null) {
            hqModule = new PbModuleObject();
        }
        if (hqModule.mModuleObj == null) {
            // queryModule fills hqModule.mModuleObj; requestHqPush later passes hqModule to
            // PbStrategyUtils.
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in initView, so that a destroyed view no longer receives
        // name-table updates.
        QQHqUtils.unRegisterNametableChangedBroadcastReceiver(nametableReceiver, getContext());
        super.onDestroyView();
    }

    //基础数据返回，刷新界面
    private void onBasicDataReturn() {
        PbLog.d("==>基础数据返回,刷新界面..");
        onBDChanged();
    }


    /**
     * Branches on the result code set by PbStrategyOptionSelectActivity, not on the request code.
     * A chosen strategy replaces the current one, while the custom buy and sell results append a
     * leg with mmlb "0" or "1".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == PbStrategyOptionSelectActivity.REQUEST_CODE_SELECT_STRATEGY) {
            Serializable bean = data.getSerializableExtra("bean");
            if (bean instanceof PbStrategyBean) {
                onStrategyChanged(((PbStrategyBean) bean));
                // Price keyboards remember the previous leg's input, so they are reset after the
                // strategy is swapped.
                resetPriceEdits();
            }
        } else if (resultCode ==PbStrategyOptionSelectActivity.REQUEST_CODE_CUSTOM_BUY ) {//自定义买入

            addCustomStrategy("0");

        }else if (resultCode ==PbStrategyOptionSelectActivity.REQUEST_CODE_CUSTOM_SELL ) {//自定义卖出

            addCustomStrategy("1");
        }
    }

    /**
     * reset is true only when the user picks another underlying. Custom legs are then dropped, and
     * onOptionChanged with no options just redraws an empty chart. Otherwise, system presets are
     * kept and re-resolved against the new underlying through pendingStrategyRefresh.
     */
    public void onBDChanged(final boolean reset) {
        // A stale saved index past the end of the list leaves the name as it is, as requestHqPush
        // skips it.
        if (codeInfos != null && selectedIndex < codeInfos.size()) {
            PbCodeInfo codeInfo = codeInfos.get(selectedIndex);
            contractNameView.setText(codeInfo.ContractName);
        }

        if (reset &&
                !isSystemStrategy()  //系统预置策略不清空
        ) {
            strategy.itemBeans.clear();
            onOptionChanged();
        } else {
            pendingStrategyRefresh = true;
            requestHqPush();
        }
    }

    public void onBDChanged() {
        onBDChanged(false);
    }

    /**
     * Dispatches by view id: the header opens the underlying picker, the strategy name opens the
     * strategy selector, and the open button either submits orders or, when no trade account is
     * online, starts quick trade. The bottom area opens the underlying's detail page.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_head) {
            if (codePopup == null) {
                codePopup = new PbStrategyBaseSelectPop<>(getActivity());
            }

            ArrayList<String> names = new ArrayList<>();
            for (PbCodeInfo codeInfo :
                    codeInfos) {
                names.add(codeInfo.ContractName);
            }
            // The listener is set again on every show, so the reused popup always routes its picks
            // to onCodeSelected.
            codePopup.getList().setOnItemClickListener((adapterView, view1, i, l) -> {
                onCodeSelected(adapterView, view1, i, l);
            });
            codePopup.setSelection(selectedIndex);
            codePopup.updateList(names);
            codePopup.showAsDropDown(biaoDiView);
        }else if (v.getId() == R.id.tv_spec_trade_bdl) {
            Intent intent=new Intent(getActivity(), PbStrategyOptionSelectActivity.class);
            // The selector receives the current underlying index so that it can build its choices
            // for the same underlying.
            intent.putExtra("bdIndex", selectedIndex);
            startActivityForResult(intent, PbStrategyOptionSelectActivity.REQUEST_CODE_SELECT_STRATEGY);
        } else if (v.getId() == R.id.tv_trade_open) {
            if (!PbTradeAccount.isAccountOnline()) {
                postQuickTrade();
            } else {
                submitOrders();
            }
        }else if (v.getId() == R.id.pb_strategy_complain) {
            Intent intent = new Intent(getActivity(), PbStrategyComplainActivity.class);
            startActivity(intent);
        }else if (v.getId() == R.id.llayout_biaodi_bottom) {
            // Guards both ends, since a stale saved index can be out of range.
            if (selectedIndex >= codeInfos.size() || selectedIndex <= -1) return;
            PbCodeInfo codeInfo = codeInfos.get(selectedIndex);
            openBDDetail(codeInfo.MarketID, codeInfo.ContractID, codeInfo.GroupFlag);
        }
    }

    /**
     * The popup position i becomes the new underlying index directly, because the list shown in
     * the popup is built from codeInfos in the same order.
     */
    private void onCodeSelected(final AdapterView<?> adapterView, final View view, final int i, final long l) {
        codePopup.dismiss();
        selectedIndex = i;

        onBDChanged(true);
        resetPriceEdits();
    }


    /**
     * 根据当前策略更新所显示的期权
     * 新增、删除、修改期权，均会触发
     */
    public void onOptionChanged() {
        if (strategy == null) return;

        optionRecords.clear();
        mmlbList.clear();

        for (int i = 0; i < strategy.itemBeans.size(); i++) {
            PbStrategyBean.PbStrategyItemBean bean =strategy.itemBeans.get(i);
            PbStockRecord option = bean.mSelectOption;
            if (option != null) {
                optionRecords.add(option);
                mmlbList.add(bean.mmlb_X);
            }
        }


        refreshQuantities();
        if (resultAdapter != null) {
            resultAdapter.updateData(strategy);
        }

        if (optionRecords.size() == 0) {
            refreshGainLoss();
        } else
            //请求行情数据推送
            requestHqPush();

        notifyKeyboardStockChanged();

    }

    /**
     * 所选标的/月份发生变动，请求下推
     */
    public final void requestHqPush() {
        if (selectedIndex < codeInfos.size()) {
            PbCodeInfo codeInfo = codeInfos.get(selectedIndex);
            PbStrategyUtils.requestHqPush(hqModule, codeInfo, optionRecords);
        }
    }

    @Override
    public void onDataAllReturn(int iPacketType, int iSubPacketType, int iCount, long lRequestID, int iAssID,
                                JSONObject detailObj) {
        // Trade answers are forwarded to the order module, which owns the order requests.
        if (wtModule != null) {
            wtModule.onDataAllReturn(iPacketType, iSubPacketType, iCount, lRequestID, iAssID, detailObj);
        }
    }

    @Override
    public void onDataCurStatus(int iPacketType, int iSubPacketType, int iCount, long lRequestID, int iAssID,
                                JSONObject detailObj) {
        if (wtModule != null) {
            wtModule.onDataCurStatus(iPacketType, iSubPacketType, iCount, lRequestID, iAssID, detailObj);
        }
    }


    /**
     * Runs on every push. It reloads the underlying quote into stockRecord and, if a strategy
     * refresh is pending, rebuilds the strategy instead of redrawing. Otherwise it reloads each
     * option quote in place.
     */
    public final void refreshHqData() {
        if (selectedIndex >= codeInfos.size()) return;
        PbCodeInfo codeInfo = codeInfos.get(selectedIndex);

        if (PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(this.stockRecord, codeInfo.MarketID, codeInfo.ContractID)
                ) {
            updateStockInfo(stockRecord);

            if (pendingStrategyRefresh) {
                onStrategyChanged(strategy);
                pendingStrategyRefresh = false;
                return;
            }

            // The figures are redrawn only if at least one option quote was found, which avoids
            // repainting on pushes that concern none of the legs.
            boolean flag = false;
            for (int i = 0; i < optionRecords.size(); i++) {
                PbStockRecord record = optionRecords.get(i);
                if (PbHQDataManager.getInstance().getHQData_QQ().getData(record, record.MarketID, record.ContractID, false)) {
                    flag = true;
                }
            }
            if (flag) {
                refreshGainLoss();
                resultAdapter.notifyDataSetChanged();

                //权利金
                refreshQuanliMoney();

                refreshTotalDelta();
            }
        }
    }


    /**
     * 更换策略组
     */
    public void onStrategyChanged(PbStrategyBean strategy) {
        this.strategy = strategy;
        PbStrategyUtils.saveUserStrategy(selectedIndex, strategy);
        if (this.strategy == null) return;
        strategyNameView.setText(this.strategy.strategyName);

        if (selectedIndex >= codeInfos.size() || selectedIndex <= -1) return;

        PbCodeInfo codeInfo = codeInfos.get(selectedIndex);
        if (PbStrategyUtils.getAllStrategyDatas(this.strategy, codeInfo.ContractID, codeInfo.MarketID)) {
            if (PbStrategyUtils.getDefaultSelectOption(this.strategy)) {
                onOptionChanged();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding drops the chart reference, so refreshGainLoss builds a fresh view and clears the
        // container next time. Showing again re-syncs orders and re-subscribes quotes.
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (gainLossView != null) {
                gainLossView = null;
            }
            PbStrategyUtils.saveUserStrategy(selectedIndex, strategy);
        } else {
            wtsynflash();
            requestHqPush();
        }
    }

    @Override
    public void onDataPush(int iPacketType, int iSubPacketType, int iCount, long lRequestID, int iAssID,
                           JSONObject detailObj) {
        // Quotes are refreshed on every push, whatever its packet type, before the order module
        // sees it.
        refreshHqData();

        if (wtModule != null)
            wtModule.onDataPush(iPacketType, iSubPacketType, iCount, lRequestID, iAssID, detailObj);

        // Within packet type 90002, the listed sub-types always refresh available funds, while
        // 56004 does so only when field "223" equals 1, 3 or 5.
        if (iPacketType == 90002) {
            switch (iSubPacketType) {
                case 6012:
                case 6016:
                case 6020:
                case 56006:
                case 56014:
                case 56019: {

                    refreshAccountMoney();
                    break;
                }
                case 56004: {

                    int cwbs = PbSTD.StringToInt(detailObj.getAsString("223"));
                    if (cwbs == 1 || cwbs == 3 || cwbs == 5) {

                        refreshAccountMoney();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Reads the event code, selected text and item bean from the message Bundle; a code of 0 is
     * ignored. The price and month changes mutate the bean and defer to the shared refresh at the
     * end, while the other codes act directly.
     */
    @Override
    public void onOriginalMsg(final Message msg) {
        Bundle bundle = msg.getData();
        int what = bundle.getInt("msgWhat");
        String text = bundle.getString("selectText");
        boolean needRefresh = false;
        if (what == 0) return;

        PbStrategyBean.PbStrategyItemBean itemBean = ((PbStrategyBean.PbStrategyItemBean) bundle.getSerializable("strategyItem"));
        if (what == MSG_PRICE_CHANGED) {
            needRefresh = true;
            itemBean.setSelectedPrice(text, true, stockRecord);
        } else if (what == MSG_MONTH_CHANGED) {
            needRefresh = true;
            itemBean.setSelectedMonth(text, true, stockRecord);
            // A month change resets the price choices to the full list for that month.
            itemBean.priceList_available.clear();
            itemBean.priceList_available.addAll(itemBean.priceList_total);
        } else if (what == MSG_MMLB_CHANGED || what == MSG_GOUGU_CHANGED) {
            onOptionChanged();
        }   else if (what == MSG_KEYBOARD) {
            // msg.obj is the leg's volume EditText, and its tag under pbstrategy_price_edit holds
            // the paired price EditText; a keyboard is created only the first time each EditText
            // is seen.
            PbStrategyKeyboardModule keyboard = keyboardModules.get(msg.obj);
            if (keyboard == null) {
                EditText wt_edit = (EditText) msg.obj;

                keyboard = new PbStrategyKeyboardModule().relateEditView(
                        (EditText) wt_edit.getTag(R.id.pbstrategy_price_edit),
                        wt_edit,
                        (View) wt_edit.getParent(),
                        rootView,
                        null
                );

                keyboard.setFocusedBackGround(false);
                keyboard.disableAutoChangeLine();
                keyboard.setUnit("张");
                keyboard.setHandler(mBaseHandler);

                keyboardModules.put(wt_edit, keyboard);

                notifyKeyboardStockChanged();
            }
        } else if (what == MSG_NUM_CHANGED) {
            // In a system strategy every leg takes the new volume. In a custom one, only the leg
            // whose volume edit is tagged as currently inputting does, so the other legs keep
            // their own volumes.
            for (PbStrategyBean.PbStrategyItemBean bean : strategy.itemBeans) {
                if (bean.isSystemStrategy) {
                    bean.wtNum = (String) msg.obj;
                    bean.refreshEditText();
                } else if ((boolean) bean.editText_num.getTag(R.id.pbstrategy_edit_is_inputing)) {
                    bean.wtNum = (String) msg.obj;
                    bean.refreshEditText();
                }
            }

            resultAdapter.notifyDataSetInvalidated();
            refreshQuantities();
            refreshGainLoss();
        }else if (what == MSG_DELETE_ITEM) {
            Object itemBean1 = msg.obj;
            if (itemBean1 != null) {
                // Removal is by the bean instance passed in msg.obj, after which the option lists
                // are rebuilt.
                strategy.itemBeans.remove(itemBean1);
                onOptionChanged();
            }
        }

        else if (what == MSG_INPUT_SJ){
            if (priceVisible) {
                priceVisible = false;
                refreshQuanliMoney();
            }
        } else if (what == MSG_INPUT_FSJ){
            if (!priceVisible) {
                priceVisible = true;
                refreshQuanliMoney();
            }
        }

        if (needRefresh) {
            // For multi-leg system presets, the other legs are recomputed from the changed one
            // before the rebuild.
            if (strategy.itemBeans.size() > 1) {
                if (isSystemStrategy()) {
                    PbStrategyUtils.getOtherOptions(strategy, itemBean);
                }
            }
            onOptionChanged();
        }
    }

    /**
     * Resets the price input of every leg keyboard; the set-count keyboard is not in this map and
     * is not touched.
     */
    public final void resetPriceEdits() {
        for (EditText editText :
                keyboardModules.keySet()) {
            keyboardModules.get(editText).resetPriceEdit();
        }
    }

    /**
     * Each leg keyboard receives a placeholder record that carries only an option market id:
     * underlying market 1000 maps to 1020 and 1001 maps to 1021, and any other market keeps the
     * default. It receives null when there are no options or the index is out of range.
     */
    public final void notifyKeyboardStockChanged() {
        PbStockRecord option = null;
        if (selectedIndex < codeInfos.size() && optionRecords.size() > 0) {
            PbCodeInfo codeInfo = codeInfos.get(selectedIndex);
            option = new PbStockRecord();
            if (codeInfo.MarketID == 1000) {
                option.MarketID = 1020;
            } else if (codeInfo.MarketID == 1001) {
                option.MarketID = 1021;
            }
        }

        for (EditText editText :
                keyboardModules.keySet()) {
            keyboardModules.get(editText).onCurrentStockRecordChanged(option);
        }
    }

    /**
     * Other messages are forwarded to the order module only.
     */
    @Override
    public void onOtherMessage(final int msg, final Bundle bundle) {
        if (wtModule != null) {
            wtModule.onOtherMessage(msg, bundle);
        }
    }

    /**
     * Each resume re-syncs orders and re-subscribes quotes. With an account online everything is
     * rebuilt; offline, the margin and funds fields are blanked to "----".
     */
    @Override
    public void onResume() {
        super.onResume();
        wtsynflash();
        requestHqPush();
        if (PbTradeAccount.isAccountOnline()) {
            onOptionChanged();
        } else {
            yiwuMoneyView.setText("----");
            refreshAccountMoney();
        }
    }


    /**
     * Colours the list and the root from theme ids, then forwards the theme change to those listed
     * views that implement the listener.
     */
    @Override
    public void onThemeChanged() {
        strategyListView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
        rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        if (strategyListView != null)
        resultAdapter.notifyDataSetChanged();

        applyTheme(
                headLayout,
                biaoDiView,
                quanliMoneyView,
                yiwuMoneyView,
                headLayout.findViewById(R.id.tv_biaodiname),
                rootView.findViewById(R.id.pb_fenxi_strategy_center_part),
                tradeLayout,
                totalDeltaView,
                complainView,
                gainViewContainer,
                tradeLayout.findViewById(R.id.tv_spec_trade_money_num),
                moneyTextView,
                quantityEdit
        );
    }

    /**
     * Any view that does not implement PbOnThemeChangedListener, null included, is skipped by the
     * instanceof test.
     */
    public final void applyTheme(View... views) {
        for (View view :
                views) {
            if (view instanceof PbOnThemeChangedListener) {
                ((PbOnThemeChangedListener) view).onThemeChanged();
            }
        }
    }

    /**
     * Fills the header from quote field ids. The price uses field 5 for both text and colour, the
     * change shows field 32 coloured by 17, and the change rate shows field 24 coloured by 23.
     */
    public final void updateStockInfo(PbStockRecord stock) {
        if (stock == null) return;

        String tempString;
        int tempColor;

        {
            tempString = PbViewTools.getStringByFieldID(stock, 5);
            tempColor = PbViewTools.getColorByFieldID(stock, 5);
            bidPriceView.setText(tempString);
            bidPriceView.setTextColor(tempColor);
        }

        {
            tempString = PbViewTools.getStringByFieldID(stock, 32);
            tempColor = PbViewTools.getColorByFieldID(stock, 17);
            changeView.setText(tempString);
            changeView.setTextColor(tempColor);
        }

        {
            tempString = PbViewTools.getStringByFieldID(stock, 24);
            tempColor = PbViewTools.getColorByFieldID(stock, 23);
            changeRateView.setText(tempString);
            changeRateView.setTextColor(tempColor);
        }
    }

    /**
     * Inflates the layout, looks up and keeps every view this fragment uses later, and attaches
     * the click listeners handled in onClick.
     */
    public final void initViews() {
        rootView = (ViewGroup) View.inflate(getContext(), R.layout.pb_fenxi_stratefy_fragment, null);
        headLayout = (PbLinearlayout) rootView.findViewById(R.id.ll_head);
        headLayout.setOnClickListener(this);
        contractNameView = (TextView) headLayout.findViewById(R.id.tv_biaodiname);

        strategyNameView = (TextView) rootView.findViewById(R.id.tv_spec_trade_bdl);
        strategyNameView.setOnClickListener(this);
        //自定义下放图片
        Drawable drawableRight = getResources().getDrawable(R.drawable.pb_white_down_arrow);
        strategyNameView.setCompoundDrawablePadding(10);
        // The arrow bounds start at -5 and widen by 10, so the arrow sits slightly left of its
        // intrinsic box next to the strategy name.
        drawableRight.setBounds(-5, 0, drawableRight.getIntrinsicWidth()+10, drawableRight.getIntrinsicHeight());
        strategyNameView.setCompoundDrawables(null, null, drawableRight, null);
        bidPriceView = (TextView) headLayout.findViewById(R.id.tv_bottom_biaodiprice);
        changeView = (TextView) headLayout.findViewById(R.id.tv_bottom_zhangdie);
        changeRateView = (TextView) headLayout.findViewById(R.id.tv_bottom_zhangdiefu);

        strategyListView = (ListView) rootView.findViewById(R.id.pb_strategy_list);
        resultAdapter = new PbStrategyResultAdapter();
        strategyListView.setAdapter(resultAdapter);

        gainViewContainer = (LinearLayout) rootView.findViewById(R.id.flayout_gainview);

        quanliMoneyView = (TextView) rootView.findViewById(R.id.pb_strategy_fenxi_quanli_money);
        yiwuMoneyView = (TextView) rootView.findViewById(R.id.pb_strategy_fenxi_yiwu_money);
        maxEarnView = (TextView) rootView.findViewById(R.id.pb_strategy_fenxi_max_earn);
        maxLossView = (TextView) rootView.findViewById(R.id.pb_strategy_fenxi_max_loss);

        quantityEdit = (EditText) rootView.findViewById(R.id.pb_hq_quick_trade_num);
        View editContainer = rootView.findViewById(R.id.ll);
        tradeLayout = (PbLinearlayout) rootView.findViewById(R.id.trade);

        // This keyboard edits the set count in quantityEdit and is not stored in keyboardModules,
        // so submitOrders reads that count from the EditText text.
        PbStrategyKeyboardModule keyboard = new PbStrategyKeyboardModule();
        keyboard.setOutsideTouchable(false);

        {
            keyboard.setUnit("份");
            keyboard.setShowSeeting(false);
            keyboard.setShowLeft(false);
            keyboard.relateEditView(
                    null,
                    quantityEdit,
                    editContainer,
                    rootView,
                    tradeLayout);
        }

        moneyTextView = (TextView) rootView.findViewById(R.id.tv_spec_trade_money_txt);
        TextView textView = (TextView) rootView.findViewById(R.id.tv_trade_open);
        textView.setOnClickListener(this);

        totalDeltaView = (TextView) rootView.findViewById(R.id.pb_strategy_total_delta);

        complainView = rootView.findViewById(R.id.pb_strategy_complain);
        complainView.setOnClickListener(this);

        //标的部分
        biaoDiView = headLayout.findViewById(R.id.ll_biaodi);
        View bottomView = headLayout.findViewById(R.id.llayout_biaodi_bottom);
        bottomView.setOnClickListener(this);

    }

    /**
     * Opens the quote detail page for the given market, code and group flag, with contract
     * switching turned off through the intent extra.
     */
    public void openBDDetail(short sType, String sContractID, short sGroupFlag) {
        //goto hq detail
        Intent intent = new Intent();
        intent.putExtra("market", sType);
        intent.putExtra("code", sContractID);
        intent.putExtra("groupflag", sGroupFlag);
        intent.putExtra("intent_key_switch_contract", false);
        PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, ((Activity) getContext()), intent, false);
        PbUIManager.getInstance().execUICommand(command);
    }

    /**
     * Creates the chart on first use or after the view was hidden, and routes its max gain/loss
     * callback to the two labels. It pushes the current lists into the chart on every call.
     */
    public final void refreshGainLoss() {
        if (gainLossView == null) {
            gainLossView = new PbStrategyGainLossView(getContext(), optionRecords, stockRecord, mmlbList, quantities);
            gainViewContainer.removeAllViews();
            gainViewContainer.addView(gainLossView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            gainLossView.setOnGain_loss_changedCallback((gain, loss) -> {
                setGainLossText(gain, loss);
            });
        }

            gainLossView.updateData(optionRecords, stockRecord, mmlbList, quantities);

    }

    /**
     * Does nothing while strategy is null; otherwise it rebuilds quantities from each leg's wtNum
     * and then recomputes premium, delta and margin, which all read quantities.
     */
    public final void refreshQuantities() {
        if (strategy != null) {
            quantities.clear();
            for (PbStrategyBean.PbStrategyItemBean bean :
                    strategy.itemBeans) {
                quantities.add(PbSTD.StringToInt(String.valueOf(bean.wtNum)));
            }

            refreshQuanliMoney();
            refreshTotalDelta();
            refreshMarginMoney();
        }
    }

    /**
     * 权利金
     */
    public final void refreshQuanliMoney() {
        if(!priceVisible){
            quanliMoneyView.setText("----");
        }else{
            float quanliTotal = 0;
            PbStockRecord stockRecord;
            int sellPrice = 0;
            for (int i = 0; i < optionRecords.size(); i++) {
                // Indices that have no item bean or no quantity are skipped instead of read out of
                // range.
                if (strategy == null || i >= strategy.itemBeans.size() || i >= quantities.size()) continue;
                PbStrategyBean.PbStrategyItemBean item = strategy.itemBeans.get(i);
                if ("0".equals(item.mmlb_X)) {
                    stockRecord = item.mSelectOption;
                    if (stockRecord == null || stockRecord.HQRecord == null) continue;
                    sellPrice = stockRecord.HQRecord.sellPrice[0];
                    if (sellPrice != 0) {
                        quanliTotal += (sellPrice) * quantities.get(i);
                    } else {
                        quanliTotal += PbDataTools.getLastBasePrice(stockRecord)*quantities.get(i);
                    }
                }
            }
            if(0 == quanliTotal){
                quanliMoneyView.setText("----");
            }else{
                quanliMoneyView.setText(String.format("%.2f", quanliTotal));
            }
        }
    }

    /**
     * 义务金
     */
    public final void refreshMarginMoney() {
        float margin = 0;
        boolean isOnline = PbTradeAccount.isAccountOnline();
        for (int i = 0; i < strategy.itemBeans.size(); i++) {
            PbStrategyBean.PbStrategyItemBean bean = strategy.itemBeans.get(i);

            if(isOnline && "1".equals(bean.mmlb_X)) {//卖操作
                PbStockRecord stockRecord = bean.mSelectOption;
                if (stockRecord == null) continue;
                float[] marginValues = PbOptionQuickTradeUtils.refreshDWBZJ(stockRecord);
                if (marginValues != null && marginValues.length > 1 && i < quantities.size()) {
                    margin += marginValues[0] * quantities.get(i);
                }
            }
        }

        if (!isOnline) {
            yiwuMoneyView.setText("----");
        } else {
            if(0 == margin){
                yiwuMoneyView.setText("----");
            }else{
                yiwuMoneyView.setText(String.format("%.2f", margin));
            }
        }
    }

    /**
     * 刷新可用资金
     */
    public final void refreshAccountMoney() {
        if (!PbTradeAccount.isAccountOnline()) {
            moneyTextView.setText("----");
        } else { // 已登录
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            // Missing trade data, map, array or record leaves the label unchanged.
            if (tradeData == null) return;
            HashMap mapTradeRightData = tradeData.GetMoney();
            if (mapTradeRightData == null) return;

            final JSONArray array = (JSONArray) mapTradeRightData.get("data");
            if (array == null || array.size() == 0) return;
            final JSONObject dataObj = (JSONObject) array.get(0);
            if (dataObj == null) return;

            final String[] money = {dataObj.getAsString("93")};

            if (!TextUtils.isEmpty(money[0])) {
                PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(3333, () -> {
                            updateMoneyText(money);
                        },
                        400));
            }
        }
    }

    /**
     * Rounds half up to two places, so "12345.678" becomes "12345.68"; text that BigDecimal cannot
     * parse throws NumberFormatException.
     */
    private void updateMoneyText(final String[] money) {
        //保留两位小数
        BigDecimal bigDecimal = new BigDecimal(money[0]);
        money[0] = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        moneyTextView.setText(money[0]);
    }

    /**
     * The order module's request code array is cleared first, so it holds only the codes of this
     * batch.
     */
    public final void sendWtRequests(ArrayList<PbOptionQuickTradeWTModule.PbOptionTradeRequestBean> list) {
        wtModule.mWTRequestCodeArray.clear();
        for (PbOptionQuickTradeWTModule.PbOptionTradeRequestBean bean :
                list) {
            wtModule.requestWt(bean);
        }
    }

    /**
     * Builds one request per leg, where the volume is the leg's wtNum times the set count in
     * quantityEdit: for example, 2 per set and 3 sets give "6". A single leg goes straight to the
     * order module with its own dialog; several legs first need a confirmation naming the leg
     * count, and the module's dialog is suppressed.
     */
    public final void submitOrders() {
        ArrayList<PbOptionQuickTradeWTModule.PbOptionTradeRequestBean> list = new ArrayList<>();
        for (int i = 0; i < strategy.itemBeans.size(); i++) {
            PbStrategyBean.PbStrategyItemBean itemBean = strategy.itemBeans.get(i);
            int volumeInPrice = PbSTD.StringToInt(String.valueOf(itemBean.wtNum));
            // Each leg needs a non-zero volume and a selected contract, and the set count must be
            // non-zero. Any zero or missing contract aborts before anything is sent.
            if (volumeInPrice == 0) {
                PbOptionCombinedStrategyUtils.showErrorDialog("请输入委托数量");
                return;
            } else {
                int volume = PbSTD.StringToInt(String.valueOf(quantityEdit.getText()));
                if (volume == 0) {
                    PbOptionCombinedStrategyUtils.showErrorDialog("请输入委托份数");
                    return;
                }

                PbOptionQuickTradeWTModule.PbOptionTradeRequestBean requestBean = buildOrderRequest(
                        itemBean.mSelectOption, itemBean.mmlb_X, volumeInPrice * volume, itemBean);
                if (requestBean == null) {
                    PbOptionCombinedStrategyUtils.showErrorDialog("请选择合约");
                    return;
                }
                list.add(requestBean);
            }
        }
        if (strategy != null) {
            if (list.size() == 1) {
                wtModule.ifShowWtDialog(true);
                sendWtRequests(list);
            } else {
                wtModule.ifShowWtDialog(false);
                new PbAlertDialog(getActivity()).builder().
                        setMsg(String.format("是否对%d条合约开仓?", strategy.itemBeans.size())).
                        setCancelable(false).
                        setCanceledOnTouchOutside(false).
                        setShowBackDialog(false).
                        setNegativeButton("取消", (v)->{}).
                        setPositiveButton("确定", v -> {
                            onConfirmOrder(list, v);
                        }).show();
            }
        }
    }

    /**
     * Runs only from the confirm button, so a cancelled dialog sends nothing.
     */
    private void onConfirmOrder(final ArrayList<PbOptionQuickTradeWTModule.PbOptionTradeRequestBean> list, final View v) {
        sendWtRequests(list);
    }


    /**
     * A strategy counts as a system preset when its first leg carries the system flag; an empty or
     * null strategy does not.
     */
    public final boolean isSystemStrategy() {
        return strategy != null
                && strategy.itemBeans != null
                && strategy.itemBeans.size() > 0
                && strategy.itemBeans.get(0).isSystemStrategy;
    }

    /**
     * "----" is drawn in theme colour c_1_7; real values use c_1_2 for gain and c_1_3 for loss.
     */
    private void setGainLossText(String gain, String loss) {
        if ("----".equals(gain)) {
            maxEarnView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }else {
            maxEarnView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
        }
        maxEarnView.setText(gain);

        if ("----".equals(loss)) {
            maxLossView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }else {
            maxLossView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_3"));
        }
        maxLossView.setText(loss);
    }

    /**
     * Finds the leg's volume EditText by checking that the tag of its price view is this same item
     * bean instance, and takes that keyboard's price mode, flags and entered price. It returns
     * null when the option or the keyboard is missing, which submitOrders reports as no contract
     * selected.
     */
    public final PbOptionQuickTradeWTModule.PbOptionTradeRequestBean buildOrderRequest(PbStockRecord mSelectedOption, String buySellType, int vol, PbStrategyBean.PbStrategyItemBean itemBean) {
        PbOptionQuickTradeWTModule.PbOptionTradeRequestBean requestBean = new PbOptionQuickTradeWTModule.PbOptionTradeRequestBean();

        if (mSelectedOption == null) return null;

        PbStrategyKeyboardModule module = null;

        EditText editText = null;
        for (EditText editText1 : keyboardModules.keySet()) {
            if (((View)editText1.getTag(R.id.pbstrategy_price_edit)).getTag() == itemBean) {
                editText =editText1;
                module = keyboardModules.get(editText);
                break;
            }
        }

        if (editText == null || module == null) return null;

        requestBean.currentOption = mSelectedOption;

        // Every request here is marked kpbz '0', while mmlb and btnIndex follow the leg's
        // direction: "0" gives '0' and 107, and anything else gives '1' and 108.
        requestBean.kpbz = '0';
        if ("0".equals(buySellType)) {
            requestBean.mmlb = '0';
            requestBean.btnIndex = 107;
        } else {
            requestBean.mmlb = '1';
            requestBean.btnIndex = 108;
        }

        requestBean.isBeiDui = false;
        requestBean.wtsl = String.valueOf(vol);

        requestBean.wtPrice_textView_ = PbOptionQuickTradeUtils.getPriceEditContent(requestBean.mmlb,
                mSelectedOption, module.isChaoYiUse(), module.getSellWTPriceMode(), 0.0001f, editText.getText());

        requestBean.wtPriceMode = module.getSellWTPriceMode();
        requestBean.isChaoYiUsed = module.isChaoYiUse();

        requestBean.sjType = PbOptionQuickTradeUtils.getSJType(requestBean.wtPriceMode, module.getFOKFlag());
        requestBean.fok = module.getFOKFlag();

        return requestBean;
    }

    /**
     * Adds field 314 of each option times its quantity at the same index. For example, 0.5123×2
     * plus -0.3×1 gives "合计delta:0.7246", and the text is styled in two colours split at ":".
     */
    public final void refreshTotalDelta() {
        double total = 0;
        for (int i = 0; i < optionRecords.size(); i++) {
            PbStockRecord stockRecord = optionRecords.get(i);
            total += PbSTD.StringToDouble(PbViewTools.getStringByFieldID(stockRecord, 314)) * quantities.get(i);
        }

        totalDeltaView.setText(PbStrategyUtils.convertStringStyle("合计delta:" + String.format("%.4f", total), "c_1_7", "c_1_1", ":"));
    }

    /**
     * Only while an account is online; it schedules the order sync under task id 18 with a 200 ms
     * delay, and a newer call replaces a pending one.
     */
    public void wtsynflash() {
        if (PbTradeAccount.isAccountOnline()) {
            PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(
                    18, () -> {
                flushWtSync();
            }, 200));
        }
    }

    public static void ignoreClick(final View v) {

    }

    public static void flushWtSync() {
        PbJYDataManager.getInstance().wtSynFlash();
    }

    /**
     * Appends a leg built from the globally current option record, in direction order, with volume
     * "1". A system preset or a null strategy is first replaced by a new "自定义" strategy, while an
     * existing custom strategy keeps its legs.
     */
    public final void addCustomStrategy(final String order) {
        PbStockRecord currentRecord = PbGlobalData.getInstance().getCurrentRecord();
        if (currentRecord == null) return;

        boolean isSystem = isSystemStrategy();

        if (isSystem) resetPriceEdits();

        if (isSystem || strategy == null) {
            strategy = new PbStrategyBean();
            strategy.groupName = "自定义";
            strategy.strategyName = "自定义";
        }

        PbStrategyBean.PbStrategyItemBean itemBean = new PbStrategyBean.PbStrategyItemBean();
        {
            itemBean.isSystemStrategy = false;
            itemBean.mmlb_X = order;
            itemBean.wtNum = "1";
            itemBean.CorP_X = currentRecord.OptionRecord.OptionCP;
            // The strike is formatted to three decimals, for example 2.75 gives "2.750", and used
            // as the leg's price choice.
            itemBean.setSelectedPrice(String.format("%.3f", currentRecord.OptionRecord.StrikePrice), false, stockRecord);
            strategy.itemBeans.add(itemBean);
        }

        strategyNameView.setText("自定义");

        //补充数据
        if (PbStrategyUtils.getCustomStrategyDatas(
                itemBean,
                stockRecord.ContractID,
                stockRecord.MarketID
        )) {
            int strikeDate = currentRecord.OptionRecord.StrikeDate;
            // The month label is taken from the two digits before the last two, so a value ending
            // in 0915 gives "9月".
            itemBean.setSelectedMonth(strikeDate % 10000 / 100 + "月", true, null);

            itemBean.priceList_available.clear();
            itemBean.priceList_available.addAll(itemBean.priceList_total);

            //有了默认数据，进入下一步
            PbGlobalData.getInstance().setCurrentRecord(null);
            onOptionChanged();
        }
    }

    /**
     * 期权快速交易入口
     */
    public static void openQuickTrade(int pageId) {
        if((PbRegisterManager.getInstance().isVisitorWithoutToken()) && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)){
            PbRegisterManager.getInstance().showRegisterPage(false);
        } else {
            PbQuickTradeManager.getInstance().quickTradeForoption(false, false, new PbStockRecord(), pageId);
        }
    }


    /**
     * 未登录时，延迟打开期权快速交易
     */
    public final void postQuickTrade() {
        int topPageId = PbUIManager.getInstance().getTopPageId();
        Handler handler = PbUIManager.getInstance().getUIListener(topPageId).getHandler();
        if (handler != null) {
            handler.postDelayed(()->openQuickTrade(topPageId), 250);
        }
    }
}
