/*
 * Builds a full-width popup that lists order price types for a trade type and reports which one
 * the user picks. initWindow inflates the layout, calls fillItems to build the row labels and
 * binds them to an adapter. fillItems also records marketType, which onItemSelected later uses to
 * choose the matching mode and label arrays. Row 0 is always the limit-order entry, and each
 * further row maps to one array element from index 5 onward. A pick goes to the onObjectCallback
 * when one was given, otherwise to the Handler as a message; the adapter then highlights the row
 * and the window closes.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbQqShijiaAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter.PbCallBack;
import com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.PbQQTradeOrderFragment;
import com.galrero.pbmobile.trade.threev.adapters.Pb3vXianjiaAdapter;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;

import java.util.ArrayList;

public class PbQqSJPopWindow extends PopupWindow {
	public Context  context;
	/**
	 * Starts equal to KJBJ_TYPES_SH. fillItems overwrites it only when the trade type matches one
	 * of its branches, so an unmatched type keeps the previous value.
	 */
	public int marketType = 2;

	public final static int KJBJ_TYPES_DLQH = 5;
	public final static int KJBJ_TYPES_SH = 2;
	public final static int KJBJ_TYPES_SZ = 3;
	public final static int KJBJ_TYPES_SHQH = 4;
	public final static int KJBJ_TYPES_SHZQ = 8;
	public final static int KJBJ_TYPES_SZZQ = 9;
	public final static int KJBJ_TYPES_ZZQH = 6;
	public final static int KJBJ_TYPES_ZJQH = 7;

	public final static int KJBJ_TYPES_NYZX = 10;
	public final static int KJBJ_TYPES_WP = 11;
	/**
	 * Mode of the chosen price type, taken from the mode array that parallels the chosen label
	 * array. It is -1 while the limit row (position 0) is chosen.
	 */
	public int mSellWTPriceMode = -1;
	/**
	 * Label of the chosen price type, without the prefix shown in the list. It is cleared for the
	 * limit row and is the value passed to the callback or Handler.
	 */
	public String   mCurrentKJBJContent = "";

	/**
	 * Each label array is parallel to the mode array that follows it: element i of one matches
	 * element i of the other. fillItems turns only elements from index 5 onward into list rows, so
	 * the first five never appear as rows.
	 */
	public final static String[] sKjbjTypesSH = {"对手价", "最新价", "挂单价",
		"涨停价", "跌停价", "市价剩余转限价", "市价剩余撤销", "全额成交或撤销"};
	public final static int[] sKjbjModeSH = {0, 1, 2, 3, 4, 5, 6, 7};

	public final static String[] sKjbjTypesSZ = {"对手价", "最新价", "挂单价",
			"涨停价", "跌停价", "对手方最优", "本方最优", "即时成交剩余撤销", "最优五档即时成交剩余撤销",
			"全额成交或撤销"};
	public final static int[] sKjbjModeSZ = {0, 1, 2, 3, 4, 15, 16, 17, 18,
			19};


	/**
	 * With exactly five elements, this table yields no rows past the limit entry, so a trade type
	 * mapped here shows a single-row list.
	 */
	public final static String[] sKjbjTypesSHQH = {"对手价", "最新价",
			"挂单价", "涨停价", "跌停价"};
	public final static int[] sKjbjModeSHQH = {0, 1, 2, 3, 4};

	public final static String[] sKjbjTypesDLQH = {"对手价", "最新价",
			"挂单价", "涨停价", "跌停价", "普通市价"};
	public final static int[] sKjbjModeDLQH = {0, 1, 2, 3, 4, 9};

	public final static String[] sKjbjTypesZZQH = {"对手价", "最新价",
			"挂单价", "涨停价", "跌停价", "普通市价"};
	public final static int[] sKjbjModeZZQH = {0, 1, 2, 3, 4, 9};

	public final static String[] sKjbjTypesZJQH = {"对手价", "最新价",
			"挂单价", "涨停价", "跌停价", "最优一档剩撤", "最优一档剩转限",
			"最优五档剩撤", "最优五档剩转限"};
	/**
	 * Past index 4 the modes are not in ascending order. Rows follow label order, so a row maps to
	 * whatever mode sits at the same index.
	 */
	public final static int[] sKjbjModeZJQH = {0, 1, 2, 3, 4, 28, 29, 20,
			21};

	public final static String[] sKjbjTypesSHZQ = {"对手价", "最新价",
			"挂单价", "涨停价", "跌停价", "五档即成剩撤", "五档即成转限"};
	public final static int[] sKjbjModeSHZQ = {0, 1, 2, 3, 4, 20, 21};

	public final static String[] sKjbjTypesSZZQ = {"对手价", "最新价",
			"挂单价", "涨停价", "跌停价", "五档即成剩撤", "即时成交剩撤", "全额成交或撤", "本方最优",
			"对手方最优"};
	public final static int[] sKjbjModeSZZQ = {0, 1, 2, 3, 4, 18, 17, 19,
			16, 15};
	
	public final static String[] sKjbjTypesSHNYZX = {"对手价", "最新价",
			"挂单价", "涨停价", "跌停价" };
	public final static int[] sKjbjModeSHNYZX = {0, 1, 2, 3, 4 };
	public final static String[] sKjbjTypesWP = {"对手价", "最新价", "挂单价",
			"涨停价", "跌停价" };
	public final static int[] sKjbjModeWP = {0, 1, 2, 3, 4 };

	public ListView listView;
	public ArrayList<String> items;
	public PbQqShijiaAdapter adapter;
	public View contentView;
	public Handler handler;
	public int tradeType;

	public PbQQTradeOrderFragment orderFragment;

	/**
	 * Delegates with isSINA3V false, so the default adapter is used. Since no callback is passed,
	 * selections are reported through the Handler.
	 */
	public PbQqSJPopWindow(Context context, View.OnClickListener itemsOnClick,
			int tradeType, Handler handler) {
		this(context, itemsOnClick, tradeType, handler, false);
	}

	/**
	 * Callback variant: no Handler is stored, so selections are reported only through the
	 * callback, which receives the chosen label.
	 */
	public PbQqSJPopWindow(Context context, PbCallBack.onObjectCallback callback,
						   int tradetype)
	{
		super(context);
		initWindow(context, tradetype , null, false, callback);
	}

	public PbQqSJPopWindow(Context context, View.OnClickListener itemsOnClick,
			int tradeType, Handler handler, boolean isSINA3V)
	{
		super(context);
		initWindow(context,tradeType,handler, isSINA3V, null);
	}

	/**
	 * When callback is null, handler must be non-null, because onItemSelected then sends every
	 * selection through it.
	 */
	public final void initWindow(Context context, int tradetype ,Handler handler, boolean isSINA3V,
							PbCallBack.onObjectCallback callback)
	{
		// context must be set before fillItems runs, since fillItems reads string resources
		// through it.
		this.context = context;
		tradeType = tradetype;
		this.handler = handler;
		// 加载弹窗布局。
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.pb_jy_qq_shijia, null);

		WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);

		//设置弹窗的各个组件。
		this.setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		//弹窗中的ListView，用于显示可选的委托价格类型列表。
		listView = (ListView) contentView.findViewById(R.id.zq_shijailist);
		items = new ArrayList<String>();
		fillItems(tradeType);

		//为ListView提供数据。
		if (!isSINA3V)
		{
			adapter = new PbQqShijiaAdapter(context, items);
			listView.setAdapter(adapter);
		}
		else
		{
			// Pb3vXianjiaAdapter is stored in the PbQqShijiaAdapter field, so it is a subtype.
			// Either adapter is built over the same items list that fillItems and resetMarket
			// later refill.
			adapter = new Pb3vXianjiaAdapter(context, items);
			listView.setAdapter(adapter);
		}

		//选项被点中时，更新价格类型并通知回调或Handler。
		listView.setOnItemClickListener((parent, view, selectIndex, id) -> onItemSelected(callback, parent, view, selectIndex, id));

		//触碰弹窗内容视图时关闭弹出窗口。
		contentView.setOnTouchListener((v, touched) -> onTouchOutside(v, touched));
	}

	/**
	 * 依据交易市场类型填充可供选择的委托价格类型。
	 */
	public final void fillItems(int tradeType)
	{
		// Clearing first lets resetMarket reuse the list the adapter already holds. Example: trade
		// type 1021 gives the limit row plus five rows from sKjbjTypesSZ[5..9], six rows in all.
		// An unmatched type gives only the limit row.
		items.clear();
		
		// 添加限价委托选项
		items.add(context.getResources().getString(R.string.IDS_XianJiaWeitTuo));
		// 添加市价选项。
		if (tradeType == 1020
				 || tradeType == 1090) // "上海市价"
		{
			marketType = KJBJ_TYPES_SH;
			
			for (int i = 0;i < sKjbjTypesSH.length;i++ )
			{
				// Indexes 0–4 are skipped here, and onItemSelected undoes this with selectIndex -
				// 1 + 5, so the two must change together.
				if( i > 4 )
				{
					String strTemp = context.getResources().getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesSH[i] + ")";
					items.add(strTemp);
				}
			}
		}
		else if (tradeType == 1021
				 || tradeType == 1091) // "深圳市价"
		{
			marketType = KJBJ_TYPES_SZ;
			
			for (int i = 0;i < sKjbjTypesSZ.length;i++ )
			{
				if( i > 4 )
				{
					String strTemp = context.getResources().getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesSZ[i] + ")";
					items.add(strTemp);
				}
			}
		}
		else if (tradeType == 2000 // "上海期货市价"
				|| tradeType == 2001
				|| tradeType == 2090
				|| tradeType == 21001
				|| tradeType == 21005
				|| tradeType == 22001
				|| tradeType == 2002)// "上海期货市价"
		{
			marketType = KJBJ_TYPES_SHQH;
			
			for (int i = 0;i < sKjbjTypesSHQH.length;i++ )
			{
				if( i > 4 )
				{
					String strTemp = context.getResources().getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesSHQH[i] + ")";
					items.add(strTemp);
				}
			}
		}
		else if (tradeType == 2100  // "大连期货市价"
				|| tradeType == 2101
				|| tradeType == 2102
				|| tradeType == 2190
				|| tradeType == 21002
				|| tradeType == 21006) // "大连期货市价"
		{
			marketType = KJBJ_TYPES_DLQH;
			// This loop is bounded by the mode array rather than the label array. Both have six
			// elements, so index 5 is the only row added.
			for (int i = 0;i < sKjbjModeDLQH.length;i++ )
			{
				if( i > 4 )
				{
					String strTemp = context.getResources().getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesDLQH[i] + ")";
					items.add(strTemp);
				}
			}
		}
		else if (tradeType == 21003  // "郑州期货市价"
				|| tradeType == 2200
				|| tradeType == 21007
				|| tradeType == 2201
				|| tradeType == 2290
				|| tradeType == 2202) // "郑州期货市价"
		{
			marketType = KJBJ_TYPES_ZZQH;
			for (int i = 0;i < sKjbjModeZZQH.length;i++ )
			{
				if( i > 4 )
				{
					String strTemp = context.getResources().getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesZZQH[i] + ")";
					items.add(strTemp);
				}
			}
		}
		else if (tradeType == 21004 // "中金所股指期货市价"
				|| tradeType == 2300
				|| tradeType == 2390) // "中金所股指期货市价"
		{
			marketType = KJBJ_TYPES_ZJQH;
			for (int i = 0;i < sKjbjTypesZJQH.length;i++ )
			{
				if( i > 4 )
				{
					String strTemp = context.getResources().getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesZJQH[i] + ")";
					items.add(strTemp);
				}
			}
		}
		else if (tradeType == 1000)  // "上海债券市价"
		{
			marketType = KJBJ_TYPES_SHZQ;
			for (int i = 0;i < sKjbjTypesSHZQ.length;i++ )
			{
				if( i > 4 )
				{
					String strTemp = context.getResources().getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesSHZQ[i] + ")";
					items.add(strTemp);
				}
			}
		}
		else if (tradeType == 1001)  // "深圳债券市价"
		{
			marketType = KJBJ_TYPES_SZZQ;
			for (int i = 0;i < sKjbjTypesSZZQ.length;i++ )
			{
				if( i > 4 )
				{
					String strTemp = context.getResources().getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesSZZQ[i] + ")";
					items.add(strTemp);
				}
			}
		}
	}


	public void initSelected(){
		// Position 0 is always the limit row, whatever the market type.
		if (adapter != null) {
			// 默认选中第一项“限价委托”，因此序号为 0 。
			adapter.selectIndex = 0;
		}
	}

	/**
	 * Must be called after initWindow, because adapter is used without a null check. The
	 * highlighted position is not touched here, so callers may follow with initSelected or
	 * setCurrentSelected.
	 */
	public void resetMarket(int trade_type){
		fillItems(trade_type);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * select is a row position in the list, where 0 is the limit entry and 1 maps to array index
	 * 5.
	 */
	public void setCurrentSelected(int select)
	{
		if (adapter != null) 
		{
			adapter.selectIndex = select;
		}
	}

	/**
	 * 为形参view提供监听器，捕捉用户屏幕触碰信息。
	 *
	 * @param view 处理触碰事件的组件。
	 * @param touched 自屏幕触碰的动作。
	 */
	private boolean onTouchOutside(View view, MotionEvent touched)
	{
		// Any touch on the content view closes the window. Returning false leaves the event
		// unconsumed by this listener.
		if (PbQqSJPopWindow.this.isShowing()) {
			PbQqSJPopWindow.this.dismiss();
		}
		return false;
	}

	/**
	 * 用户选择了弹窗的某个分项。
	 *
	 * @param parent 希望处理消息的组件。
	 * @param view 响应了消息的组件。
	 * @param selectIndex 用户选择的弹窗分项。
	 * @param id 用户选择的弹窗分项的标志（可能与selectIndex 相同）。
	 */
	private void onItemSelected(PbCallBack.onObjectCallback onItemCallback, AdapterView<?> parent,
								View view, int selectIndex, long id)
	{
		Bundle bndSpecial = new Bundle();

		if (selectIndex == 0) //限价委托
		{
			mSellWTPriceMode = -1;
			mCurrentKJBJContent = "";
		}
		else
		{
			// 列表第0项为限价委托，其后各项对应价格类型数组中跳过前5个固定价格后的元素。
			if (marketType == KJBJ_TYPES_SZ) // "深圳市价"类型选择
			{
				// Example: with marketType KJBJ_TYPES_SZ, row 1 reads index 5, giving mode 15 and
				// label 对手方最优. Row 5 reads index 9, giving mode 19 and label 全额成交或撤销.
				mSellWTPriceMode    = sKjbjModeSZ[selectIndex - 1
										+ 5];
				mCurrentKJBJContent = sKjbjTypesSZ[selectIndex - 1
										+ 5];
			}
			else if (marketType == KJBJ_TYPES_SH) //上海市价
			{
				mSellWTPriceMode = sKjbjModeSH[selectIndex - 1
										+ 5];
				mCurrentKJBJContent = sKjbjTypesSH[selectIndex - 1
										+ 5];
			}
			else if (marketType == KJBJ_TYPES_SHQH) //"上海期货市价"
			{
				mSellWTPriceMode    = sKjbjModeSHQH[selectIndex - 1
										+ 5];
				mCurrentKJBJContent = sKjbjTypesSHQH[selectIndex - 1
										+ 5];
			}
			else if (marketType == KJBJ_TYPES_DLQH) // "大连期货市价"
			{
				mSellWTPriceMode = sKjbjModeDLQH[selectIndex - 1
										+ 5];
				mCurrentKJBJContent = sKjbjTypesDLQH[selectIndex - 1
										+ 5];
			}
			else if (marketType == KJBJ_TYPES_ZZQH) // "郑州期货市价"
			{
				mSellWTPriceMode    = sKjbjModeZZQH[selectIndex - 1
										+ 5];
				mCurrentKJBJContent = sKjbjTypesZZQH[selectIndex - 1
										+ 5];
			}
			else if (marketType == KJBJ_TYPES_ZJQH) // "中金所股指期货市价"
			{
				mSellWTPriceMode    = sKjbjModeZJQH[selectIndex - 1
										+ 5];
				mCurrentKJBJContent = sKjbjTypesZJQH[selectIndex - 1
										+ 5];
			}
			else if (marketType == KJBJ_TYPES_SHZQ) // "上海债券市价"
			{
				mSellWTPriceMode    = sKjbjModeSHZQ[selectIndex - 1
										+ 5];
				mCurrentKJBJContent = sKjbjTypesSHZQ[selectIndex
										- 1 + 5];
			}
			else if (marketType == KJBJ_TYPES_SZZQ) // "深圳债券市价"
			{
				// Example: row 2 reads index 6, giving mode 17 with label 即时成交剩撤. Row order here
				// does not follow mode order.
				mSellWTPriceMode    = sKjbjModeSZZQ[selectIndex - 1
										+ 5];
				mCurrentKJBJContent = sKjbjTypesSZZQ[selectIndex - 1
										+ 5];
			}
		}

        // The callback receives only the label. The Handler path also carries the row position
        // under the key pos and the label under sjlx, and it requires a non-null handler.
        if( onItemCallback != null ){
            onItemCallback.onObjectCallback(mCurrentKJBJContent);
        }else{
            Message message = handler.obtainMessage();
            message.what = PbLocalHandleMsg.MSG_TRADE_ORDER_SJCHOOSE;
            message.setData(bndSpecial);
            bndSpecial.putString("sjlx", mCurrentKJBJContent);
            bndSpecial.putInt("pos", selectIndex);
            handler.sendMessage(message);
        }


		// The adapter keeps the highlighted row in selectIndex, and notifying it makes the list
		// redraw with the new highlight.
		adapter.selectIndex = selectIndex;
		adapter.notifyDataSetChanged();

		PbQqSJPopWindow.this.dismiss();
	}

}
