/*
 * Wraps a Dialog that lists a JSONArray through PbZSZYDialogListViewAdapter. builder must be
 * called first, because it inflates the layout, creates the dialog and sets listView. Afterwards,
 * setContent attaches a new adapter and show displays the dialog. NotifyDataChangedOfZSZYDialog
 * refreshes the list only while the dialog is showing.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.pbmobile.R;

import net.minidev.json.JSONArray;

public class PbZSZYAlertDialog {
    public Context context;
    public Dialog dialog;

    public Display display;
    public ListView listView;
    public PbZSZYDialogListViewAdapter contentAdapter;
    public JSONArray contentData;
    public PbZSZYDialogListViewAdapter listAdapter;

    public Handler handler;

    public PbZSZYAlertDialog(Context context,Handler handler) {
        this.context = context;
        this.handler = handler;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Does nothing unless setContent has created an adapter and the dialog is showing. It then
     * finds lv_zszy in the dialog and notifies whatever adapter that list holds.
     */
    public void NotifyDataChangedOfZSZYDialog(){
        if(contentAdapter==null){
            return;
        }
        if(this.isShowing()==false){
            return;
        }
        View view = dialog.findViewById(R.id.lv_zszy);
        ListView listview = (ListView) view;
        PbZSZYDialogListViewAdapter adapterList =  (PbZSZYDialogListViewAdapter)listview.getAdapter();
        adapterList.notifyDataSetChanged();
    }
    public PbZSZYAlertDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.pb_zszy_dialog, null);

        listView = (ListView) view.findViewById(R.id.lv_zszy);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // The width is 90 percent of the display width, cut to an int: a 1080-pixel display gives
        // 972.
        dialog.setContentView(view, new LinearLayout.LayoutParams((int) (display.getWidth() * 0.9), LinearLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        if (dialog != null && dialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Returns without changes if builder has not run or either argument is null. Otherwise each
     * call builds a new adapter using the handler argument, not the handler field.
     */
    public PbZSZYAlertDialog setContent(Handler handler, JSONArray predictData) {

           if(listView==null){
                return this;
            }
            if(handler==null){
                return this;
            }
            if(predictData==null){
                return this;
            }
        contentAdapter = new PbZSZYDialogListViewAdapter(context,predictData,handler);
        listView.setAdapter(contentAdapter);
        return this;
    }
    public void show() {
        // A finishing Activity is skipped, so no dialog is shown on it. Any other context shows
        // the dialog directly. dialog is null until builder has been called.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        } else {
            dialog.show();
        }
    }
}
