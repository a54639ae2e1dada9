/*
 * Shows a list of address names in a ListView and highlights the row whose position equals
 * selectedIndex. Rows are recycled through a ViewHolder kept in the row's tag, and each bind
 * resets both the text and the color. The setters change the state without notifying the view, so
 * the caller must refresh the list afterwards.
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

public class PbSystemHQAddressListViewAdapter extends BaseAdapter{
    
    public Context context;
    public ArrayList<String> addressNames;
    /**
     * Starts at 0, so the first row is highlighted until another index is set.
     */
    public int selectedIndex = 0;
    
    public PbSystemHQAddressListViewAdapter(Context context, ArrayList<String> addressNames) {
    	this.context = context;
    	this.addressNames = addressNames;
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
        // Each bind sets one of two colors, so a recycled row does not keep a stale highlight.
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
     * Does not notify the ListView. The caller must refresh it for the highlight to move.
     */
    public void setCurrentIndex(int index) {
    	selectedIndex = index;
    }

    /**
     * Replaces addressNames, the list behind the row count and row text. The change shows after
     * the next refresh.
     */
    public void setAddrIPList(ArrayList<String> addrIPList) {
    	addressNames = addrIPList;
    }
}
