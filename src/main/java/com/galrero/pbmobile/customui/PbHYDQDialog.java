/*
 * Shows a dialog that lists rows from a JSON array. The constructor builds the dialog, applies the
 * theme and attaches an adapter over an empty array. Nothing appears until showWithData() swaps in
 * real rows and opens the dialog.
 */
package com.galrero.pbmobile.customui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;

public class PbHYDQDialog {
    public Dialog dialog;
    public PbHYDQDialogAdapter adapter;
    public ListView listView;

    public PbHYDQDialog(Context context) {
        initDialog(context);
    }

    private void dismissDialog(View v) {
        dialog.dismiss();
    }

    public final void initDialog(Context context) {
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(R.layout.pb_hydq_dialog);
        // Back presses and outside touches are both disabled, so the button below is the only way
        // to close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        listView = (ListView) dialog.findViewById(R.id.pb_xqzp_dialog_list);
        Button btn = (Button) dialog.findViewById(R.id.pb_xqzp_dialog_list_btn);
        // The lambda forwards to dismissDialog, which ignores the view and dismisses.
        btn.setOnClickListener(v -> this.dismissDialog(v));
        applyThemeColors(dialog);
        // Starting with an empty array makes getCount() return 0 until data arrives.
        adapter = new PbHYDQDialogAdapter(new JSONArray());
        listView.setAdapter(adapter);
    }

    /**
     * Colors the background, the title, the button, the two lines and the four header labels from
     * theme ids. The TextView casts require those ids to be text views in pb_hydq_dialog.
     */
    public final void applyThemeColors(Dialog dialog) {
        PbThemeManager.getInstance().setBackgroundColor(dialog.findViewById(R.id.pb_xqzp_dia_back), "c_8_4");
        PbThemeManager.getInstance().setTextColor((TextView)dialog.findViewById(R.id.tv), "c_1_6");
        PbThemeManager.getInstance().setTextColor((TextView)dialog.findViewById(R.id.pb_xqzp_dialog_list_btn), "c_1_1");
        PbThemeManager.getInstance().setBackgroundColor(dialog.findViewById(R.id.pb_xqzp_dialog_list_btn), "c_3_4");
        PbThemeManager.getInstance().setBackgroundColor(dialog.findViewById(R.id.pb_tv_xqzp_dialog_line), "c_3_2");
        PbThemeManager.getInstance().setBackgroundColor(dialog.findViewById(R.id.pb_hydq_dialog_title_line), "c_4_4");
        PbThemeManager.getInstance().setTextColor((TextView)dialog.findViewById(R.id.pb_hydq_dialog_name), "c_1_7");
        PbThemeManager.getInstance().setTextColor((TextView)dialog.findViewById(R.id.pb_hydq_dialog_mmlb), "c_1_7");
        PbThemeManager.getInstance().setTextColor((TextView)dialog.findViewById(R.id.pb_hydq_dialog_cc), "c_1_7");
        PbThemeManager.getInstance().setTextColor((TextView)dialog.findViewById(R.id.pb_hydq_dialog_syts), "c_1_7");

    }

    public final void updateData(JSONArray data) {
        // The adapter's array is replaced and then notified, so the ListView rebuilds its rows.
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }

    public void showWithData(JSONArray data) {
        // The data is set before show(), so the dialog opens already filled.
        updateData(data);
        dialog.show();
    }
}
