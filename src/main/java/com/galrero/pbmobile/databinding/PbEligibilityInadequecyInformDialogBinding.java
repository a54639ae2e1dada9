/*
 * Declares the typed binding for the inadequacy inform dialog layout. It holds the layout's views,
 * one bindable dialog handler variable, and static factories that either inflate the layout or
 * bind an already inflated view. Each factory hands the layout id to the data binding runtime,
 * which builds the concrete binding. setDialogHandler is left abstract so that subclass can mark
 * its bindings dirty when the handler changes.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.eligibility.PbInadequecyDialog;

public abstract class PbEligibilityInadequecyInformDialogBinding extends ViewDataBinding {

    @Bindable
    public PbInadequecyDialog mDialogHandler;
    @NonNull public final View divider;
    @NonNull public final LinearLayout pbEligibilityInadequecyDialog;
    @NonNull public final TextView tvConfirm;
    @NonNull public final TextView tvContent;
    @NonNull public final TextView tvTitle;


    /**
     * _localFieldCount is the number of observable slots the subclass may register for change
     * tracking. The views are stored exactly as the subclass passes them in.
     */
    public PbEligibilityInadequecyInformDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View divider, LinearLayout pbEligibilityInadequecyDialog, TextView tvConfirm, TextView tvContent
        , TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.pbEligibilityInadequecyDialog = pbEligibilityInadequecyDialog;
        this.tvConfirm = tvConfirm;
        this.tvContent = tvContent;
        this.tvTitle = tvTitle;
    }
    public abstract void setDialogHandler(@Nullable PbInadequecyDialog dialogHandler);

    @Nullable
    public PbInadequecyDialog getDialogHandler() {
        return mDialogHandler;
    }

    @NonNull
    public static PbEligibilityInadequecyInformDialogBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static PbEligibilityInadequecyInformDialogBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // With attachToRoot false, root only supplies layout params and the caller adds the view
        // itself.
        return ViewDataBinding.<PbEligibilityInadequecyInformDialogBinding>inflateInternal(inflater, R.layout.pb_eligibility_inadequecy_inform_dialog, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PbEligibilityInadequecyInformDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates without a parent, so the view comes back unattached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static PbEligibilityInadequecyInformDialogBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object bindingComponent) {
        // No parent is given, so the inflated view is unattached and has no parent layout params.
        return ViewDataBinding.<PbEligibilityInadequecyInformDialogBinding>inflateInternal(inflater, R.layout.pb_eligibility_inadequecy_inform_dialog, null, false, bindingComponent);
    }
    public static PbEligibilityInadequecyInformDialogBinding bind(@NonNull View view) {
        // Uses the default component, like the inflate overloads.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static PbEligibilityInadequecyInformDialogBinding bind(@NonNull View view,
        @Nullable Object bindingComponent) {
        // The cast assumes the view was inflated from this layout, since the runtime picks the
        // binding class by layout id.
        return (PbEligibilityInadequecyInformDialogBinding)bind(bindingComponent, view, R.layout.pb_eligibility_inadequecy_inform_dialog);
    }
}
