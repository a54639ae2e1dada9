/*
 * Builds a page with a header row of column titles and a scrolling list below, both laid out from
 * a JSON configuration array the subclass supplies. onFinishInstantiate reads the configuration
 * and adds one weighted title per ordinary entry. Titles with a "sort" value become tappable and
 * carry a SortBean tag holding their key and state. Tapping a title clears the other titles'
 * states and moves this one through none, ascending and descending. It then passes the comparator
 * built by getComparator to the registered listener. The listener must be registered before
 * onFinishInstantiate to receive a comparator for a column that starts sorted.
 */
package com.galrero.pbmobile.trade.optionandstockpages.publicviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter.PbCallBack;
import com.galrero.pbmobile.trade.optionandstockpages.customviews.PbOverScrollListView;
import com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.PbOptionTradeUtils;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.BaseTradeAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;
import java.util.Comparator;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class BaseOptionStockViewHolder<T extends Context> extends BaseViewHolder<T> {

    /**
     * Created lazily when the first sortable title is added; stays null if no entry has a sort
     * key, and getComparator then returns null.
     */
    public ArrayList<PbAutoScaleTextView> sortViews;

    public LinearLayout titleContainer;
    public PbOverScrollListView lvContent;
    public JSONArray config;
    public BaseTradeAdapter adapter;

    /**
     * Receives a new comparator, which may be null, each time the sort state changes.
     */
    public PbCallBack.onObjectCallback comparatorListener;

    public BaseOptionStockViewHolder(T instance) {
        super(instance);
    }

    public abstract JSONArray getConfig();

    public CharSequence filterCellName(String string) {
        // Null or empty names become an empty title; subclasses can override this to change
        // titles.
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        return string;
    }

    public void addToTitle(CharSequence str, int gravity, float weight, String sortKey) {
        PbAutoScaleTextView titleView = new PbAutoScaleTextView(mActivity);
        if (!TextUtils.isEmpty(sortKey)) {
            if (sortViews == null) {
                sortViews = new ArrayList<>();
            }
            sortViews.add(titleView);
            SortBean bean = new SortBean(sortKey);
            titleView.setTag(bean);
            updateSortIcon(titleView, SortBean.getSortState(bean));
            // A column configured with a starting state sorts the list right away, provided the
            // listener is already set.
            if (SortBean.getSortState(bean) != SortBean.STATE_NONE) {
                if (comparatorListener != null) {
                    comparatorListener.onObjectCallback(getComparator());
                }
            }

            titleView.setOnClickListener(v -> onSortClick(titleView, v));
        }

        // The view is added before its layout params are read because addView gives it
        // LinearLayout params; reading them earlier would yield null.
        titleContainer.addView(titleView);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.pb_xxh_font33));
        // A zero width lets weight share out the row, e.g. weights 1, 1 and 2 give 25%, 25% and
        // 50%.
        layoutParams.width = 0;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.weight = weight;
        titleView.setGravity(gravity);
        titleView.setText(str);
        titleView.setLayoutParams(layoutParams);
    }

    private void onSortClick(PbAutoScaleTextView titleView, View v) {
        SortBean sortBean = (SortBean) titleView.getTag();
        int currentState = 0;
        if (sortBean != null) {
            currentState = SortBean.getSortState(sortBean);
        }
        // Every sortable title is reset first, so at most one column is sorted after a click.
        for (PbAutoScaleTextView view : sortViews) {
            SortBean tag = (SortBean) view.getTag();
            if (tag != null) SortBean.setSortState(tag, SortBean.STATE_NONE);
            updateSortIcon(view, SortBean.getSortState(tag));
        }

        // States cycle 0, 1, 2, 0, i.e. none, ascending, descending, then none again; a fresh
        // SortBean replaces the reset tag.
        titleView.setTag(new SortBean(sortBean.key, ++currentState % 3));
        updateSortIcon(titleView, currentState % 3);

        if (comparatorListener != null) {
            comparatorListener.onObjectCallback(getComparator());
        }
    }

    public PbOverScrollListView getContentList() {
        return lvContent;
    }

    public final void updateSortIcon(PbAutoScaleTextView view, int currentState) {
        SortBean bean = (SortBean) view.getTag();
        // Only a tag whose key is null is skipped here, since key is declared as String.
        if (bean != null && !(bean.key instanceof String)) return;
        int resourceId = 0;
        if (currentState == SortBean.STATE_NONE) {
            resourceId = R.drawable.pb_self_xiala;
        } else if (currentState == SortBean.STATE_DESC) {
            resourceId = R.drawable.pb_zx_img_zdf;
        } else if (currentState == SortBean.STATE_ASC) {
            resourceId = R.drawable.pb_zx_img_zdf_jiangxu;
        }
        // An unknown state leaves the current icon unchanged.
        if (resourceId == 0) return;

        Drawable drawable = getActivity().getResources().getDrawable(resourceId);
        // setCompoundDrawables uses the drawable's own bounds, so they are set here to a 23-pixel
        // width and the drawable's minimum height.
        drawable.setBounds(0, 0, 23, drawable.getMinimumHeight());
        view.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public void assignViews(View view) {
        lvContent = (PbOverScrollListView) findViewById(R.id.lv_content);
        titleContainer = (LinearLayout) findViewById(R.id.ll_header_container);
        // Runs after titleContainer is assigned because initViewColors paints it.
        initViewColors();
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_option_stock_pulic_layout;
    }

    @Override
    public void onFinishInstantiate() {
        config = getConfig();
        addTitles();
    }

    public final void addTitles() {
        for (int i = 0; i < config.size(); i++) {
            JSONObject item = (JSONObject) config.get(i);
            if ("true".equalsIgnoreCase(item.getAsString("isExtra")) ||
                    "true".equalsIgnoreCase(item.getAsString("isMoneyInfo"))) continue;
            CharSequence name = filterCellName(item.getAsString("cellName"));
            String weight = item.getAsString("cellWidth");
            // A missing width defaults to weight 1.
            if (TextUtils.isEmpty(weight)) weight = "1";
            addToTitle(name, OptionStockUtils.getGravity(item.getAsString("pos")), PbSTD.StringToValue(weight), item.getAsString("sort"));
        }
    }

    public Comparator<? super JSONObject> getComparator() {
        // No sortable titles means no comparator at all, unlike the fallback at the end.
        if (sortViews == null || sortViews.size() <= 0) return null;
        // The first title in column order with a non-none state decides; after a click only one
        // can be set, but configured starting states may leave several.
        for (PbAutoScaleTextView titleView : sortViews) {
            SortBean sortBean = (SortBean) titleView.getTag();
            if (sortBean == null) continue;
            int currentState = SortBean.getSortState(sortBean);
            String sortKey = sortBean.key;
            if (currentState == SortBean.STATE_NONE) continue;
            // Keys 116 and 159 are compared as dates, all others numerically.
            if ("116".equals(sortKey) || "159".equals(sortKey)) {
                PbLog.d("sort", sortKey);
                return createDateComparator(currentState, sortKey);
            }
            PbLog.d("sort", sortKey);
            return createStringComparator(currentState, sortKey);
        }

        // When every title is in state none, the shared default ordering is used.
        return PbOptionTradeUtils.getDefaultComparator();
    }

    public final Comparator<? super JSONObject> createDateComparator(int currentState, String sortKey) {
        String dateKey = null;
        // Only key 159 passes a second key, 65, to the date comparator; 116 passes null.
        if ("159".equals(sortKey)) dateKey = "65";
        final String finalDateKey = dateKey;
        Comparator dateComparator = PbDataTools.getDateComparator(String.valueOf(sortKey), finalDateKey);
        return (Comparator<JSONObject>) (o1, o2) -> compareBySortType(dateComparator, sortKey,
                currentState, o1, o2);

    }

    public final Comparator<JSONObject> createStringComparator(int currentState, String sortKey) {
        // Despite the name, this delegates to the numeric comparator below.
        return createCompactComparator(sortKey, currentState);
    }

    private static Comparator<JSONObject> createCompactComparator(final String sortBean, final int currentState) {
        return new Comparator<JSONObject>() {
            private int compareToDes(JSONObject o1, JSONObject o2) {
                // An empty key makes every comparison return -1.
                if (TextUtils.isEmpty(sortBean)) return -1;
                // Values are parsed as doubles, so a missing or non-numeric value throws; the
                // difference is then clamped to -1, 0 or 1.
                double difference = Double.parseDouble(o1.getAsString(sortBean)) - Double.parseDouble(o2.getAsString(sortBean));

                if (difference < 0) {
                    difference = -1;
                } else if (difference == 0) {

                    // Ties on keys 135 and 141 fall back to the 1001 strings and then
                    // PbOptionTradeUtils; these results return directly and ignore the sort
                    // direction.
                    if ("135".equals(sortBean) || "141".equals(sortBean)) {
                        String code1 = o1.getAsString("1001");
                        String code2 = o2.getAsString("1001");
                        if (code1 != null && code2 != null) {
                            int comparedTo = code1.compareTo(code2);
                            if (comparedTo == 0) {
                                return PbOptionTradeUtils.getSameCodeComparedRet(o1, o2);
                            }
                            return comparedTo;
                        }
                        // A missing 1001 sorts after a present one; two missing ones are equal.
                        if (code1 == null && code2 == null) return 0;
                        return code1 == null ? 1 : -1;
                    } else if ("113".equals(sortBean)) {
                        // Ties on 113 are broken by the 116 field and then by trade code, also
                        // regardless of direction.
                        int sameRet = PbDataTools.comparedToWithKey("116", null, o1, o2);
                        if (sameRet == 0) {
                            return PbOptionTradeUtils.compareTradeCode(o1, o2);
                        }
                        return sameRet;
                    }
                    // Other ties are reported as equal elements.
                    difference = 0;
                } else if (difference > 0) {
                    difference = 1;
                }
                // STATE_DESC keeps the sign, so for values 2.5 and 4 it returns -1 and 2.5 comes
                // first; STATE_ASC flips it; any other state returns -1.
                if (currentState == SortBean.STATE_DESC) {
                    return (int) difference;
                } else if (currentState == SortBean.STATE_ASC) {
                    return -(int) difference;
                } else {
                    return -1;
                }
            }


            @Override
            public int compare(JSONObject o1, JSONObject o2) {
                return compareToDes(o1, o2);
            }

            @Override
            public boolean equals(Object obj) {
                return false;
            }
        };

    }

    public static int compareBySortType(Comparator comparator, String key, int sortType, Object o1, Object o2) {
        // Ties on key 116 return from the tie-break immediately, so the direction handling below
        // never applies to them.
        int result = comparator.compare(o1, o2);
        if (result == 0 && "116".equals(key)) {
            // 比较结果相同时，先按113字段降序，再按交易代码排序
            int configType1 = PbSTD.StringToInt(((JSONObject) o1).getAsString("113"));
            int configType2 = PbSTD.StringToInt(((JSONObject) o2).getAsString("113"));
            // For 113 values 3 and 5 this gives 2, placing the second object first.
            int result1 = configType2 - configType1;
            if (result1 != 0) return result1;

            return PbOptionTradeUtils.compareTradeCode((JSONObject) o1, (JSONObject) o2);
        }
        // Ascending and none keep the base order, descending reverses it, and an unknown type
        // makes every pair equal.
        if (sortType == SortBean.STATE_NONE) {
            return result;
        } else if (sortType == SortBean.STATE_ASC) {
            return result;
        } else if (sortType == SortBean.STATE_DESC) {
            return -result;
        } else {
            return 0;
        }
    }

    public void initViewColors() {
        findViewById(R.id.ll_background).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        titleContainer.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        findViewById(R.id.divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        // An attached adapter is refreshed so existing rows pick up the new theme colors.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public void setComparatorChangedListener(PbCallBack.onObjectCallback comparatorListener) {
        this.comparatorListener = comparatorListener;
    }

    /**
     * Tag on each sortable title; its state drives both the icon and the comparator direction.
     */
    public static class SortBean {
        public static final int STATE_NONE = 0;
        public static final int STATE_ASC = 1;
        public static final int STATE_DESC = 2;

        // 格式为 "key|state"，无状态部分时默认为 STATE_NONE
        public SortBean(String key) {
            // For example "113|2" gives key 113 and state 2; an empty string leaves key null, a
            // non-numeric state part throws NumberFormatException, and parts after the second are
            // ignored.
            if (!TextUtils.isEmpty(key)) {
                String[] info = key.split("\\|");
                if (info.length > 1) {
                    this.key = info[0];
                    this.state = Integer.valueOf(info[1]);
                } else {
                    this.key = info[0];
                    this.state = STATE_NONE;
                }
            }
        }

        public int getState() {
            return state;
        }

        public SortBean(String key, int state) {
            this.key = key;
            this.state = state;
        }

        public String key;
        public int state = STATE_NONE;

        public static int getSortState(SortBean bean) {
            return bean.state;
        }

        public static int setSortState(SortBean bean, int state) {
            bean.state = state;
            return state;
        }
    }

    public void setAdapter(BaseTradeAdapter adapter) {
        this.adapter = adapter;
        // lvContent must already be assigned by assignViews.
        lvContent.setAdapter(adapter);
    }

    public void setMoniCCView() {
        View viewById = findViewById(R.id.pb_option_moni);
        if (viewById == null) return;
        // Visible only when the stored address mode equals PBFILE_MODE_FZ; with no stored value
        // the default PBFILE_MODE_ZS hides it.
        String addressMode = PbPreferenceEngine.getInstance().getString("MySettingConfig", "pref_key_app_address_mode", "PBFILE_MODE_ZS");
        viewById.setVisibility(addressMode.equals("PBFILE_MODE_FZ") ? View.VISIBLE : View.GONE);
    }

}
