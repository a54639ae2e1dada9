/*
 * Shows a list of PbFutureOption positions, one inflated row per item, with a ViewHolder cached in
 * each row's tag so recycled rows skip the view lookups. getView fills the row's texts and toggles
 * the option-only widgets by isQHQQ. It sets the state of the img_cc_zszy button from
 * cloudTradeSupported, the PbYTZUtils condition check and the trade-code prefix. Tapping a row
 * runs CCOnClickListener, which toggles the shared checkedIndex, redraws the list and posts a
 * choose message to the handler. The buttons of the checked row post their own messages through
 * BtnZhanKaiListener.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 指定持仓列表适配器
 */
public class PbQHQQZdcPositionListViewAdapter extends BaseAdapter
{
	public Context mContext;
	public ArrayList<PbFutureOption> mDatas;
	/**
	 * -1 means no row is selected; CCOnClickListener sets and clears it, and getView compares it
	 * with each row's index.
	 */
	public int checkedIndex = -1;// 在展开状态的时候点的选择项
	/**
	 * May be null; every message send below checks it first and then sends nothing.
	 */
	public Handler handler;
	/**
	 * Computed once in the constructor, so the zszy button's state follows the support check as it
	 * was when the adapter was built.
	 */
	public final boolean cloudTradeSupported;

	public PbQHQQZdcPositionListViewAdapter(Context context, Handler handler)
	{
		// With no list the adapter shows zero rows until setDatas is called.
		this(context, null, handler);
	}

	public PbQHQQZdcPositionListViewAdapter(Context context, ArrayList<PbFutureOption> datas, Handler handler)
	{
		this.mContext = context;
		this.mDatas = datas;
		this.handler = handler;
		cloudTradeSupported = PbGlobalData.getInstance().checkCloudTradeSupport(-1, -1);
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty instead of throwing.
		return null == mDatas ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int arg0)
	{
		// An index past the list size still throws from ArrayList.get.
		return null == mDatas ? null : mDatas.get(arg0);
	}

	@Override
	public long getItemId(int arg0)
	{
		// The id is just the position, so it does not stay with an item when the list changes.
		return arg0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent)
	{
		View view = null;
		ViewHolder viewHolder = null;
		// Recycled rows keep every widget state from the item they showed before, so each
		// visibility, text and colour below is set on every bind.
		if (convertView == null)
		{
			synchronized (this)
			{
				viewHolder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.pb_qh_trade_position_listview_item, null);
				viewHolder.iv_hy_fangxiang = (ImageView) view.findViewById(R.id.iv_qh_cc_fx);
				viewHolder.tv_hy_name = (PbAutoScaleTextView) view.findViewById(R.id.tv_qh_name);
				viewHolder.tv_hy_qqname = (TextView) view.findViewById(R.id.tv_qhqq_name);
				viewHolder.tv_cc_num = (TextView) view.findViewById(R.id.tv_qh_cc);
				viewHolder.tv_line = (TextView) view.findViewById(R.id.line);
				viewHolder.tv_ky_num = (TextView) view.findViewById(R.id.tv_qh_ky);
				viewHolder.tv_average_price = (TextView) view.findViewById(R.id.tv_average);
				viewHolder.tv_fudongyingkui = (TextView) view.findViewById(R.id.tv_fudongyingkui_up);
				viewHolder.iv_qhqq_qi_bg = (ImageView) view.findViewById(R.id.image_position_qi);
				viewHolder.tv_date = (TextView) view.findViewById(R.id.tv_position_date);
				viewHolder.tv_day = (TextView) view.findViewById(R.id.tv_position_lastdays);
				viewHolder.iv_qhqq_bao_bg = (ImageView) view.findViewById(R.id.image_position_bao);
				viewHolder.tv_qhqq_bao = (TextView) view.findViewById(R.id.tv_position_bao);
				viewHolder.img_baozhi = (ImageView) view.findViewById(R.id.img_baozhi);
				viewHolder.rlayout_chicang_list_menu = (RelativeLayout) view.findViewById(R.id.rlayout_chicang_list_menu);
				viewHolder.img_cc_zszy = (TextView) view.findViewById(R.id.img_cc_zszy);
				viewHolder.text_cc_quanping = (TextView) view.findViewById(R.id.text_cc_quanping);
				viewHolder.text_cc_fanshou = (TextView) view.findViewById(R.id.text_cc_fanshou);
				viewHolder.rlayout_qq_trade_cc_layout = view.findViewById(R.id.qq_trade_cc_layout);
				viewHolder.rlayout_qhqq_trade_cc_bottom = view.findViewById(R.id.llayout_qhqq_trade_cc_bottom);
				viewHolder.line_bottom = view.findViewById(R.id.line_bottom);
				// Storing the holder lets the recycled branch get it back from the tag.
				view.setTag(viewHolder);
			}
		}
		else
		{
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}

