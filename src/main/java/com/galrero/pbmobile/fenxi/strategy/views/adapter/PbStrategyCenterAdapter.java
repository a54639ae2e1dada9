/*
 * Drives the selection popups. popType 1 to 4 chooses both the list source and how a row is drawn:
 * months and strike prices come from the strategy item, while buy/sell and call/put are fixed
 * two-entry lists. For months and prices, entries missing from availableList are grayed out and
 * reported as disabled through isEnabled and areAllItemsEnabled, so the list ignores taps on them.
 * Price rows also show a checkbox for the selection and a tag for the first three out-of-money
 * levels.
 */
package com.galrero.pbmobile.fenxi.strategy.views.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.fenxi.strategy.PbStrategyBean;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.Collections;

public class PbStrategyCenterAdapter<T> extends PbStrategyBaseAdapter {

    /**
     * pop显示类型：1月份，2价格，3买卖，4认购/认沽
     */
    public int popType;

    /**
     * 虚值档位列表
     */
    public ArrayList<String> xuZhiList;
    /**
     * 可用价格/月份列表
     */
    public ArrayList<String> availableList = new ArrayList<>();

    @Override
    /**
     * 获取列表项显示的View
     */
    public View getConvertView(ViewGroup parent) {
        // The row layout holds the value text, the out-of-money tag and the checkbox.
        return View.inflate(parent.getContext(), R.layout.pb_fenxi_strategy_center_pop_item, null);
    }

    @Override
    /**
     * Adapter设置显示数据
     */
    public void setConvertView(int position, View convertView) {
        TextView pricePop = (TextView) convertView.findViewById(R.id.pb_strategy_price);
        TextView xuZhiPop = (TextView) convertView.findViewById(R.id.pb_strategy_pop_xuzhi);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.pb_strategy_checkbox);

        Object data = getItem(position);

        boolean isEnabled = isEnabled(position);
        // The tag is hidden first because rows are recycled, so a tag from a previously bound
        // price would otherwise stay visible.
        xuZhiPop.setVisibility(View.GONE);

        if (popType == 1) {
            checkBox.setVisibility(View.GONE);
            int color = PbThemeManager.getInstance().getColorById("c_1_6");
            if (position == mPosition) {
                color = PbThemeManager.getInstance().getColorById("c_1_1");
            }
            // For months the disabled color wins, even on the selected row.
            if (!isEnabled) {
                color = PbThemeManager.getInstance().getColorById("c_1_7");
            }
            pricePop.setTextColor(color);
        } else if (popType == 2) {

            checkBox.setVisibility(View.VISIBLE);
            checkBox.setEnabled(isEnabled);
            // Only the selected price row is checked, and none is when mPosition is -1.
            checkBox.setChecked(position == mPosition);

            //虚值档位判别
            if (null != xuZhiList) {
                // Found by equals on the row value. Indexes 0, 1 and 2 tag the first, second and
                // third out-of-money level, and later indexes get no tag.
                int xuzhiIndex = xuZhiList.indexOf(data);
                if (-1 != xuzhiIndex) {
                    if (xuzhiIndex == 0) {
                        xuZhiPop.setVisibility(View.VISIBLE);
                        xuZhiPop.setText("虚一档");
                    } else if (xuzhiIndex == 1) {
                        xuZhiPop.setVisibility(View.VISIBLE);
                        xuZhiPop.setText("虚二档");
                    } else if (xuzhiIndex == 2) {
                        xuZhiPop.setVisibility(View.VISIBLE);
                        xuZhiPop.setText("虚三档");
                    }
                }
            }

            if (isEnabled) {
                pricePop.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            } else {
                pricePop.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            }

        } else if (popType == 3 || popType == 4) {
            checkBox.setVisibility(View.GONE);
            if (position == mPosition) {
                pricePop.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            } else {
                pricePop.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            }
        }

        pricePop.setText(String.valueOf(data));
    }

    @Override
    public boolean isEnabled(int position) {
        // The buy/sell and call/put rows are always enabled.
        if (popType != 1 && popType != 2) {
            return true;
        }
        return availableList.contains(getItem(position));
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list check isEnabled for each row of the month and price
        // popups.
        return popType != 1 && popType != 2;
    }

    /**
     * A null item changes nothing, not even popType.
     */
    public void updateList(PbStrategyBean.PbStrategyItemBean strategyBean, int popType) {

        if (null == strategyBean) {
            return;
        }

        this.popType = popType;

        if (popType == 2) {
            availableList.clear();
            availableList.addAll(strategyBean.priceList_available);
            // The selection is looked up in the full price list, which is the list displayed.
            // Availability comes from priceList_available. A price that is not found gives -1, and
            // no row is checked.
            mPosition = strategyBean.priceList_total.indexOf(strategyBean.getSelectedPrice());

            xuZhiList = strategyBean.priceList_xuzhi;
            //认沽时反转虚值档位顺序
            if (1 == strategyBean.CorP_X) {
                xuZhiList = new ArrayList<>(xuZhiList);
                Collections.reverse(xuZhiList);
            }

            updateList(strategyBean.priceList_total);
        } else if (popType == 1) {
            availableList.clear();
            availableList.addAll(strategyBean.monthList_available);
            // For months the shown list and the available list are the same, so every month row is
            // enabled.
            mPosition = strategyBean.monthList_available.indexOf(strategyBean.getSelectedMonth());
            updateList(strategyBean.monthList_available);
        } else if (popType == 3) {
            // Buy/sell and call/put keep mPosition as the caller set it. The list order matches
            // the 0 and 1 indexes chosen by the item view.
            ArrayList<String> mlist = new ArrayList<>();
            mlist.add("买入");
            mlist.add("卖出");
            updateList(mlist);
        } else if (popType == 4) {
            ArrayList<String> mlist = new ArrayList<>();
            mlist.add("认购");
            mlist.add("认沽");
            updateList(mlist);
        }
    }
}
