/*
 * Shows a list of address names in a ListView and highlights the row at selectedIndex. The names
 * list drives both the row count and the row text. An IP list is held alongside it and can be
 * replaced separately. Setters swap the lists or the index without notifying the view, so the
 * caller must trigger a refresh.
 */
package com.galrero.pbmobile.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbSystemAddressListViewAdapter extends BaseAdapter{
    
    public Context context;
    public ArrayList<String> addressNames;
    public ArrayList<String> addressIPs;
    /**
     * -1 matches no position, so no row is highlighted until an index is set.
     */
    public int selectedIndex = -1;
    public boolean isForTest = false;
    
    public PbSystemAddressListViewAdapter(Context context, ArrayList<String> addressNames, ArrayList<String> addressIPs) {
    	this.context = context;
    	this.addressNames = addressNames;
    	this.addressIPs = addressIPs;
    }
    @Override
    public int getCount() {
        return addressNames.size();
    }

  
    @Override
    public String getItem(int position) {
        return addressNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	ViewHolder viewHolder = null;
    	// Inflation happens only when no recycled row is offered. Otherwise the holder comes back
    	// from the tag.
    	if(convertView == null)
        {
    		viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pb_my_system_address_lv_item,null);
           
            viewHolder.addressText=
            		(TextView) convertView.findViewById(R.id.tv_sys_addr_item);

            convertView.setTag(viewHolder);
        }
        else
        {
        	viewHolder= (ViewHolder) convertView.getTag();
        }

        viewHolder.addressText.setText(getItem(position));
        // Both branches set a color, so a recycled row loses any highlight it had before.
        if(selectedIndex == position) {
            PbThemeManager.getInstance().setTextColor(viewHolder.addressText, "c_1_1");
        } else {
            PbThemeManager.getInstance().setTextColor(viewHolder.addressText, "c_1_6");
        }
        return convertView;
    }
    
    public class ViewHolder
    {
    	public TextView addressText;
    }

    /**
     * Does not notify the ListView. The new highlight appears only after the caller refreshes the
     * list.
     */
    public void setCurrentIndex(int index) {
    	selectedIndex = index;
    }

    public void setAddrIPList(ArrayList<String> addrIPList) {
    	addressIPs = addrIPList;
    }

    /**
     * Replaces the reference that getCount and getItem read. The row count follows the new list
     * after the next refresh.
     */
    public void setAddrNameList(ArrayList<String> addrNameList) {
    	addressNames = addrNameList;
    }
}
