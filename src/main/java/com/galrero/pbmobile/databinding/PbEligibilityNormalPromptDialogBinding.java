/*
 * An abstract binding base for the eligibility prompt dialog. It holds the seven layout views and
 * two bindable variables: the dialog content and the NormalPromptDialog presenter. The subclass
 * provides both setters and decides how each one refreshes the views. The getters only return the
 * stored fields, null included.
 */
package com.galrero.pbmobile.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.trade.eligibility.BaseEligibilityDialog;
import com.galrero.pbmobile.trade.eligibility.NormalPromptDialog;

/**
 * Data-binding class for the eligibility normal prompt layout: a title, a content text bound to
 * DialogContent and two buttons handled by the presenter.
 */
public abstract class PbEligibilityNormalPromptDialogBinding extends ViewDataBinding {
    @NonNull public final View divider;
    @NonNull public final View dividerV;
    @NonNull public final LinearLayout pbEligibilityDialog;
    @NonNull public final TextView tvCancle;
    @NonNull public final TextView tvConfirm;
    @NonNull public final TextView tvContent;
    @NonNull public final TextView tvTitle;

    /**
     * Set this through setDialogContent. Assigning it directly skips the notice and the rebind.
     */
    @Bindable
    public BaseEligibilityDialog.DialogContent mDialogContent;
    /**
     * The same rule applies here: set the presenter through setPresenter so the subclass can
     * notify and rebind.
     */
    @Bindable
    public NormalPromptDialog mPresenter;

    /**
     * The views must arrive in this order, matching the casts in the subclass. _localFieldCount is
     * how many observables the subclass watches.
     */
    public PbEligibilityNormalPromptDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View divider, View dividerV, LinearLayout pbEligibilityDialog, TextView tvCancle, TextView tvConfirm
        , TextView tvContent, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.dividerV = dividerV;
        this.pbEligibilityDialog = pbEligibilityDialog;
        this.tvCancle = tvCancle;
        this.tvConfirm = tvConfirm;
        this.tvContent = tvContent;
        this.tvTitle = tvTitle;
    }

    public abstract void setDialogContent(@Nullable BaseEligibilityDialog.DialogContent dialogContent);

    public abstract void setPresenter(@Nullable NormalPromptDialog presenter);

    /**
     * Returns whatever was last stored, which is null before any content is set.
     */
    @Nullable
    public BaseEligibilityDialog.DialogContent getDialogContent() {
        return mDialogContent;
    }

    @Nullable
    public NormalPromptDialog getPresenter() {
        return mPresenter;
    }
}
