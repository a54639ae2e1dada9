/*
 * Lists option positions, one row per PbOption, with name, quantities, prices, floating profit,
 * due date, remaining days and a hedging mark. Tapping a row toggles checkedIndex, so at most one
 * row is expanded. It then refreshes the list and posts a message to the caller's Handler with the
 * position in arg1. An expanded row shows close-all and reverse buttons when supportQPFS is set,
 * and those buttons post their own messages the same way. All user actions leave the adapter only
 * as Handler messages; with a null Handler the row still toggles, but nothing is sent.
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
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 持仓查询列表适配器
 */
public class PbQQTradePositionListViewAdapter extends BaseAdapter {
	/**
	 * Static, so holders keep no reference to the adapter; the listeners reach the adapter through
	 * their own outer instance.
	 */
	public static class ViewHolder {
		public ImageView iconImage;
		public TextView namePart1Text;// 合约名称
		public TextView positionText;
		public TextView canUseText;
		public TextView averagePriceText;
		public TextView latestPriceText;// 最新价
		public TextView floatProfitText;
		public View bottomLine;
		public ImageView typeIcon;//持仓类型标识
		public TextView dueDateText;//交割日期
		public TextView lastDaysText;//剩余日期
		public ImageView guaranteeIcon;//保值交易方式标识
		public TextView guaranteeText;//保值交易
		public RelativeLayout menuLayout;//平仓方式菜单总布局
		public TextView closeAllText;//全平按钮
		public TextView reverseText;//反手按钮

	}

	/**
	 * Handles the two buttons of an expanded row. It compares the clicked view with the holder's
	 * close-all and reverse views and sends MSG_ADAPTER_CC_QUANPING_BUTTON_CLICK or
	 * MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK.
	 */
	public class BtnZhanKaiListener implements View.OnClickListener {

		ViewHolder holder;
		int position;

		public BtnZhanKaiListener(int position, ViewHolder holder) {
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			if (v == holder.closeAllText) {// 全平
				if (mHandler != null) {
					Message message = mHandler.obtainMessage();
					message.what = PbLocalHandleMsg.MSG_ADAPTER_CC_QUANPING_BUTTON_CLICK;
					message.arg1 = position;
					mHandler.sendMessage(message);
				}else{
					return;
				}
			} else if (v == holder.reverseText) {// 反手
				if (mHandler != null) {
					Message message = mHandler.obtainMessage();
					message.what = PbLocalHandleMsg.MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK;
					message.arg1 = position;
					mHandler.sendMessage(message);
				}else{
					return;
				}
			} 
		}
	}

	public class CCOnClickListener implements View.OnClickListener {
		private int position;
		
		public CCOnClickListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {//当checkedIndex == -1时，不展开任何一条
			// For example, with checkedIndex 2, tapping row 2 collapses it to -1, while tapping
			// row 5 sets it to 5 and row 2 closes on redraw.
			if(checkedIndex != -1 && checkedIndex == position){
				checkedIndex = -1;
			}else{
				checkedIndex = position;
			}
			// The list is redrawn before the message is sent, and the Handler receives the tapped
			// position whether the row opened or closed.
			PbQQTradePositionListViewAdapter.this.notifyDataSetChanged();
	           if (mHandler != null) {
	              Message message = mHandler.obtainMessage();
	              message.what = PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK;
	              message.arg1 = position;
	              mHandler.sendMessage(message);
	            } 
		}
		
	}
	private Context mContext;
	private Handler mHandler;
	private ArrayList<PbOption> mDatas;// 适配器的数据对象
	/**
	 * -1 means no row is expanded.
	 */
	private int checkedIndex = -1;// 展开项的index
	/**
	 * Defaults to true, which the three-argument constructor keeps.
	 */
	private boolean supportQPFS = true;
	public PbQQTradePositionListViewAdapter(Context context,
			ArrayList<PbOption> datas,Handler handler) {
		this.mContext = context;
		this.mDatas = datas;
		mHandler = handler;
	}
	
	public PbQQTradePositionListViewAdapter(Context context,
			ArrayList<PbOption> datas,Handler handler,boolean supportQPFS) {
		this.mContext = context;
		this.mDatas = datas;
		mHandler = handler;
		this.supportQPFS = supportQPFS;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}
	public int getCheckedIndex() {
		return checkedIndex;
	}

