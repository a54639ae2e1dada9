/*
 * Risk prompt dialog whose title, text and agreement checkbox state live in ObservableFields that
 * the layout reads through the binding set up in setupBinding. The constructor themes the views
 * and then sets the checkbox state to unchecked. Callers either fill dialogContent with plain text
 * or call setH5Content, which shows the text as HTML in the web view that applyThemeColors looks
 * up. showWithBtnsEnbaleByTimer passes the confirm and cancel views to the base class for its
 * timed enabling.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.app.Activity;
import android.databinding.ObservableField;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.databinding.PbEligibilityRiskPromptDialogBinding;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 风险提示确认对话框
 */
public class RiskPromptDialog extends BaseEligibilityDialog<PbEligibilityRiskPromptDialogBinding> {

    /**
     * Starts as false, set in the constructor after theming.
     */
    public ObservableField<Boolean> isAgreeChecked = new ObservableField<>();
    public ObservableField<CharSequence> dialogContent = new ObservableField<>();
    public ObservableField<String> dialogTitle = new ObservableField<>();

    public RiskPromptDialog(Activity activity) {
        super(activity);
        // Must run before setH5Content, since it is where webContent gets assigned.
        applyThemeColors();
        this.isAgreeChecked.set(false);
    }

    public final void applyThemeColors() {
        View dialogView = dialog.findViewById(R.id.pb_risk_dialog);
        if (PbThemeManager.getInstance().isBlackTheme()) {
            dialogView.setBackgroundResource(R.drawable.pb_personal_info_verify_background_black);
        } else {
            dialogView.setBackgroundResource(R.drawable.pb_personal_info_verify_background);
        }
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        tvTitle.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        TextView tvContent = dialog.findViewById(R.id.tv_content);
        tvContent.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        CheckBox cbConfirm = dialog.findViewById(R.id.cb_risk_confirm);
        cbConfirm.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        TextView tvCancle = dialog.findViewById(R.id.tv_cancle);
        // The two buttons share colour c_1_1 and both dividers share c_7_2, so the dialog follows
        // the active theme.
        tvCancle.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        TextView tvConfirm = dialog.findViewById(R.id.tv_confirm);
        tvConfirm.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        View divider = dialog.findViewById(R.id.divider);
        divider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        View dividerV = dialog.findViewById(R.id.divider_v);
        dividerV.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        webContent = dialog.findViewById(R.id.tv_content_h5);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.pb_eligibility_risk_prompt_dialog;
    }

    public PbWebView webContent;

    public RiskPromptDialog setH5Content(String text) {
        // The web view is made visible only when HTML content is supplied.
        webContent.setVisibility(View.VISIBLE);
        // With a null base URL the text is loaded as inline UTF-8 HTML with no base for relative
        // links.
        webContent.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
        return this;
    }

    public void showWithBtnsEnbaleByTimer(int countTime) {
        TextView confirm = dialog.findViewById(R.id.pb_tv_dialog_confirm);
        TextView cancel = dialog.findViewById(R.id.pb_tv_dialog_cancel);
        // Passes "确认" as the confirm label to the base class's timed enabling.
        super.showWithBtnEnbaleByTimer(countTime, confirm, "确认", cancel);
    }

    @Override
    public void setupBinding(PbEligibilityRiskPromptDialogBinding binding) {
        // The dialog serves as both presenter and content, so the layout reads its fields and
        // handlers from this object.
        binding.setPresenter(this);
        binding.setContent(this);
    }
}
