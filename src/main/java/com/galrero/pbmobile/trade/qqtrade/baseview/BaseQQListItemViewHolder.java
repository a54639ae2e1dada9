/*
 * Builds one list row of text cells from a JSON column config supplied by the subclass.
 * onFinishInstantiate reads the config and keeps the extraInfo list of an entry flagged isExtra.
 * For every entry that is neither isExtra nor isMoneyInfo, it calls addCells, which creates an
 * auto-scaling TextView, sizes it from the entry's width in dp and adds it to llPublicContainer.
 * Each cell is indexed in textViews by the code string that getCodeByTag returns. Callers then
 * find cells by that code or by child index, and show or hide the extra-info area and the cancel
 * button. assignViews must have found llPublicContainer and gvExtras before onFinishInstantiate
 * runs.
 */
package com.galrero.pbmobile.trade.qqtrade.baseview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.v4.widget.TextViewCompat;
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
import com.galrero.pbmobile.utils.PbDisplayUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.HashMap;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class BaseQQListItemViewHolder<T extends Context> extends BaseViewHolder<T> {


    /**
     * One text cell per visible column, in config order; getTextCell(int) indexes its children.
     */
    public LinearLayout llPublicContainer;

    public ViewGroup extraInfoContainer;

    /**
     * Config kept by onFinishInstantiate; each entry is a JSONObject read for width, tag, isExtra,
     * isMoneyInfo and extraInfo.
     */
    public JSONArray configMgr;
    /**
     * Stays null when no config entry is flagged isExtra.
     */
    public JSONArray extraInfoArray;
    public GridView gvExtras;
    public View cancelBtn;

    /**
     * Keyed by the code from getCodeByTag with spaces removed, for example "135,137" for
     * position_cc_ky. It is null until onFinishInstantiate creates it.
     */
    public Map<String, TextView> textViews;

    public BaseQQListItemViewHolder(T activity) {
        super(activity);
    }

    // 根据列配置的 tag 返回对齐方式
    public final String getAlignByTag(String cellKey) {
        // Both empty and unknown tags fall back to "middle"; only position_name gives "left".
        String align = "middle";
        if (TextUtils.isEmpty(cellKey)) {
            return align;
        }

        switch (cellKey) {
            case "position_name":
                align = "left";
                break;
            case "position_code":
            case "position_mark":
            case "position_rho":
            case "position_theta":
            case "position_vega":
            case "position_gamma":
            case "position_delta":
            case "position_time_value":
            case "position_sz":
            case "position_fdyk":
            case "position_kcj_xj":
            case "position_cc_ky":
            case "position_bdcode":
                align = "right";
                break;
        }
        return align;
    }

    @SuppressLint("RestrictedApi")
    public void addCells(LinearLayout container, JSONObject data) {
        // The width is in dp and becomes pixels through dp2px below.
        float width = PbSTD.StringToValue(data.getAsString("width"));

        // The map key is the code, not the raw tag. An empty or unknown tag gives the key "". Two
        // columns with the same code are both added to the container, but HashMap.put keeps only
        // the later one in textViews.
        String tagName = getCodeByTag(data.getAsString("tag"));

        TextView textView = filterTextViewCell(mActivity, tagName);
        String codeByTag = getCodeByTag(data.getAsString("tag"));
        // "64" cells may wrap to two lines and "116" cells are held to one; all other codes keep
        // the default.
        if (codeByTag.equals("64")){
            textView.setMaxLines(2);
        }else if (codeByTag.equals("116")){
            textView.setMaxLines(1);
        }

        ((PbAutoScaleTextView) textView).setAutoSizeTextTypeWithDefaults(TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        ((PbAutoScaleTextView) textView).setAutoSizeTextTypeUniformWithConfiguration(1, 15, 1, TypedValue.COMPLEX_UNIT_DIP);
        // Spaces are stripped so the key matches the lookup in getTextCell, which strips them the
        // same way.
        tagName = tagName.replace(" ", "");
        textViews.put(tagName, textView);
        textView.setGravity(Gravity.CENTER_VERTICAL | OptionStockUtils.getGravity(getAlignByTag(data.getAsString("tag"))));
        textView.setTextColor(
                PbThemeManager.getInstance().getGeneralTextColor());

        int maxDim = PbViewTools.getScreenSize(mActivity).widthPixels;

        int screenMargin = PbDisplayUtils.dp2px(mActivity, 20);

        // The width placeholder of 0 is replaced at once by a fixed size, so columns do not share
        // weight. A width of "80" gives 80 dp converted to pixels at the screen density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.width = PbDisplayUtils.dp2px(mActivity,width);
        params.gravity = OptionStockUtils.getGravity(getAlignByTag(data.getAsString("tag")));
        textView.setLayoutParams(params);
        container.addView(textView);
    }


    @Override
    public void assignViews(View root) {
        llPublicContainer = findViewById(R.id.ll_public_container);
        gvExtras = findViewById(R.id.gv_extrainfos);
        cancelBtn = findViewById(R.id.tv_public_cancel_trans);
        extraInfoContainer = findViewById(R.id.rl_extrainfo_container);
        initViewColors();
    }

    /**
     * Maps a column tag to one or two comma-joined codes, returning "" for empty or unknown tags.
     * The codes here differ from BaseQQOptionViewHolder.getCodeByTag: position_cc_ky gives
     * "135,137" here but "135" there, and position_mark gives "40009" here but "40011" there.
     */
    public final String getCodeByTag(String cellKey) {
        String code = "";
        if (TextUtils.isEmpty(cellKey)) {
            return code;
        }

        switch (cellKey) {
            case "position_cc_ky":
                code = "135,137";
                break;
            case "position_fdyk":
                code = "141,1010";
                break;
            case "position_kcj_xj":
                code = "136,138";
                break;
            case "position_mark":
                code = "40009";
                break;
            case "position_bdcode":
                code = "40008";
                break;
            case "position_code":
                code = "40010";
                break;
            case "position_time_value":
                code = "40006";
                break;
            case "position_sz":
                code = "40007";
                break;
            case "position_gamma":
                code = "40002";
                break;
            case "position_vega":
                code = "40003";
                break;
            case "position_delta":
                code = "40001";
                break;
            case "position_theta":
                code = "40004";
                break;
            case "position_rho":
                code = "40005";
                break;
            case "position_name":
                code = "64";
                break;
        }
        return code;
    }

    public abstract JSONArray getConfigArray();

    @Override
    public int getViewResId() {
        return R.layout.pb_option_stock_public_listitem_layout;
    }

    /**
     * All three ids must exist in the inflated layout, because each lookup result is used without
     * a null check.
     */
    public void initViewColors() {

        View view = findViewById(R.id.ll_background);
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        view = findViewById(R.id.rl_extrainfo_container);
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        view = findViewById(R.id.line_bottom);
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
    }

    @Override
    public void onFinishInstantiate() {
        // The config must not be empty; on an empty array, size() - 1 is -1 and get throws.
        this.configMgr = getConfigArray();
        JSONObject lastOne = (JSONObject) configMgr.get(configMgr.size() - 1);
        // A flagged last entry wins directly. Otherwise the loop scans every entry, and the last
        // flagged one wins because each match overwrites extraInfoArray.
        if ("true".equalsIgnoreCase(lastOne.getAsString("isExtra"))) {
            this.extraInfoArray = (JSONArray) lastOne.get("extraInfo");
        } else {
            for (JSONObject cellConfig : (Iterable<JSONObject>) (Iterable<?>) configMgr) {
                if (!"true".equalsIgnoreCase(cellConfig.getAsString("isExtra"))) {
                    continue;
                }
                this.extraInfoArray = (JSONArray) cellConfig.get("extraInfo");
            }
        }
        textViews = new HashMap<>();
        // Only entries left after the isMoneyInfo and isExtra filter get cells, so child indexes
        // in llPublicContainer count only those entries.
        for (JSONObject data : (Iterable<JSONObject>) (Iterable<?>) getConfigArray()) {
            if ((!"true".equalsIgnoreCase(data.getAsString("isMoneyInfo"))) && (!"true".equalsIgnoreCase(data.getAsString("isExtra")))) {
                addCells(llPublicContainer, data);
            }
        }
        // The transparent selector removes the press highlight. The column count depends only on
        // the last config entry: 2 extraInfo items give 1 column and 4 give 2. This holds even
        // when extraInfoArray came from an earlier entry.
        if (getGvExtras() != null) {
            getGvExtras().setSelector(new ColorDrawable(Color.TRANSPARENT));
            if (OptionStockUtils.isEmpty(lastOne) ||
                    OptionStockUtils.isEmpty(lastOne.get("extraInfo")) ||
                    ((JSONArray) lastOne.get("extraInfo")).size() < 3) {
                getGvExtras().setNumColumns(1);
            } else {
                getGvExtras().setNumColumns(2);
            }

        }
    }

    public GridView getGvExtras() {
        return gvExtras;
    }

    public LinearLayout getPublicContainer() {
        return llPublicContainer;
    }

    /**
     * Extras show only when both types match: (2, 2) shows them and (2, 3) hides them.
     */
    public void changeDropMenuState(int currentMenuType, int clickType) {
        if (currentMenuType == clickType) {
            setExtraInfoShown(true);
        } else {
            setExtraInfoShown(false);
        }
    }

    @Nullable
    public TextView getTextCell(String tagName) {
        // Returns null for an empty tag or before any cell has been added. The map must already
        // exist, so this needs onFinishInstantiate to have run.
        if (textViews.size() < 1 || TextUtils.isEmpty(tagName)) {
            return null;
        }
        return textViews.get(tagName.replace(" ", ""));
    }

    @Nullable
    public PbAutoScaleTextView getTextCell(int position) {
        // The position counts only cells added by addCells. getChildAt gives null when the
        // position is out of range.
        return (PbAutoScaleTextView) llPublicContainer.getChildAt(position);
    }

    public Map<String, TextView> getTextCells() {
        return this.textViews;
    }


    /**
     * A layout without the extra-info container makes this a no-op.
     */
    public void setExtraInfoShown(boolean showExtra) {
        if (extraInfoContainer == null) {
            return;
        }
        extraInfoContainer.setVisibility(showExtra ? View.VISIBLE : View.GONE);
    }

    public View getCancelBtn() {
        return cancelBtn;
    }

    public void setCancelBtnShown(boolean shown) {
        if (cancelBtn == null) {
            return;
        }
        cancelBtn.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public void setCancelTransListener(View.OnClickListener listener) {
        setViewOnClickListener(cancelBtn, listener);
    }

    /**
     * Default factory for each cell, with "----" shown until data is bound. An override may vary
     * the view by code, but it must still return a PbAutoScaleTextView because addCells casts to
     * it.
     */
    public TextView filterTextViewCell(T context, String tag) {
        TextView textView = new PbAutoScaleTextView(context);
        textView.setText("----");
        return textView;
    }
}
