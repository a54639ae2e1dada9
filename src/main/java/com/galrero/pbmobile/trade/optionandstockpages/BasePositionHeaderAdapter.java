/*
 * Builds the cells of a position page's money header from a JSON layout and a map of account
 * values keyed by field codes. The constructor takes the moneyInfo array from the configuration
 * that a subclass returns from getJSONConfig. Each bound cell turns its field code into display
 * text through getContentFromField. The three setters store new values and call
 * notifyDataSetChanged, so the cells are bound again. Text is computed on a single background
 * thread and handed to the holder on the main thread.
 */
package com.galrero.pbmobile.trade.optionandstockpages;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.trade.qqtrade.views.OptionQQPositionHeaderItem;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.BaseTradeAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Bound items are cast to JSONObject, so the data set holds moneyInfo entries, each with a field
 * code and a display name.
 */
public abstract class BasePositionHeaderAdapter<VIEWHOLDER extends OptionQQPositionHeaderItem> extends BaseTradeAdapter<Object, VIEWHOLDER, Context> {
    /**
     * Grid that holds the header cells; otherInitOptionForView shows or hides it.
     */
    public final GridView parent;

    /**
     * Account values as strings keyed by field code. Until setMoneyInfo supplies a non-null map,
     * cells get a tag but no content.
     */
    public JSONObject moneyInfo;

    /**
     * Held already formatted to two decimals by the setters; field 101 shows it with a sign and a
     * colour.
     */
    public String floatingGain;
    /**
     * Kept as given, without formatting; "----" means no value, and fields 1003 and 1106 read it.
     */
    public String totalShizhi;

    /**
     * Stays null if no entry in the configuration has isMoneyInfo set to "true"; an empty result
     * hides the grid.
     */
    public JSONArray headerConfig;

    public BasePositionHeaderAdapter(Context context, GridView parent) {
        super(context);
        this.parent = parent;

        // The array must be non-empty, because size() - 1 is read. Both built-in layouts in
        // ConfigConst put the moneyInfo entry last in their position array, so the first check
        // finds it there.
        ArrayList array = getJSONConfig();
        JSONObject object = (JSONObject) array.get(array.size() - 1);
        if ("true".equalsIgnoreCase(object.getAsString(ConfigFields.isMoneyInfo))) {
            // Only this path also makes the entries the adapter's data set.
            dataSets = headerConfig = (JSONArray) object.get(ConfigFields.moneyInfo);
        } else {
            // The fallback scan takes the first entry flagged "true" and sets only headerConfig,
            // leaving dataSets unassigned here.
            for (JSONObject tmpObject : (ArrayList<JSONObject>) array) {
                if ("true".equalsIgnoreCase(tmpObject.getAsString(ConfigFields.isMoneyInfo))) {
                    headerConfig = (JSONArray) tmpObject.get(ConfigFields.moneyInfo);
                    break;
                }
            }
        }
    }

    /**
     * Called from this constructor, so it runs before the subclass's own field initializers; it
     * must return a non-empty array whose elements are JSONObjects.
     */
    public abstract JSONArray getJSONConfig();

