/*
 * Shows the user's self-selected stocks in a staggered grid of one or two columns, where each cell
 * draws either an intraday trend chart or one K-line period. onCreate builds the view holder and
 * the SelfStockDataManager, hands over any list passed in the intent, and sets the trend type
 * without loading. onResume then loads the list, sizes the trend or K-line cache for the current
 * viewType and asks for market pushes. Replies in onDataAllReturn are parsed by the data manager,
 * which returns the item index to redraw on the UI thread. Market pushes redraw only visible
 * items, and the static column count is shared with the saved preference.
 */
package com.galrero.pbmobile.selfstock.multicolumn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.selfstock.multicolumn.data.BasicInfoBean;
import com.galrero.pbmobile.selfstock.multicolumn.data.SelfStockDataManager;
import com.galrero.pbmobile.selfstock.multicolumn.view.MultiColumnActivityViewHolder;
import com.galrero.pbmobile.selfstock.multicolumn.widgets.BaseActivity;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.util.List;

import net.minidev.json.JSONObject;

/**
 * 自选股多列显示Activity
 */

public class MultiColumnSelfStockActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RadioGroup.OnCheckedChangeListener {
    public static final String INTENT_SELF_LIST = "intent_self_list";
    /**
     * Static, so every instance shares it; initColumns reads it from preferences and
     * setColumnCount writes both, holding 1 or 2.
     */
    public static int column;
    /**
     * One of the PbMultiColumnSettings type codes; it decides which cache reloadSelfStock sizes
     * and which data updateListView hands to the adapter.
     */
    public int viewType;
    /**
     * Type codes in radio-button order; onCheckedChanged reads indexes 0 to 4.
     */
    public int[] columns;

    public SelfStockDataManager dataManager;
    public List<BasicInfoBean> basicInfoList;
    public MultiColumnActivityViewHolder viewHolder;

    public RelativeLayout mConnectStateLayout;
    public TextView mConnectStateText;


    //行情是否处于连接状态
    public boolean connected = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before viewHolder.init, which receives the column count.
        initColumns();
        viewHolder = new MultiColumnActivityViewHolder(this);
        dataManager = new SelfStockDataManager(this);
        viewHolder.init(this, column);
        // The root view only exists after init, so setContentView has to follow it.
        setContentView(viewHolder.rootView);
        initView();

