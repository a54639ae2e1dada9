/*
 * Shows a themed bottom sheet that holds a titled list and reports the tapped position to a
 * callback. Callers fill it through setContent, attach a callback, and then show it. The
 * showAtLocation override reads the adapter, so setContent must be called first, and an empty list
 * is never shown.
 */
package com.galrero.pbmobile.trade.threev;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * Selecting a row always dismisses the popup, whether or not a callback is set.
 */
public class Pb3vBottomListPop extends PopupWindow {
    public DialogcallbackTarget callback;
    public Context context;
    public final ListView listView;
    public final TextView titleView;

    public Pb3vBottomListPop(Context context) {
        super();
        this.context = context;

        View mContentView = View.inflate(this.context, R.layout.pb_3v_bottom_dialog_view, null);

        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height comes from a fixed dimension resource, not from the list's content.
        setHeight((int) this.context.getResources().getDimension(R.dimen.pb_hq_pixel764));
        setFocusable(true);
        setAnimationStyle(R.style.ActionSheetDialogAnimation);
        titleView = mContentView.findViewById(R.id.pb_3v_bottom_list_title);
        listView = mContentView.findViewById(R.id.lv_3v_dialog);
        /* 修改UI */
        mContentView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
        titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        titleView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0xFF000000);
        // The opaque background is set together with outside-touchable and focusable, so taps
        // outside the popup can close it.
        setBackgroundDrawable(dw);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (callback != null) {
                callback.dialogdo(position);
            }

            dismiss();
        });
    }


    public void setContent(ListAdapter adapter, String title) {
        listView.setAdapter(adapter);
        // A null or empty title hides the title row completely rather than showing a blank bar.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    public void setDialogCallback(DialogcallbackTarget callback) {
        this.callback = callback;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The popup is not shown when the adapter has no rows; getAdapter() returns the adapter
        // set in setContent.
        if (listView.getAdapter().getCount() == 0) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
    }

    public interface DialogcallbackTarget {
        void dialogdo(int position);
    }
}
