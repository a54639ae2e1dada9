/*
 * Shows the Licai tab using the user page layout: the title is set, the web view is hidden and an
 * image button is shown. It ignores incoming messages, and initData adds nothing to the base
 * class.
 */
package com.galrero.pbmobile.home;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbBaseWebViewFragment;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 类描述：首页理财Fragment
 *
 */
public class PbLicaiFragment extends PbBaseWebViewFragment {

    public View rootView;
    public TextView titleView;

    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_user_fragment, null);
        // The page id is fixed here rather than supplied by the caller, and it is set before
        // initChildView runs.
        mPagerId = PbUIPageDef.PBPAGE_ID_LICAI;
        mBaseHandler = mHandler;
        initChildView();
        return rootView;
    }

    public final void initChildView(){
        titleView = (TextView) rootView.findViewById(R.id.tv_public_head_middle_name);

        mPbWebView = (PbWebView) rootView.findViewById(R.id.pbwv_setting);
        // The web view is still assigned to mPbWebView but hidden, so this tab shows only the
        // header and the image.
        mPbWebView.setVisibility(View.GONE);

        ImageView buttonImageView = (ImageView) rootView.findViewById(R.id.im_setting);
        buttonImageView.setVisibility(View.VISIBLE);

        titleView.setText(R.string.IDS_LiCai);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Incoming messages are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
    }

}
