/*
 * Shows a list of strings, one per row, in either a centered or a left-aligned layout chosen at
 * construction, with a check icon on the row whose position equals selection. Each bind applies
 * theme colors from PbThemeManager to the name text, the bottom divider line and the row
 * background. getSelection and setSelection only read and write the stored position, so the list
 * redraws only after the caller notifies it.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbNameMiddleAdapter extends BaseAdapter
{
    public ArrayList<String> items;
    public LayoutInflater inflater;
    public Context context;
    /**
     * Defaults to 0, so the first row is checked until setSelection is called.
     */
    public int selection;
    /**是否使用居左布局*/
    public boolean leftLayout = false;

    /**
     * Passes left as false, which selects the centered layout.
     */
    public PbNameMiddleAdapter(Context context, ArrayList<String> list)
    {
        this(context,list,false);
    }
    
    public PbNameMiddleAdapter(Context context, ArrayList<String> list, boolean left)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = list;
        this.leftLayout = left;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public String getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        
        if (convertView == null)
        {
            synchronized (this)
            {
                holder = new ViewHolder();
                /**判断是支部居中布局还是居左布局*/
                if(leftLayout)
                {
                    convertView = inflater.inflate(R.layout.pb_name_left_item, null);
                }
                else
                {
                    convertView = inflater.inflate(R.layout.pb_name_middle_item, null);
                }
                /**名称*/
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                /**是否选中*/
                holder.checkIcon = (ImageView)convertView.findViewById(R.id.iv_select_gou);
                /**分割线*/
                holder.bottomLine = convertView.findViewById(R.id.line_bottom);
                
                convertView.setTag(holder);
            }
        }
        else
        {
            // 取得ViewHolder
            holder = (ViewHolder) convertView.getTag();
        }
        
        String item = items.get(position);
        // A null item and an empty item both show as empty text.
        if(item ==null||item.length() == 0)
        {
            holder.nameText.setText("");
        }
        else
        {
            holder.nameText.setText(item);
        }
        
        // Both branches apply c_1_6, so selection changes only the check icon's visibility.
        if ( selection == position )
        {
            holder.checkIcon.setVisibility(View.VISIBLE);
            
            holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
        else
        {
            holder.checkIcon.setVisibility(View.INVISIBLE);
            
            holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
        
        /** 下划线颜色 */
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
        
        /** 背景色 */
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
       
        return convertView;
    }
    
    public void setSelection(int selection)
    {
        this.selection = selection;
    }
    
    /**
     * Returns the stored position, which may not match what is drawn if the caller has not
     * refreshed the list since the last setSelection.
     */
    public int getSelection()
    {
        return selection;
    }
    
    public class ViewHolder
    {
        public TextView nameText;
        public ImageView checkIcon;
        public View bottomLine;
    }
}
