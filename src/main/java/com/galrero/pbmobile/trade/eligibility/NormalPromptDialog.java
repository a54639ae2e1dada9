/*
 * Prompt dialog with a title, a content text and cancel/confirm buttons, using the base class's
 * default layout through its generated binding. The binding receives a DialogContent holder whose
 * observable content backs setContent, and this object as presenter. The constructor then colours
 * the background, texts and dividers from the current theme.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.databinding.PbEligibilityNormalPromptDialogBinding;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class NormalPromptDialog extends BaseEligibilityDialog<PbEligibilityNormalPromptDialogBinding> {

    private DialogContent dialogContent;

    public NormalPromptDialog(Activity act) {
        super(act);
        // Runs after the super constructor has set the dialog's content view, so the findViewById
        // lookups in applyTheme can resolve.
        applyTheme();
    }

    private void applyTheme() {

        View dialogRoot = dialog.findViewById(R.id.pb_eligibility_dialog);
        if (PbThemeManager.getInstance().isBlackTheme()) {
            dialogRoot.setBackgroundResource(R.drawable.pb_personal_info_verify_background_black);
        } else {
            dialogRoot.setBackgroundResource(R.drawable.pb_personal_info_verify_background);
        }

        ((TextView) dialog.findViewById(R.id.tv_title)).setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        ((TextView) dialog.findViewById(R.id.tv_cancle)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        ((TextView) dialog.findViewById(R.id.tv_confirm)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        dialog.findViewById(R.id.divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        dialog.findViewById(R.id.divider_v).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
    }

    /**
     * Relies on setupBinding having created dialogContent during construction; setting the
     * observable field lets the binding update the shown text.
     */
    public NormalPromptDialog setContent(String content) {
        dialogContent.content.set(content);
        return this;
    }

    @Override
    public void setupBinding(PbEligibilityNormalPromptDialogBinding binding) {
        binding.setDialogContent(dialogContent = new DialogContent());
        binding.setPresenter(this);
    }
}
