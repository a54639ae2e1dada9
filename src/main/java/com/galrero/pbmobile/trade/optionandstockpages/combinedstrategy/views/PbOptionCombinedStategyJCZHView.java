/*
 * Form that releases an existing combination. getView inflates and caches the layout, and
 * setViewsWithJData stores a flat JSON record and fills the code, account, name and two leg-name
 * labels from it. Submitting checks the quantity, asks for confirmation and then calls requestWT.
 * requestWT sends the record's own leg fields back in a 9006 request with 558 set to "1". Both
 * requestWT and getStep read the record stored by setViewsWithJData.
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
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

/**
 * 解除组合
 *
 */
public class PbOptionCombinedStategyJCZHView
{
    public View rootView;
    public Button btnSubmit;
    public TextView tvCode;
    public TextView tvStockName;
    public TextView tvAccountId;
    public TextView tvName0;
    public TextView tvName1;
    public TextView tvNum;
    public int mRequestCode;
    public JSONObject data;
    /**
     * Passed to getHYName for both legs on every fill. It lives as long as this object and is not
     * cleared in this class.
     */
    public ArrayList hyNameList = new ArrayList();

    public PbOptionCombinedStategyJCZHView() {

    }

    /**
     * A repeat call only resets the cached view. The click listener keeps the context from the
     * first call.
     */
    public View getView(Context context) {
        if (rootView != null) {
            resetViews();
            return rootView;
        }
        rootView = View.inflate(context, R.layout.pb_option_strategy_jczh_view, null);
        rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        tvCode = rootView.findViewById(R.id.pb_option_combine_jczh_bddm);
        tvAccountId = rootView.findViewById(R.id.pb_option_combine_jczh_zhbh);
        tvStockName = rootView.findViewById(R.id.pb_option_combine_jczh_clmc);
        tvName0 = rootView.findViewById(R.id.pb_option_combine_jczh_name0);
        tvName1 = rootView.findViewById(R.id.pb_option_combine_jczh_name1);
        tvNum = rootView.findViewById(R.id.pb_option_combine_jczh_num);
        btnSubmit = rootView.findViewById(R.id.pb_option_combine_jczh_btn);
        btnSubmit.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_28_1"));

        PbOptionCombinedStrategyUtils.setTextsColor("c_1_6", tvCode, tvStockName, tvName0, tvName1, tvNum);
        btnSubmit.setOnClickListener(v -> onSubmitClick(context, v));
        // tvAccountId is not passed to setTextsColor, so this call is what gives it the c_1_6
        // color as well.
        setTextColors(tvCode, tvAccountId, tvStockName, tvName0, tvName1, tvNum);

        return rootView;
    }

    public final void resetViews() {
        tvCode.setText("--");
        tvAccountId.setText("--");
        tvStockName.setText("--");
        tvName0.setText("--");
        tvName1.setText("--");
        tvNum.setText("1");
        mRequestCode = -1;

    }

    public final void setTextColors(TextView... texts) {
        for (TextView tv : texts) {
            tv.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
    }

    /**
     * This record is flat: the leg codes sit directly under keys such as 786 and 787, with no
     * per-leg objects.
     */
    public void setViewsWithJData(JSONObject data) {
        this.data = data;
        if (data == null) {
            return;
        }
        // Reads 54 and 786 untrimmed to find the quote record. 786 is also the first code that
        // requestWT sends.
        String market0 = data.getAsString("54");
        String code0 = data.getAsString("786");

        StringBuffer sbCode = new StringBuffer();
        StringBuffer sbName = new StringBuffer();
        short market = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market0, code0, sbCode, sbName);
        PbStockRecord pbOptionRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData_QQ().getData(pbOptionRecord, market, String.valueOf(sbCode), false);

        if (null != pbOptionRecord.OptionRecord) {
            tvCode.setText(pbOptionRecord.OptionRecord.StockCode);
        }
        // The account and name labels go through getStep, so a missing key shows "".
        tvAccountId.setText(getStep("781"));
        tvStockName.setText(getStep("758"));
        // Leg names come from the shared helper, with line breaks removed.
        tvName0.setText((PbOptionCombinedStrategyUtils.getHYName(this.data, 0, hyNameList)).replace("\n",""));
        tvName1.setText((PbOptionCombinedStrategyUtils.getHYName(this.data, 1, hyNameList)).replace("\n",""));

    }

    /**
     * Needs non-null data. setViewsWithJData calls it only after its null return, and the submit
     * path checks data before requestWT runs.
     */
    public String getStep(String key) {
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
        // The quantity must be non-empty and parse to at least 1. The label starts at "1" after
        // every reset.
        if (!TextUtils.isEmpty(tvNum.getText().toString())
            && PbSTD.StringToInt(tvNum.getText().toString()) >= 1) {
            String num = tvNum.getText().toString();
            PbOptionCombinedStrategyUtils.showConfirmDialog(String.format("解除组合数量为: %s,将解除组合,请确认?", num), num, v1 -> onConfirm(num, v1));
        } else {
            Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
        }
    }

    private void onConfirm(String num, View v) {
        requestWT(num);
    }

    /**
     * 781, 786, 766, 787 and 770 are copied straight from the record. The shareholder account and
     * seat values are looked up from the current trade data by market, as in the other forms.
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
        jWTData.put("558", "1");
        jWTData.put("781", getStep("781"));
        jWTData.put("786", getStep("786"));
        jWTData.put("766", getStep("766"));
        jWTData.put("787", getStep("787"));
        jWTData.put("770", getStep("770"));
        PbLog.d("解除组合==>" + jWTData.toJSONString());
        // The returned code is kept until resetViews sets it back to -1.
        mRequestCode = PbOptionCombinedStrategyUtils.requestWT(9006,jWTData.toJSONString());
    }

}
