/*
 * Base list adapter for trade rows whose cells come from a JSON config array. Each entry has
 * comma-separated field keys in "subscriptionInfo" and an optional "divider", or an "isExtra" flag
 * for a nested grid. Binding walks the config and lets the subclass claim entries through
 * onConfigTraversed. It hands isExtra entries to a BaseExtraInfosAdapter and writes formatted,
 * coloured text into the holder's matching cells. At most one row is expanded;
 * onItemClickedListener toggles mCurrentCheckedIndex and rebinds the list.
 */
package com.galrero.pbmobile.trade.optionandstockpages;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseListItemViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.BaseTradeAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.LinkedList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class BaseOptionAndStockAdapter<DATA, V extends BaseListItemViewHolder<C>, C extends Context> extends BaseTradeAdapter<DATA, V, C> {
    /**
     * Position of the expanded row, or -1 for none; passed to each holder's changeDropMenuState.
     */
    public int mCurrentCheckedIndex = -1;

    public boolean pendingRefresh = false;
    public int currentPos = -1;
    public final JSONArray configArray;


    public BaseOptionAndStockAdapter(C context) {
        super(context);
        // Captured during construction, before subclass fields are set; binding calls
        // getConfigJson again rather than using this field.
        configArray = getConfigJson();
    }

    public abstract JSONArray getConfigJson();

    /**
     * Only the first comma-separated key decides the colour. For "112", a value of "0" gives the
     * up colour and any other or missing value the down colour; other keys keep the general
     * colour. So "112,113" with 112 = "1" is drawn in the down colour.
     */
    public void changeTextCellColor(TextView textCell, JSONObject item, String subscriptionInfo) {
        String[] infos = subscriptionInfo.indexOf(",") != -1 ? (subscriptionInfo).split(",") : new String[]{subscriptionInfo};
        int color = PbThemeManager.getInstance().getGeneralTextColor();
        if ("112".equalsIgnoreCase(infos[0])) {
            String direct112 = item.getAsString(infos[0]);
            if ("0".equalsIgnoreCase(direct112)) {
                color = PbThemeManager.getInstance().getUpColor();
            } else {
                color = PbThemeManager.getInstance().getDownColor();
            }
        }
        textCell.setTextColor(color);
    }

    @Override
    public void onGetViewFinishedConvertingView(final V viewHolder, @NonNull DATA d, final int position, View path, ViewGroup rootView) {

        final List<String> fields = new LinkedList<>();
        final List<String> dividers = new LinkedList<>();

        currentPos = position;
        bindExpandClick(viewHolder, isListItemExpandable(position), position);
        viewHolder.changeDropMenuState(mCurrentCheckedIndex, position);

        // Rows are cast to JSONObject below, so DATA must be a JSONObject whenever an entry
        // reaches those casts.
        for (JSONObject configJson : (Iterable<JSONObject>) (Iterable) getConfigJson()) {
            if (onConfigTraversed(viewHolder, configJson, d, position)) continue;

            // The grid adapter is created once per holder; after that a reused holder only
            // receives the new row through setResultData.
            if ("true".equalsIgnoreCase(configJson.getAsString("isExtra")) && viewHolder.getGvExtras() != null) {
                if (viewHolder.getGvExtras().getAdapter() == null) {
                    setupExtraInfoAdapter(viewHolder, (JSONObject) d);
                } else {
                    ((BaseExtraInfosAdapter) viewHolder.getGvExtras().getAdapter()).setResultData((JSONObject) d);
                }
                continue;
            }

            String override = configJson.getAsString("divider");
            String field = configJson.getAsString("subscriptionInfo");
            // Recorded before the cell lookup, so an entry whose cell is missing still appears in
            // fields and dividers.
            dividers.add(TextUtils.isEmpty(override) ? "" : override);
            fields.add(field);

            TextView textCell = viewHolder.getTextCell(field);
            // A missing cell ends the walk; later config entries are not rendered for this row.
            if (textCell == null) break;
            JSONObject item = (JSONObject) d;
            changeTextCellColor(textCell, item, field);
            textCell.setText(getStringsFromFields(item, field, override));
            viewHolder.getPublicContainer().requestLayout();
        }

        if (isListViewIdle) {
            onListStopScrolling(viewHolder, (JSONObject) d, fields, dividers);
        }
    }

    public void setupExtraInfoAdapter(V viewHolder, @NonNull JSONObject extraInfo) {
        BaseExtraInfosAdapter adapter = getExtraInfosAdapter(viewHolder, extraInfo);
        if (adapter == null) return;

        viewHolder.getGvExtras().setAdapter(adapter);
    }

    public void onListStopScrolling(V viewHolder, @NonNull JSONObject extraInfo, List<String> fields, List<String> dividers) {

    }

    @Nullable
    public abstract BaseExtraInfosAdapter getExtraInfosAdapter(V viewHolder, @NonNull JSONObject extraInfo);

    public abstract boolean isListItemExpandable(int position);

    public final void bindExpandClick(V viewHolder, boolean isListItemExpandable, int position) {
        if (isListItemExpandable) {
            // Non-expandable rows lose their listener and clickability, since a reused row view
            // could still carry one from an expandable row.
            viewHolder.getPublicContainer().setOnClickListener(new onItemClickedListener(position));
        } else {
            viewHolder.getPublicContainer().setOnClickListener(null);
            viewHolder.getPublicContainer().setClickable(false);
        }
    }

    public abstract boolean onConfigTraversed(V viewHolder, JSONObject configJson, DATA d, int position);

    @NonNull
    public String getDefaultUnrenderedText() {
        return "----\r\n----" + " ";
    }

    @CallSuper
    public CharSequence getStringFromField(JSONObject item, String field) {

        // 字段 113 只显示整数部分，为空时显示 0
        if ("113".equalsIgnoreCase(field)) {
            // Cuts at the first dot and shows "0" for a missing or empty value, so "12.75" shows
            // "12" and ".5" shows "0"; always drawn in the up colour.
            String str = item.getAsString(field);
            if (str != null && str.contains(".")) {
                str = str.substring(0, str.indexOf("."));
            }
            if (TextUtils.isEmpty(str)) {
                str = "0";
            }
            SpannableString spannableString = new SpannableString(str);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(PbThemeManager.getInstance().getUpColor());
            spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else if ("156".equalsIgnoreCase(field)) {
            // Status code "3" is drawn in the up colour, "4" or "5" in the down colour, and
            // anything else in the general colour.
            String wtzt = item.getAsString(field);
            String statusName = PbViewTools.getWtztName(wtzt, item);

            SpannableString spannableString = new SpannableString(statusName);
            int color = PbThemeManager.getInstance().getGeneralTextColor();
            if (String.valueOf('3').equalsIgnoreCase(wtzt)) {
                color = PbThemeManager.getInstance().getUpColor();
            } else if (String.valueOf('5').equalsIgnoreCase(wtzt) || String.valueOf('4').equalsIgnoreCase(wtzt)) {
                color = PbThemeManager.getInstance().getDownColor();
            }
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else if ("157".equalsIgnoreCase(field)) {
            // Field 157's text is coloured by the status code in 156 using the same rule; if 157
            // is absent, it falls through and renders as "".
            String wtqk = item.getAsString(field);
            if (wtqk != null) {
                SpannableString spannableString = new SpannableString(wtqk);

                String wtzt = item.getAsString("156");
                int color = PbThemeManager.getInstance().getGeneralTextColor();
                if (String.valueOf('3').equalsIgnoreCase(wtzt)) {
                    color = PbThemeManager.getInstance().getUpColor();
                } else if (String.valueOf('5').equalsIgnoreCase(wtzt) || String.valueOf('4').equalsIgnoreCase(wtzt)) {
                    color = PbThemeManager.getInstance().getDownColor();
                }
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
                spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                return spannableString;
            }
        }

        String dialText = item.getAsString(field);
        /**
         *   买入卖出 === field -> 112
         *                返回买、卖
         */
        if ("112".equalsIgnoreCase(field)) {
            // "0" and "1" map to 买 and 卖, an empty value to "--", and any other value is shown
            // unchanged.
            if ("0".equalsIgnoreCase(dialText)) {
                return new SpannableString("买");
            } else if ("1".equalsIgnoreCase(dialText)) {
                return new SpannableString("卖");
            } else if (TextUtils.isEmpty(dialText)) {
                return new SpannableString("--");
            }
            return new SpannableString(dialText);
        } else if ("117".equalsIgnoreCase(field)) {
            // Same scheme, with "0", "1" and "2" mapped to 开, 平 and 平今.
            if ("0".equalsIgnoreCase(dialText)) {
                return new SpannableString("开");
            } else if ("1".equalsIgnoreCase(dialText)) {
                return new SpannableString("平");
            } else if ("2".equalsIgnoreCase(dialText)) {
                return new SpannableString("平今");
            } else if (TextUtils.isEmpty(dialText)) {
                return new SpannableString("--");
            }
            return new SpannableString(dialText);
        }
        return new SpannableString(dialText == null ? "" : dialText);
    }

    public CharSequence getStringsFromFields(JSONObject item, String fields, String divider) {

        // Empty keys render "----"; otherwise the keys are split on commas, and a single key
        // becomes a one-element array.
        if (TextUtils.isEmpty(fields)) return "----";
        String[] infos = fields.indexOf(",") != -1 ? (fields).split(",") : new String[]{fields};
        return getStringsFromFields(item, infos, divider);
    }

    /**
     * 需要根据需求返回该获得得合约描述信息
     *
     * @param infos    合约属性 key 值
     * @param divider  每一个字段之间得分隔符
     * @return 返回合约描述的拼接
     */
    public CharSequence getStringsFromFields(JSONObject item, String[] infos, String divider) {
        // Each field's text is followed by the divider, the final divider is cut off, and one
        // space is appended. Keys "112,117" with divider "/" and values "0" and "1" give "买/平 ".
        // An empty divider joins the texts directly.
        SpannableStringBuilder infoBuilder = new SpannableStringBuilder();

        boolean hasAppendDivider = false;

        for (String it : infos) {
            // The SpannableString copy keeps the colour spans from getStringFromField.
            infoBuilder.append(new SpannableString(getStringFromField(item, it)));
            if (!TextUtils.isEmpty(divider)) {
                infoBuilder.append(divider);
                hasAppendDivider = true;
            }
        }

        if (hasAppendDivider) {
            infoBuilder.delete(infoBuilder.length() - divider.length(), infoBuilder.length());
        }

        infoBuilder.append(" ");
        return infoBuilder;
    }

    public class onItemClickedListener implements View.OnClickListener {
        public int itemPosition;

        public onItemClickedListener(int position) {
            this.itemPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Clicking the expanded row collapses it; clicking any other row makes it the only
            // expanded one.
            if (mCurrentCheckedIndex != -1 && mCurrentCheckedIndex == itemPosition) {
                mCurrentCheckedIndex = -1;
            } else {
                mCurrentCheckedIndex = itemPosition;
            }
            notifyDataSetChanged();
        }
    }
}
