package com.galrero.pbmobile.stockdetail.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.pbmobile.customui.hqmenu.PbOnDrawerListener;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferenceMessageHelper;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.pbmobile.selfstock.multicolumn.data.KLineDataBean;
import com.galrero.pbmobile.selfstock.multicolumn.view.KLineViewForMultiColumn;
import com.galrero.pbmobile.stockdetail.common.inter.PbOnStockDetailFragmentListener;
import com.galrero.pbmobile.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.pbmobile.stockdetail.common.utils.PbAnimateUtils;
import com.galrero.pbmobile.stockdetail.common.views.PbBaseTitle;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

/**
 * What every contract-detail screen of PbMarketDetailActivity does: it subscribes the contract's
 * quote, asks for its trend (分时) and daily K line, shows the last price and change in its title
 * and the charts below, and hands each pushed record back to the activity. The subclasses name the
 * page id, the title view and the drawer menu of their contract class.
 */
public abstract class PbBaseDetailFragment extends PbBaseFragment implements ReferenceHandlerInterface,
        PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener, PbOnDrawerListener {

    public static final int REQUEST_KLINE_NUM = 120;
    public static final int REQ_SUBSCRIBE = 0;
    public static final int REQ_TREND = 1;
    public static final int REQ_KLINE = 2;

    public PbStockRecord mStockRecord;
    public PbStockRecord mBiaoDiRecord;
    public ArrayList<PbTrendRecord> trendRecords = new ArrayList<>();
    public KLineDataBean kLineBean = new KLineDataBean();
    public int[] requestIds = {-1, -1, -1};
    /**
     * Market and code of the contract whose data was last asked for.
     */
    public String requestedContract;
    public PbModuleObject hqModule;

    public LinearLayout rootView;
    public PbBaseTitle titleView;
    public TextView tvPrice;
    public TextView tvChange;
    public TextView tvChangeRate;
    public TextView tabTrend;
    public TextView tabKLine;
    public PbTrendLineFrame trendLineFrame;
    public KLineViewForMultiColumn kLineView;
    public boolean showKLine;
    public PbBaseMenuViewHolder menuViewHolder;

    /**
     * 页面id, registered for PbMarketDetailActivity in PbGlobal.
     */
    public abstract int getDetailPagerId();

    /**
     * The quote block of the screen, or null for the plain price/change row.
     */
    public PbBaseTitle createTitleView(Context context) {
        return null;
    }

    public abstract PbBaseMenuViewHolder createMenuViewHolder(Context context);

    public void updateStockData(PbStockRecord record) {
        mStockRecord = record;
        kLineBean.stockRecord = record;
        if (menuViewHolder != null) {
            menuViewHolder.setStockRecord(record);
        }
    }

    @Override
    public View initView() {
        Context context = getActivity();
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        titleView = createTitleView(context);
        if (titleView != null) {
            rootView.addView(titleView);
        } else {
            LinearLayout priceRow = new LinearLayout(context);
            priceRow.setGravity(Gravity.CENTER_VERTICAL);
            int pad = PbViewTools.dip2px(context, 12);
            priceRow.setPadding(pad, pad, pad, pad);
            tvPrice = newText(context, 26);
            tvChange = newText(context, 14);
            tvChangeRate = newText(context, 14);
            priceRow.addView(tvPrice, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
            priceRow.addView(tvChange, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            priceRow.addView(tvChangeRate, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            rootView.addView(priceRow);
        }
        LinearLayout tabs = new LinearLayout(context);
        tabTrend = newText(context, 14);
        tabTrend.setText("分时");
        tabKLine = newText(context, 14);
        tabKLine.setText("日K");
        tabTrend.setGravity(Gravity.CENTER);
        tabKLine.setGravity(Gravity.CENTER);
        tabTrend.setOnClickListener(v -> showChart(false));
        tabKLine.setOnClickListener(v -> showChart(true));
        tabs.addView(tabTrend, new LinearLayout.LayoutParams(0, PbViewTools.dip2px(context, 36), 1));
        tabs.addView(tabKLine, new LinearLayout.LayoutParams(0, PbViewTools.dip2px(context, 36), 1));
        rootView.addView(tabs);

        FrameLayout charts = new FrameLayout(context);
        trendLineFrame = new PbTrendLineFrame(context, true, false, true, false);
        trendLineFrame.setTrendLineData(trendRecords);
        kLineView = new KLineViewForMultiColumn(context);
        kLineView.setKLineData(0, kLineBean);
        charts.addView(trendLineFrame);
        charts.addView(kLineView);
        rootView.addView(charts, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        Bundle args = getArguments();
        showChart(args != null && args.getBoolean("goToKLine", false));
        initViewColors();
        return rootView;
    }

    public final TextView newText(Context context, int sp) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setSingleLine(true);
        return tv;
    }

    public void showChart(boolean kLine) {
        showKLine = kLine;
        trendLineFrame.setVisibility(kLine ? View.GONE : View.VISIBLE);
        kLineView.setVisibility(kLine ? View.VISIBLE : View.GONE);
        tabTrend.setSelected(!kLine);
        tabKLine.setSelected(kLine);
        initViewColors();
    }

    @Override
    public void initData() {
        mPagerId = getDetailPagerId();
        mOwner = mPagerId;
        mReceiver = mPagerId;
        mBaseHandler = new ReferencePbHandler(this);
        updateView();
        requestHqPush();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            requestHqPush();
        }
    }

    public final PbHQService getHQService() {
        if (hqModule == null) {
            hqModule = new PbModuleObject();
        }
        if (hqModule.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        }
        return (PbHQService) hqModule.mModuleObj;
    }

    /**
     * Subscribes the contract's quote and asks again for its trend and daily K line.
     */
    @Override
    public void requestHqPush() {
        PbHQService hqService = getHQService();
        if (mStockRecord == null || hqService == null || mPagerId <= 0) {
            return;
        }
        PbJSONObject item = new PbJSONObject();
        item.put("2", PbSTD.IntToString(mStockRecord.MarketID), false);
        item.put("3", mStockRecord.ContractID, false);
        PbJSONArray contracts = new PbJSONArray();
        contracts.add(item.getString());
        PbJSONObject subscribe = new PbJSONObject();
        subscribe.put("1", contracts.getString(), true);
        requestedContract = mStockRecord.MarketID + "|" + mStockRecord.ContractID;
        requestIds[REQ_SUBSCRIBE] = hqService.HQSubscribe(mOwner, mReceiver, 0, subscribe.toJSONString());

        PbJSONObject trend = new PbJSONObject();
        trend.put("4", "0", false);
        trend.put("5", "0", false);
        requestIds[REQ_TREND] = hqService.HQQueryTrend(mOwner, mReceiver, mStockRecord.MarketID, mStockRecord.ContractID, trend.toJSONString());

        PbJSONObject kLine = new PbJSONObject();
        kLine.put("5", "0", false);
        kLine.put("6", "0", false);
        kLine.put("7", "0", false);
        kLine.put("8", "0", false);
        kLine.put("9", PbSTD.IntToString(REQUEST_KLINE_NUM), false);
        kLine.put("10", "0", false);
        requestIds[REQ_KLINE] = hqService.HQQueryHistory(mOwner, mReceiver, mStockRecord.MarketID, mStockRecord.ContractID, 0, kLine.toJSONString());
    }

    /**
     * Reads the latest quote of the shown contract from the cache its class lives in.
     */
    public final boolean loadRecord(PbStockRecord record) {
        if (PbDataTools.isStockQiQuan(mStockRecord.MarketID)) {
            return PbHQDataManager.getInstance().getHQData_QQ().getData(record, mStockRecord.MarketID, mStockRecord.ContractID, false);
        } else if (PbDataTools.isStockQHQiQuan(mStockRecord.MarketID, mStockRecord.GroupFlag)) {
            return PbHQDataManager.getInstance().getHQData_QHQQ().getData(record, mStockRecord.MarketID, mStockRecord.ContractID, false);
        }
        return PbHQDataManager.getInstance().getHQData_Other().getData(record, mStockRecord.MarketID, mStockRecord.ContractID, false);
    }

    @Override
    public void updateView() {
        if (rootView == null) {
            return;
        }
        if (mStockRecord != null && requestedContract != null && !requestedContract.equals(mStockRecord.MarketID + "|" + mStockRecord.ContractID)) {
            clearDetailData();
            requestHqPush();
        }
        if (titleView != null) {
            titleView.setViewWithData(mStockRecord, mBiaoDiRecord);
        } else if (mStockRecord != null) {
            tvPrice.setText(PbViewTools.getStringByFieldID(mStockRecord, 5));
            tvChange.setText(PbViewTools.getStringByFieldID(mStockRecord, 32));
            tvChangeRate.setText(PbViewTools.getStringByFieldID(mStockRecord, 24));
            int color = PbViewTools.getColorByFieldID(mStockRecord, 5);
            tvPrice.setTextColor(color);
            tvChange.setTextColor(color);
            tvChangeRate.setTextColor(color);
        }
        trendLineFrame.updateData(mStockRecord, mBiaoDiRecord);
        trendLineFrame.updateAllView();
        kLineView.updateData(mStockRecord);
        kLineView.updateAllView();
    }

    public void clearDetailScreen() {
        clearDetailScreen(true);
    }

    /**
     * Empties the charts before another contract of the same class is shown; with bRequest the
     * new contract's data is asked for at once.
     */
    public void clearDetailScreen(boolean bRequest) {
        clearDetailData();
        if (tvPrice != null) {
            tvPrice.setText("");
            tvChange.setText("");
            tvChangeRate.setText("");
        }
        if (trendLineFrame != null) {
            trendLineFrame.updateAllView();
            kLineView.updateAllView();
        }
        if (bRequest) {
            requestHqPush();
        }
    }

    public void clearDetailData() {
        trendRecords.clear();
        kLineBean.kLineRecords.clear();
    }

    public void clearAllDetailScreen(boolean bRequest) {
        clearDetailScreen(bRequest);
    }

    public void resetBottomViewsData() {
        if (!isHidden()) {
            requestHqPush();
        }
    }

    public void animateWhenSwitchOption(PbAnimateUtils animateUtils, PbAnimateUtils.AnimateDirect direction) {
        animateUtils.animateSwitch(rootView, direction);
    }

    @Override
    public View getDrawerMenuView() {
        if (menuViewHolder == null) {
            menuViewHolder = createMenuViewHolder(getActivity());
            // the menu takes the theme's background and colours before it is first shown
            menuViewHolder.onThemeChanged();
        }
        menuViewHolder.setStockRecord(mStockRecord);
        menuViewHolder.updateMenuData();
        return menuViewHolder.getRootView();
    }

    public View getDrawerView() {
        return getDrawerMenuView();
    }

    public void initViewColors() {
        if (rootView == null) {
            return;
        }
        rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        int normal = PbThemeManager.getInstance().getColorById("c_21_1");
        int selected = PbThemeManager.getInstance().getColorById("c_22_1");
        tabTrend.setTextColor(showKLine ? normal : selected);
        tabKLine.setTextColor(showKLine ? selected : normal);
        trendLineFrame.initViewColors();
    }

    @Override
    public void onThemeChanged() {
        initViewColors();
        if (titleView != null) {
            titleView.onThemeChanged();
        }
        if (menuViewHolder != null) {
            menuViewHolder.onThemeChanged();
        }
        updateView();
    }

    @Override
    public void onDataAllReturn(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
        if (jData == null || mStockRecord == null) {
            return;
        }
        if (requestNo == requestIds[REQ_TREND]) {
            ArrayList<PbTrendRecord> records = PbHQDataManager.getInstance().parseHQTrendData(jData, mStockRecord);
            if (records != null) {
                PbContractDetailUtil.changeTrendTimeZone(mStockRecord, records);
                trendRecords.clear();
                trendRecords.addAll(records);
            }
            updateView();
        } else if (requestNo == requestIds[REQ_KLINE]) {
            ArrayList<PbKLineRecord> records = PbHQDataManager.getInstance().parseHQKLineData(jData);
            if (records != null) {
                PbContractDetailUtil.changeKLineTimeZone(mStockRecord, records);
                kLineBean.kLineRecords.clear();
                kLineBean.kLineRecords.addAll(records);
            }
            updateView();
        }
    }

    /**
     * A quote push (module 90000) refreshes the record, which goes to the hosting activity too.
     */
    @Override
    public void onDataPush(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
        if (moduleId != 90000 || mStockRecord == null) {
            return;
        }
        PbStockRecord record = new PbStockRecord();
        if (!loadRecord(record)) {
            return;
        }
        Activity activity = getActivity();
        if (activity instanceof PbOnStockDetailFragmentListener) {
            ((PbOnStockDetailFragmentListener) activity).updateStockData(record);
        } else {
            mStockRecord.copyData(record);
        }
        updateView();
    }

    @Override
    public void onDataCurStatus(int moduleId, int requestNo, int functionNo, long errorCode, int status, JSONObject jData) {
    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {
    }

    @Override
    public void onOriginalMsg(Message msg) {
        ReferenceMessageHelper.forwardOriginalMessage(this, msg);
    }
}
