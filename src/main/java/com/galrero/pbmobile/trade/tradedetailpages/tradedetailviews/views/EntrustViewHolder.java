/*
 * Builds the entrust list page from pb_jy_qh_wt_fragment: it looks up the header row and list,
 * paints the page with theme colors and lays out header cells with per-column weights. Rows come
 * from a BaseTradeAdapter set through setEntrustListAdapter. setListData passes a JSON result
 * array on to that adapter, and notifyDataSetChanged refreshes it.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views;

import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.BaseTradeAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.EntrustListAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeConfManager;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

import net.minidev.json.JSONArray;

public class EntrustViewHolder extends EntrustAndDealingBaseViewHolder<FragmentActivity> {
    public LinearLayout titleContainer;
    public ListView listView;
    public BaseTradeAdapter adapter;
    public EntrustViewHolder(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_jy_qh_wt_fragment;
    }

    @Override
    public void assignViews(View view) {
        titleContainer = (LinearLayout) findViewById(R.id.ll_order_list_header);
        listView = (ListView) findViewById(R.id.lv_trade_detail_entrust);
        initViewColors();
    }

    @Override
    public List<String> getTitles() {
        return TradeConfManager.getInstance().getEntrustTitles();
    }

    @Override
    public int getTitleCellCounts() {
        // Runs from the base constructor, so it depends only on TradeConfManager and on no field
        // of this class.
        return TradeConfManager.getInstance().getEntrustTitles().size();
    }

    @Override
    public void initListTitles() {
        // Cells 0 to 4 get the weights 250, 134, 231, 240 and 156, and any later cell reuses 156.
        // The first cell is left-aligned, the fourth is centered and the rest are right-aligned.
        // With five titles the weights sum to 1011, so the fourth column takes 240/1011, just
        // under a quarter of the width.
        int gravity;
        float weight;
        if(PbTradeDetailUtils.isListEmpty(getTitles())) {
            return;
        }
        for(int i = 0; i < getTitles().size(); i++) {
            if(i == 0){
                gravity = Gravity.LEFT;
                weight = 250;
            }
            else if(i==1){
                gravity = Gravity.RIGHT;
                weight = 134;
            }
            else if(i==2){
                gravity = Gravity.RIGHT;
                weight = 231;
            }
            else if(i==3){
                gravity = Gravity.CENTER;
                weight = 240;
            }
            else {
                gravity = Gravity.RIGHT;
                weight = 156;
            }
            addTitleCell(getTitleContainer(), getTitles().get(i), weight, gravity);
        }
    }

    @Override
    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    public void initViewColors() {
        // Looks the three views up by id each time instead of using fields; of the three, only the
        // header is also kept in a field.
        findViewById(R.id.pbhsv_parent).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
        findViewById(R.id.ll_order_list_header).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        findViewById(R.id.divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
    }

    public void setEntrustListAdapter(BaseTradeAdapter adapter) {
        this.listView.setAdapter(adapter);
        this.adapter = adapter;
    }

    public void notifyDataSetChanged() {
        // adapter stays null until setEntrustListAdapter runs, so that call has to come first.
        this.adapter.notifyDataSetChanged();
    }

    public void setListData(JSONArray resultData) {
        // Data is forwarded only when the adapter is an EntrustListAdapter. With any other
        // adapter, or with none set yet, the array is dropped.
        if(adapter instanceof EntrustListAdapter) {
            adapter.setResultData(resultData);
        }
    }
}
