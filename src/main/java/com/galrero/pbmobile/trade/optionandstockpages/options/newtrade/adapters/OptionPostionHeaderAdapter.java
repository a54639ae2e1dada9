/*
 * Supplies the funds summary cells of the option position page: it hands the base header adapter
 * the option position config, a view per cell and each cell's text. It swaps every text for a
 * fixed mask while hiding is on.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.adapters;

import android.content.Context;
import android.widget.GridView;

import com.galrero.pbmobile.trade.optionandstockpages.BasePositionHeaderAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.pbmobile.trade.qqtrade.views.OptionQQPositionHeaderItem;

import net.minidev.json.JSONArray;

/**
 * Header cells of the option position page (funds summary), from the option position config.
 * While the money is hidden, every cell shows asterisks, as the position list does.
 */
public class OptionPostionHeaderAdapter extends BasePositionHeaderAdapter<OptionQQPositionHeaderItem> {
    /**
     * True shows the real values and false masks every cell. Change it through setGlodContentShow
     * so the grid redraws.
     */
    public boolean goldContentShow = true;

    public OptionPostionHeaderAdapter(Context context, GridView gridView) {
        super(context, gridView);
    }

    @Override
    public CharSequence getContentFromField(String field) {
        // The mask is returned without asking the base for the field, so no real value is read
        // while hiding is on.
        return goldContentShow ? super.getContentFromField(field) : "******";
    }

    @Override
    public JSONArray getJSONConfig() {
        return OptionListConfigs.getInstance().getPositionJson();
    }

    @Override
    public OptionQQPositionHeaderItem getItemViewHolder(Context context) {
        return new OptionQQPositionHeaderItem(context);
    }

    /**
     * Setting the flag alone would leave the old texts on screen. notifyDataSetChanged makes the
     * grid rebind its cells, and so call getContentFromField again.
     */
    public void setGlodContentShow(boolean show) {
        goldContentShow = show;
        notifyDataSetChanged();
    }
}
