/*
 * Binds each row of a JSON array of holdings to a list item showing name, code, held and available
 * quantities, cost price, latest quote, and floating profit as an amount and a percentage. Each
 * row's market and code look up a name-table entry that gives the display name and price
 * precision. The same entry's IDs then fetch the latest quote from the quote data manager. Tapping
 * a row's layout toggles the shared checkedIndex, redraws the list and, when a Handler was given,
 * sends it the tapped position.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.math.BigDecimal;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbZqTradePositionListViewAdapter extends BaseAdapter
{

	private Context mContext;
	
	/**
	 * Rows are read as JSONObject by position; setDatas swaps the array without notifying, so the
	 * list only redraws once notifyDataSetChanged is called.
	 */
	private JSONArray mDatas;
	
	private Handler handler;
	
	/**
	 * -1 means no row is selected; otherwise holds the position last tapped, toggled by
	 * CCOnClickListener.
	 */
	private int checkedIndex = -1;
	
	private class ViewHolder
	{
		public PbAutoScaleTextView tvName;
		public PbAutoScaleTextView tvCode;
		public PbAutoScaleTextView tvPosition; //持仓
		public PbAutoScaleTextView tvAvailable; //可用
		public PbAutoScaleTextView tvAverage; //成本价
		public PbAutoScaleTextView tvNowPrice; //最新
		public PbAutoScaleTextView tvFloatProfitUp; //浮动盈亏
		public PbAutoScaleTextView tvFloatProfitDown; //浮动盈亏百分比
		public View ccLayout;
		public View lineBottom;
	}
	
	public PbZqTradePositionListViewAdapter(Context mContext, JSONArray mDatas, Handler handler)
	{
		super();
		this.mContext = mContext;
		this.mDatas = mDatas;
		this.handler = handler;
	}

	public int getCheckedIndex() {
		return checkedIndex;
	}

	public void setCheckedIndex(int checkedIndex) {
		this.checkedIndex = checkedIndex;
	}

	@Override
	public int getCount()
	{
		return mDatas.size();
	}

	public JSONArray getDatas() {
		return mDatas;
	}

	public void setDatas(JSONArray mDatas) {
		this.mDatas = mDatas;
	}

	@Override
	public Object getItem(int position)
	{
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// IDs are the positions themselves, so they change meaning whenever the array is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		// Views are inflated and their children looked up only on first use; recycled views carry
		// the ViewHolder in their tag, so every field below must be set again on each bind.
		if (convertView == null)
		{
			synchronized (this)
			{
				holder = new ViewHolder();
				convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pb_zq_trade_position_listview_item, null);
				
				holder.tvName = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_zq_name);
				holder.tvCode = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_zq_code);
				holder.tvPosition = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_zq_cc);
				holder.tvAvailable = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_zq_ky);
				holder.tvAverage = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_average);
				holder.tvNowPrice = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_nowprice);
				holder.tvFloatProfitUp = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_fudongyingkui_up);
				holder.tvFloatProfitDown = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_fudongyingkui_down);
				holder.ccLayout = convertView.findViewById(R.id.zq_trade_cc_layout);
				holder.lineBottom = convertView.findViewById(R.id.line_bottom);
				
				convertView.setTag(holder);
			}
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		JSONObject jsonData = (JSONObject) mDatas.get(position);

		String contractCode = jsonData.getAsString("63");
		String contractMarket = jsonData.getAsString("54");
		
		holder.tvCode.setText(contractCode);
		
		// A missing name-table entry is replaced by an empty one so the name, precision and IDs
		// below can still be read; an empty name then falls back to the row's "64" value.
		PbNameTableItem nameTableItem = PbTradeData.GetNameTableItemFromTradeMarketAndCode(contractMarket, contractCode);
		if (nameTableItem == null)
		{
			nameTableItem = new PbNameTableItem();
		}
		
		String contractName = nameTableItem.ContractName;
		if (TextUtils.isEmpty(contractName))
		{
			contractName = jsonData.getAsString("64");
		}
		holder.tvName.setText(contractName);
		
		// Quantities are parsed as doubles and truncated to int, so "100.0" shows as "100";
		// positionCount is reused below as the multiplier for the profit.
		String positionCount = String.valueOf((int) (PbSTD.StringToDouble(jsonData.getAsString("135"))));
		holder.tvPosition.setText(positionCount);
		
		String avaiable = String.valueOf((int) (PbSTD.StringToDouble(jsonData.getAsString("137"))));
		holder.tvAvailable.setText(avaiable);
		
		int priceDecimal = nameTableItem.PriceDecimal;
		//成本价
		float tempAvergae = Float.parseFloat(jsonData.getAsString("139"));
		// The cost price is rounded half-up to one more decimal than the contract's precision and
		// shown at that many places: with PriceDecimal 2, 10.1234 becomes 10.123.
		BigDecimal itemAverageBD = new BigDecimal(tempAvergae);
		float itemAverage = itemAverageBD.setScale(priceDecimal + 1, BigDecimal.ROUND_HALF_UP).floatValue();
		String averageStr = PbViewTools.getStringByFloatPrice(itemAverage, 0, priceDecimal+1);
		holder.tvAverage.setText(averageStr);
		
		//获取最新价
		PbStockRecord nowRecord = new PbStockRecord();
		// A false result means no quote is held for the contract, which leads to the placeholder
		// branch at the end.
		boolean bNowPrice = PbHQDataManager.getInstance().getHQData_Other().getData(nowRecord, nameTableItem.MarketID, nameTableItem.ContractID, false);
		if (bNowPrice)
		{
			//最新价
			float nowprice = PbViewTools.getPriceByFieldNo(5, nowRecord);
			// The latest price is shown at exactly the contract's precision, one place fewer than
			// the cost price.
			String nowpriceStr = String.format("%." + priceDecimal + "f", nowprice);
			holder.tvNowPrice.setText(nowpriceStr);
			
			//浮动盈亏
			double floatProfit = (nowprice - itemAverage) * PbSTD.StringToValue(positionCount);
			// Profit is (latest minus rounded cost) times held quantity: latest 10.5, cost 10.0
			// and 100 held give 50.00 in the up colour; the sign picks the up, down or equal
			// colour for both profit fields.
			if (floatProfit > 0.0)
			{
				holder.tvFloatProfitUp.setTextColor(PbThemeManager.getInstance().getUpColor());
				holder.tvFloatProfitDown.setTextColor(PbThemeManager.getInstance().getUpColor());
			}
			else if (floatProfit < 0.0)
			{
				holder.tvFloatProfitUp.setTextColor(PbThemeManager.getInstance().getDownColor());
				holder.tvFloatProfitDown.setTextColor(PbThemeManager.getInstance().getDownColor());
			}
			else if (floatProfit == 0.0)
			{
				holder.tvFloatProfitUp.setTextColor(PbThemeManager.getInstance().getEqualColor());
				holder.tvFloatProfitDown.setTextColor(PbThemeManager.getInstance().getEqualColor());
			}
			String floatProfitStr = String.format("%.2f", floatProfit);
			holder.tvFloatProfitUp.setText(floatProfitStr);
			
			
			
			// Scaling both prices by 1000 leaves their ratio unchanged; the percentage is the
			// difference over the cost, kept to PriceDecimal+2 places, times 100: cost 10.0,
			// latest 10.5 and precision 2 give 0.0500 × 100, shown as 5.00%.
			BigDecimal averagePriceBD = new BigDecimal(itemAverage).multiply(new BigDecimal(1000));//成本价
			BigDecimal nowPriceBD = new BigDecimal(nowprice).multiply(new BigDecimal(1000));//最新价
			BigDecimal subtractBD = nowPriceBD.subtract(averagePriceBD);//最新价-成本价差
			
			// A zero cost price shows the placeholder instead of dividing; any exception from the
			// division or formatting also falls back to it.
			if (!averagePriceBD.equals(BigDecimal.ZERO))
			{
				try {
					BigDecimal resultfloatProfit = subtractBD.divide(averagePriceBD, priceDecimal + 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100));

					String floatProfitPercent = String.format("%.2f", resultfloatProfit) + "%";
					holder.tvFloatProfitDown.setText(floatProfitPercent);
				}catch (Exception e){
					holder.tvFloatProfitDown.setText("----");
				}
			}
			else
			{
				holder.tvFloatProfitDown.setText("----");
			}
		}
		else
		{
			// Without a quote all three market-dependent fields show placeholders in the neutral
			// colour, so a recycled row never keeps an earlier contract's values or colours.
			holder.tvNowPrice.setText("----");
			holder.tvFloatProfitUp.setText("----");
			holder.tvFloatProfitDown.setText("----");
			holder.tvFloatProfitUp.setTextColor(PbThemeManager.getInstance().getEqualColor());
			holder.tvFloatProfitDown.setTextColor(PbThemeManager.getInstance().getEqualColor());
		}
		
		//持仓
		holder.ccLayout.setOnClickListener(new CCOnClickListener(position));
		
		// Fixed text colours are read from the theme on every bind, so a theme switch shows on the
		// next redraw.
		holder.tvName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.tvCode.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		holder.tvPosition.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
		holder.tvAvailable.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.tvAverage.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
		holder.tvNowPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		
		holder.lineBottom.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		
		convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		
		return convertView;
	}
	
	/**
	 * Captures the row position at bind time so a tap reports the row it was drawn for.
	 */
	private class CCOnClickListener implements View.OnClickListener
	{
		private int position;

		public CCOnClickListener(int position)
		{
			this.position = position;
		}

		@Override
		public void onClick(View v)
		{
			// Tapping the selected row clears the selection; tapping any other row selects it, so
			// at most one row is checked.
			if (checkedIndex != -1 && checkedIndex == position)
			{
				checkedIndex = -1;
			}
			else
			{
				setCheckedIndex(position);
			}
			// Redraws every row after the change, then reports the tapped position in arg1 even
			// when the tap cleared the selection.
			notifyDataSetChanged();

			if (handler != null)
			{
				Message msg = handler.obtainMessage();
				msg.what = PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK;
				msg.arg1 = position;
				handler.sendMessage(msg);
			}
		}
	};

}
