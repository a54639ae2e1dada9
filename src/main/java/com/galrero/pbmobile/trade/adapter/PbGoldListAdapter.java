/*
 * Lists contracts by ContractName, one row each, with an icon visible only on the row whose
 * position equals selection. setSelection only stores the number, so the caller has to refresh the
 * list before a new selection appears.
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
import com.galrero.uimanager.data.PbCodeInfo;

import java.util.ArrayList;

public class PbGoldListAdapter extends BaseAdapter
{

    public ArrayList<PbCodeInfo> items;
    public LayoutInflater inflater;
    public Context context = null;
    /**
     * Defaults to 0, so the first row shows the icon until setSelection is called; -1 or any
     * out-of-range value shows the icon on no row.
     */
    public int selection;
    
    public PbGoldListAdapter(Context context,ArrayList<PbCodeInfo> list)
    {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = list;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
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
                //取得布局文件
                convertView = inflater.inflate(R.layout.pb_qq_sj_list_item, null);
                //赋值给每个view
                holder.nameText = (TextView) convertView.findViewById(R.id.zq_sj);
                holder.selectedIcon = (ImageView)convertView.findViewById(R.id.sj_list_view);
                //加入Tag
                convertView.setTag(holder);
            }
        }
        else
        {
            // 取得ViewHolder
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Each item must be non-null, because its ContractName is read directly.
        PbCodeInfo item = items.get(position);
        
        // INVISIBLE, not GONE, keeps the icon's space reserved in unselected rows.
        if ( selection == position )
        {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.selectedIcon.setVisibility(View.INVISIBLE);
        }
        
        // 绑定数据
        String name = item.ContractName;
        holder.nameText.setText(name);
        
        return convertView;
    }
    
    public void setSelection(int selection)
    {
        this.selection = selection;
    }
    
    public class ViewHolder
    {
        public TextView nameText;
        public ImageView selectedIcon;
    }
}
