/*
 * Supplies the titles of a horizontal tab strip, one auto-scaling text cell per title, and marks
 * the cell whose position equals the selection index. The constructor caches the screen metrics
 * and an inflater, and getView uses them to size each cell to a share of the screen width. The
 * selected cell gets a bottom bar drawable as wide as its measured text and the theme colour
 * "c_1_1". Every other cell has its drawable cleared and gets "c_1_6". A new selection or title
 * list shows only when the list binds its views again.
 */
package com.galrero.pbmobile.hq.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbHorizontalListView;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbHQHLVAdapter extends BaseAdapter {
	public List<String> titles;
	public int selection = 0;
	public Context context;
	public LayoutInflater inflater;
	public DisplayMetrics metric ;
	/**
	 * Number of columns to fit on screen; getView divides the screen width by it, so it must be
	 * positive, and at most 3 are honoured.
	 */
	public int columnCount =0;
	
	public PbHQHLVAdapter(Context context, List<String> titles,PbHorizontalListView hlv,int column) {
		this.titles = titles;
		this.context = context;
		metric = getScreenSize(context);
		this.columnCount = column;
		
		 inflater = (LayoutInflater) this.context
                 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Returns the application's display metrics, whose widthPixels drives every cell width.
	 */
	public static DisplayMetrics getScreenSize(Context context) { 
		DisplayMetrics metric = new DisplayMetrics();
		metric= context.getApplicationContext().getResources().getDisplayMetrics();
		return metric;
	}

	@Override
	public int getCount() {
		if (titles == null) {
			return 0;
		} else {
			return titles.size();
		}

	}

	@Override
	public Object getItem(int position) {
		if(titles == null){
			return null;
		}else{
			// Out-of-range positions give null instead of throwing.
			if (position >= 0 && position < getCount()) {
				return titles.get(position);

			} else {
				return null;
			}

		}	
		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.pb_hq_t_view_hlv_item, null);
            holder.textView = (PbAutoScaleTextView)  convertView.findViewById(R.id.hlv_tv);
            // The holder is stored on the view so recycled views skip the findViewById lookup.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

         /*绘制内容*/
		ViewGroup.LayoutParams params = holder.textView.getLayoutParams();
		params.width = metric.widthPixels*1 / columnCount ;
		// Caps the visible cells at three. With a 1080-pixel-wide screen, 4 columns give 1080 / 3
		// = 360 pixels each, and 2 columns give 1080 / 2 = 540.
		if (columnCount >= 3) {
			params.width = metric.widthPixels*1 / 3 ;
			holder.textView.setGravity(Gravity.CENTER);
		}else{
			params.width = metric.widthPixels*1 / columnCount ;
			holder.textView.setGravity(Gravity.CENTER);
		}

		
		
		// Measures the title with a paint at the view's text size, giving the width of the
		// highlight bar.
		Paint textPaint = new Paint();
		textPaint.setTextSize(holder.textView.getTextSize());
        int x = (int)textPaint.measureText(titles.get(position)) ;
        holder.textView.setText(titles.get(position));
        if (position == selection) {
        	int resId = R.drawable.pb_hq_blue_gdt_long;
        	Drawable drawable = context.getResources().getDrawable(resId);
        	// The bar's bounds run from 0 to the text width, so it underlines only the text, not
        	// the whole cell.
        	drawable.setBounds(0, 0, x, drawable.getMinimumHeight());
        	holder.textView.setCompoundDrawables(null, null, null, drawable); 
        	holder.textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        }else{
        	 // Both branches set the drawable and colour because a recycled view may still carry
        	 // the highlight of an earlier position.
        	 holder.textView.setCompoundDrawables(null, null, null, null); 
        	 holder.textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
		
        return convertView;
	}

	
	/**
	 * Matched against the position in getView; a value that equals no position leaves every cell
	 * unhighlighted.
	 */
	public void setSeclection(int selection) {
		this.selection = selection;
		
	}
	
	public void setTitles(List<String> titles){
		// A null or empty list is ignored, so the earlier titles stay in place.
		if (titles == null || titles.isEmpty()) {
			return;
		}
		this.titles = titles;
	}

	
	  public static class ViewHolder {
	        public PbAutoScaleTextView textView;

	    }
	
	
	


}
