/*
 * Builds one list row whose cells come from a JSON configuration array supplied by the subclass,
 * with an optional area for extra details and a cancel button. assignViews binds the container
 * views and applies theme colors. onFinishInstantiate then reads the configuration, picks the
 * extra-info array, creates one auto-sizing text cell per ordinary entry and sets the extras grid
 * to one or two columns. Cells are kept in a map keyed by their subscriptionInfo id with spaces
 * removed, so callers fill them later through getTextCell. onFinishInstantiate uses
 * llPublicContainer, so it depends on assignViews having run first.
 */
package com.galrero.pbmobile.trade.optionandstockpages.publicviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.HashMap;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class BaseListItemViewHolder<T extends Context> extends BaseViewHolder<T> {

    public GridView gvExtras;
    public LinearLayout llPublicContainer;
    public View cancelBtn;
    public ViewGroup extraInfoContainer;
    /**
     * Cells keyed by subscriptionInfo id with spaces stripped; created in onFinishInstantiate, so
     * it is null before then.
     */
    public Map<String, TextView> textViews;
    public View gaiJiaBtn;
    public JSONArray configMgr;
    /**
     * Stays null when no configuration entry is flagged isExtra.
     */
    public JSONArray extraInfo;

    public BaseListItemViewHolder(T instance) {
        super(instance);
    }

    public abstract JSONArray getConfigArray();

    @SuppressLint("RestrictedApi")
    public void addCells(LinearLayout container, JSONObject item) {

        // The cellWidth value is used as the cell's layout weight, not a text size; with zero
        // width, weights 1 and 2 give the two cells one third and two thirds of the row.
        float textSize = PbSTD.StringToValue(item.getAsString("cellWidth"));
        String id = item.getAsString("subscriptionInfo");
        // Subclasses can supply their own cell through filterTextViewCell, but it must be a
        // PbAutoScaleTextView or this cast fails.
        PbAutoScaleTextView textView = (PbAutoScaleTextView) filterTextViewCell(mActivity, id);
        // Throws if the entry has no "subscriptionInfo", since getAsString then yields null before equals
        // is called.
        if (item.getAsString("subscriptionInfo").equals("64")) {
            textView.setMaxLines(2);
        } else if (item.getAsString("subscriptionInfo").equals("116")) {
            textView.setMaxLines(1);
        }

        textView.setAutoSizeTextTypeWithDefaults(PbAutoScaleTextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        // Text shrinks uniformly between 1 and 15 dip in 1-dip steps to fit the cell.
        textView.setAutoSizeTextTypeUniformWithConfiguration(1, 15, 1, TypedValue.COMPLEX_UNIT_DIP);

        // Spaces are stripped so getTextCell finds the cell whether or not the caller's key has
        // spaces, e.g. "1 2" and "12" hit the same entry; a repeated id replaces the earlier map
        // entry while both views stay in the row.
        String key = id.replace(" ", "");

        textViews.put(key, textView);
        // Text alignment inside the cell comes from "pos", while the cell's own placement in the
        // row comes from "position" below.
        textView.setGravity(OptionStockUtils.getGravity(item.getAsString("pos")) | Gravity.CENTER_VERTICAL);
        textView.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = textSize;
        layoutParams.gravity = OptionStockUtils.getGravity(item.getAsString("position"));
        textView.setLayoutParams(layoutParams);
        container.addView(textView);
    }

    public TextView filterTextViewCell(T context, String pid) {
        TextView tv = new PbAutoScaleTextView(context);
        // Placeholder shown until real data is written into the cell.
        tv.setText("----");
        return tv;
    }

    public View getCancelBtn() {
        return cancelBtn;
    }

    public GridView getGvExtras() {
        return gvExtras;
    }

    public LinearLayout getPublicContainer() {
        return llPublicContainer;
    }

    @Override
    public void assignViews(View view) {
        llPublicContainer = (LinearLayout) findViewById(R.id.ll_public_container);
        gvExtras = (GridView) findViewById(R.id.gv_extrainfos);
        cancelBtn = findViewById(R.id.tv_public_cancel_trans);
        extraInfoContainer = (ViewGroup) findViewById(R.id.rl_extrainfo_container);
        gaiJiaBtn = findViewById(R.id.tv_public_gaijia);
        initViewColors();
    }

    @Override
    public void onFinishInstantiate() {
        configMgr = getConfigArray();

        // An empty configuration array makes this lookup throw.
        JSONObject lastOne = (JSONObject) configMgr.get(configMgr.size() - 1);
        // The last entry is checked first; otherwise the loop keeps scanning, so the last flagged
        // entry in the array wins.
        if ("true".equalsIgnoreCase(lastOne.getAsString("isExtra"))) {
            extraInfo = (JSONArray) lastOne.get("extraInfo");
        } else {
            for (Object obj : configMgr) {
                if ("true".equalsIgnoreCase(((JSONObject) obj).getAsString("isExtra"))) {
                    extraInfo = (JSONArray) ((JSONObject) obj).get("extraInfo");
                }
            }
        }
        textViews = new HashMap<>();
        // Money-info and extra entries get no cell, so cells follow the remaining entries in array
        // order; getConfigArray is called again here rather than reusing configMgr.
        for (Object obj : getConfigArray()) {
            if ("true".equalsIgnoreCase(((JSONObject) obj).getAsString("isMoneyInfo"))
                    || "true".equalsIgnoreCase(((JSONObject) obj).getAsString("isExtra"))) {
                continue;
            }
            addCells(llPublicContainer, (JSONObject) obj);
        }

        if (getGvExtras() != null) {
            getGvExtras().setSelector(new ColorDrawable(Color.TRANSPARENT));
            // The column count looks only at the last entry's extraInfo: three or more items give
            // two columns, anything else gives one.
            if (!OptionStockUtils.isEmpty(lastOne) && !OptionStockUtils.isEmpty(lastOne.get("extraInfo")) && ((JSONArray) lastOne.get("extraInfo")).size() >= 3) {
                getGvExtras().setNumColumns(2);
            } else {
                getGvExtras().setNumColumns(1);
            }
        }


    }

    @Override
    public int getViewResId() {
        return R.layout.pb_option_stock_public_listitem_layout;
    }

    @Nullable
    public TextView getTextCell(String key) {
        // Returns null when no cells exist yet or the key is empty.
        if (textViews.size() < 1 || TextUtils.isEmpty(key)) {
            return null;
        }
        return textViews.get(key.replace(" ", ""));
    }

    @Nullable
    public PbAutoScaleTextView getTextCell(int index) {
        // The index counts children of the row container in cell order; an out-of-range index
        // gives null.
        return (PbAutoScaleTextView) llPublicContainer.getChildAt(index);
    }

    public Map<String, TextView> getTextCells() {
        return textViews;
    }


    public View getGaiJiaBtn() {
        return gaiJiaBtn;
    }

    public void changeDropMenuState(int dropMenuShownPosition, int currentPosition) {
        // Only the row whose position matches the open drop menu shows its extra area, e.g. shown
        // 3 and current 3 opens it while every other row collapses.
        if (dropMenuShownPosition == currentPosition) {
            setExtraInfoShown(true);
        } else {
            setExtraInfoShown(false);
        }
    }

    public void initViewColors() {
        findViewById(R.id.ll_background).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        findViewById(R.id.rl_extrainfo_container).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        findViewById(R.id.line_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
    }

    public void setExtraInfoShown(boolean show) {
        // Layouts without the extra container are skipped; GONE frees the space rather than
        // leaving a blank gap.
        if (extraInfoContainer == null) return;
        extraInfoContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setCancelBtnShown(boolean show) {
        if (cancelBtn == null) return;
        cancelBtn.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setCancelTransListener(View.OnClickListener listener) {
        setViewOnClickListener(cancelBtn, listener);
    }
}
