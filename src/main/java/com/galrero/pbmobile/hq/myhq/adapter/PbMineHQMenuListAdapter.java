/*
 * Supplies the views for a horizontal menu of PbMineHQModel entries, one label per model. The
 * entry at `selection` is drawn in an accent colour and underlined by a drawable sized to its
 * text. calculateItemWidth sets a fixed label width by splitting the current activity's screen
 * width across the item count, capped at four, and it runs again on every notifyDataSetChanged.
 * computeItemWidthFor and computeTotalWidth give separate pixel measurements from the application
 * display metrics, and the second caches its result in totalWidth.
 */
package com.galrero.pbmobile.hq.myhq.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQModel;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.List;

public class PbMineHQMenuListAdapter extends BaseAdapter
{
	public List<PbMineHQModel> models;
	public Context context;
	public LayoutInflater inflater;
	public DisplayMetrics displayMetrics;
	public Drawable underlineDrawable;
	public int itemWidth;
	/**
	 * In dp, so it is multiplied by the display density before being mixed with pixel values.
	 */
	public static int paddingDp = 31;//外边距和内间距总和，单位dp
	/**
	 * computeTotalWidth adds this unconverted to pixel text widths.
	 */
	public static int itemSpacing = 72;//Item之间间距
	/**
	 * Zero means not yet measured; nothing in this class resets it, so a cached value survives
	 * list changes.
	 */
	public int totalWidth = 0;
	public int selection = 0;

	public PbMineHQMenuListAdapter(Context cxt, List<PbMineHQModel> itemList)
	{
		models = itemList;
		context = cxt;
		displayMetrics = getScreenSize(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Must run after models is assigned, because it reads getCount.
		calculateItemWidth();
		underlineDrawable = context.getResources().getDrawable(R.drawable.pb_hq_blue_gdt_long);
	}

	/**
	 * 计算每个菜单项宽度
	 */
	public void calculateItemWidth()
	{
		// For example, a 1080 px screen gives 270 px per item for six items and 360 px for three;
		// with no items itemWidth keeps its previous value, initially 0.
		if (getCount() > 4)
		{
			DisplayMetrics mDisplay = PbViewTools.getScreenSize(PbActivityStack.getInstance().currentActivity());
			itemWidth = mDisplay.widthPixels / 4; // 最多展示4个
		}
		else if (getCount() > 0)
		{
			DisplayMetrics mDisplay = PbViewTools.getScreenSize(PbActivityStack.getInstance().currentActivity());
			itemWidth = mDisplay.widthPixels / getCount();
		}
	}

	public static class ViewHolder
	{
		public TextView label;
		public ImageView arrow;

		private ViewHolder()
		{
		}
	}

	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
		// Recomputes the width so a changed item count applies to the rows rebuilt after this
		// refresh.
		calculateItemWidth();
	}

	@Override
	public int getCount()
	{
		if (models == null)
		{
			return 0;
		}
		return models.size();
	}

	@Override
	public PbMineHQModel getItem(int position)
	{
		if (models != null && position < getCount())
		{
			return models.get(position);
		}
		else
		{
			return null;
		}
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final PbMineHQModel model = models.get(position);
		ViewHolder holder;
		if (null == convertView)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.pb_wdhq_hlv_item, null);
			holder.label = (TextView) convertView.findViewById(R.id.hlv_tv);
			holder.arrow = (ImageView) convertView.findViewById(R.id.pb_setting_right_arrow);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// A footer entry keeps its cell but hides the label; the arrow is hidden in both branches.
		if (model.footer)
		{
			holder.label.setVisibility(View.GONE);
            holder.arrow.setVisibility(View.GONE);
		}
		else
		{
			holder.label.setVisibility(View.VISIBLE);
			holder.arrow.setVisibility(View.GONE);
		}

		//计算文本长度
		Paint textPaint = new Paint();
		textPaint.setTextSize(holder.label.getTextSize());
		// Measured at the label's own text size so the underline matches the drawn text.
		int textWidth = (int) textPaint.measureText(model.shortName);

		holder.label.getLayoutParams().width = itemWidth;
		holder.label.setText(model.shortName);
		if (position == selection && !model.footer)
		{
			// One drawable instance is shared, so its bounds are reset to the selected row's text
			// width on each bind.
			underlineDrawable.setBounds(0, 0, textWidth, underlineDrawable.getMinimumHeight());
			holder.label.setCompoundDrawables(null, null, null, underlineDrawable);
			holder.label.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
		}
		else
		{
			// Clearing is needed because a recycled view may still carry the underline from an
			// earlier selection.
			holder.label.setCompoundDrawables(null, null, null, null);
			holder.label.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		}
		convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
		return convertView;
	}

	/**
	 * 计算各种分辨率手机，每个菜单项宽度
	 *
	 * @return 返回px值
	 */
	public final int computeItemWidthFor(int num)
	{
		// For example, with 1080 px and density 3.0: 1080 − 93 = 987, so num = 4 gives 246 px.
		int screenWidth = (int) (displayMetrics.widthPixels - paddingDp * displayMetrics.density);
		int width = screenWidth / num;
		return width;
	}

	/**
	 * 计算HorizontalListView的总宽度
	 */
	public final int computeTotalWidth(TextView textView)
	{
		if (totalWidth != 0)
		{
			return totalWidth;
		}
		Paint paint = new Paint();
		paint.setTextSize(textView.getTextSize());
		int num = getCount();
		// With zero or one item the result is 0, which is not treated as cached, so later calls
		// measure again.
		if (num > 1)
		{
			// The last item is skipped: two items 100 and 120 px wide at density 3 give 100 + 72 +
			// 93 = 265.
			for (int i = 0; i < num - 1; i++)
			{
				PbMineHQModel item = getItem(i);
				int textWidth = (int) paint.measureText(item.shortName);
				totalWidth += textWidth + itemSpacing;
			}
			//加上外边距
			totalWidth += paddingDp * displayMetrics.density;
		}
		return totalWidth;
	}

	/**
	 * 获取屏幕宽高
	 */
	public static DisplayMetrics getScreenSize(Context context)
	{
		// Uses application-level metrics, whereas calculateItemWidth reads the current activity's.
		return context.getApplicationContext().getResources().getDisplayMetrics();
	}

	public int getSelection()
	{
		return selection;
	}

	/**
	 * Only stores the index; the caller must refresh the list for the highlight to move.
	 */
	public void setSeclection(int position)
	{
		selection = position;
	}
}
