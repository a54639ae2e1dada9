/*
 * Shows a list of choices in an inner PopupWindow anchored to a view, and reports the tapped index
 * through a PopWindowCallBack. The caller sets an adapter with setContent and a callback with
 * setPopWindowCallback, then calls showPop. The popup is placed above or below the anchor, using
 * the list's height measured in advance.
 */
package com.galrero.pbmobile.settings;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.stockdetail.PbKLinePopWindowAdapter;

public class PbCDTimePopWindow extends PopupWindow {
    public View anchorView;
    public PopupWindow popupWindow;
    public Context context;
    public PbMoreKLinePopWindow.PopWindowCallBack callback;
    public ListView listView;

    public PbCDTimePopWindow(Context context, View anchorView,boolean isHorizontal) {
        this.context = context;
        this.anchorView = anchorView;

        // The popup that is actually shown is this inner PopupWindow, not the object itself.
        popupWindow = new PopupWindow(this.context);

        View contentView = LayoutInflater.from(this.context).inflate(
                R.layout.pb_hq_detail_pop_more_kline_listview, null);
        popupWindow.setContentView(contentView);


        // The anchor width is read once here, so the anchor should already be laid out. In
        // landscape the popup takes 80 percent of it: for example, 500 px gives 400 px.
        int displayW = anchorView.getWidth();
        if (!isHorizontal) {
            popupWindow.setWidth(displayW);
            popupWindow.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow.setWidth(displayW*8/10);
            popupWindow.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        popupWindow.setBackgroundDrawable(new ColorDrawable(this.context.getResources()
                .getColor(R.color.pb_color15)));
        popupWindow.setFocusable(true);

        listView = (ListView) contentView.findViewById(R.id.lv_pb_detail_pop_kline);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The callback must be set before any row is tapped. The popup closes after the
                // callback returns.
                callback.popwindowdo(i);
                popupWindow.dismiss();
            }
        });
    }

    public void setContent(PbKLinePopWindowAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setPopWindowCallback(PbMoreKLinePopWindow.PopWindowCallBack callback) {
        this.callback = callback;
    }

    public void showPop(boolean right) {
        int x = 0;
        int y = 0;

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        x = location[0];
        y = location[1];

        int anchorHeight = anchorView.getMeasuredHeight();

        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter, or with no rows, nothing is shown.
        if (listAdapter == null ||listAdapter.getCount() <= 0) {
            return;
        }
        int listViewHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // Measuring with 0,0 means no size limit, so each row reports its natural height.
            listItem.measure(0, 0);
            listViewHeight += listItem.getMeasuredHeight();
        }
        // Dividers lie only between rows. For example, three 40 px rows with 1 px dividers give
        // 120 + 2 = 122 px.
        listViewHeight += listView.getDividerHeight() * (listAdapter.getCount() - 1);
        if (right) {
            // When right is true, the list's bottom edge lines up with the anchor's top. Otherwise
            // the popup opens just below the anchor.
            popupWindow.showAtLocation(anchorView, Gravity.TOP|Gravity.LEFT, x, y - listViewHeight);
        } else {
            popupWindow.showAtLocation(anchorView, Gravity.TOP|Gravity.LEFT, x, y + anchorHeight);
        }
    }
}