        //获取自选股列表
        Intent intent = getIntent();
        if (intent != null && null != intent.getSerializableExtra(INTENT_SELF_LIST)) {
            dataManager.setSelfListFromIntent(intent.getSerializableExtra(INTENT_SELF_LIST));

        }
        viewHolder.swipeRefreshLayout.setOnRefreshListener(this);
        viewHolder.setonTapClickListener(this, this::openStockDetail);
        // reloadStock is false here because onResume reloads the list right after creation.
        switchViewType(PbMultiColumnSettings.TREND_TYPE, false);
        viewHolder.multiColumnAdapter.setSelfStockDataManager(dataManager);
    }

    public final void initColumns() {
        column = PbMultiColumnSettings.getDefaultColumns();
    }

    public final void initView() {
        columns = PbMultiColumnSettings.getColumns();
        // 分时/K线切换RadioGroup
        viewHolder.mRgTrendKline.setOnCheckedChangeListener(this);

        // Each button offers the other layout: with one column only the multi button shows, and
        // with two only the single button.
        viewHolder.multiButton.setVisibility(column == 1 ? View.VISIBLE : View.GONE);
        viewHolder.singleButton.setVisibility(column == 1 ? View.GONE : View.VISIBLE);
        viewHolder.multiButton.setOnClickListener(this::onMultiButtonClick);
        viewHolder.singleButton.setOnClickListener(this::onSingleButtonClick);

        mConnectStateLayout = (RelativeLayout) viewHolder.findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView) viewHolder.findViewById(R.id.tv_hq_connect_state);

    }

    private void onMultiButtonClick(View view) {
        viewHolder.multiButton.setVisibility(View.GONE);
        viewHolder.singleButton.setVisibility(View.VISIBLE);

        setColumnCount(2);
    }

    private void onSingleButtonClick(View view) {
        viewHolder.multiButton.setVisibility(View.VISIBLE);
        viewHolder.singleButton.setVisibility(View.GONE);

        setColumnCount(1);
    }

    /**
     * Returns false without opening anything when the list is empty, the item is null, its market
     * is a stock-option market the quote server does not support, or its marketId is 0; returns
     * true after dispatching the detail page.
     */
    private boolean openStockDetail(int index) {
        if (dataManager.selfList == null || dataManager.selfList.size() < 1) {
            return false;
        }
        BasicInfoBean basicInfoBean = dataManager.selfList.get(index);
        if (basicInfoBean == null)
            return false;

        if ((PbDataTools.isStockQiQuan(basicInfoBean.marketId) && !PbGlobalData.getInstance().isHQSupportGPQQ())) {
            return false;
        }
        if (basicInfoBean.marketId == 0)
            return false;

        //设置自选股为当前列表
        PbGlobalData.getInstance().mCurrentStockArray.clear();
        PbGlobalData.getInstance().mCurrentStockArray.addAll(dataManager.selfStockNametTable);

        Intent intent = new Intent();
        intent.putExtra("market", basicInfoBean.marketId);
        intent.putExtra("code", basicInfoBean.contractId);
        intent.putExtra("groupflag", basicInfoBean.GroupFlag);
        intent.putExtra("stockindex", index);
        // 打开个股详情
        PbUICommand UICommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, this, intent, false);
        PbUIManager.getInstance().execUICommand(UICommand);
        return true;
    }

    //分时图更新
    private void updateTrendItem(int position) {
        viewHolder.multiColumnAdapter.notifyItemChanged(position);
    }

    //K线更新
    private void updateKLineItem(int position) {
        viewHolder.multiColumnAdapter.notifyItemChanged(position);
    }

    /**
     * Stops the pull-to-refresh spinner, then passes true to hasSelfStock when the list is null or
     * empty, and hands the adapter trend or K-line data depending on viewType.
     */
    private void updateListView() {
        viewHolder.setRefreshing(false);

        viewHolder.multiColumnAdapter.setBasicData(basicInfoList);
        viewHolder.hasSelfStock(basicInfoList == null || basicInfoList.size() < 1);

        //更新数据源
        if (isTrendViewType()) {
            viewHolder.multiColumnAdapter.setTrendData(dataManager.getTrendList());
        } else {
            viewHolder.multiColumnAdapter.setKlineData(dataManager.getKLineList(viewType));
        }
    }

    //行情推送后，更新
    public final void refreshPushedItems() {
        // Only positions on screen are passed, so pushed quotes notify just the indexes the data
        // manager returns.
        int[] position = viewHolder.getVisibleItemsPositons();//当前可见Item position
        List<Integer> indexes = dataManager.refreshPush(position, viewType);
        if (indexes == null || indexes.isEmpty()) {
            return;
        }

        for (int i : indexes) {
            PbLog.d("SelfStockDataManager", " refresh hq. position:" + i);
            viewHolder.multiColumnAdapter.notifyItemChanged(i);
        }
    }

    /**
     * 加载自选股列表
     */
    public final void reloadSelfStock() {
        // The cache is sized to the list, e.g. 5 stocks with trend type gives initTrendList(5);
        // the view update is posted with runOnUiThread so this can be called from any thread.
        basicInfoList = dataManager.getSelfStock();
        if (viewType == PbMultiColumnSettings.TREND_TYPE) {
            dataManager.initTrendList(basicInfoList.size());
        } else {
            dataManager.initKLineList(basicInfoList.size(), viewType);
        }
        runOnUiThread(this::updateListView);
    }

    @Override
    public void onReConnected() {
        // A reconnect reloads the whole list, the same as a pull-to-refresh.
        onRefresh();
    }

    @Override
    public void onDisConnected() {
        if (mConnectStateText != null) {
            mConnectStateText.setText(getResources().getText(R.string.IDS_CONNECT_STATE_DISCONNECTED));
        }
    }

    @Override
    public void onConnecting() {
        if (mConnectStateText != null) {
            mConnectStateText.setText(getResources().getText(R.string.IDS_CONNECT_STATE_CONNECTING));
        }
    }

    @Override
    public void getNewConnectState(boolean b) {
        // The banner is shown while disconnected and made INVISIBLE, keeping its space, once
        // connected.
        this.connected = b;
        if (mConnectStateLayout != null) {
            if (!b) {
                mConnectStateLayout.setVisibility(View.VISIBLE);
            } else {
                mConnectStateLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onRefresh() {
        reloadSelfStock();
    }

    /**
     * 设置显示列数
     * @param numColumns 列数
     */
    public final void setColumnCount(int numColumns) {
        // Saved so the next onCreate's initColumns reads it; a new StaggeredGridLayoutManager is
        // installed because that is what applies the span count.
        column = numColumns;
        PbMultiColumnSettings.saveColumns(numColumns);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(numColumns, StaggeredGridLayoutManager.VERTICAL);
        viewHolder.rvMultiColumn.setLayoutManager(layoutManager);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each button maps to a fixed index in columns, e.g. mul_rb_five_minute_kline gives
        // columns[3], which is KLINE_TYPE_FIVE_MIN (8); reload is true so the cache is resized for
        // the new type.
        if (checkedId == R.id.mul_rb_fenshi) {
            // 分时图
            switchViewType(columns[0], true);

        } else if (checkedId == R.id.mul_rb_ri_kline) {
            // 日K图
            switchViewType(columns[1], true);

        } else if (checkedId == R.id.mul_rb_minute_kline) {
            // 一分钟
            switchViewType(columns[2], true);

        } else if (checkedId == R.id.mul_rb_five_minute_kline) {
            // 五分钟K线图
            switchViewType(columns[3], true);

        } else if (checkedId == R.id.mul_rb_fifteen_minute_kline) {
            // 十五分钟K线图
            switchViewType(columns[4], true);

        }
    }

    public final void switchViewType(int newType, boolean reloadStock) {
        viewType = newType;
        // The adapter gets the new type before reloadSelfStock runs, so the data set in
        // updateListView matches how cells are drawn.
        viewHolder.multiColumnAdapter.setViewType(viewType);
        if (reloadStock) {
            reloadSelfStock();
        }
    }

    public boolean isTrendViewType() {
        return viewType == PbMultiColumnSettings.TREND_TYPE;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the page returns to the foreground, then reapplies colors and
        // re-requests pushes.
        reloadSelfStock();
        viewHolder.initViewColors();
        dataManager.requestHQPush();
    }

    @Override
    public void onDataAllReturn(net.minidev.json.JSONObject json, int funcNo, int errorNo, int reqOptional, int paramInt1, int paramInt2, int paramInt3) {
        super.onDataAllReturn(json, funcNo, errorNo, reqOptional, paramInt1, paramInt2, paramInt3);
        // reqOptional 11 carries trend replies and 13 K-line replies; the data manager returns -1
        // when the reply maps to no item, and the method then stops.
        if (reqOptional == 11) {
            //分时返回
            int index = dataManager.onTrendReturn(json, paramInt2);
            if (index == -1) {
                return;
            }
            PbMultiColumnSettings.isTrendView(viewType);
            // When a K-line view is showing, that item's K-line is rebuilt from the trend reply
            // just parsed.
            if (PbMultiColumnSettings.isKLineView(viewType)) {
                dataManager.updateKLineFromTrend(viewType, index);
            }
            runOnUiThread(() -> updateTrendItem(index));

        } else if (reqOptional == 13) {
            //K线返回
            if (isTrendViewType())
                return;
            //处理数据
            int index = dataManager.onKLineReturn(json, paramInt2, viewType);
            if (index == -1) {
                return;
            }
            runOnUiThread(() -> updateKLineItem(index));
        }
    }

    @Override
    public void onDataPush(net.minidev.json.JSONObject json, int msgid, int checksum, int updatemask, int stocknum, int type, int direction) {
        super.onDataPush(json, msgid, checksum, updatemask, stocknum, type, direction);
        // Codes 56005 and 56006 both refresh the quick-trade record status, and only 56005 also
        // passes the JSON and checksum to processPopWindow; any other mask counts as a quote push
        // when msgid is 90000.
        if (updatemask == 56005) {
            PbQuickTradeManager.getInstance().refreshPCRecordStatus();
            processPopWindow(json, checksum);
        } else if (updatemask == 56006) {
            PbQuickTradeManager.getInstance().refreshPCRecordStatus();
        } else {
            //行情推送
            if (msgid == 90000) {
                refreshPushedItems();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The data manager is cleared on destroy so its caches and requests end with the page.
        if (dataManager != null) {
            dataManager.clear();
        }
    }
}
