/*
 * Shows a list of named choices in a dialog that is 60% of the screen width, and reports which
 * choice was tapped. Calls must run in this order: the constructor caches the default display, and
 * builder() inflates the layout and creates the Dialog. Then setListData, setSelection and
 * setOnItemClickListener fill the dialog, and show() displays it. The inner SelectionAdapter draws
 * each row and colors the row whose name equals the selected item's name. On a tap it calls the
 * listener and dismisses the dialog.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbSelectionDialog {

    /**
     * Used to inflate layouts and create the Dialog, and to check whether an owning Activity is
     * finishing.
     */
    public Context context;

    public Dialog dialog;
    /**
     * Cached in the constructor; builder() reads its width to size the dialog.
     */
    public Display display;

    public LinearLayout rootLayout;
    public ListView listView;
    public SelectionAdapter adapter;
    public SelectionItemClick itemClickListener;


    /**
     * Only caches the display; dialog, rootLayout and listView stay null until builder() runs.
     */
    public PbSelectionDialog(Context context) {
        super();
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must run before setListData and show, because they use listView and dialog without null
     * checks. Returns this so calls can be chained.
     */
    public PbSelectionDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.pb_selection_dialog, null);

        // 获取自定义Dialog布局中的控件
        rootLayout = (LinearLayout) view.findViewById(R.id.pb_selection_dialog_ll);
        listView = (ListView) view.findViewById(R.id.pb_selection_dialog_list);
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // A tap outside the dialog cancels it without calling the listener.
        dialog.setCanceledOnTouchOutside(true);

        // 调整dialog背景大小
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT));

        // The root width set above is 60% of the display width, truncated to int (e.g. 1080 px
        // gives 648 px), and the height wraps the list.
        return this;
    }

    /**
     * Does nothing before builder() has run or when the dialog is already hidden.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    /**
     * A null or empty list is ignored, so any earlier adapter and its rows stay in place. Each
     * non-empty call replaces the adapter, which drops any selection set earlier.
     */
    public PbSelectionDialog setListData(ArrayList<SelectionItem> items) {
        if (items != null && items.size() > 0) {
            //有数据，初始化数据
            adapter = new SelectionAdapter(items);
            listView.setAdapter(adapter);
        }
        return this;
    }

    /**
     * The listener is read at tap time, so it may be set before or after setListData.
     */
    public PbSelectionDialog setOnItemClickListener(
            SelectionItemClick listener) {
        itemClickListener = listener;
        return this;
    }

    /**
     * Works only after setListData has created an adapter; an earlier call is silently dropped.
     * Matching is by name, so any item with an equal name marks that row.
     */
    public PbSelectionDialog setSelection(SelectionItem item) {
        if (adapter != null) {
            adapter.setSelectedItem(item);
        }
        return this;
    }

    /**
     * When the context is an Activity that is finishing, nothing is shown; any other context
     * always shows the dialog.
     */
    public void show() {
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                prepareShow();
                dialog.show();
            }
        } else {
            prepareShow();
            dialog.show();
        }
    }

    // 显示前的准备，目前无需处理
    public final void prepareShow() {

    }

    /**
     * An inner class, so rows use the outer dialog's context, listener and dialog.
     */
    public class SelectionAdapter extends BaseAdapter {

        public ArrayList<SelectionItem> items;
        public SelectionItem selectedItem;

        public SelectionAdapter(ArrayList<SelectionItem> items) {
            super();
            this.items = items;
        }

        /**
         * Replaces the rows and redraws; selectedItem is kept.
         */
        public void setItems(ArrayList<SelectionItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void setSelectedItem(SelectionItem selectedItem) {
            this.selectedItem = selectedItem;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids do not tell rows apart.
            return 0;
        }

        public class ViewHolder {
            public View clickArea;
            public TextView textView;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final SelectionItem item = (SelectionItem) getItem(position);
            ViewHolder holder;
            // A recycled row keeps its ViewHolder in its tag, so the views are looked up only when
            // a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.pb_qh_selection_dialog_item, null);
                holder.textView = (TextView) convertView.findViewById(R.id.pb_selection_item_field);
                holder.clickArea = (RelativeLayout) convertView.findViewById(R.id.pb_selection_dialog_item_click_area);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(item.name);
            // Name equality decides the highlight, so two items with the same name both get color
            // c_1_1. item.name must not be null here.
            if (selectedItem != null && item.name.equals(selectedItem.name)) {
                PbThemeManager.getInstance().setTextColor(holder.textView, "c_1_1");
            } else {
                PbThemeManager.getInstance().setTextColor(holder.textView, "c_1_6");
            }
            // The listener is set again on every bind, so a recycled row reports its current item
            // and position.
            holder.clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onSelection(item, position);
                    }
                    // Dismissal comes after the callback, so the listener runs while the dialog is
                    // still showing.
                    dialog.dismiss();
                }
            });

            return convertView;
        }
    }

    public interface SelectionItemClick {
        public void onSelection(SelectionItem anItem, int position);
    }

    public static class SelectionItem {
        public String name;
        public String id;

        public SelectionItem(String name, String id) {
            this.name = name;
            this.id = id;
        }
    }
}
