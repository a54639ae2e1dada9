/*
 * Binds one list row of option orders or positions from a JSON record, driven by a JSON config
 * array whose entries each carry a "tag". For each entry, the bind pass maps the tag to one or
 * more comma-separated field codes and a separator. It then finds the row's TextView by field
 * code, colours it and fills it with the joined field values; entries flagged isExtra instead feed
 * a grid adapter. Subclasses decide which rows can expand, can claim config entries first through
 * onConfigTraversed, and supply the extra-info adapter. Only one row is expanded at a time,
 * tracked by mCurrentCheckedIndex and toggled by row clicks, which redraw the whole list.
 */
package com.galrero.pbmobile.trade.qqtrade;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.pbmobile.trade.qqtrade.baseview.BaseQQListItemViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.BaseTradeAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.LinkedList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class BaseQQOptionAdapter<DATA, V extends BaseQQListItemViewHolder<C>, C extends Context>
        extends BaseTradeAdapter<DATA, V, C>
{

    /**
     * Position of the single expanded row; -1 means no row is expanded.
     */
    public int mCurrentCheckedIndex = -1;
    public final JSONArray configArray;
    public boolean pendingRefresh = false;
    /**
     * Set to the position of the row bound most recently.
     */
    public int currentPos = -1;
    public BaseQQOptionAdapter(C context)
    {
        super(context);
        // getConfigJson runs inside the base constructor, before subclass field initializers, so
        // an override must not rely on its own instance fields.
        configArray = getConfigJson();
    }

    @NonNull
    public String getDefaultUnrenderedText()
    {
        // Two placeholder lines joined by CRLF plus a trailing space, the same shape
        // getStringsFromFields produces for a two-field tag.
        return "----\r\n----" + " ";
    }

    public abstract JSONArray getConfigJson();

    /**
     * Toggles expansion: tapping the expanded row collapses it (-1), and tapping any other row
     * makes it the only expanded one. notifyDataSetChanged rebinds every row so each drop menu
     * picks up the new index.
     */
    public class onItemClickedListener implements View.OnClickListener {
        public int position;

        public onItemClickedListener(int position) {
            this.position = position;
        }

        @Override public void onClick(View view) {
            if(mCurrentCheckedIndex != -1 && mCurrentCheckedIndex == position)
                mCurrentCheckedIndex = -1;
            else
                mCurrentCheckedIndex = position;
            notifyDataSetChanged();
        }
    }

    public void changeTextCellColor(TextView textView, JSONObject mOrder, String tag)
    {
        // 默认通用颜色
        int color = PbThemeManager.getInstance().getGeneralTextColor();
        // Only the first field code decides the colour; for "141,1010" that is "141", which falls
        // to the general colour.
        String[] tags = tag.indexOf(",") != -1 ? tag.split(",") : new String[]{tag};
        // Direction field: value "0" gives the up colour, and any other value, null included,
        // gives the down colour.
        if("112".equalsIgnoreCase(tags[0]))
        {
            if("0".equalsIgnoreCase(mOrder.getAsString(tags[0])))
            {
                color = PbThemeManager.getInstance().getUpColor();
            }
            else
            {
                color = PbThemeManager.getInstance().getDownColor();
            }
        }
        textView.setTextColor(color);
    }

    public abstract boolean isListItemExpandable(int position);

    public final String getSeparatorForTag(String tag) {
        // Only the three two-value tags get CRLF, so their paired values stack on two lines in one
        // cell; every other tag, and an empty or null tag, joins with nothing.
        return TextUtils.isEmpty(tag) ? "" : TextUtils.equals(tag, "position_cc_ky")
                || TextUtils.equals(tag, "position_kcj_xj") || TextUtils.equals(tag, "position_fdyk") ? "\r\n" : "";
    }

    public final String getFieldCodeForTag(String tag) {
        if(TextUtils.isEmpty(tag)) {
            return "";
        }
        // The result is a comma-separated list of record keys that getStringsFromFields splits and
        // reads in order; an unknown tag yields "", which also serves as the lookup key for
        // holder.getTextCell.
        switch(tag) {
            case "position_mark":
                return "40009";
            case "position_name": // 合约名称
                return "64";
            case "position_code": // 代码
                return "40010";
            case "position_sz": // 市值
                return "40007";
            case "position_bdcode": // 标的代码
                return "40008";
            case "position_time_value":// 时间价值
                return "40006";
            case "position_delta":// Delta
                return "40001";
            case "position_gamma":// Gamma
                return "40002";
            case "position_vega":// Vega
                return "40003";
            case "position_theta":// Theta
                return "40004";
            case "position_rho":// Rho
                return "40005";
            case "position_cc_ky":// 持仓/可用
                return "135,137";
            case "position_kcj_xj":
                return "136,138";
            case "position_fdyk":// 浮动盈亏
                return "141,1010";
            default:
                return "";
        }
    }

    public final void bindItemClick(V holder, boolean isExpandable, int position) {
        if(isExpandable)
        {
            // A new listener per bind captures this row's position, so recycled views never keep a
            // stale position.
            holder.getPublicContainer().setOnClickListener(new onItemClickedListener(position));
        }
        else
        {
            holder.getPublicContainer().setOnClickListener(null);
            // setOnClickListener makes a view clickable, so clickable must be turned off after
            // clearing the listener, not before.
            holder.getPublicContainer().setClickable(false);
        }
    }


    /**
     * Returning true means the subclass has handled this config entry, and the default bind pass
     * skips it.
     */
    public abstract boolean onConfigTraversed(V holder, JSONObject item, DATA data, int position);
    @Nullable
    public abstract BaseExtraInfosAdapter getExtraInfosAdapter(V holder, @NonNull JSONObject item);

    /***整个列表的事件监听**/
    public void onListStopScrolling(V holder, @NonNull JSONObject item, List<String> fields, List<String> separators){}

    public CharSequence getStringsFromFields(JSONObject mOrder, String fields, String separators, String mTag) {
        // An empty field list shows "----" with no trailing space, unlike the joined output.
        if(TextUtils.isEmpty(fields)) {
            return "----";
        }
        String[] fArray = fields.indexOf(",") != -1 ? fields.split(",") : new String[]{fields};
        return getStringsFromFields(mOrder, fArray, separators, mTag);
    }

    @CallSuper
    public CharSequence getStringFromField(JSONObject mOrder, String tag) {
        // Filled quantity: a missing or empty value shows as "0", always in the up colour.
        if("113".equalsIgnoreCase(tag))
        {
            String result = mOrder.getAsString(tag);
            if(TextUtils.isEmpty(result))
            {
                result = "0";
            }
            SpannableString ss = new SpannableString(result);
            int color = PbThemeManager.getInstance().getUpColor();
            ss.setSpan(new ForegroundColorSpan(color), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return ss;
        }

        // Status code: the text is the status name from PbViewTools, coloured up for "3", down for
        // "4" or "5", and general otherwise.
        if("156".equalsIgnoreCase(tag))
        {
            String result = mOrder.getAsString(tag);
            String wtztName = PbViewTools.getWtztName(result, mOrder);
            SpannableString ss = new SpannableString(wtztName);
            int color;
            if(String.valueOf('3').equalsIgnoreCase(result))
            {
                color = PbThemeManager.getInstance().getUpColor();
            }
            else if(String.valueOf('5').equalsIgnoreCase(result) || String.valueOf('4').equalsIgnoreCase(result))
            {
                color = PbThemeManager.getInstance().getDownColor();
            }
            else
            {
                color = PbThemeManager.getInstance().getGeneralTextColor();
            }
            ss.setSpan(new ForegroundColorSpan(color), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return ss;
        }

        // Status name field, coloured by the "156" status code with the same rules; if "157" is
        // null it falls through to the plain-text path below.
        if("157".equalsIgnoreCase(tag))
        {
            String result = mOrder.getAsString(tag);
            if(result != null){
                SpannableString ss = new SpannableString(result);
                String wtzt = mOrder.getAsString("156");
                int color;
                if(String.valueOf('3').equalsIgnoreCase(wtzt))
                {
                    color = PbThemeManager.getInstance().getUpColor();
                }
                else if(String.valueOf('5').equalsIgnoreCase(wtzt) || String.valueOf('4').equalsIgnoreCase(wtzt))
                {
                    color = PbThemeManager.getInstance().getDownColor();
                }
                else
                {
                    color = PbThemeManager.getInstance().getGeneralTextColor();
                }
                ss.setSpan(new ForegroundColorSpan(color), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                return ss;
            }
        }
        String result = mOrder.getAsString(tag);
        // Any direction other than "0", including null, is shown as sell.
        if("112".equalsIgnoreCase(tag))
        {
            if("0".equalsIgnoreCase(result))
            {
                // Buy
                return new SpannableString("买");
            }
            else
            {
                // Sell
                return new SpannableString("卖");
            }
        }
        else if("117".equalsIgnoreCase(tag))
        {
            // Offset codes other than 0, 1 and 2 fall through to the raw value.
            if("0".equalsIgnoreCase(result))
            {
                // Kai
                return new SpannableString("开");
            }
            else if("1".equalsIgnoreCase(result))
            {
                // Ping
                return new SpannableString("平");
            }
            else if("2".equalsIgnoreCase(result))
            {
                // Ping jin
                return new SpannableString("平今");
            }
        }
        // A missing value renders as empty text rather than the string "null".
        return new SpannableString(result == null ? "" : result);
    }

    public CharSequence getStringsFromFields(JSONObject mOrder, String[] fields, String separators, String mTag) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        boolean hasSeparators = false;
        for (String fid : fields) {
            // Example: fields "135,137" with separator "\r\n" build "A\r\nB\r\n"; the trailing
            // separator is then cut and a space added, giving "A\r\nB ". With an empty separator
            // the result is "AB ".
            SpannableString ss = new SpannableString(getStringFromField(mOrder, fid));
            ssb.append(ss);
            if(!TextUtils.isEmpty(separators)) {
                hasSeparators = true;
                ssb.append(separators);
            }
        }
        if(hasSeparators) {
            // Only one trailing separator is removed because one was appended after every field,
            // including the last.
            ssb.delete(ssb.length() - separators.length(), ssb.length());
        }

        ssb.append(" ");
        return ssb;
    }

    /**
     * 设置gridview的adapter
     * @param holder
     */
    public void setupExtraInfoAdapter(V holder,@NonNull JSONObject item)
    {
        BaseExtraInfosAdapter adapter = getExtraInfosAdapter(holder, item);
        if(adapter == null)
        {
            return;
        }
        holder.getGvExtras().setAdapter(adapter);
    }

    @Override
    public void onGetViewFinishedConvertingView(V holder, @NonNull final DATA data, final int position, View convertView, ViewGroup parent) {
        List<String> fieldsList = new LinkedList<>();
        List<String> separatorsList = new LinkedList<>();
        currentPos = position;
        boolean isExpandable = isListItemExpandable(position);
        //持仓/委托------点击前按钮
        bindItemClick(holder, isExpandable, position);
        //持仓/委托------点击后面后按钮
        holder.changeDropMenuState(mCurrentCheckedIndex, position);
        // The DATA record is cast to JSONObject here and below, so subclasses must bind JSONObject
        // rows.
        for (JSONObject item : (Iterable<JSONObject>) (Iterable) getConfigJson()) {
            if(onConfigTraversed(holder, item, data, position)) continue;

            if ("true".equalsIgnoreCase(item.getAsString("isExtra")) && holder.getGvExtras() != null) {
                if(holder.getGvExtras().getAdapter() == null)
                {
                    // The grid's adapter is created once per holder; later binds of a recycled
                    // holder only push the new record into it.
                    setupExtraInfoAdapter(holder, (JSONObject) data);
                }
                else
                {
                    ((BaseExtraInfosAdapter) holder.getGvExtras().getAdapter()).setResultData((JSONObject) data);
                }
            } else {
                String separators = getSeparatorForTag(item.getAsString("tag"));
                String field = getFieldCodeForTag(item.getAsString("tag"));
                String tag = item.getAsString("tag");
                // An empty entry is added for tags without a separator so separatorsList stays
                // index-aligned with fieldsList.
                if (!TextUtils.isEmpty(separators)) {
                    separatorsList.add(separators);
                } else {
                    separatorsList.add("");
                }
                fieldsList.add(field);

                TextView textView = holder.getTextCell(field);
                if (textView == null) {
                    // A missing cell stops the whole pass for this row, so config entries after it
                    // are neither rendered nor added to the lists.
                    break;
                }
                changeTextCellColor(textView, (JSONObject) data, field);
                textView.setText(getStringsFromFields((JSONObject) data, field, separators, tag));
                holder.getPublicContainer().requestLayout();
            }
        }//end for
        // isListViewIdle comes from the base adapter; the idle hook runs only for rows bound while
        // the list is not scrolling.
        if (!isListViewIdle) {
            return;
        }
        onListStopScrolling(holder, (JSONObject) data, fieldsList, separatorsList);
    }
}