		PbFutureOption model = (PbFutureOption) getItem(index);

		// A null item returns the row without binding any data to it.
		if (model == null)
		{
			return view;
		}
		/*-------------------------资料填充---------------------------*/
		boolean isQH = model.isQHQQ();//是否是期权持仓

		viewHolder.iv_hy_fangxiang.setImageResource(model.getImage_one());
		viewHolder.tv_hy_name.setText(model.getHyName());//合约名称

		//期权合约名称
		if (isQH)
		{
			viewHolder.tv_hy_name.setVisibility(View.GONE);
			viewHolder.tv_hy_qqname.setVisibility(View.VISIBLE);
			viewHolder.tv_hy_qqname.setText(model.getHyName());
		}
		else
		{
			viewHolder.tv_hy_name.setVisibility(View.VISIBLE);
			viewHolder.tv_hy_qqname.setVisibility(View.GONE);
			viewHolder.tv_hy_name.setText(model.getHyName());
		}

		//投保标志
		if (null != model.getTBBZ() && !model.getTBBZ().isEmpty())
		{
			// Only TBBZ "3" shows img_baozhi; null, empty or any other value such as "1" hides it
			// with INVISIBLE, which keeps its layout space.
			if ("3".equals(model.getTBBZ()))
			{
				viewHolder.img_baozhi.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.img_baozhi.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			viewHolder.img_baozhi.setVisibility(View.INVISIBLE);
		}

		viewHolder.tv_cc_num.setText(model.getCcNum());
		viewHolder.tv_ky_num.setText(model.getKyNum());
		viewHolder.tv_average_price.setText(model.getAveragePrice());
		viewHolder.tv_fudongyingkui.setText(model.getFDYK());

		// The floating P/L text is parsed to a number by PbSTD and passed to PbViewTools.getColor
		// to pick its colour; a null getFDYK() would throw here.
		double valueFDYK = PbSTD.StringToValue(model.getFDYK().toString());
		int colorFDYK = PbViewTools.getColor((float) valueFDYK);
		viewHolder.tv_fudongyingkui.setTextColor(colorFDYK);

		//期权到期日：距离多少天
		if (isQH)
		{

			viewHolder.rlayout_qhqq_trade_cc_bottom.setVisibility(View.VISIBLE);
			viewHolder.iv_qhqq_qi_bg.setBackgroundResource(model.getImage_two());
			viewHolder.tv_date.setText(model.getDueDate());
			// Seven days or fewer use the up colour: 7 gets getUpColor, 8 gets
			// getSelectedTextColor.
			if (model.getDays() <= 7)
			{
				viewHolder.tv_day.setTextColor(PbThemeManager.getInstance().getUpColor());
			}
			else
			{
				viewHolder.tv_day.setTextColor(PbThemeManager.getInstance().getSelectedTextColor());
			}
			viewHolder.tv_day.setText(model.getDueDays());
			//隐藏保证金相关信息
			viewHolder.iv_qhqq_bao_bg.setVisibility(View.GONE);
			viewHolder.tv_qhqq_bao.setVisibility(View.GONE);
		}
		else
		{
			// The whole bottom block is hidden for non-option rows, so the margin views inside it
			// need no reset here.
			viewHolder.rlayout_qhqq_trade_cc_bottom.setVisibility(View.GONE);
		}

		/** 设置listener点击事件 */
		viewHolder.rlayout_qq_trade_cc_layout.setOnClickListener(new CCOnClickListener(index));
		
		// The three button listeners are attached only on the row whose index equals checkedIndex.
		if (checkedIndex == index)
		{
			viewHolder.rlayout_chicang_list_menu.setVisibility(View.GONE);
			viewHolder.text_cc_quanping.setOnClickListener(new BtnZhanKaiListener(index, viewHolder));
			viewHolder.text_cc_fanshou.setOnClickListener(new BtnZhanKaiListener(index, viewHolder));
			viewHolder.img_cc_zszy.setOnClickListener(new BtnZhanKaiListener(index, viewHolder));
		}
		else
		{
			viewHolder.rlayout_chicang_list_menu.setVisibility(View.GONE);
		}
		// State of img_cc_zszy: without cloud support it is GONE and disabled; with support but a
		// failed condition check it is visible, disabled and unselected-styled; when the check
		// passes, special contracts hide it and all others show it enabled and selected-styled.
		if(cloudTradeSupported)
		{
			if(PbYTZUtils.isConditionEnable(model.getHqMarket(), model.getGroupFlag()))
			{
				viewHolder.img_cc_zszy.setVisibility(View.VISIBLE);
				viewHolder.img_cc_zszy.setEnabled(true);
				if(isSpecialContract(model.getTradeCode().toString()))
				{
					viewHolder.img_cc_zszy.setVisibility(View.GONE);
					viewHolder.img_cc_zszy.setEnabled(false);
					applyTagStyle(viewHolder.img_cc_zszy, false);	
				}
				else
				{
					applyTagStyle(viewHolder.img_cc_zszy, true);
				}
			}
			else
			{
				viewHolder.img_cc_zszy.setVisibility(View.VISIBLE);
				viewHolder.img_cc_zszy.setEnabled(false);
				applyTagStyle(viewHolder.img_cc_zszy, false);
			}
		}
		else
		{
			viewHolder.img_cc_zszy.setVisibility(View.GONE);
			viewHolder.img_cc_zszy.setEnabled(false);
			applyTagStyle(viewHolder.img_cc_zszy, false);
		}
		/*初始化颜色*/
		viewHolder.tv_hy_name.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		viewHolder.tv_hy_qqname.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		viewHolder.tv_cc_num.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
		viewHolder.tv_line.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
		viewHolder.tv_ky_num.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		viewHolder.tv_average_price.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		viewHolder.tv_date.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		viewHolder.tv_qhqq_bao.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		viewHolder.text_cc_quanping.setBackground(createSelectedBackground());;
		viewHolder.text_cc_fanshou.setBackground(createSelectedBackground());;
		viewHolder.text_cc_quanping.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
		viewHolder.text_cc_fanshou.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
		viewHolder.line_bottom.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
		
		return view;
	}

