/*
 * Builds a sortable header row from a JSON column config and hosts the content list beneath it.
 * onFinishInstantiate loads the config through getConfig, and addHeaderCells adds one header
 * TextView per column that is neither isExtra nor isMoneyInfo. Each header with a code is tagged
 * with a SortBean that holds its field code and order. Clicking a header clears every other
 * header's order, flips the clicked one and passes the comparator from getComparator to the
 * callback set by setComparatorChangedListener. getComparator chooses a date, string or numeric
 * comparator from the first ordered header, breaking ties through the "1001" field and
 * PbOptionTradeUtils helpers.
 */
package com.galrero.pbmobile.trade.qqtrade.baseview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter.PbCallBack;
import com.galrero.pbmobile.trade.optionandstockpages.customviews.PbOverScrollListView;
import com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.PbOptionTradeUtils;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.qqtrade.PbTradeHrScrollView;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.BaseTradeAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.pbmobile.utils.PbDisplayUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Comparator;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class BaseQQOptionViewHolder<T extends Context> extends BaseViewHolder<T> {


    /**
     * Receives every header cell in config order; sortViews holds only the ones with a non-empty
     * code.
     */
    public LinearLayout headerContainer;
    public PbTradeHrScrollView headScrollView;
    public PbOverScrollListView contentListView;
    /**
     * Null until the first sortable header is added, and getComparator returns null while it is
     * null or empty.
     */
    public ArrayList<PbAutoScaleTextView> sortViews;
    /**
     * Receives a new comparator each time the sort order changes, including the initial order for
     * "64".
     */
    public PbCallBack.onObjectCallback comparatorCallback;
    public BaseTradeAdapter adapter;
    public JSONArray configArray;


    public BaseQQOptionViewHolder(T activity) {
        super(activity);
    }

    public final String getAlignByTag(String cellKey) {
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

    public CharSequence filterCellName(String cellName) {
        if (TextUtils.isEmpty(cellName))     return "";
        return cellName;
    }

    /**
     * The width is in dp and align is a Gravity value. cellKey is the field code, and an empty
     * code leaves the header unsortable.
     */
    public void addToTitle(CharSequence text, int align, float width , String cellKey) {

        TextView textView = new PbAutoScaleTextView(mActivity);


        int maxDim = PbViewTools.getScreenSize(mActivity).widthPixels;
        int screenMargin = PbDisplayUtils.dp2px(mActivity, 20);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PbDisplayUtils.dp2px(mActivity,width), LinearLayout.LayoutParams.MATCH_PARENT);

        textView.setTextColor(
                PbThemeManager.getInstance().getColorById("c_1_7"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.pb_xxh_font33));
        textView.setGravity(align);
        textView.setText(text);


        textView.setLayoutParams(params);

        //合约列按文字宽度设置右内边距 (the text and, beside it, the sort sign's 23 px bounds of setSortDrawable)
        if (TextUtils.equals(cellKey,"64")){
            // For example, 80 dp at density 2 is 160 px. A label measuring 60 px then leaves 160 -
            // 60 - 23 = 77 px of right padding.
            int paddingWidth= (int) (PbDisplayUtils.dp2px(mActivity,width) - textView.getPaint().measureText(textView.getText().toString()) - 23);
            textView.setPadding(0,0,paddingWidth,0);
        }

        headerContainer.addView(textView);

        if (!TextUtils.isEmpty(cellKey)) {
            if (sortViews == null) {
                sortViews = new ArrayList<>();
            }
            sortViews.add((PbAutoScaleTextView) textView);
            // A code without "|" starts at ORDER_NONE. "64" is then set to 1, which is ORDER_DESC.
            SortBean tag = new SortBean(cellKey);
            //合约默认降序
            if (TextUtils.equals(cellKey,"64")){
                tag.update(cellKey,1);
            }
            textView.setTag(tag);
            setSortDrawable((PbAutoScaleTextView) textView, tag.order);
            // The comparator is reported while headers are still being added, so the callback must
            // be registered before onFinishInstantiate for the initial order to reach it.
            if (tag.order != 0) {
                if (comparatorCallback != null) {
                    comparatorCallback.onObjectCallback(getComparator());
                }

            }
            textView.setOnClickListener(v -> onSortHeaderClick((PbAutoScaleTextView) textView, v));
        }
    }


    @Override
    public void assignViews(View root) {
        contentListView = findViewById(R.id.lv_content);
        headerContainer = findViewById(R.id.ll_header_container);
        headScrollView = findViewById(R.id.pb_qq_new_trade_cc_head_scroll);
        initViewColors();
    }

    public final void addHeaderCells() {
        // configArray must already be set by onFinishInstantiate.
        for (int i = 0; i < configArray.size(); i++) {
            JSONObject dataConfig = (JSONObject) configArray.get(i);
            if (("true".equalsIgnoreCase(dataConfig.getAsString("isExtra"))) || (("true".equalsIgnoreCase(dataConfig.getAsString("isMoneyInfo"))))) {
                continue;
            }
            CharSequence name = filterCellName(dataConfig.getAsString("name"));
            String widthStr = dataConfig.getAsString("width");
            // A missing width becomes "0.25", which addToTitle treats as dp like any other width.
            float width = PbSTD.StringToValue(TextUtils.isEmpty(widthStr) ? "0.25" : widthStr);
            // The code, not the tag, is passed, so SortBean.tag holds the JSON key that the
            // comparators read.
            addToTitle(name
                    , OptionStockUtils.getGravity(
                            getAlignByTag(dataConfig.getAsString("tag")))
                    , width
                    , getCodeByTag(dataConfig.getAsString("tag"))
                    );
        }
    }

    /**
     * Returns one code per tag, used directly as a JSON key when sorting. position_mark gives
     * "40011", which is not among the string codes in getComparator, so that column sorts
     * numerically.
     */
    public final String getCodeByTag(String cellKey) {
        String code = "";
        if (TextUtils.isEmpty(cellKey)) {
            return code;
        }

        switch (cellKey) {
            case "position_cc_ky":
                code = "135";
                break;
            case "position_fdyk":
                code = "141";
                break;
            case "position_kcj_xj":
                code = "136";
                break;
            case "position_mark":
                code = "40011";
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

    @Override
    public int getViewResId() {
        return R.layout.pb_qq_new_pulic_layout;
    }

    /**
     * The adapter is still null on the call from assignViews. The list is refreshed only on later
     * calls made after setAdapter.
     */
    public void initViewColors() {
        View view = findViewById(R.id.ll_background);
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        headerContainer.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        view = findViewById(R.id.divider);
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onFinishInstantiate() {
        // The config must be loaded before addHeaderCells reads it.
        configArray = getConfig();
        addHeaderCells();
    }

    public abstract JSONArray getConfig();

    /**
     * Needs contentListView, which assignViews finds.
     */
    public void setAdapter(BaseTradeAdapter adapter) {
        this.adapter = adapter;
        this.contentListView.setAdapter(adapter);
    }

    public PbOverScrollListView getContentList() {
        return contentListView;
    }

    public PbTradeHrScrollView getHeadScrollView() {
        return headScrollView;
    }

    /**
     * tag.tag is declared as a String, so the guard returns early only when a SortBean holds a
     * null tag, such as one built from an empty key. Orders outside 0 to 2 leave the image
     * unchanged.
     */
    public final void setSortImage(PbAutoScaleTextView TextView, ImageView imageView, int order) {
        SortBean tag = (SortBean) TextView.getTag();
        if ((tag != null) && !(tag.tag instanceof String)) {
            return;
        }
        int sortImageRes = 0;
        if (order == SortBean.ORDER_NONE) {
            sortImageRes = R.drawable.pb_self_xiala;
        } else if (order == SortBean.ORDER_ASC) {
            sortImageRes = R.drawable.pb_zx_img_zdf;
        } else if (order == SortBean.ORDER_DESC) {
            sortImageRes = R.drawable.pb_zx_img_zdf_jiangxu;
        }
        if (sortImageRes == 0) {
            return;
        }
        Drawable nav_up = getActivity().getResources().getDrawable(sortImageRes);
        nav_up.setBounds(0, 0, 23, nav_up.getMinimumHeight());
        imageView.setImageResource(sortImageRes);
    }

    /**
     * The same null-tag guard as setSortImage applies. ASC and DESC put a 23 px wide icon to the
     * right of the text, and NONE removes the icon.
     */
    public final void setSortDrawable(PbAutoScaleTextView textView, int order) {
        SortBean tag = (SortBean) textView.getTag();
        if ((tag != null) && !(tag.tag instanceof String)) {
            return;
        }
        int sortImageRes = 0;
        if (order == SortBean.ORDER_NONE) {
            sortImageRes = R.drawable.pb_self_xiala;
        } else if (order == SortBean.ORDER_ASC) {
            sortImageRes = R.drawable.pb_zx_img_zdf;
        } else if (order == SortBean.ORDER_DESC) {
            sortImageRes = R.drawable.pb_zx_img_zdf_jiangxu;
        }
        if (sortImageRes == 0) {
            return;
        }
        Drawable nav_up = getActivity().getResources().getDrawable(sortImageRes);
        nav_up.setBounds(0, 0, 23, nav_up.getMinimumHeight());
        if (order != SortBean.ORDER_NONE){
            textView.setCompoundDrawables(null, null, nav_up, null);
        }else {
            textView.setCompoundDrawables(null, null, null, null);
        }
    }

    public void setComparatorChangedListener(PbCallBack.onObjectCallback callback) {
        this.comparatorCallback = callback;
    }


    /**
     * The clicked header's order is read before the loop, because the loop also resets that
     * header's own bean. The cycle is NONE to DESC, DESC to ASC and ASC to DESC. The clicked
     * header then gets a new SortBean rather than the cleared one.
     */
    private void onSortHeaderClick(PbAutoScaleTextView textView, View view) {
        SortBean tag = (SortBean) textView.getTag();
        int order = (tag != null) ? tag.order : SortBean.ORDER_NONE;
        for (PbAutoScaleTextView sortableHeader : sortViews) {
            SortBean sortableTag = (SortBean) sortableHeader.getTag();
            if (sortableTag != null) {
                sortableTag.order = SortBean.ORDER_NONE;
            }
            setSortDrawable(sortableHeader, sortableTag.order);
        }

        int modifiedOrder = (order == SortBean.ORDER_NONE || order == SortBean.ORDER_ASC) ? SortBean.ORDER_DESC : SortBean.ORDER_ASC;
        textView.setTag(new SortBean(tag.tag, modifiedOrder));
        setSortDrawable(textView, modifiedOrder);
        if (comparatorCallback != null) {
            comparatorCallback.onObjectCallback(getComparator());
        }

    }

    /**
     * The constructor accepts "code" or "code|order", so "141|2" gives tag "141" and order
     * ORDER_ASC. A non-numeric order part makes Integer.valueOf throw. An empty key leaves tag
     * null and order NONE.
     */
    public static class SortBean {

        public static final int ORDER_NONE = 0;
        public static final int ORDER_DESC = 1;
        public static final int ORDER_ASC = 2;

        public String tag;

        public int order = ORDER_NONE;

        public SortBean(String cellKey) {
            if (!TextUtils.isEmpty(cellKey)) {
                String[] split = cellKey.split("\\|");
                if (split.length > 1) {
                    tag = split[0];
                    order = Integer.valueOf(split[1]);
                } else {
                    tag = split[0];
                    order = ORDER_NONE;
                }
            }
        }

        public SortBean(String tag, int directOrder) {
            this.tag = tag;
            this.order = directOrder;
        }

        public int getOrder() {
            return this.order;
        }

        public void update(String tag, int order) {
            this.tag = tag;
            this.order = order;
        }

    }

    /**
     * The first header in sortViews order with a non-NONE order decides. "116" and "159" sort as
     * dates; "40009", "40008", "40010" and "64" as strings; any other code, such as "141", as
     * numbers. With no ordered header, the default comparator is used.
     */
    public Comparator<? super JSONObject> getComparator() {

        if ((sortViews != null) && (sortViews.size() > 0)) {
            for (PbAutoScaleTextView sortableHeader : sortViews) {
                SortBean mTag = (SortBean) sortableHeader.getTag();
                if (mTag != null) {
                    int order = mTag.order;
                    String tag = mTag.tag;
                    if (order != SortBean.ORDER_NONE) {
                        if ("116".equals(tag) || "159".equals(tag)) {
                            PbLog.d("sort", tag);
                            return createDateComparator(order, tag);
                        } else if ("40009".equals(tag) || "40008".equals(tag) || "40010".equals(tag) || "64".equals(tag)) {
                            return createStringComparator(order, tag);
                        } else {
                            PbLog.d("sort", tag);
                            return createNumericComparator(order, tag);
                        }
                    }
                }
            }
            return PbOptionTradeUtils.getDefaultComparator();
        }
        return null;

    }

    public final Comparator<? super JSONObject> createDateComparator(int order, String tag) {
        // The second key "65" is passed only for "159", and null otherwise. The direction is
        // applied by compareWithOrder.
        Comparator<? super JSONObject> comparatorWithKey = PbDataTools.getDateComparator(String.valueOf(tag), "159".equals(tag) ? "65" : null);
        return (Comparator<JSONObject>) (o1, o2) -> {
            return compareWithOrder(comparatorWithKey, tag,  order, o1, o2);
        };
    }

    public final Comparator<JSONObject> createNumericComparator(int order, String tag) {
        return new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject p1, JSONObject p2) {
                // An empty tag answers -1 for every pair.
                if (TextUtils.isEmpty(tag)) {
                    return -1;
                }
                // A missing or non-numeric field counts as zero.
                Double master = parseSortValue(p1.getAsString(tag)) - parseSortValue(p2.getAsString(tag));
                // The difference is clamped to -1, 0 or 1 before intValue. Without this, a gap of
                // 0.3 would truncate to 0 and count as equal; clamped, it becomes 1.
                if (master < 0) {
                    master = -1D;
                } else if (master != 0D) {
                    if (master > 0D) {
                        master = 1D;
                    }
                }else {
                    // Ties on "135" or "141" fall back to the "1001" text in ascending order. Ties
                    // on "113" go to the "116" date comparison, then to compareTradeCode. These
                    // tie results are returned before the order is applied, so they are never
                    // flipped.
                    if ("135".equals(tag)||"141".equals(tag)) {
                        String contractName1 = p1.getAsString("1001");
                        String contractName2 = p2.getAsString("1001");
                        if(contractName1 == null || contractName2 == null){
                            return PbOptionTradeUtils.compareTradeCode(p1,p2);
                        }
                        int comparatorRet = contractName1.compareTo(contractName2);
                        if (comparatorRet == 0){
                            return PbOptionTradeUtils.getSameCodeComparedRet(p1,p2);
                        }else {
                            return comparatorRet;
                        }
                    }else if ("113".equals(tag)) {
                        int comparedRet =  PbDataTools.comparedToWithKey("116",null,p1,p2);
                        if (comparedRet == 0){
                            return PbOptionTradeUtils.compareTradeCode(p1,p2);
                        }
                        return comparedRet;
                    }
                    master = 0D;
                }
                // Orders other than ASC and DESC answer -1.
                if (order == SortBean.ORDER_ASC) {
                    return master.intValue();
                } else if (order == SortBean.ORDER_DESC) {
                    return -master.intValue();
                } else {
                    return -1;
                }
            }

            @Override
            public boolean equals(Object obj) {
                return false;
            }
        };
    }

    /**
     * For example, "12.5" gives 12.5, while "" or "--" gives 0.
     */
    private static double parseSortValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0D;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0D;
        }
    }

    public final Comparator<JSONObject> createStringComparator(int order, String tag) {
        return new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject p1, JSONObject p2) {
                if (TextUtils.isEmpty(tag)) {
                    return -1;
                }
                String master1 = p1.getAsString(tag);
                String master2 = p2.getAsString(tag);
                // Newlines are removed from "64" values, so "AB\n12" equals "AB12".
                if (TextUtils.equals(tag, "64")){
                    master1 = master1.replaceAll("\n","");
                    master2 = master2.replaceAll("\n","");
                }
                // Equal values fall back to the "1001" text, then to the tie-break calls below.
                if (TextUtils.equals(master1, master2)) {
                    String contractName1 = p1.getAsString("1001");
                    String contractName2 = p2.getAsString("1001");
                    if(contractName1 == null || contractName2 == null){
                        return PbOptionTradeUtils.compareTradeCode(p1,p2);
                    }
                    int nameRet = contractName1.compareTo(contractName2);
                    if(nameRet == 0){
                        return PbOptionTradeUtils.getSameCodeComparedRet(p1,p2);
                    }
                    return nameRet;
                }
                // The comparison is lexicographic, so "10" sorts before "9".
                int master = master1.compareTo(master2);
                if (order == SortBean.ORDER_ASC) {
                    return master;
                } else if (order == SortBean.ORDER_DESC) {
                    return -master;
                } else {
                    return -1;
                }
            }

            @Override
            public boolean equals(Object obj) {
                return false;
            }
        };
    }

    /**
     * The wrapped comparator's result is returned unchanged for NONE and DESC, negated for ASC,
     * and 0 for any other order. For "116" ties, the integer "113" fields decide first: o1 = 3 and
     * o2 = 5 give 2, so the larger value comes first. The trade code then breaks remaining ties,
     * and neither step is flipped by the order.
     */
    public static int compareWithOrder(Comparator comparator, String tag, int order, Object o1, Object o2) {
        int ret = comparator.compare(o1,o2);
        if (ret == 0 && "116".equals(tag)){
            int comparedField = PbSTD.StringToInt(( (JSONObject)o2 ).getAsString("113")) - PbSTD.StringToInt(( (JSONObject)o1 ).getAsString("113"));
            if (comparedField != 0){
                return comparedField;
            }
            return PbOptionTradeUtils.compareTradeCode((JSONObject)o1,(JSONObject)o2);
        }
        if (order == SortBean.ORDER_NONE) {
            return ret;
        } else if (order == SortBean.ORDER_DESC) {
            return ret;
        } else if (order == SortBean.ORDER_ASC) {
            return -ret;
        }else {
            return 0;
        }
    }



    /**
     * Shows pb_option_moni only when the "pref_key_app_address_mode" setting in "MySettingConfig"
     * equals "PBFILE_MODE_FZ", with "PBFILE_MODE_ZS" as the default. If the layout has no such
     * view, nothing happens.
     */
    public void setMoniCCView() {
        View container = findViewById(R.id.pb_option_moni);
        if (container == null) {
            return;
        }
        String tradeServerMode = PbPreferenceEngine.getInstance().getString("MySettingConfig", "pref_key_app_address_mode", "PBFILE_MODE_ZS");
        if (tradeServerMode.equals("PBFILE_MODE_FZ")) {
            container.setVisibility(View.VISIBLE);
        }else {
            container.setVisibility(View.GONE);
        }
    }
}
