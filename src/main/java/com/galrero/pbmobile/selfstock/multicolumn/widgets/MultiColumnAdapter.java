/*
 * RecyclerView adapter for the multi-column self-stock list, where each row shows a contract's
 * names, price and change plus either an intraday trend chart or a K-line chart. The row count
 * comes from basicInfoList alone; the trend, K-line and stock-record lists are read at the same
 * position and may be shorter, so each getter returns null out of range. All rows share one view
 * type, 2 meaning trend and any other value K-line. While a row is bound, missing or
 * refresh-flagged chart data makes the adapter ask the attached SelfStockDataManager for that
 * position, and setTrendData or setKlineData later replace the chart lists and rebind everything.
 */
package com.galrero.pbmobile.selfstock.multicolumn.widgets;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.selfstock.multicolumn.data.BasicInfoBean;
import com.galrero.pbmobile.selfstock.multicolumn.data.KLineDataBean;
import com.galrero.pbmobile.selfstock.multicolumn.data.SelfStockDataManager;
import com.galrero.pbmobile.selfstock.multicolumn.data.TrendDataBean;
import com.galrero.pbmobile.selfstock.multicolumn.view.MultiColumnItemKLineViewHolder;
import com.galrero.pbmobile.selfstock.multicolumn.view.MultiColumnItemTrendViewHolder;
import com.galrero.pbmobile.selfstock.multicolumn.view.MultiColumnItemViewHolder;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class MultiColumnAdapter extends RecyclerView.Adapter<MultiColumnItemViewHolder> {

    @Override
    public int getItemCount() {
        // Only basicInfoList decides the count; a row with no chart data is still shown.
        return basicInfoList == null ? 0 : basicInfoList.size();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewTypeInters {
    }

    // 2 = trend view, any other value = kline view
    public int viewType = 2;
    /**
     * Drives the row count; index i here pairs with index i in the three lists below.
     */
    public List<BasicInfoBean> basicInfoList;
    public List<KLineDataBean> kLineDataList;
    public List<PbStockRecord> stockRecords;
    public List<TrendDataBean> trendDataList;

    public int totalHeight = 0;//列表滑动控件的总高度

    public SelfStockDataManager dataManager;

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, so changing viewType affects all rows together.
        return viewType;
    }

    @Override
    public MultiColumnItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        MultiColumnItemViewHolder holder;
        // The holder class must match the type, because onBindViewHolder casts the holder using
        // the same value.
        if (viewType == 2) {
            holder = new MultiColumnItemTrendViewHolder(parent);
        } else {
            holder = new MultiColumnItemKLineViewHolder(parent);
        }

        // Each row is a third of the total height, e.g. 900 px gives 300 px rows, so three rows
        // fill the list; with totalHeight 0 the layout's own height is kept.
        if (totalHeight > 0) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.height = totalHeight / 3;
            holder.itemView.setLayoutParams(layoutParams);
        }

        return holder;
    }

    public void setBasicData(List<BasicInfoBean> data) {
        if (basicInfoList == null) {
            basicInfoList = new ArrayList<>();
        }

        // Contents are copied into the adapter's own list, so later changes to the caller's list
        // are not seen; data must not be null, because addAll throws on it.
        basicInfoList.clear();
        basicInfoList.addAll(data);
    }

    public void setKlineData(List<KLineDataBean> data) {
        if (kLineDataList == null) {
            kLineDataList = new ArrayList<>();
        }
        // Same copy as setBasicData, followed by a full rebind so the charts redraw.
        kLineDataList.clear();
        kLineDataList.addAll(data);
        notifyDataSetChanged();
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setTrendData(List<TrendDataBean> trendDataList) {

        if (this.trendDataList == null) {
            this.trendDataList = new ArrayList<>();
        }
        this.trendDataList.clear();
        this.trendDataList.addAll(trendDataList);

        notifyDataSetChanged();
    }

    public final BasicInfoBean getBasicInfo(int position) {
        // Null when the list is absent or empty, or when position is past the last index;
        // onBindViewHolder treats that null as an empty row.
        if (basicInfoList == null || basicInfoList.size() < 1 || position > (basicInfoList.size() - 1)) {
            return null;
        }

        return basicInfoList.get(position);
    }

    public final KLineDataBean getKLineData(int position) {
        // Unlike getBasicInfo, this and the next two getters also reject negative positions.
        if (kLineDataList == null || kLineDataList.size() < 1 || position < 0 || position > (kLineDataList.size() - 1)) {
            return null;
        }

        return kLineDataList.get(position);
    }

    public final TrendDataBean getTrendData(int position) {
        if (trendDataList == null || trendDataList.size() < 1 || position < 0 || position > (trendDataList.size() - 1)) {
            return null;
        }

        return trendDataList.get(position);
    }

    public final PbStockRecord getStockRecord(int position) {
        if (stockRecords == null || stockRecords.size() < 1 || position < 0 || position > (stockRecords.size() - 1)) {
            return null;
        }

        return stockRecords.get(position);
    }

    public void setSelfStockDataManager(SelfStockDataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void setStockRecords(List<PbStockRecord> stockRecords) {
        // The caller's list is kept by reference, not copied as in the other setters.
        this.stockRecords = stockRecords;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MultiColumnItemViewHolder holder, int position) {
        BasicInfoBean basicInfoBean = getBasicInfo(position);
        if (basicInfoBean == null) {
            // Reached when basicInfoList is null or has no entry at this position.
            holder.resetInitStatus();
        } else {
            holder.ll_background_self_multi_item.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_5_9"));

            holder.contractNameLine01.setText(basicInfoBean.contractNameLine01);
            holder.contractNameLine01.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

            holder.contractNameLine02.setText(basicInfoBean.contractNameLine02);
            holder.contractNameLine02.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

            holder.incrementPercentage.setText(basicInfoBean.incrementPercentage);
            holder.incrementPercentage.setTextColor(basicInfoBean.currentPriceColor);

            holder.incrementAbs.setText(basicInfoBean.incrementNum);
            holder.incrementAbs.setTextColor(basicInfoBean.currentPriceColor);

            holder.currentPrice.setText(basicInfoBean.currentPrice);
            holder.currentPrice.setTextColor(basicInfoBean.currentPriceColor);
            // Trend and kline beans may be missing when their lists are shorter than basicInfoList.
            if (getItemViewType(position) == 2) {
                // A request goes out when there is no bean, no points or the bean's refresh flag
                // is set, and only if a data manager is attached; e.g. a bean holding 120 points
                // with refresh false skips the request and those points are drawn.
                TrendDataBean trendDataBean = getTrendData(position);
                if ((trendDataBean == null || trendDataBean.trend == null || trendDataBean.trend.size() == 0 || trendDataBean.refresh)
                        && dataManager != null) {
                    dataManager.requestContractTrend(basicInfoBean, position);
                    if (trendDataBean != null) {
                        trendDataBean.refresh = false;//请求后更新，否则，每绘制一次就发送一次交易所.
                    }
                    PbLog.d("SelfStockDataManager", " request trend data. position:" + position);
                }
                ((MultiColumnItemTrendViewHolder) holder).trendLineView.setTrendLineData(trendDataBean == null ? null : trendDataBean.trend);
                PbLog.d("SelfStockDataManager", " set trend data. position:" + position);
                ((MultiColumnItemTrendViewHolder) holder).trendLineView.updateData(basicInfoBean.contractInfo, basicInfoBean.objectInfo);
            } else {//KLine处理.
                // Same rule as the trend branch, but the request also carries viewType, which
                // getKLineCycle uses below to pick the cycle.
                KLineDataBean kLineDataBean = getKLineData(position);
                if ((kLineDataBean == null || kLineDataBean.kLineRecords == null || kLineDataBean.kLineRecords.size() == 0 || kLineDataBean.refresh)
                        && dataManager != null) {
                    dataManager.requestContractKLine(basicInfoBean, position, this.viewType);
                    if (kLineDataBean != null) {
                        kLineDataBean.refresh = false;//请求后更新，否则，每绘制一次就发送一次交易所.
                    }
                    PbLog.d("SelfStockDataManager", " request kline data. position:" + position);
                }
                // Chart data is only pushed when both the manager and the bean exist; updateData
                // with the contract info still runs either way.
                if (dataManager != null && kLineDataBean != null) {
                    ((MultiColumnItemKLineViewHolder) holder).kLineViewForMultiColumn.setKLineData(dataManager.getKLineCycle(this.viewType), kLineDataBean);
                }
                PbLog.d("SelfStockDataManager", " set kline data. position:" + position);
                ((MultiColumnItemKLineViewHolder) holder).kLineViewForMultiColumn.updateData(basicInfoBean.contractInfo);
            }
        }
    }

    public void setTotalHeight(int parentHeight) {
        // The height is applied only in onCreateViewHolder, so the rebind affects holders created
        // after this call; existing holders keep the height they got at creation.
        this.totalHeight = parentHeight;

        notifyDataSetChanged();
    }
}
