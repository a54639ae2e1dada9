/*
 * Turns a string map into RecyclerView rows, each showing one key beside its value. setData copies
 * the map into a list of AlertBean pairs and refreshes the view. onCreateViewHolder inflates a
 * row, and onBindViewHolder writes the pair at that position into it.
 */
package com.galrero.pbmobile.customui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PbAlertListDialogAdapter extends RecyclerView.Adapter<PbAlertListDialogAdapter.ViewHolder> {

    public List<AlertBean> alertBeans = new ArrayList<>();

    public class AlertBean{
        public String key;
        public String value;
    }

    /**
     * Both text views are found and given their theme colors once, when the row is created, so
     * binding only has to set text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView keyView;
        public final TextView valueView;

        public ViewHolder(View view) {
            super(view);
            keyView = view.findViewById(R.id.txt_keyname);
            valueView = view.findViewById(R.id.txt_value);
            keyView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            valueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }

        public TextView getTextKey() {
            return keyView;
        }

        public TextView getTextValue() {
            return valueView;
        }
    }

    @Override
    public int getItemCount() {
        return alertBeans.size();
    }

    public void setData(Map<String, String> list){
        // The new list is built completely before it replaces the field, and then
        // notifyDataSetChanged redraws every row. Entries follow the map's iteration order: a
        // LinkedHashMap keeps insertion order, while a HashMap has no fixed order.
        List<AlertBean> newAlert = new ArrayList<>();

        for(Map.Entry<String, String> entry : list.entrySet()){
            AlertBean alertBean = new AlertBean();
            alertBean.key = entry.getKey();
            alertBean.value = entry.getValue();

            newAlert.add(alertBean);
        }

        alertBeans = newAlert;
        PbLog.d(alertBeans.size() + "yyyyyyyyyyyyyyyyyyy");
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(PbAlertListDialogAdapter.ViewHolder holder, int position) {

        holder.getTextKey().setText(alertBeans.get(position).key);
        holder.getTextValue().setText(alertBeans.get(position).value);
    }

    @Override
    public PbAlertListDialogAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself. Passing the parent
        // still lets the row's layout parameters apply.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pb_alert_list_item, viewGroup, false);

        return new PbAlertListDialogAdapter.ViewHolder(view);
    }

}
