/*
 * Confirmation dialog offering up to three close-position choices, built from the counts given to
 * setNum. setContentView inflates the views, initViews shows the options whose counts are positive
 * and their dividers, and the fluent setters attach per-option listeners. A choice dismisses the
 * dialog before forwarding the click. show() resizes the window to 80% of screen width.
 */
package com.galrero.pbmobile.stockdetail.option.quicktrade;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbSimpleDialog;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbOptionQuickTradeCloseConfirmDialog extends PbSimpleDialog {


    /**
     * Bit flags combined in initViews to track which earlier options are visible, so dividers
     * appear only between shown items.
     */
    public static final int FLAG_HAS_QL = 1;
    public static final int FLAG_HAS_YW = 1 << 4;

    public PbTextView  closeQlText;
    public View        closeQlDivider;
    public PbTextView  closeFbdText;
    public View        closeFbdDivider;
    public PbTextView  closeBdText;


    /**
     * Only indexes 0, 1 and 2 are read, so a non-null array needs at least three elements.
     */
    public int[] closeNums;
    public Context context;

    public PbOptionQuickTradeCloseConfirmDialog(Context context) {
        this(context, R.style.AlertDialogStyle);
    }

    public PbOptionQuickTradeCloseConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParam() {
        // Returning null leaves sizing to show(), which sets the window attributes itself.
        return null;
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show() so the resize applies to the shown window. For example, 1080 px
        // of screen width gives 864.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (0.8 * PbViewTools.getScreenSize(context).widthPixels);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

    private void handleBdClick(View.OnClickListener listener, View v) {
        dismissAndNotify(v, listener);
    }

    private void handleYwClick(View.OnClickListener listener, View v) {
        dismissAndNotify(v, listener);
    }

    private void handleQlClick(View.OnClickListener listener, View v) {
        dismissAndNotify(v, listener);
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    /**
     * The dialog is dismissed first and then the listener runs with the tapped view; a null
     * listener only dismisses.
     */
    public final void dismissAndNotify(View v, View.OnClickListener listener){
        dismiss();
        if (listener != null) listener.onClick(v);
    }

    /**
     * Must be called before initViews runs, because initViews reads closeNums once to decide
     * visibility.
     */
    public PbOptionQuickTradeCloseConfirmDialog setNum(int[] closeNums){
        this.closeNums = closeNums;
        return this;
    }

    /**
     * Uses closeQlText, so it must come after setContentView has inflated the layout.
     */
    public PbOptionQuickTradeCloseConfirmDialog setCloseQLClickListener(View.OnClickListener listener) {
        closeQlText.setOnClickListener(v -> handleQlClick(listener, v));
        return this;
    }

    public PbOptionQuickTradeCloseConfirmDialog setCloseYWClickListener(View.OnClickListener listener) {
        closeFbdText.setOnClickListener(v -> handleYwClick(listener, v));
        return this;
    }

    public PbOptionQuickTradeCloseConfirmDialog setCloseBDClickListener(View.OnClickListener listener) {
        closeBdText.setOnClickListener(v -> handleBdClick(listener, v));
        return this;
    }

    @Override
    public View setContentView(Context context) {
        View view = View.inflate(context, R.layout.pb_option_quick_trade_close_dialog, null);

        view.findViewById(R.id.pb_quicktrade_close_dialog_cancel).setOnClickListener(this::onCancelClick);
        closeQlText = (PbTextView) view.findViewById(R.id.pb_quicktrade_close_dialog_close_ql);
        closeQlDivider = view.findViewById(R.id.pb_quicktrade_close_dialog_divider_ql);
        closeFbdText =(PbTextView) view.findViewById(R.id.pb_quicktrade_close_dialog_close_fbd);
        closeFbdDivider = view.findViewById(R.id.pb_quicktrade_close_dialog_divider_fbd);
        closeBdText =(PbTextView) view.findViewById(R.id.pb_quicktrade_close_dialog_close_bd);

        return view;
    }

    @Override
    public void initViews(View layout) {
        // Worked cases: {2,1,1} shows all three options and both dividers, and the second label
        // reads 非备兑仓. {0,0,3} shows only the third option with no divider. {1,0,0} shows the first
        // option alone.
        int flag = 0;
        if (closeNums != null) {
            if (closeNums[0] > 0) {
                flag |= FLAG_HAS_QL;
                closeQlText.setText(buildCloseText("平", "c_1_1", "权利仓", "c_1_2"));
                closeQlText.setVisibility(View.VISIBLE);
            }
            if (closeNums[1] > 0) {
                flag |= FLAG_HAS_YW;
                // The divider appears only when the first option is shown above this one.
                if ((flag & FLAG_HAS_QL) == FLAG_HAS_QL) {
                    closeQlDivider.setVisibility(View.VISIBLE);
                }
                String yw_or_fbd = "义务仓";
                // A positive third count changes the second option's label from 义务仓 to 非备兑仓.
                if (closeNums[2] > 0) {
                    yw_or_fbd = "非备兑仓";
                }
                closeFbdText.setText(buildCloseText("平", "c_1_1", yw_or_fbd, "c_1_3"));
                closeFbdText.setVisibility(View.VISIBLE);
            }
            if (closeNums[2] > 0) {
                // The divider appears when either earlier option is visible.
                if ((flag & FLAG_HAS_QL) == FLAG_HAS_QL || (flag & FLAG_HAS_YW) == FLAG_HAS_YW) {
                    closeFbdDivider.setVisibility(View.VISIBLE);
                }
                closeBdText.setText(buildCloseText("平", "c_1_1", "备兑仓", "c_1_3"));
                closeBdText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Colours the prefix and the content separately by theme colour id. For example, "平" plus
     * "备兑仓" gives a span over characters 0–1 and another over 1–4. SPAN_EXCLUSIVE_EXCLUSIVE keeps
     * text appended later from inheriting either colour.
     */
    public final SpannableStringBuilder buildCloseText(String close, String closeColor, String content, String contentColor) {
        SpannableStringBuilder closeQuanBuilder = new SpannableStringBuilder();
        closeQuanBuilder.append(close);
        int closeQuanBuilderLength = closeQuanBuilder.length();
        closeQuanBuilder.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById(closeColor)), 0, closeQuanBuilderLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        closeQuanBuilder.append(content);
        closeQuanBuilder.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById(contentColor)), closeQuanBuilderLength, closeQuanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return closeQuanBuilder;
    }
}
