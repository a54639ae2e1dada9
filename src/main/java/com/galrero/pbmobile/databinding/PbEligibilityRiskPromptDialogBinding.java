/*
 * Declares the typed binding for the risk prompt dialog layout. It holds the layout's views, among
 * them a confirmation check box, cancel and confirm views, and both a plain text view and a web
 * view for content. It also holds two bindable variables, content and presenter, which both take a
 * RiskPromptDialog; their setters are left to a concrete subclass. The static factories pass this
 * layout id to the data binding runtime, either inflating fresh views or binding views that were
 * already inflated.
 */
package com.galrero.pbmobile.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.eligibility.RiskPromptDialog;

public abstract class PbEligibilityRiskPromptDialogBinding extends ViewDataBinding {

    @NonNull public final CheckBox cbRiskConfirm;
    @NonNull public final View divider;
    @NonNull public final View dividerV;
    @NonNull public final LinearLayout pbRiskDialog;
    @NonNull public final TextView tvCancle;
    @NonNull public final TextView tvConfirm;
    @NonNull public final TextView tvContent;
    @NonNull public final PbWebView tvContentH5;
    @NonNull public final TextView tvTitle;

    @Bindable
    public RiskPromptDialog mContent;
    /**
     * Kept separately from mContent even though both have the same type, and read back through
     * getPresenter.
     */
    @Bindable
    public RiskPromptDialog mPresenter;


    /**
     * The views are stored exactly as the subclass passes them in. _localFieldCount sizes the
     * observer slots the subclass may register.
     */
    public PbEligibilityRiskPromptDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CheckBox cbRiskConfirm, View divider, View dividerV, LinearLayout pbRiskDialog, TextView tvCancle
        , TextView tvConfirm, TextView tvContent, PbWebView tvContentH5, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cbRiskConfirm = cbRiskConfirm;
        this.divider = divider;
        this.dividerV = dividerV;
        this.pbRiskDialog = pbRiskDialog;
        this.tvCancle = tvCancle;
        this.tvConfirm = tvConfirm;
        this.tvContent = tvContent;
        this.tvContentH5 = tvContentH5;
        this.tvTitle = tvTitle;
    }
    public abstract void setContent(@Nullable RiskPromptDialog content);
    public abstract void setPresenter(@Nullable RiskPromptDialog presenter);

    @Nullable
    public RiskPromptDialog getContent() {
        return mContent;
    }

    @Nullable
    public RiskPromptDialog getPresenter() {
        return mPresenter;
    }

    @NonNull
    public static PbEligibilityRiskPromptDialogBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static PbEligibilityRiskPromptDialogBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // With attachToRoot false, root only supplies layout params and the caller adds the view
        // itself.
        return ViewDataBinding.<PbEligibilityRiskPromptDialogBinding>inflateInternal(inflater, R.layout.pb_eligibility_risk_prompt_dialog, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PbEligibilityRiskPromptDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates without a parent, so the view comes back unattached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static PbEligibilityRiskPromptDialogBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object bindingComponent) {
        // No parent is given, so the inflated view is unattached and has no parent layout params.
        return ViewDataBinding.<PbEligibilityRiskPromptDialogBinding>inflateInternal(inflater, R.layout.pb_eligibility_risk_prompt_dialog, null, false, bindingComponent);
    }
    public static PbEligibilityRiskPromptDialogBinding bind(@NonNull View view) {
        // Uses the default component, like the inflate overloads.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static PbEligibilityRiskPromptDialogBinding bind(@NonNull View view,
        @Nullable Object bindingComponent) {
        // The cast assumes the view was inflated from this layout, since the runtime picks the
        // binding class by layout id.
        return (PbEligibilityRiskPromptDialogBinding)bind(bindingComponent, view, R.layout.pb_eligibility_risk_prompt_dialog);
    }
}
