/*
 * Binds one row of the options position list. assignViews binds the due-date, days-left,
 * guarantee, scroll and root views and then themes them, and getConfigArray supplies the position
 * column config. Buttons and the fanshou container are looked up lazily on first use and cached in
 * public fields. Setters color, show or hide parts of the row from values the caller has already
 * worked out, and whether buttons stay hidden comes from a stored user preference.
 */
package com.galrero.pbmobile.trade.qqtrade.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.pbmobile.trade.qqtrade.PbTradeHrScrollView;
import com.galrero.pbmobile.trade.qqtrade.baseview.BaseQQListItemViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;

public class OptionQQPositionListItem extends BaseQQListItemViewHolder<Context> {

    public RelativeLayout rootView;
    public View zszyBtn;
    public View qpBtn;
    public View xqBtn;
    public View fanshouBtn;
    public TextView daysLeftView;
    public TextView dueDateView;
    public TextView guaranteeView;
    public ImageView bdbzView;
    public View fanshouContainer;
    public PbTradeHrScrollView hrScrollView;

    public OptionQQPositionListItem(Context context) {
        super(context);
    }

    @Override
    public void assignViews(View view) {
        this.llPublicContainer = (LinearLayout) findViewById(R.id.ll_public_container);
        this.dueDateView = (TextView) findViewById(R.id.tv_due_date);
        this.daysLeftView = (TextView) findViewById(R.id.tv_due_days_left);
        this.guaranteeView = (TextView) findViewById(R.id.tv_guarantee);
        this.bdbzView = (ImageView) findViewById(R.id.iv_bdbz);
        this.hrScrollView = (PbTradeHrScrollView) findViewById(R.id.pb_qq_new_trade_cc_scroll);
        this.rootView = (RelativeLayout) findViewById(R.id.ll_bg_pos_item);
        initViewColors();
    }

    @Override
    public JSONArray getConfigArray() {
        return OptionListConfigs.getInstance().getPositionJson();
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_qq_new_position_list_item;
    }

    /**
     * Each of these getters calls findViewById only while its field is null and then caches the
     * result; hrScrollView and rootView are already set by assignViews, so their getters just
     * return the field.
     */
    public View getFanshouBtn() {
        if (fanshouBtn == null) {
            fanshouBtn = findViewById(R.id.tv_cc_fanshou);
        }
        return fanshouBtn;
    }

    public PbTradeHrScrollView getHrScrollVIew() {
        if (hrScrollView == null) {
            hrScrollView = (PbTradeHrScrollView) findViewById(R.id.pb_qq_new_trade_cc_scroll);
        }
        return hrScrollView;
    }

    public View getQPBtn() {
        if (qpBtn == null) {
            qpBtn = findViewById(R.id.tv_cc_quanping);
        }
        return qpBtn;
    }

    public View getRootVIew() {
        if (rootView == null) {
            rootView = (RelativeLayout) findViewById(R.id.ll_bg_pos_item);
        }
        return rootView;
    }

    public View getXqBtn() {
        if (xqBtn == null) {
            xqBtn = findViewById(R.id.tv_cc_xq);
        }
        return xqBtn;
    }

    public View getZSZY() {
        if (zszyBtn == null) {
            zszyBtn = findViewById(R.id.img_cc_zszy);
        }
        return zszyBtn;
    }

    /**
     * Uses dueDateView and guaranteeView, so it relies on assignViews having bound them first; the
     * iv_qi_icon image comes from PbContractDetailUtil.
     */
    @Override
    public void initViewColors() {
        findViewById(R.id.ll_bg_pos_item).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        dueDateView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        guaranteeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        findViewById(R.id.line_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        int qiIconResId = PbContractDetailUtil.getQiIconResId();
        ((ImageView) findViewById(R.id.iv_qi_icon)).setImageResource(qiIconResId);
    }

    /**
     * True only when the stored QQOrderUiStyle setting is 2; a missing setting reads as 1, so
     * buttons show by default.
     */
    public boolean isHideButton() {
        int value = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "QQOrderUiStyle", 1);
        return value == 2;
    }

    @Override
    public void onFinishInstantiate() {
        super.onFinishInstantiate();
    }

    /**
     * Sets only the image of bdbzView; setGuarantee sets its background and visibility.
     */
    public void setBDBZ(int bdbzId) {
        this.bdbzView.setImageResource(bdbzId);
    }

    /**
     * Counts above 6 use theme color c_1_1 and anything else the theme's up color, so 7 shows in
     * c_1_1 while 6, 0 or a negative count show in the up color; the shown text is passed in
     * separately.
     */
    public void setDaysLeft(int daysLeft, CharSequence daysLeftText) {
        int color;
        if (daysLeft > 6) {
            color = PbThemeManager.getInstance().getColorById("c_1_1");
        } else {
            color = PbThemeManager.getInstance().getUpColor();
        }
        daysLeftView.setTextColor(color);
        daysLeftView.setText(daysLeftText);
    }

    public void setDueDate(String dueDate) {
        this.dueDateView.setText(dueDate);
    }

    /**
     * Highlights the row with c_6_5 while the container is meant to show and restores c_4_1
     * otherwise; with the hide-button style on, the container stays gone whatever isVisable says.
     * The fanshou button ends up enabled only when isCanFanshou is false.
     */
    public void setFanshouVisiable(boolean isVisable, boolean isCanFanshou) {
        if (fanshouContainer == null) {
            this.fanshouContainer = findViewById(R.id.pb_option_cc_fanshou_container);
        }

        if (isVisable) {
            findViewById(R.id.ll_bg_pos_item).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_5"));
        } else {
            findViewById(R.id.ll_bg_pos_item).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        }
        if (isHideButton()) {
            this.fanshouContainer.setVisibility(View.GONE);
        } else {
            this.fanshouContainer.setVisibility(isVisable ? View.VISIBLE : View.GONE);
        }
        getFanshouBtn().setEnabled(!isCanFanshou);
    }

    /**
     * Both views hide when bdbz is exactly "0" or ckbdbz is exactly "1"; any other values, null
     * included, show them with guaranteeBg as the icon background and guarantee as the text.
     */
    public void setGuarantee(String guarantee, String bdbz, String ckbdbz, @DrawableRes int guaranteeBg) {
        if ("0".equals(bdbz) || "1".equals(ckbdbz)) {
            bdbzView.setVisibility(View.GONE);
            guaranteeView.setVisibility(View.GONE);
        } else {
            bdbzView.setVisibility(View.VISIBLE);
            guaranteeView.setVisibility(View.VISIBLE);
            bdbzView.setBackgroundResource(guaranteeBg);
            guaranteeView.setText(guarantee);
        }
    }

    /**
     * Puts the icon left of the text in the inherited textViews entry keyed "64", 5 dp away;
     * bounds are set to the drawable's intrinsic size because setCompoundDrawables draws with the
     * bounds already on the drawable.
     */
    public void setOptionType(int callOrPutIconResId) {
        TextView instrName = textViews.get("64");
        Drawable putDrawable = this.mActivity.getResources().getDrawable(callOrPutIconResId);
        int padding = PbViewTools.dip2px(mActivity, 5f);
        putDrawable.setBounds(0, 0, putDrawable.getIntrinsicWidth(), putDrawable.getIntrinsicHeight());
        instrName.setCompoundDrawables(putDrawable, null, null, null);
        instrName.setCompoundDrawablePadding(padding);
    }
}
