/*
 * Shows an option position name as one or two stacked auto-sizing text lines, each with a status
 * icon on the left. setView(JSONObject) reads the status codes and contract names for both lines
 * from a position record and passes them to the string overload. When a status code is empty, it
 * asks PbOptionCombinedStrategyUtils for a fallback instead. The string overload hides the second
 * line when its status or name is empty. setDBNameView goes through getDBNameView, which shows one
 * line with the fixed pb_position_yiwu icon. Every name shown passes through colorizeName, which
 * breaks the name into two parts on separate lines and colors each part differently.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbOptionNameCustomView extends LinearLayout {

    public PbAutoScaleTextView firstLineView;
    public PbAutoScaleTextView secondLineView;
    public Context context;
    /**
     * List handed to PbOptionCombinedStrategyUtils.getHYName for both lines on every
     * setView(JSONObject) call; this class itself never reads or clears it.
     */
    public ArrayList hyNames = new ArrayList();

    public PbOptionNameCustomView(Context context) {
        this(context, null);
    }

    public PbOptionNameCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Every constructor chains here, so initViews always runs once and both child text views exist
     * before any setView call; context is kept for later drawable lookups.
     */
    public PbOptionNameCustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        initViews(context);
    }

    /**
     * Picks the split point in one of two ways: an existing "\n" in the name, or the two parts
     * returned by PbDataTools.separateStringByGouGuorCP, rebuilt as part0 + "\n" + part1. Example:
     * parts "AB" and "CD" give "AB\nCD" with splitIndex 2. Characters 0–1 get c_1_20, characters
     * 3–4 get c_1_19, and the newline at index 2 is not colored. Null input returns null.
     */
    public final SpannableString colorizeName(String name) {

        if (name == null) {
            return null;
        }

        int splitIndex = name.indexOf("\n");
        if (splitIndex == -1) {
            ArrayList<String> dividedStrings = new ArrayList<>();
            PbDataTools.separateStringByGouGuorCP(name, dividedStrings);
            // If the separator produces no parts, the name is shown whole, on one line and without
            // color spans.
            if (dividedStrings.size() <= 0) {
                return new SpannableString(name);
            }
            splitIndex = dividedStrings.get(0).length();
            name = dividedStrings.get(0) + "\n" + dividedStrings.get(1);
        }

        SpannableString spannableString = new SpannableString(name);

        // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at the end of a range take that range's
        // color.
        spannableString.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_20")), 0, splitIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_19")), splitIndex + 1,name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return spannableString;
    }

    @SuppressLint("RestrictedApi")
    public final void initViews(Context context) {

        setOrientation(LinearLayout.VERTICAL);

        firstLineView = new PbAutoScaleTextView(context);
        // Height 0 with weight 1 gives the two lines equal shares of the height; when the second
        // line is GONE, the first takes all of it.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        params.weight = 1.0f;
        firstLineView.setLayoutParams(params);
        firstLineView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        int textSize = PbViewTools.dip2px(context, 15);

        firstLineView.setTextSize(textSize);

        secondLineView = new PbAutoScaleTextView(context);
        secondLineView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        secondLineView.setTextSize(textSize);

        LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        params2.weight = 1.0f;
        secondLineView.setLayoutParams(params2);

        firstLineView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        secondLineView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        // On API 26 and above each line wraps to at most 2 lines; below that, up to 3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            firstLineView.setMaxLines(2);
            secondLineView.setMaxLines(2);
        } else {
            firstLineView.setMaxLines(3);
            secondLineView.setMaxLines(3);
        }

        // Uniform auto-size shrinks the text to fit each line's box, here between 1 and 15 dip in
        // 1-dip steps, as configured on the next lines.
        firstLineView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        secondLineView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);

        firstLineView.setAutoSizeTextTypeUniformWithConfiguration(1, 15, 1, TypedValue.COMPLEX_UNIT_DIP);
        secondLineView.setAutoSizeTextTypeUniformWithConfiguration(1, 15, 1, TypedValue.COMPLEX_UNIT_DIP);


        // Adding order puts firstLineView above secondLineView.
        addView(firstLineView);
        addView(secondLineView);
    }

    public void setView(JSONObject latestData, ArrayList<String> dpZRoundMargin) {
        boolean isHedging = "1".equals(latestData.getAsString("125"));
        String firstLineCode = latestData.getAsString("766");
        String firstLine = TextUtils.isEmpty(firstLineCode) ? PbOptionCombinedStrategyUtils.getEmptyStepFromQDList("766", latestData.getAsString("757")) : firstLineCode;
        String secondLineCode = latestData.getAsString("770");
        String secondLine = TextUtils.isEmpty(secondLineCode) ? PbOptionCombinedStrategyUtils.getEmptyStepFromQDList("770", latestData.getAsString("757")) : secondLineCode;

        setView(firstLine, PbOptionCombinedStrategyUtils.getHYName(latestData, 0, this.hyNames), secondLine, PbOptionCombinedStrategyUtils.getHYName(latestData, 1, this.hyNames), isHedging);
    }

    /**
     * Maps status codes to icons: "0" → pb_position_quanli, "1" → pb_position_yiwu, "2" →
     * pb_position_beidui. Any other value, null included, falls back to pb_item_press_selector.
     */
    public int getDrawable(String firstLineStatus) {
        if ("0".equals(firstLineStatus)) {
            return R.drawable.pb_position_quanli;
        } else if ("1".equals(firstLineStatus)) {
            return R.drawable.pb_position_yiwu;
        } else if ("2".equals(firstLineStatus)) {
            return R.drawable.pb_position_beidui;
        } else {
            return R.drawable.pb_item_press_selector;
        }
    }

    /**
     * Clears the caller's list and refills it through the separator. If the separator reports
     * success, returns part0 + "\n" + part1; otherwise returns the name unchanged. The list keeps
     * the parts afterwards.
     */
    public String getOptionNameDivided(ArrayList<String> dividedStrings, String optionName) {

        dividedStrings.clear();

        if (PbDataTools.separateStringByGouGuorCP(optionName, dividedStrings)) {

            StringBuffer optionStringBuffer = new StringBuffer();

            optionStringBuffer.append(dividedStrings.get(0)).append("\n").append(dividedStrings.get(1));

            return optionStringBuffer.toString();
        } else {
            return optionName;
        }
    }


    /**
     * Parses field "125" as a number, so only a value of exactly 1 counts as hedging; the
     * displayed name comes from PbDataTools.getOptionNameForTrade.
     */
    public void setDBNameView(JSONObject latestData) {

        float isHedgingPosition = PbSTD.StringToValue(latestData.getAsString("125"));
        String optionCode = latestData.getAsString("112");

        boolean isHedging = isHedgingPosition == 1f;
        String optionName = PbDataTools.getOptionNameForTrade(latestData);

        getDBNameView(optionCode, optionName, isHedging);
    }

    /**
     * An empty second status or name selects single-line mode. There the hedging flag replaces the
     * first status with "2", so the pb_position_beidui icon shows. In two-line mode each line uses
     * its own status, and isHedging is not consulted.
     */
    public void setView(String firstLineCombStatus, String firstLineName, String secondLineCombStatus, String secondLineName, boolean isHedging) {

        if (TextUtils.isEmpty(secondLineCombStatus) || TextUtils.isEmpty(secondLineName)) {
            secondLineView.setVisibility(GONE);
            int drawableRes = getDrawable(isHedging ? "2" : firstLineCombStatus);
            Drawable drawable = context.getResources().getDrawable(drawableRes);

            // setCompoundDrawables draws with the drawable's current bounds rather than its
            // intrinsic size. These bounds make the icon 33 px wide and 79 px tall, starting 5 px
            // above the top.
            drawable.setBounds(0, -5, 33, 74);

            firstLineView.setCompoundDrawables(drawable, null, null, null);
            firstLineView.setText(colorizeName(firstLineName));
        } else {
            secondLineView.setVisibility(VISIBLE);
            Drawable firstDrawable = context.getResources().getDrawable(getDrawable(firstLineCombStatus));

            firstDrawable.setBounds(0, -5, 33, 74);

            firstLineView.setCompoundDrawables(firstDrawable, null, null, null);
            firstLineView.setText(colorizeName(firstLineName));

            Drawable secondDrawable = context.getResources().getDrawable(getDrawable(secondLineCombStatus));

            secondDrawable.setBounds(0, -5, 33, 74);

            secondLineView.setCompoundDrawables(secondDrawable, null, null, null);
            secondLineView.setText(colorizeName(secondLineName));
        }

    }

    /**
     * Shows only the first line, with the fixed pb_position_yiwu icon and the colorized option
     * name, whatever optionCode and isHedging hold.
     */
    public void getDBNameView(String optionCode, String optionName, boolean isHedging) {
        secondLineView.setVisibility(GONE);
        Drawable drawable = context.getResources().getDrawable(R.drawable.pb_position_yiwu);

        drawable.setBounds(0, -5, 33, 74);

        firstLineView.setCompoundDrawables(drawable, null, null, null);
        firstLineView.setText(colorizeName(optionName));

    }
}