	public List<PbOption> getDatas() {
		return mDatas;
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder _ViewHolder = null;
		View view = convertView; 
		if (view == null) {
			synchronized (this) {
				_ViewHolder = new ViewHolder();
				LayoutInflater _LayoutInflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated with no parent, so the XML root's layout parameters are not applied.
				view = _LayoutInflater.inflate(
						R.layout.pb_trade_position_listview_item, null);
				
				_ViewHolder.namePart1Text = (TextView) view.findViewById(R.id.tv_position_name_part1);
				_ViewHolder.positionText = (TextView) view
						.findViewById(R.id.tv_position);
				_ViewHolder.canUseText = (TextView) view
						.findViewById(R.id.tv_canuse);
				_ViewHolder.averagePriceText = (TextView) view
						.findViewById(R.id.tv_average);
				_ViewHolder.latestPriceText = (TextView) view
						.findViewById(R.id.tv_nowprice);
				_ViewHolder.floatProfitText = (TextView) view
						.findViewById(R.id.tv_fudongyingkui_up);
				_ViewHolder.typeIcon = (ImageView) view
						.findViewById(R.id.image_position_qi);
				_ViewHolder.dueDateText = (TextView) view
						.findViewById(R.id.tv_position_date);
				_ViewHolder.lastDaysText = (TextView) view
						.findViewById(R.id.tv_position_lastdays);
				_ViewHolder.guaranteeIcon = (ImageView) view
						.findViewById(R.id.image_position_bao);
				_ViewHolder.guaranteeText = (TextView) view
						.findViewById(R.id.tv_position_bao);
				_ViewHolder.menuLayout = (RelativeLayout) view
						.findViewById(R.id.rlayout_chicang_list_menu);
				_ViewHolder.closeAllText = (TextView) view
						.findViewById(R.id.tv_cc_quanping);
				_ViewHolder.reverseText = (TextView) view
						.findViewById(R.id.tv_cc_fanshou);
				_ViewHolder.bottomLine = view.findViewById(R.id.line_bottom);
				view.setTag(_ViewHolder);
			}
		} else {
			_ViewHolder = (ViewHolder) view.getTag();
		}

		PbOption _PbOption = mDatas.get(position);
		// A null entry returns the row without binding any data to it.
		if (_PbOption == null)
			return view;

		_ViewHolder.namePart1Text.setText(_PbOption.getMname());
		// getImage_one is used as a drawable resource id. setCompoundDrawables draws using the
		// drawable's bounds, so they are set here to its minimum size.
		Drawable image = mContext.getResources().getDrawable(_PbOption.getImage_one());
		image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
		_ViewHolder.namePart1Text.setCompoundDrawables(image, null, null, null);
		_ViewHolder.positionText.setText(_PbOption.getMchicang());
		_ViewHolder.canUseText.setText(_PbOption.getMcangcha());
		_ViewHolder.averagePriceText.setText(_PbOption.getAverateprice());
		_ViewHolder.latestPriceText.setText(_PbOption.getMlatestprice());
		_ViewHolder.floatProfitText.setText(_PbOption.getFudongyk());

		// The profit text is parsed to a number with PbSTD.StringToValue, and PbViewTools.getColor
		// chooses the text color from that value.
		int color = PbViewTools.getColor(PbSTD.StringToValue(_PbOption.getFudongyk().toString()));
		_ViewHolder.floatProfitText.setTextColor(color);
		_ViewHolder.typeIcon.setBackgroundResource(_PbOption.getImage_two());
		_ViewHolder.dueDateText.setText(_PbOption.getmDueTime());//交割日期
		//剩余天数，7天以内（含）使用醒目颜色
		if(_PbOption.getDays() <= 7&&_PbOption.getDays()>=0){
			_ViewHolder.lastDaysText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
		}else{
			_ViewHolder.lastDaysText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
		}
		_ViewHolder.lastDaysText.setText(_PbOption.getMoldtime());
		//MMBZ和BDBZ都不成立时才显示保值交易标识
		if((_PbOption.getMMBZ()||_PbOption.getBDBZ())){
			_ViewHolder.guaranteeIcon.setVisibility(View.GONE);
			_ViewHolder.guaranteeText.setVisibility(View.GONE);
		}else{
			_ViewHolder.guaranteeIcon.setVisibility(View.VISIBLE);
			_ViewHolder.guaranteeText.setVisibility(View.VISIBLE);
			// When shown, the icon comes from getImage_three and the text from getBaoZJ.
			_ViewHolder.guaranteeIcon.setBackgroundResource(_PbOption.getImage_three());
			_ViewHolder.guaranteeText.setText(_PbOption.getBaoZJ());
		}

		// The row listener is replaced on every bind so that it carries this row's current
		// position.
		view.setOnClickListener(new CCOnClickListener(position));
		// Button listeners are attached only when the row is expanded. A collapsed row hides the
		// menu, so stale listeners from a recycled row cannot be reached.
		if(checkedIndex == position&&supportQPFS){						
			_ViewHolder.menuLayout.setVisibility(View.VISIBLE);					
			_ViewHolder.closeAllText.setOnClickListener(new BtnZhanKaiListener(position, _ViewHolder));
			_ViewHolder.reverseText.setOnClickListener(new BtnZhanKaiListener(position, _ViewHolder));
		}else{//未展开或不支持平仓方式时不显示全平、反手的按钮
			_ViewHolder.menuLayout.setVisibility(View.GONE);
		}
		//BDBZ成立时反手按钮置灰
		if(_PbOption.getBDBZ()){
			_ViewHolder.reverseText.setEnabled(false);
		}else{
			_ViewHolder.reverseText.setEnabled(true);
		}
		
		// Text, line and background colors are re-read from the theme on every bind.
		_ViewHolder.positionText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
		_ViewHolder.canUseText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		_ViewHolder.averagePriceText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
		_ViewHolder.latestPriceText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		_ViewHolder.dueDateText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		_ViewHolder.guaranteeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		_ViewHolder.namePart1Text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

		_ViewHolder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		return view;
	}


	public boolean isSupportQPFS() {
		return supportQPFS;
	}

	/**
	 * Does not redraw; call notifyDataSetChanged afterwards.
	 */
	public void setCheckedIndex(int checkedIndex) {
		this.checkedIndex = checkedIndex;
	}

	/**
	 * Neither redraws nor resets checkedIndex, so an expanded index then points to the same
	 * position in the new list.
	 */
	public void setDatas(ArrayList<PbOption> datas) {
		this.mDatas = datas;
	}

	/**
	 * 设置是否支持持仓的平仓方式
	 * @param supportQPFS
	 */
	public void setSupportQPFS(boolean supportQPFS) {
		this.supportQPFS = supportQPFS;
	}

}