    /**
     * The checks run in a fixed order and the first branch that returns wins. A code whose special
     * branch does not return falls through to the plain lookup at the end.
     */
    public CharSequence getContentFromField(String field) {

        if (TextUtils.isEmpty(field)) {
            return new SpannableString("----");
        }
        // This branch reads moneyInfo with no null check; the bind path returns before calling
        // this method while moneyInfo is null.
        if ("345".equalsIgnoreCase(field)) {
            String value = moneyInfo.getAsString(field);

            if (TextUtils.isEmpty(value)) {
                return new SpannableString("--.--%");
            } else {
                return new SpannableString(value);
            }
        }

        // Taken only once a market value has been set; otherwise, or when field 98 is empty, it
        // falls through to the plain lookup of 1106. Example: totalShizhi "1000.5" plus field 98
        // "200.255" gives 1200.755, which rounds half up to "1200.76".
        if ("1106".equalsIgnoreCase(field) && !TextUtils.isEmpty(totalShizhi)) {

            if (moneyInfo == null || moneyInfo.size() <= 0) {
                return "----";
            }
            String ketixianjin = moneyInfo.getAsString("98");

            // total assets = total market value + the amount of field 98
            if (!TextUtils.isEmpty(ketixianjin)) {
                // The zero is written back into totalShizhi, so it stays for later calls,
                // including those for field 1003.
                if ("----".equals(totalShizhi)) {
                    totalShizhi = "0";
                }

                // A non-numeric string makes BigDecimal throw NumberFormatException, which the
                // subscriber in onGetViewFinishedConvertingView logs.
                BigDecimal decimal = new BigDecimal(totalShizhi);
                BigDecimal decimal2 = new BigDecimal(ketixianjin);
                String total = decimal.add(decimal2).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();

                PbLog.d("计算总资产为:" + total);
                PbLog.d("直接获取的总资产为:" + moneyInfo.getAsString(field));

                return total;
            }
        }

        // With totalShizhi empty this falls through to the plain lookup of 1003. Example:
        // "123.456" becomes "123.46".
        if ("1003".equalsIgnoreCase(field)) {
            if (!TextUtils.isEmpty(totalShizhi)) {
                if ("----".equals(totalShizhi)) {
                    return "----";
                } else {
                    return new BigDecimal(totalShizhi).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
                }
            }
        }

        // A positive value gets a leading plus and the up colour. Zero is shown as "0.00" in the
        // no-data colour. A negative value is shown unchanged in the down colour.
        if ("101".equalsIgnoreCase(field)) {
            if (TextUtils.isEmpty(floatingGain)) return "----.--";

            SpannableString ss;
            int color;
            if (PbSTD.StringToValue(floatingGain) > 0)//负的时候自带-符号
            {
                ss = new SpannableString("+" + floatingGain);
                color = PbThemeManager.getInstance().getUpColor();
            } else if (PbSTD.StringToValue(floatingGain) == 0) {
                ss = new SpannableString("0.00");
                color = PbThemeManager.getInstance().getNoDataColor();
            } else {
                ss = new SpannableString(floatingGain);
                color = PbThemeManager.getInstance().getDownColor();
            }
            // The span runs from 0 to the full length, so the whole string takes the colour.
            ss.setSpan(new ForegroundColorSpan(color), 0, ss.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            return ss;
        }

        // A leading minus asks for the reciprocal of the value stored under the rest of the code.
        // A percent value is first divided by 100 and the result is shown as a percentage: "25%"
        // gives 0.25, and 100 / 0.25 gives "400.00%". A plain "4" gives 1 / 4, shown as "0.25".
        if (field.startsWith("-")) {
            double v;
            String key = field.substring(1, field.length());
            // A missing key becomes an empty string, so indexOf can run on it.
            String value = moneyInfo.getAsString(key) == null ? "" : moneyInfo.getAsString(key);
            int index = value.indexOf("%");

            if (-1 != index) {
                String splitValue = value.substring(0, index);
                v = PbSTD.StringToDouble(splitValue) / 100d;
            } else {
                v = PbSTD.StringToDouble(value);
            }
            // Zero is caught before the division and shows the percent placeholder in both forms.
            if (0 == v) {
                return new SpannableString("--.--%");
            }
            if (-1 != index) {
                return new BigDecimal(100 / v).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString().concat("%");
            } else {
                return new BigDecimal(1 / v).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
            }
        }

        // Any other code, and any code whose special branch fell through, shows the raw value, or
        // "----" when that value is empty.
        String content = moneyInfo.getAsString(field);
        return new SpannableString(TextUtils.isEmpty(content) ? "----" : content);
    }

    public void setFloatingGain(String floatingGain) {
        this.floatingGain = PbTradeDetailUtils.formatWithDigits(floatingGain, 2);
        notifyDataSetChanged();
    }

    /**
     * Both values are replaced before a single refresh. totalShizhi is stored raw;
     * getContentFromField rounds it when it reads it.
     */
    public void setFloatingGainAndTotalMoney(String floatingGain, String totalShizhi) {
        this.floatingGain = PbTradeDetailUtils.formatWithDigits(floatingGain, 2);
        this.totalShizhi = totalShizhi;
        notifyDataSetChanged();
    }

    public void setMoneyInfo(JSONObject moneyInfo) {
        this.moneyInfo = moneyInfo;
        notifyDataSetChanged();
    }

    /**
     * The tag comes from the entry's name even before moneyInfo exists; content is only requested
     * once moneyInfo is set.
     */
    @Override
    public void onGetViewFinishedConvertingView(VIEWHOLDER holder, @NonNull Object object, int position, View convertView, ViewGroup parent) {
        JSONObject jsonObject = (JSONObject) object;
        holder.setTag(jsonObject.getAsString(ConfigFields.name));
        String field = jsonObject.getAsString(ConfigFields.Field);

        if (moneyInfo == null) return;

        // The lookup runs on RxJava's shared single-thread scheduler and the result is set on the
        // main thread. A failure, such as a number that BigDecimal rejects, is logged, and
        // setContent is not called.
        Observable.just(field)
                .map(this::getContentFromField)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(
                        holder::setContent,
                        throwable -> PbLog.d("getContentFromField error: " + throwable)
                );
    }

    @Override
    public void otherInitOptionForView(@NonNull VIEWHOLDER holder) {
        // Hides the whole grid when OptionStockUtils.isEmpty reports the money configuration
        // empty, and shows it otherwise.
        if (OptionStockUtils.isEmpty(headerConfig)) {
            parent.setVisibility(View.GONE);
        } else {
            parent.setVisibility(View.VISIBLE);
        }
    }
}
