/*
 * Shows a contract's details in a RecyclerView as title and value pairs. setData replaces the list
 * and addData appends to it; both ignore null and refresh the whole view. Each holder applies its
 * theme text and background colors once, when it is created. seData then fills in the texts and
 * picks the value color from the item's color code.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbQQContractDetailInfo;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;

public class PbQQContractDetailAdapter extends RecyclerView.Adapter<PbQQContractDetailAdapter.ContractHolder> {

    /**
     * Starts empty, so getItemCount returns 0 until data is supplied.
     */
    private List<PbQQContractDetailInfo> dataList = new ArrayList<>();
    private Context context;

    public PbQQContractDetailAdapter(Context context) {
        this.context=context;
    }
    public class ContractHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView valueText;
        private LinearLayout optionLayout;

        public ContractHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.txt_title);
            valueText = itemView.findViewById(R.id.txt_title_value);
            optionLayout = itemView.findViewById(R.id.ll_contract_option);

            // These colors are applied once per holder at creation, not on each bind.
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(itemView, R.id.txt_title, "c_1_6");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(itemView, R.id.txt_title_value, "c_1_6");
            PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(itemView, R.id.ll_contract_item, "c_7_1");
        }

        /**
         * The value color is c_1_2 for code "1" and c_1_3 for code "2". Any other code leaves the
         * value text with whatever color it already has.
         */
        public void seData(Object object, int position) {
            PbQQContractDetailInfo detailInfo = (PbQQContractDetailInfo) object;
            titleText.setText(detailInfo.tittle);
            valueText.setText(detailInfo.value);
            if(TextUtils.equals(detailInfo.color,"1"))
                valueText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
            else if(TextUtils.equals(detailInfo.color,"2"))
                valueText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_3"));
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setData(List<PbQQContractDetailInfo> dataList){
        if(dataList!=null){
            // Keeps the caller's list by reference, so a later addData appends into that same list
            // object.
            this.dataList = dataList;
            notifyDataSetChanged();
        }
    }

    public void addData(List<PbQQContractDetailInfo> dataList){
        if(dataList!=null) {
            this.dataList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(ContractHolder holder, int position) {
        PbQQContractDetailInfo object = dataList.get(position);
        if(holder instanceof ContractHolder){
            ContractHolder hd = holder;
            hd.seData(object,position);
        }
    }

    @Override
    public ContractHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout parameters but false for attaching, since
        // RecyclerView attaches the view itself.
        return new ContractHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_qq_contract_detail,parent,false));
    }

}
