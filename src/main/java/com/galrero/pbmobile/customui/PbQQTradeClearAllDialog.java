/*
 * Builds and shows a themed choice dialog with a title, a tip line, a clickable middle text, two
 * option buttons and a cancel button. The constructor keeps only the context and default display.
 * builder() inflates the layout, finds the views, applies theme colors and creates the Dialog, so
 * it must run before any setter, show, or cancel option. Each button setter installs a label and a
 * click handler that runs the caller's listener and then dismisses the dialog. Setters return this
 * for chaining, and show and dismiss check that a hosting Activity is still alive.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbQQTradeClearAllDialog {
    public Context mContext;
    public Dialog m_dlg;
    public Display m_display;
    public LinearLayout m_LayoutBg;

    public TextView m_TitleView;
    public TextView m_txtTip;
    /**
     * A text view used as a fourth clickable choice between the tip and the buttons.
     */
    public TextView middleText;
    public Button m_btnCancel;
    public Button m_btnFirst;
    public Button m_btnSecond;

    public View m_viewCenterLine;
    public View m_viewFirstLine;
    public View m_viewSecondLine;

    /**
     * Reads the default display only so builder() can size the dialog from the screen width.
     */
    public PbQQTradeClearAllDialog(Context context) {
        mContext =context;
        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        m_display = windowManager.getDefaultDisplay();
    }

    /**
     * Every view reference is filled here, and the setters below use them without null checks.
     */
    public PbQQTradeClearAllDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.pb_qq_trade_clear_all_dialog, null);
        // 获取自定义Dialog布局中的控件
        m_LayoutBg = (LinearLayout) view.findViewById(R.id.lLayout_bg);

        //title
        m_TitleView = (TextView) view.findViewById(R.id.txt_title);
        m_txtTip = (TextView) view.findViewById(R.id.txt_tip);
        middleText = (TextView)view.findViewById(R.id.pb_qq_middle_tv);
        //confirm button
        m_btnCancel = (Button)view.findViewById(R.id.btn_cancel);
        m_btnFirst = (Button)view.findViewById(R.id.btn_1);
        m_btnSecond = (Button)view.findViewById(R.id.btn_2);

        m_viewCenterLine = view.findViewById(R.id.line_center);
        m_viewFirstLine = view.findViewById(R.id.line_1);
        m_viewSecondLine = view.findViewById(R.id.line_2);

        // Colors are applied to the inflated view before the Dialog is created around it.
        initViewColors(view);


        // 定义Dialog布局和参数
        m_dlg = new Dialog(mContext, R.style.AlertDialogStyle);
        // The background root is sized to 85% of the display width with wrapped height; a 1080 px
        // display gives 918 px.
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

    public void initViewColors(View view)
    {
        m_LayoutBg.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
        m_viewCenterLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        m_viewFirstLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        m_viewSecondLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));

        m_btnCancel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        m_btnFirst.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        m_btnSecond.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

        // The middle text gets a theme-built rectangle background instead of a plain color.
        middleText.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3,"c_30_1", "c_30_1"));
    }

    /**
     * 获取是否弹出状态
     */
    public boolean isShowing() {
        if (m_dlg == null) return false;
        else return m_dlg.isShowing();
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public PbQQTradeClearAllDialog setTitle(String title) {
        // Only an exact empty string falls back to the default title.
        if ("".equals(title)) {
            m_TitleView.setText("标题");
        } else {
            m_TitleView.setText(title);
        }
        return this;
    }

    /**
     * tip信息
     *
     * @param tip
     */
    public PbQQTradeClearAllDialog setTip(String tip) {
        // Only an exact empty string falls back to the default tip text.
        if ("".equals(tip)) {
            m_txtTip.setText("注意");
        } else {
            m_txtTip.setText(tip);
        }
        return this;
    }

    /**
     * MiddleButton
     */
    public PbQQTradeClearAllDialog setMiddleButton(String btnStr, final View.OnClickListener clickListener){
        // An empty label becomes the default. Clicking runs the optional listener and then
        // dismisses.
        if ("".equals(btnStr)) {
            middleText.setText("全部");
        } else {
            middleText.setText(btnStr);
        }
        middleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    clickListener.onClick(v);
                }
                m_dlg.dismiss();
            }
        });
        return this;
    }
    /**
     * Button1
     */
    public PbQQTradeClearAllDialog setButton1(String btnStr, final View.OnClickListener clickListener) {
        if ("".equals(btnStr)) {
            m_btnFirst.setText("权利仓");
        } else {
            // Colors every character from index 1 to the end with a theme color, leaving the first
            // in the button's normal color. "X123" colors "123"; a one-character label gets an
            // empty span.
            Spannable WordtoSpan=  new SpannableString(btnStr);
            WordtoSpan.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_2")), 1, WordtoSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            m_btnFirst.setText(WordtoSpan);
        }
        m_btnFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so callers must pass one here.
                clickListener.onClick(v);
                m_dlg.dismiss();
            }
        });

        return this;
    }

    /**
     * Button2
     */
    public PbQQTradeClearAllDialog setButton2(String btnStr, final View.OnClickListener clickListener) {
        if ("".equals(btnStr)) {
            m_btnSecond.setText("义务仓");
        } else {
            // Same split as the first button, from index 1 to the end, but with a different theme
            // color.
            Spannable WordtoSpan=  new SpannableString(btnStr);
            WordtoSpan.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_3")), 1, WordtoSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            m_btnSecond.setText(WordtoSpan);
        }
        m_btnSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the first button, this requires a non-null listener.
                clickListener.onClick(v);
                m_dlg.dismiss();
            }
        });

        return this;
    }

    /**
     * PositiveButton
     */
    public PbQQTradeClearAllDialog setPositiveButton(String btnStr, final View.OnClickListener clickListener) {
        // Configures the cancel button, whose default label is used for an empty string. Its
        // listener is optional, and the dialog always dismisses.
        if ("".equals(btnStr)) {
            m_btnCancel.setText("取消");
        } else {
            m_btnCancel.setText(btnStr);
        }
        m_btnCancel.setOnClickListener(new View.OnClickListener() {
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
     * 可否关闭
     *
     * @param cancel
     */
    public PbQQTradeClearAllDialog setCancelable(boolean cancel) {
        // Requires builder() first; before that the dialog field is null.
        m_dlg.setCancelable(cancel);
        return this;
    }

    /**
     * 点击外部可否关闭
     *
     * @param cancel
     */
    public PbQQTradeClearAllDialog setCanceledOnTouchOutside(boolean cancel) {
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
        // An Activity context shows the dialog only while it is alive. Any other context shows it
        // unconditionally.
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
