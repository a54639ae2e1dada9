/*
 * A dropdown list shown under an anchor view or at the top edge. The constructor builds and shows
 * an inner PopupWindow at once, so the content adapter and item callback are set afterwards
 * through setContent and setPopWindowCallback. Picking a row passes its position to the callback
 * and dismisses the popup. When the anchor is a PbDrawableRadioButton, its right arrow switches to
 * the open icon while the list is shown and back on dismiss, after which any listener from
 * setOnDissmissCallback runs.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbMoreKLinePopWindow extends PopupWindow {

    public interface PopWindowCallBack {
        public void popwindowdo(int position);
    }

    public OnDismissListener mDismissListener;
    public PopWindowCallBack mcallback;
    public Context context;
    /**
     * This is the window actually displayed; all sizing, showing and dismissing goes through this
     * field rather than the enclosing PopupWindow.
     */
    public PopupWindow popupWindow;
    public ListView listView;

    public PbMoreKLinePopWindow(Context context, final View anchor, boolean isSameAnchor) {
        this.context = context;
        // 初始化pop
        popupWindow = new PopupWindow(context);

        View contentView = LayoutInflater.from(this.context).inflate(R.layout.pb_hq_detail_pop_more_kline_listview, null);

        popupWindow.setContentView(contentView);

        // 设置窗口的属性
        float viewWidth = context.getResources().getDimension(R.dimen.pb_hq_pixel216);

        int width = anchor.getWidth();

        // A separate anchor gets the fixed pb_hq_pixel216 width; the same anchor gets the anchor's
        // own width.
        if (!isSameAnchor) {
            popupWindow.setWidth((int) viewWidth);
        } else {
            popupWindow.setWidth(width);
        }
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable wdraswablehhh = new ColorDrawable(PbThemeManager.getInstance().getColorById("c_7_1"));
        popupWindow.setBackgroundDrawable(wdraswablehhh);

        popupWindow.setFocusable(true);


        // 设置位置
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0];


        anchor.getLocationOnScreen(location);
        int y = location[1];

        if (!isSameAnchor) {
            // Offsets are screen coordinates from the top-left. For an anchor at (40, 300) with
            // height 60, the list opens at (40, 360), just below it; the same-anchor case uses y
            // 0, the top edge.
            popupWindow.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, x, y + anchor.getHeight());
        } else {
            popupWindow.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, x, 0);
        }

        if (anchor instanceof PbDrawableRadioButton) {
            this.bindArrowIcon(context, (PbDrawableRadioButton) anchor);
        }
        // 监听事件
        listView = (ListView) contentView.findViewById(R.id.lv_pb_detail_pop_kline);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // mcallback is used without a null check, so setPopWindowCallback must be called
                // before any row can be picked.
                mcallback.popwindowdo(position);
                popupWindow.dismiss();

            }
        });
    }

    public final void bindArrowIcon(Context context, final PbDrawableRadioButton anchor) {
        anchor.changeDrawableRight(R.drawable.pb_hq_detail_kline_time_open);
        popupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                anchor.changeDrawableRight(R.drawable.pb_hq_detail_kline_time_normal);
                // The listener is read at dismiss time, so it may be set after construction.
                if (null != mDismissListener) {
                    mDismissListener.onDismiss();
                }
            }
        });
    }

    public void setContent(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnDissmissCallback(OnDismissListener listener) {
        this.mDismissListener = listener;
    }

    public void setPopWindowCallback(PopWindowCallBack callBack) {
        this.mcallback = callBack;
    }

    public void setSelect(int select) {
        // Only positions below the item count pass: with 3 items, select 2 is accepted and 3 is
        // ignored.
        if (listView != null && listView.getAdapter().getCount() >= (select + 1)) {
            // performItemClick runs the item listener set in the constructor, so selecting a row
            // also fires the callback and dismisses the popup.
            listView.performItemClick(listView.getAdapter().getView(select, null, null), select, listView.getAdapter().getItemId(select));
        }
    }

}
