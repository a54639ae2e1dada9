/*
 * Holds the options position page: the base assignViews runs first, then this binds the header
 * grid, themes the page and calls setMoniCCView. Two adapters are attached separately, one to the
 * header grid and one to the inherited content list, and initViewColors notifies both so a theme
 * change redraws their rows. filterCellName colors the first part of slash-separated cell names.
 */
package com.galrero.pbmobile.trade.qqtrade.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.adapters.OptionPostionHeaderAdapter;
import com.galrero.pbmobile.trade.qqtrade.adpter.OptionQQPositionAdapter;
import com.galrero.pbmobile.trade.qqtrade.baseview.BaseQQOptionViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;

public class OptionQQPositionViewHolder<C extends Context> extends BaseQQOptionViewHolder<C> {

    public GridView headerGridView;
    public OptionPostionHeaderAdapter headerAdapter;
    public OptionQQPositionAdapter positionAdapter;

    public OptionQQPositionViewHolder(C context) {
        super(context);
    }

    @Override
    public void assignViews(View view) {
        super.assignViews(view);
        headerGridView = (GridView) findViewById(R.id.gv_position_header);
        initViewColors();
        setMoniCCView();
    }

    /**
     * Names without "/" go to the base version unchanged. With "/", the part before the first
     * slash is colored c_1_1 and the second part follows after a plain slash; further parts are
     * dropped. So "A/B" gives colored "A" plus "/B", "/B" gives plain "/B", "A/B/C" gives "A/B",
     * and "A/" gives just "A" because split drops trailing empty strings.
     */
    @Override
    public CharSequence filterCellName(String cellName) {
        if (TextUtils.isEmpty(cellName)) {
            return super.filterCellName(cellName);
        } else {
            if (cellName.contains("/")) {
                String[] values = cellName.split("/");
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                String entrust = values.length > 0 ? values[0] : null;
                if (!TextUtils.isEmpty(entrust)) {
                    SpannableString buyStr = new SpannableString(entrust);
                    ForegroundColorSpan buySpan = new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1"));
                    buyStr.setSpan(buySpan, 0, buyStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.append(buyStr);
                }
                String cancel = values.length > 1 ? values[1] : null;
                if (!TextUtils.isEmpty(cancel)) {
                    stringBuilder.append("/");
                    stringBuilder.append(cancel);
                }
                return stringBuilder;
            } else {
                return super.filterCellName(cellName);
            }
        }
    }

    @Override
    public JSONArray getConfig() {
        return OptionListConfigs.getInstance().getPositionJson();
    }

    public GridView getHeaderGridView() {
        return headerGridView;
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_qq_new_option_position;
    }

    /**
     * gv_position_header is first set to c_4_1 and then, once assignViews has bound
     * headerGridView, set again to c_4_12 on the same view, so c_4_12 is what shows; before
     * binding the null check skips that step, and each adapter is notified only if attached.
     */
    @Override
    public void initViewColors() {
        super.initViewColors();
        findViewById(R.id.ll_background_position).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        findViewById(R.id.gv_position_header).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        if (headerGridView != null) {
            headerGridView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        }
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
        if (positionAdapter != null) {
            positionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * headerGridView must already be bound by assignViews; notifying at once makes the grid draw
     * its header cells without waiting for a data change.
     */
    public void setAdapter(OptionPostionHeaderAdapter adapter) {
        this.headerAdapter = adapter;
        this.headerGridView.setAdapter(adapter);
        this.headerAdapter.notifyDataSetChanged();
    }

    public void setAdapter(OptionQQPositionAdapter optionQQPositionAdapter) {
        this.positionAdapter = optionQQPositionAdapter;
        getContentList().setAdapter(this.positionAdapter);
    }
}
