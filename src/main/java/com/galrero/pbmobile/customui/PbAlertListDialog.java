/*
 * Builds and shows a themed dialog that has a title, a list of key/value rows and one button. The
 * constructor only keeps the context and the default display. builder() must run next: it inflates
 * the layout, finds the views, applies the theme colors and creates the Dialog that the setters
 * and show() use. Setters return this, so calls can be chained before show(). The rows come from a
 * map held by PbAlertListDialogAdapter.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.Map;

public class PbAlertListDialog {

    public Context context;
    public Dialog dialog;
    public Display display;
    public LinearLayout bgLayout;
    public TextView titleView;
    public TextView cancelView;
    public View sepLine;
    public View sepLine2;
    public RecyclerView recyclerView;   //列表框

    public PbAlertListDialogAdapter adapter;             //列表适配器

    public PbAlertListDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The default display gives the screen width that builder() uses for sizing.
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Every view field and the dialog stay null until this runs, so calling a setter, dismiss() or
     * show() before it fails.
     */
    public PbAlertListDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.pb_view_list_alert_dialog, null);

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        // 获取自定义Dialog布局中的元素
        bgLayout = view.findViewById(R.id.lLayout_bg);
        titleView =  view.findViewById(R.id.txt_title);
        recyclerView = view.findViewById(R.id.alert_recycle);
        cancelView =  view.findViewById(R.id.txt_cancel);
        sepLine = view.findViewById(R.id.alert_sep_line);
        sepLine2 = view.findViewById(R.id.alert_sep_line2);

        // This must come after the findViewById calls, because it colors the views just found.
        initViewColors();
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // The content view is set first, and then the background is resized to 70% of the screen
        // width with wrapped height. The int cast truncates, so a 1080-pixel-wide display gives
        // 756.
        dialog.setContentView(view);

        // 调整dialog背景大小
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.7), LinearLayout.LayoutParams.WRAP_CONTENT));

        // The adapter is created on the first call only, and later calls keep the existing one.
        if (adapter == null) {
            adapter = new PbAlertListDialogAdapter();
            recyclerView.setAdapter(adapter);
        }

        // 设置列表布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        return this;
    }


    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * The background drawable is cast to GradientDrawable, so lLayout_bg must have a shape
     * background. Each color is read from the theme manager by id, so the colors follow the theme
     * that is active at build time.
     */
    public void initViewColors() {
        ((GradientDrawable) bgLayout.getBackground()).setColor(PbThemeManager.getInstance().getColorById("c_7_1"));
        titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        titleView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));

        cancelView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        cancelView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_4"));
        recyclerView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_4"));
        sepLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_2"));
        sepLine2.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_2"));
    }

    public PbAlertListDialog setAdaperList(Map<String, String> list) {
        // A null or empty map hides the list and leaves the adapter's earlier rows as they were.
        if(list == null || list.size() == 0){
            recyclerView.setVisibility(View.GONE);
            return this;
        }else{
            recyclerView.setVisibility(View.VISIBLE);
        }

        // After builder() the adapter already exists, so this branch normally just replaces its
        // rows, in the map's iteration order.
        if(adapter == null){
            adapter = new PbAlertListDialogAdapter();
            recyclerView.setAdapter(adapter);
            adapter.setData(list);
        }else{
            adapter.setData(list);
        }

        return this;
    }


    public PbAlertListDialog setButton(String cancelBtnName, final View.OnClickListener listener){

        // Only the empty string falls back to the default label. Any other value, including null,
        // goes to setText unchanged.
        if ("".equals(cancelBtnName)) {
            cancelView.setText("取消");
        } else {
            cancelView.setText(cancelBtnName);
        }
        // 取消
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first, and then the dialog is dismissed whatever the
                // listener did.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }


    public PbAlertListDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;

    }

    public PbAlertListDialog setCanceledOnTouchOutside(boolean flag) {
        dialog.setCanceledOnTouchOutside(flag);
        return this;
    }

    //设置标题
    public PbAlertListDialog setTitle(String title) {

        titleView.setVisibility(View.VISIBLE);

        titleView.setText(title);

        return this;
    }

    public void show() {
        //判断dialog传入的context是否为activity
        if(context instanceof Activity){
            if(isActivityAlive()){
                dialog.show();
            }
        }else{
            dialog.show();
        }
    }

    //判断activity是否仍然有效（未销毁且未结束）
    public final boolean isActivityAlive(){
        if (context instanceof Activity){
            Activity activity = (Activity) context;
            // Alive means neither destroyed nor finishing. Contexts that are not activities always
            // count as alive.
            return (activity != null && !(activity.isDestroyed()) && !(activity.isFinishing()));
        }
        return true;
    }

}
