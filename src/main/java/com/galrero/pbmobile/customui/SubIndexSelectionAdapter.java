/*
 * An adapter that turns a list of PbIndexBean items into single-text rows, each showing the name
 * looked up from the bean's index id. Row height is the list height set through setListViewHeight
 * divided into 7 rows in compact mode or 5 otherwise. Until that height is set it is 0, and rows
 * keep their inflated height. The row at selectedPosition gets the theme's selected text color and
 * every other row gets the general color. setDatas and setSelection only store values and notify
 * no observers, so the list redraws only when the caller triggers it.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.indexgraph.PbIndexBean;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

class SubIndexSelectionAdapter extends BaseAdapter
{

    public List<PbIndexBean> datas;

    public LayoutInflater inflater;

    public int listViewHeight;

    public final int compactItemDivisor = 7;
    public final int normalItemDivisor = 5;
    /**
     * This starts at 0, so the first row shows as selected until setSelection is called.
     */
    public int selectedPosition;

    public boolean compactMode;
    public Context context;

    public SubIndexSelectionAdapter(Context context, List<PbIndexBean> list,
                                    boolean compactMode)
    {
        datas = list;
        inflater = LayoutInflater.from(context);
        this.compactMode = compactMode;
        this.context = context;
    }

    public class ViewHolder
    {
        public TextView indexName;
    }

    public void setDatas(List<PbIndexBean> list)
    {
        datas = list;
    }

    @Override
    public int getCount()
    {
        if (datas == null)
        {
            return 0;
        }
        return datas.size();
    }

    @Override
    public PbIndexBean getItem(int position)
    {
        if (datas == null)
        {
            return null;
        }
        // A position outside the list makes List.get throw, while a null list gives null.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A fresh row is inflated and its holder is stored in the tag. A recycled row reuses the
        // holder from its tag, so the tag must stay a ViewHolder.
        if (convertView == null)
        {
            synchronized (this)
            {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.pb_hq_detail_landscape_subindex_list_item, null);
                holder.indexName = (TextView) convertView
                        .findViewById(R.id.item_subindex_id);
                convertView.setTag(holder);
            }
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // With a list height of 700, the row height is 700 / 5 = 140, or 700 / 7 = 100 in compact
        // mode. A height of 0 skips this step.
        if (getItemHeight() > 0)
        {
            // The width is MATCH_PARENT; the height is the computed share.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getItemHeight()));
        }
        PbIndexBean item = getItem(position);
        if (item != null)
        {
            holder.indexName.setText(PbIndexBean.getIndexNameByIndexId(item.getIndexId()));
        }
        // The color is set on every bind because a recycled row may still carry the selected color
        // from its earlier position.
        if (position == selectedPosition)
        {
            holder.indexName.setTextColor(PbThemeManager.getInstance()
                    .getSelectedTextColor());
        }
        else
        {
            holder.indexName.setTextColor(PbThemeManager.getInstance()
                    .getGeneralTextColor());
        }
        convertView.setBackgroundColor(PbThemeManager.getInstance()
                .getColorById("c_4_1"));
        return convertView;
    }

    public void setListViewHeight(int height)
    {
        listViewHeight = height;
    }

    public void setSelection(int position)
    {
        selectedPosition = position;
    }

    /**
     * item高度按列表高度均分，紧凑模式分7份，否则分5份
     */
    public int getItemHeight()
    {
        int margin = 0;
        if (!compactMode)
        {
            // Integer division drops the remainder; for example, 703 / 5 gives 140, and the 3
            // leftover pixels stay unused.
            margin = listViewHeight / normalItemDivisor;
        }
        else
        {
            margin = listViewHeight / compactItemDivisor;
        }
        return margin;
    }
}
