/*
 * Shows a JSONArray of order records as rows with a contract label, a direction-and-offset label,
 * a price, a remaining quantity and a button that reports the row to handler. getView turns each
 * record's trade market and code into a quote market and code. It looks them up in that market's
 * name table to decide whether the contract is a futures option, which gets a two-line name, and
 * to format the price with the contract's decimals. A tap on a row's button becomes a
 * MSG_ADAPTER_KC_CD_BUTTON_CLICK message carrying the row position.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQhKCListViewAdapter extends BaseAdapter
{
	public JSONArray data;
	public Context mContext;
	public Handler handler;

	public int selectedPosition = -1;// 选中的位置

	public PbQhKCListViewAdapter(Context context, JSONArray data, Handler handler)
	{
		this.data = data;
		this.mContext = context;
		this.handler = handler;
	}

	@Override
	public int getCount()
	{
		return data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		ViewHolder holder;
		View view;

		if (convertView == null)
		{
			view = View.inflate(mContext, R.layout.pb_qh_kc_listview_item, null);
			holder = new ViewHolder();
			holder.kcNameText = (PbAutoScaleTextView) view.findViewById(R.id.pb_tv_qq_kcname);
			holder.nameText = (TextView)view.findViewById(R.id.tv_qhqq_name);
			holder.typeText = (TextView) view.findViewById(R.id.pb_tv_qq_kclx);
			holder.priceText = (TextView) view.findViewById(R.id.pb_tv_qq_kcwtjg);
			holder.volumeText = (TextView) view.findViewById(R.id.pb_tv_qq_kcsl);
			holder.menuLayout = (RelativeLayout) view.findViewById(R.id.rlayout_kc_list_menu);
			holder.expandButton = view.findViewById(R.id.tv_kc_cd);
			holder.kcLayout = view.findViewById(R.id.qq_trade_kc_layout);

			view.setTag(holder);
		}
		else
		{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// Record fields are read by numeric string keys; "54" and "63" are the market and code
		// handed to the converter below.
		JSONObject recordData = (JSONObject) data.get(position);
		String strCode = recordData.getAsString("63");
		String strMarket = recordData.getAsString("54");

		StringBuffer code = new StringBuffer();
		StringBuffer exCode = new StringBuffer();

		//交易市场代码转换为行情市场代码
		short nMarket = (short)PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strMarket,strCode,code,exCode);
		String szCode = code.toString();
		String szExCode = exCode.toString();

		PbNameTableItem nameItem = new PbNameTableItem();
		PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(nMarket);
		boolean isQHQQ = false;
		boolean hasName = false;
		// Without a name table for the market, isQHQQ and hasName stay false, so the row uses the
		// futures layout and the raw price string.
		if(nameTable != null){
			nameTable.getItemData(nameItem, nMarket, szCode);
			isQHQQ = PbDataTools.isStockQHQiQuan(nameItem.MarketID, nameItem.GroupFlag);
			hasName = true;
		}
		if(szExCode == null || szExCode.isEmpty()){
			szExCode = "";
		}

		// The label falls back in order: the converter's exCode, then key "64", then key "63".
		if(szExCode.isEmpty()){
			szExCode = recordData.getAsString("64");
		}
		if(szExCode == null || szExCode.isEmpty()){
			szExCode = recordData.getAsString("63");
		}

		if(isQHQQ)
		{
			//期货期权
			holder.kcNameText.setVisibility(View.GONE);
			holder.nameText.setVisibility(View.VISIBLE);
			StringBuilder sb = new StringBuilder();
			ArrayList<String> strList = new ArrayList<String>();
			// When the split succeeds, its first two parts are joined with a line break to give a
			// two-line label; otherwise the label is shown unchanged.
			if(PbDataTools.separateStringByGouGuorCP(szExCode,strList)){
				sb.append(strList.get(0));
				sb.append("\n");
				sb.append(strList.get(1));
				szExCode = sb.toString();
			}
			holder.nameText.setText(szExCode);
		}
		else{
			//期货
			holder.kcNameText.setVisibility(View.VISIBLE);
			// Hides the option name view on recycled rows that last showed an option, so only
			// kcNameText remains.
			if(holder.nameText != null && (holder.nameText.getVisibility() == View.VISIBLE || holder.nameText.getVisibility() == View.INVISIBLE)){
				holder.nameText.setVisibility(View.GONE);
			}
			holder.kcNameText.setText(szExCode);
		}

		String ss = recordData.getAsString("112");
		float a = PbSTD.StringToValue(ss);
		// Any non-zero parsed value of "112" selects the sell labels, and zero selects the buy
		// labels.
		boolean isSale = (a != 0);
		ss = recordData.getAsString("117");
		char offset = ' ';
		if(ss != null && !ss.isEmpty()){
			// A missing or empty "117" string leaves the offset blank.
			offset = ss.charAt(0); // ‘0’-开仓；其他-平仓
		}
		// '0' selects the open label, and '1', '2', '9' and 'B' each have their own label. Any
		// other character, including the blank default, falls back to the same label as '1'. For
		// example, "112" = "1" with "117" = "0" gives "卖开".
		boolean ibOpen = (offset == '0');
		// The placeholder never survives, because both branches below end in an unconditional
		// else.
		String sstr = "- -";
		if (isSale)
		{
			if (ibOpen)
			{
				sstr = "卖开";
			}
			else if(offset == '1'){
				sstr = "卖平";
			}
			else if(offset == '2'){
				sstr = "卖出平今";
			}
			else if(offset == '9'){
				sstr = "卖定转";
			}
			else if(offset == 'B'){
				sstr = "卖转让";
			}
			else{
				sstr = "卖平";
			}
		}
		else
		{
			if (ibOpen)
			{
				sstr = "买开";
			}
			else if(offset == '1'){
				sstr = "买平";
			}
			else if(offset == '2'){
				sstr = "买入平今";
			}
			else if(offset == '9'){
				sstr = "买定转";
			}
			else if(offset == 'B'){
				sstr = "买转让";
			}
			else{
				sstr = "买平";
			}
		}
		//委托价格
		String dPrice = recordData.getAsString("129");
		//委托数量
		String nQuantity = recordData.getAsString("130");
		//今日成交
		String nDealCount = recordData.getAsString("113");
		//挂单量
		int gQuantity = (nQuantity != null ? (int)PbSTD.StringToValue((nQuantity.length() == 0 ? "0" : nQuantity)) : 0)
				- (nDealCount != null ? (int)PbSTD.StringToValue((nDealCount.length() == 0 ? "0" : nDealCount)) : 0);

		holder.typeText.setText(sstr);
		holder.volumeText.setText(String.valueOf(gQuantity));
		//价格精度处理
		if(hasName){
			// The price from "129" is reformatted to the name item's PriceDecimal places.
			String strLog = PbViewTools.getStringByFloatPrice(PbSTD.StringToValue(dPrice), 0, nameItem.PriceDecimal);
			holder.priceText.setText(strLog);
		}
		else{
			holder.priceText.setText(dPrice);
		}

		// A new listener on each bind ties the recycled button to this row's current position.
		holder.expandButton.setOnClickListener(new BtnZhanKaiListener(position, holder));

		return view;
	}

	public class ViewHolder
	{
		public PbAutoScaleTextView kcNameText;  //显示合约代码或者交易代码
		public TextView nameText;    //显示合约名称(期货期权时显示)
		public TextView typeText;
		public TextView priceText;
		public TextView volumeText;
		public RelativeLayout menuLayout;
		public View expandButton;
		public View kcLayout;
	}

	public class BtnZhanKaiListener implements android.view.View.OnClickListener
	{
		public int position;
		public ViewHolder holder;

		public BtnZhanKaiListener(int position, ViewHolder holder)
		{
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View v)
		{
			// With no handler the tap is ignored; otherwise msg.arg1 carries the row position so
			// the receiver can find the record in data.
			if (v == holder.expandButton){
				if (handler == null){
					return;
				}
				Message msg = handler.obtainMessage();
				msg.what = PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK;
				msg.arg1 = position;
				handler.sendMessage(msg);
			}

		}
	}
}
