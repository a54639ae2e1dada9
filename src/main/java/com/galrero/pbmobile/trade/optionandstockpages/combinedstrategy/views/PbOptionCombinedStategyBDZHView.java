/*
 * Form for a single-leg combination order. getView inflates the layout once and caches it, and
 * setViewsWithJData stores the chosen JSON record and fills the labels. The submit button checks
 * the quantity, asks for confirmation and then calls requestWT. Every later step reads the stored
 * record through getStep, so getView must run before setViewsWithJData.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONObject;

/**
 * 备兑组合
 */
public class PbOptionCombinedStategyBDZHView
{
    public View rootView;
    public TextView tvCode;
    public TextView tvAccountId;
    public TextView tvNum;
    public Button btnSubmit;
    public JSONObject data;
    public int mRequestCode;

    public PbOptionCombinedStategyBDZHView() {

    }


    /**
     * Later calls reuse the cached view and only reset it. The click listener keeps the context
     * from the first call.
     */
    public View getView(Context context) {
        if (rootView != null) {
            resetViews();
            return rootView;
        }

        rootView = View.inflate(context, R.layout.pb_option_strategy_bdzh_view, null);
        rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        tvCode = rootView.findViewById(R.id.pb_option_combine_bdzh_bddm);
        tvAccountId = rootView.findViewById(R.id.pb_option_combine_bdzh_zhbh);
        tvNum = rootView.findViewById(R.id.pb_option_combine_bdzh_num);
        btnSubmit = rootView.findViewById(R.id.pb_option_combine_bdzh_btn);
        btnSubmit.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_28_1"));

        btnSubmit.setOnClickListener(v -> onSubmitClick(context, v));
        PbOptionCombinedStrategyUtils.setTextsColor("c_1_6", tvCode, tvAccountId, tvNum);


        return rootView;
    }

    /**
     * A null record is still stored; submitting then shows an error toast instead of sending.
     */
    public void setViewsWithJData(JSONObject data) {
        this.data = data;
        if (data == null) {
            return;
        }
        tvCode.setText(getStep("63"));
        tvAccountId.setText(getStep(PbOptionCombinedStrategyUtils.HQNAME).replace("\n", ""));

    }

    public final void resetViews() {
        tvCode.setText("--");
        tvAccountId.setText("--");
        tvNum.setText("1");
        mRequestCode = -1;

    }

    /**
     * Needs data to be non-null, because the record is read without a check.
     */
    public String getStep(String key) {
        if ("112".equals(key) && "1".equals(data.getAsString("125"))) {
            //字段125为"1"时,112固定取"2"
            return "2";
        }

        String stepValue = data.getAsString(key);
        if (stepValue != null) {
            return stepValue.trim();
        } else {
            return "";
        }
    }

    private void onSubmitClick(Context context, View v) {
        if (null == data) {
            Toast.makeText(context, "参数有误", Toast.LENGTH_SHORT).show();
            return;
        }
        // The quantity must be non-empty and parse to at least 1; for example, "0" shows the
        // please-enter-quantity toast.
        if (!TextUtils.isEmpty(tvNum.getText().toString())
            && PbSTD.StringToInt(tvNum.getText().toString()) >= 1) {
            String num = tvNum.getText().toString();
            PbOptionCombinedStrategyUtils.showConfirmDialog(String.format("%s数量为: %s,请确认?", data.getAsString("758"), num), num, v1 -> onConfirm(num, v1));
        } else {
            Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
        }
    }

    private void onConfirm(String num, View v) {
        requestWT(num);
    }

    /**
     * Builds the 9006 order from the stored record and from the account values that the current
     * trade data returns for the record's market. 558 follows field 125: "1" gives "1", anything
     * else "0". 787 and 770 go out empty, unlike the two-leg build form.
     */
    public void requestWT(String num) {
        JSONObject jWTData = new JSONObject();
        String market = getStep("54");
        jWTData.put("54", market);
        jWTData.put("757", getStep("757"));
        jWTData.put("764", getStep("764"));
        jWTData.put("52", PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(market, ""));
        jWTData.put("161", PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(market));
        jWTData.put("130", num);
        jWTData.put("558", ("1".equals(data.getAsString("125"))) ? "1" : "0");
        jWTData.put("781",getStep("781"));
        jWTData.put("786", getStep("63"));
        jWTData.put("766", getStep("112"));
        jWTData.put("787", "");
        jWTData.put("770", "");
        PbLog.d("备兑组合==>" + jWTData.toJSONString());
        // The returned code stays in mRequestCode until resetViews sets it back to -1.
        mRequestCode = PbOptionCombinedStrategyUtils.requestWT(9006, jWTData.toJSONString());
    }
}
