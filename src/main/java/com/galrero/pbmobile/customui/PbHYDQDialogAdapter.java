/*
 * Shows each JSON object of an array as one row with a name, a buy/sell direction, an absolute
 * quantity and a day count. getView reads the object's fields by numeric string keys. It converts
 * the trade market and code into a quote market and code, then fetches a quote record whose
 * OptionRecord supplies a strike date. Views are looked up and themed on every call, and a
 * convertView is reused when one is given.
 */
package com.galrero.pbmobile.customui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

class PbHYDQDialogAdapter extends BaseAdapter {
    public JSONArray data;

    public PbHYDQDialogAdapter(JSONArray data) {
        this.data = data;
    }

    /**
     * This only swaps the reference, and the owner calls notifyDataSetChanged afterwards.
     */
    public void setData(JSONArray data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw array element. getView casts it to JSONObject, so every element must be
        // one.
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.pb_hydq_dialog_item, null);
        }

        TextView txtName = (TextView) convertView.findViewById(R.id.pb_tv_xqzp_dialog_name);
        PbThemeManager.getInstance().setTextColor(txtName, "c_1_6");

        TextView txtBS = (TextView) convertView.findViewById(R.id.pb_tv_xqzp_dialog_mmlb);

        TextView txtCC = (TextView) convertView.findViewById(R.id.pb_tv_xqzp_dialog_cc);
        PbThemeManager.getInstance().setTextColor(txtCC, "c_1_6");
        
        TextView txtSYTS = (TextView) convertView.findViewById(R.id.pb_tv_xqzp_dialog_syts);
        PbThemeManager.getInstance().setTextColor(txtSYTS, "c_1_6");

        convertView.findViewById(R.id.pb_tv_xqzp_dialog_line)
                .setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_2"));

        JSONObject obj = (JSONObject) this.getItem(position);

        String tardeMarket = obj.getAsString("54");
        String contractoCode = obj.getAsString("63");
        StringBuffer hq_code = new StringBuffer();
        StringBuffer hq_market = new StringBuffer();

        // hq_code and hq_market are passed as buffers. The int returned is narrowed to short for
        // the lookup below.
        int market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tardeMarket, contractoCode, hq_code, hq_market);
        String code = hq_code.toString();
        PbStockRecord stockRecord = new PbStockRecord();
        // stockRecord is passed as the target of getData. Its OptionRecord is checked further down
        // for the strike date.
        PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, (short) market, code, false);
        
        // 合约名称
        String name = obj.getAsString("64");
        if(name == null || name.isEmpty()) {
        	name = "";
        }

	    	ArrayList<String> listString = new ArrayList<String>();
	    	// When the helper reports a split, the first two pieces are joined with a newline so
	    	// the name shows on two lines. Otherwise the name is shown unchanged.
	    	boolean haveLine = PbDataTools.separateStringByGouGuorCP(name, listString);    	
	    	if(haveLine)
	    	{
	    		StringBuilder sb = new StringBuilder();
	    		sb.append(listString.get(0)).append("\n").append(listString.get(1));
	    		name = sb.toString();
	    	}
        txtName.setText(name);

        //买卖方向
        String bs = obj.getAsString(String.valueOf(112));
        if (bs != null && !bs.isEmpty())
        {
            // Only the first character decides. "0" shows 买入 in PbViewTools.getColor(1), and "1"
            // shows 卖出 in getColor(-1). Any other value, null or empty shows empty text and leaves
            // the text color unchanged.
            switch (bs.charAt(0))
            {
                case '0':
                    bs = "买入";
                    txtBS.setTextColor(PbViewTools.getColor(1));
                    break;
                case '1':
                    bs = "卖出";
                    txtBS.setTextColor(PbViewTools.getColor(-1));
                    break;
                default:
                    bs = "";
                    break;
            }
        }
        else
        {
            bs = "";
        }
        txtBS.setText(bs);

        //仓量
        int qty = PbSTD.StringToInt(obj.getAsString(String.valueOf(135)));
        // The sign is dropped, so a parsed quantity of -5 shows as 5.
        String postion = String.valueOf(Math.abs(qty));
        txtCC.setText(postion);

        //剩余天数
        int daysDruation = -1;
        if(stockRecord.OptionRecord!= null)
        {
            daysDruation = PbViewTools.getDaysDruationFromToday(stockRecord.OptionRecord.StrikeDate);
        }
        if(daysDruation >= 0)
        {
            txtSYTS.setText(daysDruation+"");
        }
        else
        {
            txtSYTS.setText("");
        }

        return convertView;
    }
}
