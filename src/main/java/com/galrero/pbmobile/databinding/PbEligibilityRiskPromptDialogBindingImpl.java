/*
 * The concrete binding for the risk prompt dialog. Both variables are RiskPromptDialog and are set
 * independently. content supplies the observable title, text and agree flag, and presenter
 * supplies the button handlers. executeBindings registers those three fields as observables 0 to
 * 2, so later changes to them trigger a rebind that copies the title and text and syncs the
 * checkbox. The checkbox writes back into isAgreeChecked, which makes the link two-way. The web
 * view and the dividers are never written here.
 */
package com.galrero.pbmobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.galrero.pbmobile.BR;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.eligibility.RiskPromptDialog;

/**
 * Binding of pb_eligibility_risk_prompt_dialog: title and content texts follow the content
 * dialog's observable fields, the agree checkbox and isAgreeChecked follow each other, and the two
 * buttons go to the presenter's handlers. Views are found by id, the root by its layout tag.
 */
public class PbEligibilityRiskPromptDialogBindingImpl extends PbEligibilityRiskPromptDialogBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot order must match the constructor casts: 0 is the root, 1 the checkbox and 7 the web
        // view.
        sViewsWithIds.put(R.id.pb_risk_dialog, 0);
        sViewsWithIds.put(R.id.cb_risk_confirm, 1);
        sViewsWithIds.put(R.id.divider, 2);
        sViewsWithIds.put(R.id.divider_v, 3);
        sViewsWithIds.put(R.id.tv_cancle, 4);
        sViewsWithIds.put(R.id.tv_confirm, 5);
        sViewsWithIds.put(R.id.tv_content, 6);
        sViewsWithIds.put(R.id.tv_content_h5, 7);
        sViewsWithIds.put(R.id.tv_title, 8);
    }

    // true while the views do not show the current values
    public boolean mDirty = true;

    public PbEligibilityRiskPromptDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots, one for each mapped id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    public PbEligibilityRiskPromptDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observable fields are watched: title (0), content (1) and the agree flag (2).
        super(bindingComponent, root, 3
            , (android.widget.CheckBox) bindings[1]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (com.galrero.h5browser.view.PbWebView) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        setRootTag(root);
        // Both button listeners read mPresenter on each click, so they work once a presenter is
        // set and do nothing before that.
        this.tvConfirm.setOnClickListener(v -> {
            if (mPresenter != null) {
                mPresenter.onPosBtnClicked(v);
            }
        });
        this.tvCancle.setOnClickListener(v -> {
            if (mPresenter != null) {
                mPresenter.onNegBtnClicked(v);
            }
        });
        // Writes the user's choice into the content's flag. With no content or no flag, the change
        // lives only on the checkbox.
        this.cbRiskConfirm.setOnCheckedChangeListener((button, checked) -> {
            if (mContent != null && mContent.isAgreeChecked != null) {
                mContent.isAgreeChecked.set(checked);
            }
        });
        // Schedules the first pass, which leaves the texts empty and the box unchecked until
        // content is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirty;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Known ids return true after they are stored; any other id returns false.
        if (BR.content == variableId) {
            setContent((RiskPromptDialog) variable);
        } else if (BR.presenter == variableId) {
            setPresenter((RiskPromptDialog) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setContent(@Nullable RiskPromptDialog content) {
        this.mContent = content;
        notifyPropertyChanged(BR.content);
        // Either setter rebinds all views. Setting content also moves the three watched
        // registrations on the next pass.
        invalidateAll();
    }

    @Override
    public void setPresenter(@Nullable RiskPromptDialog presenter) {
        this.mPresenter = presenter;
        notifyPropertyChanged(BR.presenter);
        invalidateAll();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A change in any of the three watched fields marks the whole binding dirty; there is no
        // per-field tracking.
        synchronized(this) {
            mDirty = true;
        }
        return true;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Cleared before reading, so a change during this pass queues another one.
            mDirty = false;
        }
        RiskPromptDialog content = mContent;
        ObservableField<String> title = content == null ? null : content.dialogTitle;
        ObservableField<CharSequence> text = content == null ? null : content.dialogContent;
        ObservableField<Boolean> agree = content == null ? null : content.isAgreeChecked;
        // Registering on every pass follows replaced fields, and a null field unregisters its
        // slot.
        updateRegistration(0, title);
        updateRegistration(1, text);
        updateRegistration(2, agree);
        TextViewBindingAdapter.setText(this.tvTitle, title == null ? null : title.get());
        TextViewBindingAdapter.setText(this.tvContent, text == null ? null : text.get());
        // A null flag or a null value counts as unchecked. Boolean.TRUE.equals avoids unboxing a
        // null Boolean.
        boolean checked = agree != null && Boolean.TRUE.equals(agree.get());
        // Example: the user checks the box, the listener sets isAgreeChecked to true, and the
        // field change triggers a rebind. Here checked already equals isChecked, so setChecked is
        // not called again and the round trip ends.
        if (this.cbRiskConfirm.isChecked() != checked) {
            this.cbRiskConfirm.setChecked(checked);
        }
    }
}
