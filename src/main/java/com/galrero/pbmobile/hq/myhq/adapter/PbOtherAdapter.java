/*
 * Backs an editable list of PbMineHQModel channels that is edited in place on the caller's list.
 * While the list would otherwise be empty, it holds a placeholder model whose shortName is empty.
 * updateNullModel(false) inserts that placeholder, and updateNullModel(true) strips it before an
 * add. Removal takes two steps: setRemove marks a position that getView draws blank, then remove
 * deletes it and restores the placeholder if the list emptied. isLocked disables the first two
 * rows, and isVisible false blanks the last row.
 */
package com.galrero.pbmobile.hq.myhq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQModel;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbOtherAdapter extends BaseAdapter
{
	/** 是否可见 */
	public boolean isVisible = true;
	// 要删除的position
	public int remove_position = -1;
	public ArrayList<PbMineHQModel> channelList;
	public Context context;
	public TextView itemText,nullText;
	public boolean isLocked = false;
	/**
	 * True only while a placeholder inserted by this adapter is expected at index 0.
	 */
	public boolean bHaveNull = false; //list中第一项是 shortName=""的占位项

	public PbOtherAdapter(Context context, ArrayList<PbMineHQModel> channelList,boolean lock)
	{
		this.context = context;
		this.channelList = channelList;
		isLocked = lock;

		// Gives an empty starting list its placeholder; channelList must not be null here.
		updateNullModel(false);
	}

	public final void updateNullModel(boolean add)
	{
		if (add)
		{
			if (bHaveNull)
			{
				if(!channelList.isEmpty())
				{
					PbMineHQModel model = channelList.get(0);
					// Strips the first entry only if it still has an empty shortName, so a real
					// item is never removed.
					if(model.shortName.equalsIgnoreCase(""))
					{
						channelList.remove(0);
						bHaveNull = false;
					}
				}
			}
		}
		else
		{
			if (channelList.isEmpty())
			{
				channelList.add(new PbMineHQModel());
				bHaveNull = true;
			}
		}
	}

	public void addItem(PbMineHQModel channel)
	{
		// The placeholder goes first so the new channel becomes the sole entry instead of sitting
		// after an empty row.
		updateNullModel(true);

		// 已存在则不重复添加
		if (channelList.contains(channel))
		{
			return;
		}
		// Duplicates are detected through PbMineHQModel's equals, via contains.
		channelList.add(channel);
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		if(null == channelList)
			return 0;
		else
		return channelList.size();
	}

	@Override
	public PbMineHQModel getItem(int position)
	{
		if (channelList != null && channelList.size() != 0)
		{
			return channelList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		/** item视图 */
	    convertView = LayoutInflater.from(context).inflate(R.layout.pb_adapter_other_item,null);
	    // A fresh view is inflated on every call, and itemText and nullText end up pointing at the
	    // most recently bound row.
	    View subscribeView = convertView.findViewById(R.id.rl_subscribe);
        itemText = (TextView) convertView.findViewById(R.id.text_item);
		nullText = (TextView) convertView.findViewById(R.id.text_item_null);
		String itemShortName = getItem(position).shortName;
		itemText.setText(itemShortName);
		itemText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

		if (isLocked)
		{
			// When locked, the first two rows are disabled.
			if (position == 0 || position == 1)
			{
				itemText.setEnabled(false);
			}
		}

		// Hiding blanks the last row's text but keeps it selected and enabled.
		if (!isVisible && (position == -1 + channelList.size()))
		{
			itemText.setText("");
			itemText.setSelected(true);
			itemText.setEnabled(true);
		}

		// A row marked for removal shows no text until remove() deletes it.
		if (remove_position == position)
		{
			itemText.setText("");
		}

		// The placeholder row shows nullText in place of the channel label and skips the rounded
		// background.
		if (bHaveNull && itemShortName.equalsIgnoreCase(""))
		{
			itemText.setVisibility(View.GONE);
			nullText.setVisibility(View.VISIBLE);
		}
		else
		{
			itemText.setVisibility(View.VISIBLE);
			nullText.setVisibility(View.GONE);
			subscribeView.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(
					3, "c_8_3", "c_8_3"));
		}
		return convertView;
	}

	/** 获取是否可见 */
	public boolean isVisible()
	{
		return isVisible;
	}

	/** 删除数据并刷新视图 */
	public void remove()
	{
		// Negative, empty-list or out-of-range marks leave the list and the mark unchanged.
		if(remove_position < 0)
			return;
		if(channelList .size() == 0)
			return;
		if(remove_position >= channelList.size())
			return;
		channelList.remove(remove_position);
		remove_position = -1;
		// Re-adds the placeholder if this removal emptied the list.
		updateNullModel(false);
		notifyDataSetChanged();
	}

	/** 设置删除的position */
	public void setRemove(int position)
	{
		remove_position = position;
		notifyDataSetChanged();
	}

	/** 设置是否可见 */
	public void setVisible(boolean visible)
	{
		// Only stores the flag; no refresh is triggered here.
		isVisible = visible;
	}

}
