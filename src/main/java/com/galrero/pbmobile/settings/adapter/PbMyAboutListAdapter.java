/*
 * Shows a RecyclerView list of text rows built from PbMyAboutListInfo items, each with its own
 * text colour and an optional link that opens on tap. setData or addData fills the list, and each
 * triggers a full refresh. onCreateViewHolder inflates a single-text row, and onBindViewHolder
 * hands the item to ContractHolder, which applies the text, the colour and the click handler. The
 * adapter's context field is the one used to launch the link.
 */
package com.galrero.pbmobile.settings.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.bean.PbMyAboutListInfo;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;

public class PbMyAboutListAdapter extends RecyclerView.Adapter<PbMyAboutListAdapter.ContractHolder>{

    /**
     * Backing list that starts empty, so getItemCount is 0 until data is supplied.
     */
    public List<PbMyAboutListInfo> infos = new ArrayList<>();
    public Context context;

    public PbMyAboutListAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Appends to the current list; a null argument is ignored and no refresh happens.
     */
    public void addData(List<PbMyAboutListInfo> list){
        if (list != null){
            infos.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    /**
     * Replaces the backing list with the caller's own list object rather than a copy, so later
     * edits to that list show up after the next refresh; null is ignored.
     */
    public void setData(List<PbMyAboutListInfo> infos){
        if (infos != null){
            this.infos = infos;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(ContractHolder holder, int position) {
        final  PbMyAboutListInfo info = infos.get(position);
        if (holder instanceof ContractHolder){
            holder.seData(info,position);
        }
    }

    @Override
    public ContractHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pb_public_list_item_only_text,parent,false);
        return new ContractHolder(view);
    }

    public class ContractHolder extends RecyclerView.ViewHolder{
        public TextView text;

        public ContractHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.pb_tv);
        }

        /**
         * A non-empty colour string is applied through the theme manager, otherwise the theme
         * colour "c_1_8" is used. The listener is set again on every bind, so a reused row opens
         * the link of the item it now shows; an empty link makes the tap do nothing.
         */
        public void seData(Object o,int position){
            final PbMyAboutListInfo info = (PbMyAboutListInfo) o;
            text.setText(info.content);
            if (!TextUtils.isEmpty(info.color)){
                PbThemeManager.getInstance().setTextColor(text,info.color);
            }else {
                text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_8"));
            }
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(info.link)){
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(info.link));
                        context.startActivity(intent);
                    }

                }
            });
        }
    }
}
