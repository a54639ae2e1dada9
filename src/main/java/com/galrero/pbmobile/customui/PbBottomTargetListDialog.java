/*
 * A centered list dialog for picking one entry. The constructor builds and themes the dialog and
 * wires item clicks to dismiss it, then pass the position to the callback. setContent sets the
 * adapter and resizes the window from its item count. Call setDialogCallback before showing, since
 * the click handler calls it directly.
 */
package com.galrero.pbmobile.customui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 标的选择dialog
 *
 */
public class PbBottomTargetListDialog {

    public final Window window;

    public Context context;
    /**
     * Both heights are in pixels and read once here; updateWindowSize uses them.
     */
    public final float fullHeight;

    public final float itemHeight;

    public Dialog dialog;

    public View separatorLine;
    public TextView titleView;

    public ListView listView;
    public DialogcallbackTarget callback;

    public PbBottomTargetListDialog(Context context) {
        this.context = context;
        dialog = new Dialog(this.context, R.style.PbSearchDialogStyle);
        //添加layout
        dialog.setContentView(R.layout.pb_view_sheet_dialog);
        //获取dialog窗口
        window = dialog.getWindow();

        window.setGravity(Gravity.CENTER);

        // Transparent window background so only the layout's own colours show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        fullHeight = context.getResources().getDimension(R.dimen.pb_hq_pixel764);

        itemHeight = context.getResources().getDimension(R.dimen.pb_hq_pixel115);


        dialog.findViewById(R.id.ll_sheet_dialog).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
        dialog.findViewById(R.id.view_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));


        listView = (ListView) dialog.findViewById(R.id.device_list);

        separatorLine = dialog.findViewById(R.id.line_sep);
        separatorLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));

        listView.setDivider(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_7_2")));
        // Divider is 1 px.
        listView.setDividerHeight(1);


        titleView = (TextView) dialog.findViewById(R.id.txt_mydialog_title);
        titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes before the callback runs.
                dismiss();
                callback.dialogdo(position);
            }
        });

    }

    // 5项及以上使用固定高度，否则按项数计算高度
    public final void updateWindowSize(ListAdapter adapter) {
        WindowManager.LayoutParams params = window.getAttributes();
        // Example: with itemHeight 100, 3 items give 100 × 4 + 6 = 406 px; 5 or more use
        // fullHeight.
        if (adapter.getCount() >= 5) {
            params.height = (int) fullHeight;
        } else {
            params.height = (int) (itemHeight * (adapter.getCount() + 1) + 6);
        }
        // Width is read from a dimension on every resize.
        params.width = (int) context.getResources().getDimension(R.dimen.pb_hq_pixel720);
        window.setAttributes(params);
    }

    public void dismiss() {
        dialog.dismiss();
    }
    public void hide() {
        // Hides the window without dismissing, so show() can bring it back.
        dialog.hide();
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void setContent(ListAdapter adapter) {
        listView.setAdapter(adapter);
        updateWindowSize(adapter);
    }

    public void setDialogCallback(DialogcallbackTarget callback) {
        this.callback = callback;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void show() {
        dialog.show();
    }

    public interface DialogcallbackTarget {
        void dialogdo(int index);
    }
}
