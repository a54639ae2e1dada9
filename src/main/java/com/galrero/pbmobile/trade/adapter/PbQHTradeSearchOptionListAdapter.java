/*
 * Binds search results for option contracts to rows that show the contract name and, when
 * showAddDelete is set, an add or a remove button for the self-selected list. getView inflates or
 * reuses a row and asks PbSelfStockManager whether the item is already listed. It then shows the
 * matching button and gives both buttons a new AddOrDeleteListener that holds the row's position
 * and holder. The listener calls the manager to add or delete, swaps the two buttons on success
 * and reports the outcome with a single toast.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 期权合约搜索结果列表项对应的适配器类
 */
public class PbQHTradeSearchOptionListAdapter extends BaseAdapter {
	private ArrayList<PbNameTableItem> datas;
	private Context context;
		private boolean enableFlag = true;
	LayoutInflater inflater;
	private boolean showAddDelete = true;// 是否显示添加删除自选按钮
	
	/**
	 * Layout中对应的控件类
	 */
	public class ViewHolder{
		public ImageView addButton;
		public ImageView deleteButton;
		public TextView nameText;// 合约名称
		public View bottomLine;
	}
	
	/**
	 * The list is kept by reference, not copied, so edits the caller makes to it appear after the
	 * next refresh.
	 */
	public PbQHTradeSearchOptionListAdapter(Context context, ArrayList<PbNameTableItem> datas, boolean showAddDelete,boolean enableFlag){
		this.context = context;
		this.datas = datas;
		this.inflater = LayoutInflater.from(context);
		this.showAddDelete = showAddDelete;
		this.enableFlag = enableFlag;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	public ArrayList<PbNameTableItem> getDatas() {
		return datas;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its holder stored as the view tag; a recycled row gets its
		// holder back from that tag.
		if(convertView == null)
			synchronized (this) {
				holder = new ViewHolder();
				// Inflated without a parent, so the row's root layout parameters from the XML are
				// not applied.
				convertView = inflater.inflate(R.layout.pb_trade_qq_select_option_item, null);
				holder.nameText = (TextView) convertView.findViewById(R.id.item1);
				holder.addButton = (ImageView) convertView.findViewById(R.id.img_btn_qq_self_add);
				holder.deleteButton = (ImageView) convertView.findViewById(R.id.img_btn_qq_self_del);
				holder.bottomLine = convertView.findViewById(R.id.line_bottom);
				convertView.setTag(holder);
			}
		else
			holder = (ViewHolder) convertView.getTag();
		PbNameTableItem item = datas.get(position);
		//利用合约的MarketID以及ContractID，判断合约是否已存在自选中
		//中间部分的加减控件
		if(showAddDelete)
		{
			if(!PbSelfStockManager.getInstance().isStockExist(item.ContractID,item.MarketID)){
				holder.addButton.setVisibility(View.VISIBLE);
				holder.deleteButton.setVisibility(View.INVISIBLE);
			}else{
				holder.addButton.setVisibility(View.INVISIBLE);
				holder.deleteButton.setVisibility(View.VISIBLE);
			}
			// Listeners are replaced on every bind because a recycled row may now show a different
			// position. Both buttons share one listener class, which tells them apart by comparing
			// the clicked view with the holder's buttons.
			holder.addButton.setOnClickListener(new AddOrDeleteListener(position, holder));
			holder.deleteButton.setOnClickListener(new AddOrDeleteListener(position, holder));
		}else{
			// GONE drops the buttons from the layout, while the add/delete case uses INVISIBLE so
			// the slot keeps its space when the two swap.
			holder.addButton.setVisibility(View.GONE);
			holder.deleteButton.setVisibility(View.GONE);
		}
		
		holder.nameText.setText(item.ContractName);
		// Theme colors are set on every bind, so a row that was recycled after a theme change
		// takes the current colors.
		holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

		holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		
		return convertView;
	}


	/**
	 * 点击添加或删除按钮时，添加或删除对应合约的自选
	 */
	public class AddOrDeleteListener implements View.OnClickListener {

		ViewHolder holder;
		int position;

		public AddOrDeleteListener(int position, ViewHolder holder) {
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			// add self
			if(v == holder.addButton)
			{
				// Wraps the row's market, contract, group offset, name and group flag in a
				// one-element list, which is the form addSelfStock takes.
				PbCodeInfo codeInfo = new PbCodeInfo(datas.get(position).MarketID,datas.get(position).ContractID, datas.get(position).GroupOffset, datas.get(position).ContractName ,datas.get(position).GroupFlag);
				ArrayList<PbCodeInfo> codeInfos = new ArrayList<PbCodeInfo>(1);
				codeInfos.add(codeInfo);
				int result = PbSelfStockManager.getInstance().addSelfStock(-1, -1,"3", codeInfos);
				// The toasts read result codes as follows: zero or more means added, -1 means
				// already present and -2 means over the limit. Any other negative value changes
				// nothing and shows nothing.
				if(result >= 0)
				{
					holder.addButton.setVisibility(View.INVISIBLE);
					holder.deleteButton.setVisibility(View.VISIBLE);
					PbSingleToast.makeText(PbQHTradeSearchOptionListAdapter.this.context, "添加到自选", Toast.LENGTH_SHORT).show();
				}
				else if(result == -1)
				{
					PbSingleToast.makeText(PbQHTradeSearchOptionListAdapter.this.context,"自选已存在！", Toast.LENGTH_SHORT).show();
				}
				else if(result == -2)
				{
					PbSingleToast.makeText(PbQHTradeSearchOptionListAdapter.this.context,"自选超过最大限制！", Toast.LENGTH_SHORT).show();
				}
			}else if(v == holder.deleteButton)
			{
				// Scans the self-selected list in index order for the first entry whose ContractID
				// matches case-insensitively and whose MarketID is equal. pos stays -1 when there
				// is no match.
				int num = PbSelfStockManager.getInstance().getSelfStockNum();
				int pos = -1;
				for(int index = 0;index < num;index++)
				{
					PbCodeInfo tempCode = PbSelfStockManager.getInstance().getSelfStockByIndex(index);
					if(tempCode != null)
					{
						if(datas.get(position).ContractID.equalsIgnoreCase(tempCode.ContractID) && datas.get(position).MarketID == tempCode.MarketID)
						{
							pos = index;
							break;
						}
					}
				}
				// The manager's own stored entry at the found index is passed to delete, not a new
				// object built from the row.
				PbCodeInfo codeInfo = PbSelfStockManager.getInstance().getSelfStockByIndex(pos);
				int result = PbSelfStockManager.getInstance().delSelfStock(-1, -1,"3", codeInfo);
				// Only success swaps the buttons back; a failed delete leaves the row unchanged
				// and silent.
				if(result >= 0)
				{
					holder.addButton.setVisibility(View.VISIBLE);
					holder.deleteButton.setVisibility(View.INVISIBLE);
					PbSingleToast.makeText(PbQHTradeSearchOptionListAdapter.this.context,"该自选已删除！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Only replaces the reference; the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setDatas(ArrayList<PbNameTableItem> datas) {
		this.datas = datas;
	}
}
