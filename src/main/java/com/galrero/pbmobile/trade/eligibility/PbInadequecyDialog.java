/*
 * Builds a data-bound information dialog on the shared eligibility dialog base. The base class
 * supplies the dialog and the binding hook, and this class supplies the layout, binds itself as
 * the handler and themes the views when it is built. Callers set the two observable fields for
 * title and content and then show the dialog with a timed confirm button.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.app.Activity;
import android.databinding.ObservableField;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.databinding.PbEligibilityInadequecyInformDialogBinding;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbInadequecyDialog extends BaseEligibilityDialog<PbEligibilityInadequecyInformDialogBinding> {

    /**
     * The layout reads these through the handler set in setupBinding, and setting a field updates
     * the bound view.
     */
    public ObservableField<String> dialogTitle = new ObservableField<>();
    public ObservableField<CharSequence> dialogContent = new ObservableField<>();

    public PbInadequecyDialog(Activity activity) {
        super(activity);
        // initViews reads the inherited dialog, so it can only run after super(activity) has
        // returned.
        initViews();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.pb_eligibility_inadequecy_inform_dialog;
    }

    @Override
    public void setupBinding(PbEligibilityInadequecyInformDialogBinding binding) {
        binding.setDialogHandler(this);
    }

    /**
     * This is final because the constructor calls it, so a subclass cannot run an override before
     * its own fields are set.
     */
    public final void initViews() {
        View dialogContainer = dialog.findViewById(R.id.pb_eligibility_inadequecy_dialog);
        // The container background is chosen once, when the dialog is built, so a later theme
        // switch does not repaint an open dialog.
        if (PbThemeManager.getInstance().isBlackTheme()) {
            dialogContainer.setBackgroundResource(R.drawable.pb_personal_info_verify_background_black);
        } else {
            dialogContainer.setBackgroundResource(R.drawable.pb_personal_info_verify_background);
        }
        // 初始化其他 View 的颜色
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        tv_content.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        TextView tv_confirm = (TextView) dialog.findViewById(R.id.tv_confirm);
        // The confirm label and the divider use fixed theme ids, while the title and content use
        // the general text colour.
        tv_confirm.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        View view_divider = dialog.findViewById(R.id.divider);
        view_divider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
    }

    /**
     * Finds the confirm TextView and passes it, with the label 确认 and a null last argument, to the
     * base class's showWithBtnEnbaleByTimer.
     */
    public void showWithBtnsEnbaleByTimer(int timeMilli){
        View btnConfirm = dialog.findViewById(R.id.tv_confirm);
        super.showWithBtnEnbaleByTimer(timeMilli, (TextView) btnConfirm, "确认", null);

    }
}