	/**
	 * True for codes starting "SP ", "SPC " or "SPD " (each with a trailing space) or "IPS"; for
	 * example "SP a&b" and "IPS1" match, "SPX" does not. A null code throws.
	 */
	public final boolean isSpecialContract(String code)
	{
		if(code.startsWith("SP ") || code.startsWith("SPC ") || 
				code.startsWith("SPD ") || code.startsWith("IPS"))
			return true;
		else 
			return false;
	}
	
	/**
	 * The enabled style uses the c_6_3 background with c_1_5 text, the disabled style the c_4_18
	 * background with c_1_9 text.
	 */
	public final void applyTagStyle(TextView view, boolean enabled)
	{
		if(enabled)
		{
			view.setBackground(createSelectedBackground());
			view.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
		}
		else 
		{
			view.setBackground(createUnselectedBackground());
			view.setTextColor(PbThemeManager.getInstance().getColorById("c_1_9"));
		}
	}
	
	/**
	 * Returns a new drawable on each call, so every view gets its own instance.
	 */
	public final Drawable createSelectedBackground()
	{
		Drawable drawable = PbThemeManager.getInstance().createBackgroundRectShape(1,
				"c_6_3", "c_6_3");
		
		return drawable;
	}
	
	
	public final Drawable createUnselectedBackground()
	{
		Drawable drawable = PbThemeManager.getInstance().createBackgroundRectShape(1,
				"c_4_18", "c_4_18");
		
		return drawable;
	}
	
