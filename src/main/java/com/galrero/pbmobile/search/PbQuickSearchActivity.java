/*
 * A quick search screen with two tabs that swap a QH fragment and a QHQQ fragment in the same
 * content container. onPreCreated sets the layout and page id and reads the trade-mode flag from
 * the intent. initView then wires the header and shows the QH fragment first. Switching tabs
 * reuses each fragment after its first creation, passes in the trade flag and the optional H5
 * marker, and recolors the tab texts to mark the selected tab. The QHQQ tab only switches after
 * option base data passes a readiness check.
 */
package com.galrero.pbmobile.search;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbOptionBaseDataCheck;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.hq.PbQHQQSelectAllFragment;
import com.galrero.pbmobile.hq.PbQHSelectAllFragment;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbQuickSearchActivity extends PbBaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    public RadioGroup tradeRadioGroup;
    public ImageView backImage;
    public PbQHQQSelectAllFragment qqFragment;
    public PbQHSelectAllFragment qhFragment;

    public RadioButton qqRadioButton;
    public RadioButton qhRadioButton;
    public PbOptionBaseDataCheck optionDataCheck;
    public boolean inTrade;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_quick_search_layout);
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_QUICK_SEARCH;
        // mHandler is set by a field initializer, so it already exists here. Messages the base
        // class routes through mBaseHandler reach it.
        mBaseHandler = mHandler;
        // When the extra is missing, trade mode is assumed, because getBooleanExtra falls back to
        // true.
        inTrade = getIntent().getBooleanExtra("isInTrade", true);
        findViewById(R.id.incl_head_titlebar).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_2_1"));
        // initView must run after setContentView above, since every findViewById in it reads from
        // that layout.
        initView();
    }

    public final void initView() {
        tradeRadioGroup = (RadioGroup) findViewById(R.id.rgroup_public_head_qh_qq);
        tradeRadioGroup.setOnCheckedChangeListener(this);
        tradeRadioGroup.setVisibility(View.VISIBLE);

        //顶部返回
        backImage = (ImageView) findViewById(R.id.img_public_head_left_back);
        backImage.setOnClickListener(this);
        backImage.setVisibility(View.VISIBLE);

        qhRadioButton = (RadioButton) findViewById(R.id.rb_search_qh);
        qqRadioButton = (RadioButton) findViewById(R.id.rb_search_qq);

        // In the black theme both tabs get the same text color. In the white theme the QH tab
        // starts with pb_color1, which matches the QH fragment shown at the end of this method.
        if (PbThemeManager.getInstance().isBlackTheme()) {
            qhRadioButton.setBackgroundResource(R.drawable.pb_shape_head_left_selected_unselected_black);
            qqRadioButton.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected_black);
            qhRadioButton.setTextColor(getResources().getColor(R.color.pb_color15));
            qqRadioButton.setTextColor(getResources().getColor(R.color.pb_color15));
        } else {
            qhRadioButton.setBackgroundResource(R.drawable.pb_shape_head_left_selected_unselected);
            qqRadioButton.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected);
            qhRadioButton.setTextColor(getResources().getColor(R.color.pb_color1));
            qqRadioButton.setTextColor(getResources().getColor(R.color.pb_color15));
        }

        // When QHQQ is unsupported, both tab buttons are hidden and only the QH fragment can be
        // reached. The radio group itself stays visible.
        if (!PbGlobalData.getInstance().isHqSupportQHQQ()) {
            qqRadioButton.setVisibility(View.GONE);
            qhRadioButton.setVisibility(View.GONE);
        }

        if (qhFragment == null) {
            qhFragment = new PbQHSelectAllFragment();
        }
        qhFragment.setTrade(inTrade);
        // The marker is forwarded only when the intent extra holds exactly the key string itself;
        // any other value, or no extra, leaves the arguments alone. Existing arguments are fetched
        // first, so their entries are kept.
        if ("MSG_H5_QH_QQ_QUICK_SEARCH_KEY".equals(getIntent().getStringExtra("MSG_H5_QH_QQ_QUICK_SEARCH_KEY"))) {
            Bundle bundle = qhFragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("MSG_H5_QH_QQ_QUICK_SEARCH_KEY", "MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
            qhFragment.setArguments(bundle);
        }
        turnToFragment(mCurrentFragment, qhFragment, R.id.flayout_content_main, null);

    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each branch creates its fragment once, reuses it on later switches and resets its trade
        // flag every time.
        if (checkedId == R.id.rb_search_qh) {
            if (qhFragment == null) {
                qhFragment = new PbQHSelectAllFragment();
            }
            qhFragment.setTrade(inTrade);
            if ("MSG_H5_QH_QQ_QUICK_SEARCH_KEY".equals(getIntent().getStringExtra("MSG_H5_QH_QQ_QUICK_SEARCH_KEY"))) {
                Bundle bundle = qhFragment.getArguments();
                if (bundle == null) {
                    bundle = new Bundle();
                    bundle.putString("MSG_H5_QH_QQ_QUICK_SEARCH_KEY", "MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
                    qhFragment.setArguments(bundle);
                } else {
                    bundle.putString("MSG_H5_QH_QQ_QUICK_SEARCH_KEY", "MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
                }
            }
            turnToFragment(mCurrentFragment, qhFragment, R.id.flayout_content_main, null);
            if (PbThemeManager.getInstance().isBlackTheme()) {
                qhRadioButton.setTextColor(getResources().getColor(R.color.pb_color15));
                qqRadioButton.setTextColor(getResources().getColor(R.color.pb_color15));
            } else {
                qhRadioButton.setTextColor(getResources().getColor(R.color.pb_color1));
                qqRadioButton.setTextColor(getResources().getColor(R.color.pb_color15));
            }
        } else if (checkedId == R.id.rb_search_qq) {
            // The checker is built once, with the static onOptionDataReady as its callback.
            if (optionDataCheck == null) {
                optionDataCheck = new PbOptionBaseDataCheck(PbQuickSearchActivity::onOptionDataReady);
            }

            // If option data is not ready, the method returns before any fragment switch or
            // recolor, so the fragment shown before stays in place.
            if (!optionDataCheck.checkOptionDataReturn()) {
                return;
            }

            if (qqFragment == null) {
                qqFragment = new PbQHQQSelectAllFragment();
            }
            qqFragment.setTrade(inTrade);
            if ("MSG_H5_QH_QQ_QUICK_SEARCH_KEY".equals(getIntent().getStringExtra("MSG_H5_QH_QQ_QUICK_SEARCH_KEY"))) {
                Bundle bundle = qqFragment.getArguments();
                if (bundle == null) {
                    bundle = new Bundle();
                    bundle.putString("MSG_H5_QH_QQ_QUICK_SEARCH_KEY", "MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
                    qqFragment.setArguments(bundle);
                } else {
                    bundle.putString("MSG_H5_QH_QQ_QUICK_SEARCH_KEY", "MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
                }
            }
            turnToFragment(mCurrentFragment, qqFragment, R.id.flayout_content_main, null);
            // Mirrors the QH branch. In the white theme the selected QQ tab gets pb_color1 and the
            // QH tab drops to pb_color15.
            if (PbThemeManager.getInstance().isBlackTheme()) {
                qhRadioButton.setTextColor(getResources().getColor(R.color.pb_color15));
                qqRadioButton.setTextColor(getResources().getColor(R.color.pb_color15));
            } else {
                qhRadioButton.setTextColor(getResources().getColor(R.color.pb_color15));
                qqRadioButton.setTextColor(getResources().getColor(R.color.pb_color1));
            }
        }

    }

    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    public static void onOptionDataReady() {

    }

    @Override
    public void onClick(View v) {
        // Only the header back arrow is registered with this listener, and it closes the screen.
        if (v.getId() == R.id.img_public_head_left_back) {
            finish();
        }
    }
}
