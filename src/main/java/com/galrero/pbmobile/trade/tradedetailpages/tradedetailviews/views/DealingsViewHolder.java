/*
 * Builds the trade list page from pb_jy_qh_cj_fragment. assignViews looks up the scroll parent,
 * divider, header row and list, then paints them with theme colors. initListTitles fills the
 * header with one weighted cell per title from TradeConfManager. Rows come from whatever
 * BaseAdapter the caller passes to setAdapter, and notifyDataSetChanged forwards to that same
 * adapter, so setAdapter has to run first.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views;

import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeConfManager;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class DealingsViewHolder extends EntrustAndDealingBaseViewHolder<FragmentActivity> {
    public View parentView;
    public View dividerView;
    public ListView listView;
    public LinearLayout titleContainer;
    public BaseAdapter adapter;
    public DealingsViewHolder(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_jy_qh_cj_fragment;
    }

    @Override
    public void assignViews(View view) {
        parentView = findViewById(R.id.pbhsv_parent);
        dividerView = findViewById(R.id.divider);
        titleContainer = (LinearLayout) findViewById(R.id.ll_order_list_header);
        listView = (ListView) findViewById(R.id.lv_trade_dealings);
        // initViewColors reads the three fields assigned above, so it must stay after these
        // lookups.
        initViewColors();
    }

    @Override
    public List<String> getTitles() {
        return TradeConfManager.getInstance().getdealingTitles();
    }

    @Override
    public void initListTitles() {
        // Cells 0 to 4 get the fixed weights 260, 130, 204, 176 and 240, and any later cell reuses
        // 240. Only the first cell is left-aligned. Each cell has zero width, so the cells split
        // the header in proportion to their weights: with five titles the weights sum to 1010, and
        // the first column takes 260/1010, about a quarter of the width.
        int gravity;
        float weight;
        if(PbTradeDetailUtils.isListEmpty(getTitles())) {
            return;
        }
        for(int i = 0; i < getTitles().size(); i++) {
            if(i == 0){
                gravity = Gravity.LEFT;
                weight = 260;
            }
            else if(i==1){
                gravity = Gravity.RIGHT;
                weight = 130;
            }
            else if(i==2){
                gravity = Gravity.RIGHT;
                weight = 204;
            }
            else if(i==3){
                gravity = Gravity.RIGHT;
                weight = 176;
            }
            else {
                gravity = Gravity.RIGHT;
                weight = 240;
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
        parentView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
        titleContainer.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        dividerView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
    }

    /**
     * Keeps the adapter in a field so that notifyDataSetChanged can reach it later.
     */
    public void setAdapter(BaseAdapter adapter) {
        this.listView.setAdapter(adapter);
        this.adapter = adapter;
    }
    public void notifyDataSetChanged(){
        this.adapter.notifyDataSetChanged();
    }
}
