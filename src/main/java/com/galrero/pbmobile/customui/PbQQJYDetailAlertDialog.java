/*
 * Builds and shows a themed modal with a title, an optional option-name row, a two-column grid of
 * contract detail items and a single confirm button. The constructor only stores the context and
 * default display. builder() inflates the layout, finds the views, applies theme colors, wires the
 * grid and creates the Dialog, so it must run before any setter, show, or cancel option. Setters
 * return this for chaining, and show and dismiss check that a hosting Activity is still alive.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbQQContractDetailAdapter;
import com.galrero.uimanager.data.PbQQContractDetailInfo;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

/**
 * Description
 * 自定义弹出框
 *
 */
public class PbQQJYDetailAlertDialog {
    public Context mContext;
    /**
     * Stays null until builder() runs, which is why isShowing, dismiss and setOnDismissListener
     * check it.
     */
    public Dialog m_dlg;
    public Display m_display;
    public LinearLayout m_LayoutBg;
    public LinearLayout m_llOptionName;
    public TextView m_TitleView;
    public RecyclerView m_rvDetailRecycle;
    public TextView m_txtOptionVulue;
    public Button m_btnComfirm;
    public View m_viewCenterLine;

    public PbQQContractDetailAdapter m_qqContractDetailAdapter;

    /**
     * Reads the default display only so builder() can size the dialog from the screen width.
     */
    public PbQQJYDetailAlertDialog(Context context) {
        mContext =context;
        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        m_display = windowManager.getDefaultDisplay();
    }

    /**
     * Colors and the grid are set up before the Dialog exists. The background root then gets 85%
     * of the display width with wrapped height; a 1080 px display gives 918 px.
     */
    public PbQQJYDetailAlertDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.pb_qq_jy_detail_dialog, null);
        // 获取自定义Dialog布局中的控件
        m_LayoutBg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        //title
        m_TitleView = (TextView) view.findViewById(R.id.txt_title);
        m_viewCenterLine = view.findViewById(R.id.line_center);
        //confirm button
        m_btnComfirm = (Button)view.findViewById(R.id.txt_confirm);

        m_txtOptionVulue = (TextView) view.findViewById(R.id.txt_option_name_value);
        m_llOptionName = (LinearLayout) view.findViewById(R.id.ll_option_name);

        m_rvDetailRecycle = (RecyclerView)view.findViewById(R.id.detail_recycle);

        initViewColors(view);
        initRecycleView();


        // 定义Dialog布局和参数
        m_dlg = new Dialog(mContext, R.style.AlertDialogStyle);
        m_dlg.setContentView(view);

        // 调整dialog背景大小
        m_LayoutBg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (m_display.getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * Dismisses only a dialog that exists and is showing, and only while a hosting Activity is not
     * destroyed or finishing.
     */
    public void dismiss() {
        if (m_dlg != null && isActivityAlive() && m_dlg.isShowing())
            m_dlg.dismiss();
    }

    /**
     * Creates a fresh adapter on each builder() call and lays items out in two columns. setAdapter
     * later fills it.
     */
    public void initRecycleView()
    {
        m_qqContractDetailAdapter = new PbQQContractDetailAdapter(mContext);
        m_rvDetailRecycle.setLayoutManager(new GridLayoutManager(mContext, 2));
        m_rvDetailRecycle.setAdapter(m_qqContractDetailAdapter);
    }

    /**
     * Colors come from the theme manager by string ID. The static option-name label is colored
     * through its resource ID because no field holds it.
     */
    public void initViewColors(View view)
    {
        m_LayoutBg.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
        m_viewCenterLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));

        m_TitleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        m_btnComfirm.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

        m_rvDetailRecycle.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.txt_option_name, "c_1_6");
        m_txtOptionVulue.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

    }

    /**
     * 获取是否弹出状态
     */
    public boolean isShowing() {
        // Before builder() there is no dialog, so this reports false.
        if (m_dlg == null) return false;
        else return m_dlg.isShowing();
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public PbQQJYDetailAlertDialog setTitle(String title) {
        // Only an exact empty string falls back to the default title; any other value is shown as
        // given.
        if ("".equals(title)) {
            m_TitleView.setText("标题");
        } else {
            m_TitleView.setText(title);
        }
        return this;
    }

    /**
     * Ignored before builder(), when the grid and adapter are still null. Otherwise the list goes
     * straight to the adapter.
     */
    public PbQQJYDetailAlertDialog setAdapter(List<PbQQContractDetailInfo> _pbQQContractDetailInfoList) {
        if (m_rvDetailRecycle != null && m_qqContractDetailAdapter != null) {
            m_qqContractDetailAdapter.setData(_pbQQContractDetailInfoList);
        }
        return this;
    }

    /**
     * PositiveButton
     */
    public PbQQJYDetailAlertDialog setPositiveButton(String btnStr, final View.OnClickListener clickListener) {
        if ("".equals(btnStr)) {
            m_btnComfirm.setText("确定");
        } else {
            m_btnComfirm.setText(btnStr);
        }
        // The listener is optional. The dialog is dismissed after it runs, even when it is null.
        m_btnComfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                m_dlg.dismiss();
            }
        });

        return this;
    }

    /**
     * 设置数据
     */
    public PbQQJYDetailAlertDialog setData(String optionName) {

        // A null or empty name hides the whole row, not just the value text.
        if (TextUtils.isEmpty(optionName)) {
            m_llOptionName.setVisibility(View.GONE);
        } else {
            m_llOptionName.setVisibility(View.VISIBLE);
            m_txtOptionVulue.setText(optionName);
        }
        return this;
    }

    /**
     * 设置一行文字，文字为空时隐藏该行
     */
    public void setTextData(LinearLayout layout, TextView textView, String text) {
        // Hides the given row for null or empty text; otherwise shows it and sets the text. The
        // caller supplies both views.
        if (TextUtils.isEmpty(text)) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * 可否关闭
     *
     * @param cancel
     */
    public PbQQJYDetailAlertDialog setCancelable(boolean cancel) {
        // Requires builder() first; before that the dialog field is null.
        m_dlg.setCancelable(cancel);
        return this;
    }

    /**
     * 点击外部可否关闭
     *
     * @param cancel
     */
    public PbQQJYDetailAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        m_dlg.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 设置监听
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // A listener set before builder() is silently dropped.
        if (m_dlg != null) {
            m_dlg.setOnDismissListener(listener);
        }
    }

    /**
     * 显示
     */
    public void show() {
        // An Activity context shows the dialog only while it is not destroyed or finishing. Any
        // other context shows it unconditionally.
        if (mContext instanceof Activity) {

            // activity已销毁或正在结束时不显示
            if (isActivityAlive()) {
                m_dlg.show();
            }

        } else {
            m_dlg.show();
        }
    }

    /**
     * 清理数据
     */
    public void clear() {
    }

    /**
	 * activity是否被销毁或是执行finish方法标识符
	 */
	public final boolean isActivityAlive() {
		// Contexts that are not an Activity always count as alive.
		boolean isAlive = true;
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if ((activity == null) || activity.isDestroyed() || activity.isFinishing()) {
                isAlive = false;
            }
        }
		return isAlive;
	}

}