	public ArrayList<PbFutureOption> getDatas()
	{
		return mDatas;
	}

	/**
	 * checkedIndex is left as is, so after a swap it points at whatever item now sits at that
	 * position.
	 */
	public void setDatas(ArrayList<PbFutureOption> datas)
	{
		this.mDatas = datas;
		this.notifyDataSetChanged();
	}

	/**
	 * Does not redraw; the caller must call notifyDataSetChanged for the list to show the change.
	 */
	public void setCheckedIndex(int checkedIndex)
	{
		this.checkedIndex = checkedIndex;
	}

	public int getCheckedIndex()
	{
		return checkedIndex;
	}

	/**
	 * Caches the row's child views so getView looks them up only when a row is first inflated.
	 */
	public static class ViewHolder
	{
		public ImageView iv_hy_fangxiang;

		public PbAutoScaleTextView tv_hy_name;

		public TextView tv_hy_qqname;

		public TextView tv_cc_num;

		public TextView tv_line;

		public TextView tv_ky_num;

		public TextView tv_average_price;

		public TextView tv_fudongyingkui;

		public View rlayout_qq_trade_cc_layout;

		//bottom
		public View rlayout_qhqq_trade_cc_bottom;

		public ImageView iv_qhqq_qi_bg;

		public TextView tv_date;

		public TextView tv_day;

		public ImageView iv_qhqq_bao_bg;

		public TextView tv_qhqq_bao;

		public RelativeLayout rlayout_chicang_list_menu;

		public TextView img_cc_zszy;

		public TextView text_cc_quanping;

		public TextView text_cc_fanshou;

		public ImageView img_baozhi;

		public View line_bottom;
	}

	/**
	 * chicang复原和展开
	 */
	public class CCOnClickListener implements View.OnClickListener
	{
		public int position;

		public CCOnClickListener(int position)
		{
			this.position = position;
		}

		@Override
		public void onClick(View v)
		{
			// Tapping the selected row clears the selection, and tapping any other row selects it:
			// with row 2 checked, tapping 2 sets -1 and tapping 5 sets 5.
			if (checkedIndex != -1 && checkedIndex == position)
			{
				checkedIndex = -1;
			}
			else
			{

				PbQHQQZdcPositionListViewAdapter.this.setCheckedIndex(position);
			}

			// The list is redrawn before the message is posted, and the choose message is sent
			// whether the row was selected or cleared.
			PbQHQQZdcPositionListViewAdapter.this.notifyDataSetChanged();
			if (handler != null)
			{
				Message msg = handler.obtainMessage();
				msg.what = PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK;
				msg.arg1 = position;
				handler.sendMessage(msg);

			}
		}
	}

	/**
	 * 功能按钮监听
	 *
	 */
	public class BtnZhanKaiListener implements View.OnClickListener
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
			// The clicked view is matched by identity against the holder's widgets to choose the
			// message type; a view that matches none of them sends nothing.
			if (v == holder.text_cc_quanping)
			{
				if (handler == null)
					return;
				Message msg = handler.obtainMessage();
				msg.what = PbLocalHandleMsg.MSG_ADAPTER_CC_QUANPING_BUTTON_CLICK;
				msg.arg1 = position;
				handler.sendMessage(msg);
			}
			else if (v == holder.text_cc_fanshou)
			{
				if (handler == null)
					return;
				Message msg = handler.obtainMessage();
				msg.what = PbLocalHandleMsg.MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK;
				msg.arg1 = position;
				handler.sendMessage(msg);
			}
			else if (v == holder.img_cc_zszy)
			{
				if (handler == null)
					return;
				Message msg = handler.obtainMessage();
				msg.what = PbLocalHandleMsg.MSG_ADAPTER_CC_ZSZY_BUTTON_CLICK;
				msg.arg1 = position;
				handler.sendMessage(msg);
			}
		}
	}
}
