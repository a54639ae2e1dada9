/*
 * Reuses the parent quote-list adapter for its rows but swaps its column titles for the skew-index
 * set. Each newly created row also registers its horizontal scroller with the fragment through
 * addHViews.
 */
package com.galrero.pbmobile.hq.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.fenxi.PbPianduIndexFragment;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

/**
 * 偏度指数列表: the quote rows of PbTOfferHQRightListAdapter with the skew-index columns
 * (PbGlobalData's PianDu title array), each row's horizontal scroller joined to the fragment's.
 */
public class PbHQPianDuListAdapter extends PbTOfferHQRightListAdapter {

    public PbPianduIndexFragment pianDuFragment;

    public PbHQPianDuListAdapter(Application application, Context context, PbPianduIndexFragment fragment, ArrayList<PbNameTableItem> datas,
                                 boolean slideEnabled, int increment, int pageType, Activity activity) {
        super(application, context, fragment, datas, slideEnabled, increment, pageType, activity);
        pianDuFragment = fragment;
        // Runs after super, so the skew titles replace any columns that were set while the parent
        // constructor ran.
        updateNewTitle();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Only a freshly created row (no convertView) registers its scroller, so a recycled row is
        // not added twice; the row's tag must be a ViewHolder.
        if (convertView == null && view != null) {
            pianDuFragment.addHViews(((ViewHolder) view.getTag()).scrollView);
        }
        return view;
    }

    @Override
    public void updateNewTitle() {
        // With a null or empty title array, titleIds becomes an empty list while titleCount keeps
        // its previous value.
        titleSettings = PbGlobalData.getInstance().getPianDuTitleArray();
        titleIds = new ArrayList<>();
        if (titleSettings != null && titleSettings.size() > 0) {
            for (PbMyTitleSetting item : titleSettings) {
                // Each setting's id must be a decimal integer string, for example "5" becomes 5; a
                // non-numeric id throws NumberFormatException.
                titleIds.add(Integer.parseInt(item.id));
            }
            titleCount = titleIds.size();
        }
    }
}
