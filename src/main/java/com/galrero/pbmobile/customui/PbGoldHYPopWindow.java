/*
 * A dropdown popup that lists the gold contracts held in global data and reports which row was
 * tapped. The constructor fills in the display fields of each contract from its market's name
 * table, then binds the list to a PbGoldListAdapter. A row tap posts a message carrying the row
 * position to the caller's Handler and closes the popup. Callers can dim the host Activity with
 * changeBackground(true) before showing it, and dismissal always restores full opacity. The
 * Context must be an Activity for the dimming to work.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbGoldListAdapter;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;

import java.util.ArrayList;

public class PbGoldHYPopWindow extends PopupWindow {
    public ListView listView;
    public ArrayList<PbCodeInfo> codeList;
    public Context context;
    public PbGoldListAdapter adapter;
    public View contentView;
    public Handler handler;


    public PbGoldHYPopWindow(final Context context, View.OnClickListener itemsOnClick, final Handler handler) {
        this.context = context;
        this.handler = handler;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pb_jy_search_pop, null);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // 设置弹出窗口的View
        this.setContentView(contentView);

        this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);

        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        // 设置弹出窗口可点
        this.setFocusable(true);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Any dismissal, whether from a row tap or an outside touch, resets the host window to
        // alpha 1, undoing a changeBackground(true) made before showing.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                changeBackground(false);
            }
        });

        listView = (ListView) contentView.findViewById(R.id.zq_shijailist);
        codeList = PbGlobalData.getInstance().getGoldHY();

        // 补全合约名称和分组信息
        for (int i = 0; i < codeList.size(); i++) {
            PbCodeInfo codeInfo = codeList.get(i);
            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);
            PbNameTableItem nameTableItem = new PbNameTableItem();
            nameTable.getItemData(nameTableItem, codeInfo.MarketID, codeInfo.ContractID);

            codeInfo.ContractName = nameTableItem.ContractName;
            codeInfo.GroupFlag = nameTableItem.GroupFlag;
            codeInfo.GroupOffset = nameTableItem.GroupOffset;
        }

        // The adapter is built from the same codeList, so a row position maps directly to an index
        // in that list.
        adapter = new PbGoldListAdapter(this.context, codeList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = PbGoldHYPopWindow.this.handler.obtainMessage();

                message.what = PbLocalHandleMsg.MSG_ADAPTER_GOLDHY_BUTTON_CLICK;
                Bundle data = new Bundle();
                // The Bundle is attached before "pos" is put into it; this still works because the
                // message keeps a reference to the same Bundle object.
                message.setData(data);
                data.putInt("pos", position);
                PbGoldHYPopWindow.this.handler.sendMessage(message);
                // Dismissing here fires the OnDismissListener, so the background is restored right
                // after the selection is posted.
                dismiss();
            }
        });

    }


    /**
     * Writes the alpha into the Activity window's attributes and re-applies them. FLAG_DIM_BEHIND
     * is added on every call, including when the alpha is set back to 1.
     */
    public final void setWindowAlpha(Activity context, float alpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = alpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    /**
     * Uses 0.5 when change is true and 1 otherwise, and returns this so calls can be chained. A
     * null context makes it a no-op; a non-Activity context fails at the cast.
     */
    public PbGoldHYPopWindow changeBackground(boolean change) {
        if (context == null) {
            return this;
        }
        if (change) {
            setWindowAlpha((Activity) context, 0.5f);
        } else {
            setWindowAlpha((Activity) context, 1f);
        }
        return this;
    }

    /**
     * Passes a row index, an index into codeList, on to the adapter; this does nothing if called
     * before the adapter exists.
     */
    public void setSelection(int idx) {
        if (adapter != null) {
            adapter.setSelection(idx);
        }
    }
}
