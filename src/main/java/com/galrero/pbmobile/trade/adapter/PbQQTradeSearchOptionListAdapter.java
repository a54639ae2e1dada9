/*
 * Lists option contracts found by a search. Each row shows the contract's name and, when
 * showSelfStockButtons is set, either an add or a delete button for the self-stock list. getView
 * builds a row from datas. It asks PbSelfStockManager whether the contract is already in the
 * self-stock list, which decides which button appears, and it fills a fresh PbStockRecord from one
 * of two quote sources to get the name. Button taps go to AddOrDeleteListener. The listener
 * changes the self-stock list through the same manager using group "3", swaps the two buttons on
 * success and reports the result in a toast.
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

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbQQTradeSearchOptionListAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<PbCodeInfo> datas;
    public LayoutInflater inflater;
    public boolean showSelfStockButtons;
    /**
     * Fixed at construction: true reads names through getHQData_QQ and false through
     * getHQData_QHQQ, for every row.
     */
    public boolean useQQData;

    /**
     * 默认构造函数
     * @param context  上下文
     * @param datas  数据
     * @param showSelfStockButtons 是否显示自选按钮
     * @param useQQData 是否使用QQ数据，不使用则是用QHQQ数据
     */
    public PbQQTradeSearchOptionListAdapter(Context context,
                                            ArrayList<PbCodeInfo> datas,
                                            boolean showSelfStockButtons,
                                            boolean useQQData) {
        this.context = context;
        this.datas = datas;
        inflater = LayoutInflater.from(context);

        this.showSelfStockButtons = showSelfStockButtons;
        this.useQQData = useQQData;
    }

    public ArrayList<PbCodeInfo> getDatas() {
        return datas;
    }

    /**
     * Only the reference is replaced; the list redraws only after the caller invokes
     * notifyDataSetChanged. Listeners already attached read datas when clicked, so afterwards they
     * act on the entry at the same index in the new list.
     */
    public void setDatas(ArrayList<PbCodeInfo> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // datas must be non-null here and in getItem and getView.
        return datas.size();
    }

    @Override
    public Object getItem(int index) {
        return datas.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        ViewHolder holder = null;
        if (view == null) {
            synchronized (this) {
                holder = new ViewHolder();

                view = inflater.inflate(R.layout.pb_trade_qq_select_option_item, null);
                holder.nameText = (TextView) view.findViewById(R.id.item1);
                holder.addButton = (ImageView) view.findViewById(R.id.img_btn_qq_self_add);
                holder.deleteButton = (ImageView) view.findViewById(R.id.img_btn_qq_self_del);
                holder.bottomLine = view.findViewById(R.id.line_bottom);
                view.setTag(holder);
            }
        } else {
            holder = (ViewHolder) view.getTag();
        }

        PbCodeInfo entity = datas.get(position);
        // Membership is checked again on every bind, so a recycled row always reflects the current
        // self-stock list rather than its previous contract.
        if (showSelfStockButtons) {
            if (!PbSelfStockManager.getInstance().isStockExist(entity.ContractID, entity.MarketID)) {
                holder.addButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.INVISIBLE);
            } else {
                holder.addButton.setVisibility(View.INVISIBLE);
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
            // New listeners are attached on each bind so a recycled view's buttons act on this
            // position and this holder, not on the row it last showed.
            holder.addButton.setOnClickListener(new AddOrDeleteListener(position,holder));
            holder.deleteButton.setOnClickListener(new AddOrDeleteListener(position,holder));
        } else {
            // GONE removes the buttons from the layout, while the INVISIBLE states above keep
            // their space so rows stay aligned when the buttons are shown.
            holder.addButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
        }

        // 名称
        PbStockRecord recordVarity = new PbStockRecord();
        // getData fills recordVarity in place for the row's market and contract; the trailing
        // false is passed through unchanged, and only ContractName is read back.
        if (this.useQQData) {
            PbHQDataManager.getInstance().getHQData_QQ().getData(recordVarity,entity.MarketID,entity.ContractID,false);
        } else {
            PbHQDataManager.getInstance().getHQData_QHQQ().getData(recordVarity,entity.MarketID,entity.ContractID,false);
        }
        holder.nameText.setText(recordVarity.ContractName);
        holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        // 设置背景色
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return view;
    }

    public class ViewHolder {
        public ImageView addButton;
        public ImageView deleteButton;
        public TextView nameText;

        public View bottomLine;
    }

    public class AddOrDeleteListener implements View.OnClickListener{

        public int position;
        public ViewHolder holder;

        public AddOrDeleteListener(int position, ViewHolder holder){
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {

            if(v == holder.addButton){

                // Adds a new PbCodeInfo built from the row's fields, wrapped in a one-element
                // list, instead of the row's own object.
                PbCodeInfo cInfo = new PbCodeInfo(datas.get(position).MarketID,
						datas.get(position).ContractID,
						datas.get(position).GroupOffset,
						datas.get(position).ContractName,
						datas.get(position).GroupFlag);
                ArrayList<PbCodeInfo> list = new ArrayList<>(1);
                list.add(cInfo);
                int ret_code = PbSelfStockManager.getInstance().addSelfStock(
						-1, -1, "3", list);
                // Any non-negative code counts as success. -1 means the contract is already
                // present and -2 means the list is full. Any other negative code leaves the
                // buttons unchanged and shows nothing.
                if(ret_code >= 0){

                    holder.addButton.setVisibility(View.INVISIBLE);
                    holder.deleteButton.setVisibility(View.VISIBLE);

                    PbSingleToast.makeText(PbQQTradeSearchOptionListAdapter.this.context, "添加到自选", Toast.LENGTH_SHORT).show();
                } else if(ret_code == -1) {
                    PbSingleToast.makeText(PbQQTradeSearchOptionListAdapter.this.context, "自选已存在！", Toast.LENGTH_SHORT).show();
                } else if(ret_code == -2) {
                    PbSingleToast.makeText(PbQQTradeSearchOptionListAdapter
	                    .this.context,
		                    "自选超过最大限制！",
		                    Toast.LENGTH_SHORT).show();
                }
            }
            else if(v == holder.deleteButton){
                int selfStockCount = PbSelfStockManager.getInstance().getSelfStockNum();
                int i;
                // Linear search of the self-stock list for this row's contract: ContractID is
                // compared ignoring case, and MarketID must match exactly. After the loop, i is
                // the match index or selfStockCount when nothing matched.
                for (i = 0; i < selfStockCount; i++) {
                    PbCodeInfo stock = PbSelfStockManager.getInstance().getSelfStockByIndex(i);

                    if(stock!=null){
                        if(datas.get(position).ContractID.equalsIgnoreCase(stock.ContractID)
                                && datas.get(position).MarketID == stock.MarketID){
                            break;
                        }
                    }
                }
                // 未找到时使用 -1
                if (i >= selfStockCount) {
                    i = -1;
                }
                PbCodeInfo stock = PbSelfStockManager.getInstance().getSelfStockByIndex(i);

                // delSelfStock receives whatever getSelfStockByIndex returned for i, including the
                // -1 case. A negative result is silent and leaves the delete button showing.
                int ret_code = PbSelfStockManager.getInstance().delSelfStock(-1,
                        -1,
						"3",
						stock);
                if(ret_code >= 0){
                    holder.addButton.setVisibility(View.VISIBLE);
                    holder.deleteButton.setVisibility(View.INVISIBLE);

                    PbSingleToast.makeText(PbQQTradeSearchOptionListAdapter.this.context,
	                    "该自选已删除！",
	                    Toast.LENGTH_SHORT).show();

                }
            }

        }
    }

}
