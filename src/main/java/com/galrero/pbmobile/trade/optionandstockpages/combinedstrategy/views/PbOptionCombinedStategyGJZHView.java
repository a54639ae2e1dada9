/*
 * Form that builds a two-leg option combination. getView inflates and caches the layout, and
 * setViewsWithJData stores a record holding one nested JSON object per leg and fills the labels
 * from it. Submitting checks the typed quantity, asks for confirmation and then sends both legs in
 * a single 9006 request from requestWT. getStep is the only way the leg data is read, and it turns
 * any missing piece into "".
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import net.minidev.json.JSONObject;

public class PbOptionCombinedStategyGJZHView
{
    public View rootView;
    public Button btnSubmit;
    public TextView tvCode;
    public TextView tvStockName;
    public TextView tvName0;
    public TextView tvName1;
    public EditText etNum;
    public int mRequestCode;



    /**
     * Holds the two leg objects under MYKEY0 and MYKEY1.
     */
    public JSONObject data;

    public PbOptionCombinedStategyGJZHView() {

    }

    /**
     * Later calls return the cached view after resetViews. The listener keeps the first call's
     * context.
     */
    public View getView(Context context) {
        if (rootView != null) {
            resetViews();
            return rootView;
        }
        rootView = View.inflate(context, R.layout.pb_option_strategy_gjzh_view, null);
        rootView.setBackgroundColor(getThemeColor("c_4_1"));

        tvCode = rootView.findViewById(R.id.pb_option_combine_gjzh_bddm);
        tvStockName = rootView.findViewById(R.id.pb_option_combine_gjzh_clmc);
        tvName0 = rootView.findViewById(R.id.pb_option_combine_gjzh_name0);
        tvName1 = rootView.findViewById(R.id.pb_option_combine_gjzh_name1);
        etNum = rootView.findViewById(R.id.pb_option_combine_gjzh_num);
        etNum.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        btnSubmit = rootView.findViewById(R.id.pb_option_combine_qdzh_btn);
        btnSubmit.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_28_1"));

        btnSubmit.setOnClickListener(v -> onSubmitClick(context, v));
        PbOptionCombinedStrategyUtils.setTextsColor("c_1_6", tvCode, tvStockName, tvName0, tvName1);

        return rootView;
    }

    public final int getThemeColor(String key) {
        return PbThemeManager.getInstance().getColorById(key);
    }

    /**
     * Turns leg 0's trade market and code into a quote market and code, written into sbCode, and
     * looks that contract up in the option quote data. The code label changes only when a record
     * is found; otherwise it keeps its old text, such as "--" after a reset.
     */
    public void setViewsWithJData(JSONObject data) {
        this.data = data;
        String market0 = getStep("54",0);
        String code0 = getStep("63",0);

        StringBuffer sbCode = new StringBuffer();
        StringBuffer sbName = new StringBuffer();
        short market = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market0, code0, sbCode, sbName);
        PbStockRecord pbOptionRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData_QQ().getData(pbOptionRecord, market, String.valueOf(sbCode), false);

        if (null != pbOptionRecord.OptionRecord) {
            tvCode.setText(pbOptionRecord.OptionRecord.StockCode);
        }

        tvStockName.setText(getStep("758",0));
        // Line breaks are removed from each leg's name before it is shown.
        tvName0.setText(getStep(PbOptionCombinedStrategyUtils.HQNAME,0).replace("\n",""));
        tvName1.setText(getStep(PbOptionCombinedStrategyUtils.HQNAME,1).replace("\n",""));


    }

    public final void resetViews() {
        tvCode.setText("--");
        tvStockName.setText("--");
        tvName0.setText("--");
        tvName1.setText("--");
        etNum.setText("1");
        mRequestCode = -1;

    }

    /**
     * pos 0 reads MYKEY0 and any other value reads MYKEY1. It returns "" when the record, the leg
     * object or the key is missing, so it never returns null; for example, getStep("63", 1) with
     * no MYKEY1 object gives "".
     */
    public String getStep(String key,int pos) {
        if(null != data){
            JSONObject json = (JSONObject) data.get(0 == pos ? PbOptionCombinedStrategyUtils.MYKEY0 : PbOptionCombinedStrategyUtils.MYKEY1);
            if(null != json){
                String stepValue = json.getAsString(key);
                if (stepValue != null) {
                    return stepValue.trim();
                } else {
                    return "";
                }
            }else{
                return "";
            }

        }else{
            return "";
        }
    }

    private void onSubmitClick(Context context, View v) {
        if (null == data) {
            Toast.makeText(context, "参数有误", Toast.LENGTH_SHORT).show();
            return;
        }
        // The edited quantity must be non-empty and parse to at least 1; an empty field or "0"
        // shows the please-enter-quantity toast.
        if (!TextUtils.isEmpty(etNum.getText().toString())
            && PbSTD.StringToInt(etNum.getText().toString()) >= 1) {
            String num = etNum.getText().toString();
            PbOptionCombinedStrategyUtils.showConfirmDialog(String.format("构建组合数量为: %s,将构建组合,请确认?", num), num, v1 -> onConfirm(num, v1));
        } else {
            Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
        }
    }

    private void onConfirm(String num, View v) {
        requestWT(num);
    }

    /**
     * Market, account fields, 786 and 766 come from leg 0, while 787 and 770 take leg 1's 63 and
     * 112. 558 is fixed at "0", whereas the release form sends "1".
     */
    public void requestWT(String num) {
        JSONObject jWTData = new JSONObject();
        String market = getStep("54",0);
        jWTData.put("54", market);
        jWTData.put("757", getStep("757",0));
        jWTData.put("764", getStep("764",0));
        jWTData.put("52", PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(market, ""));
        jWTData.put("161", PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(market));
        jWTData.put("130", num);
        jWTData.put("558", "0");
        jWTData.put("786", getStep("63",0));
        jWTData.put("766", getStep("112",0));
        jWTData.put("787", getStep("63",1));
        jWTData.put("770", getStep("112",1));
        PbLog.d("构建组合==>" + jWTData.toJSONString());
        // The returned code is kept until the next resetViews sets it to -1.
        mRequestCode = PbOptionCombinedStrategyUtils.requestWT(9006,jWTData.toJSONString());
    }


}
