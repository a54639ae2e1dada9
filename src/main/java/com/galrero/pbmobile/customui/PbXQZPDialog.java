/*
 * Builds and shows, in one call, a no-title dialog with a fixed title, the record list in a
 * horizontally scrollable area, and an OK button that dismisses it. The records go straight to
 * PbTradeXQZPListViewAdapter. Each call creates a new Dialog and overwrites the dialog field.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.trade.adapter.PbTradeXQZPListViewAdapter;

import net.minidev.json.JSONArray;

/**
 * 行权指派提示：登录后查到行权指派记录时弹出，列出记录，确定后关闭
 */
public class PbXQZPDialog {
    public Activity activity;
    public Dialog dialog;

    public PbXQZPDialog(Activity activity) {
        this.activity = activity;
    }

    public void showWithData(JSONArray list) {
        // A finishing activity gets no dialog, because its window is going away.
        if (activity.isFinishing()) {
            return;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        TextView title = new TextView(activity);
        title.setText("行权指派");
        title.setTextSize(17);
        title.setGravity(Gravity.CENTER);
        root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (44 * density)));
        ListView listView = new ListView(activity);
        listView.setAdapter(new PbTradeXQZPListViewAdapter(activity, list));
        HorizontalScrollView scroll = new HorizontalScrollView(activity);
        // The list is made twice the screen width, e.g. 1080 / 4 * 8 = 2160px, and 240dp tall, so
        // the scroll view lets the user pan across its columns.
        scroll.addView(listView, new HorizontalScrollView.LayoutParams(
                activity.getResources().getDisplayMetrics().widthPixels / 4 * 8, (int) (240 * density)));
        root.addView(scroll);
        Button ok = new Button(activity);
        ok.setText("确定");
        // dialog is assigned below before show(), so it is set by the time the button can be
        // pressed.
        ok.setOnClickListener(v -> dialog.dismiss());
        root.addView(ok, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (44 * density)));
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.show();
    }
}
