/*
 * Holds the content text view and the positive and negative button views of the
 * pb_cloud_bind_dialog layout, for a bind dialog hosted by an activity.
 */
package com.galrero.pbmobile.trade.yun;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;

public class PbCloudBindDialogViewHolder extends BaseViewHolder<Activity> {

    public TextView tvContent;
    public TextView tvPosBtn;
    public TextView tvNegBtn;

    public PbCloudBindDialogViewHolder(Activity context) {
        super(context);
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_cloud_bind_dialog;
    }

    /**
     * Looks up the three views by id through the inherited findViewById; the fields are assigned
     * only here.
     */
    @Override
    public void assignViews(View rootView) {
        tvContent = (TextView) findViewById(R.id.pb_cloud_dialog_content);
        tvPosBtn = (TextView) findViewById(R.id.pb_cloud_positive_btn);
        tvNegBtn = (TextView) findViewById(R.id.pb_cloud_negative_btn);
    }
}
