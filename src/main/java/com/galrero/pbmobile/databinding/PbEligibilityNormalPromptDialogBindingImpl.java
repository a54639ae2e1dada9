/*
 * The concrete binding for the eligibility prompt dialog. Only the content text is bound.
 * executeBindings watches dialogContent.content as observable 0, so setting that ObservableField
 * later updates tvContent without another setDialogContent call. The title and dividers are never
 * written by this binding. The confirm and cancel buttons read mPresenter at click time and call
 * its positive or negative handler, and do nothing while no presenter is set.
 */
package com.galrero.pbmobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.galrero.pbmobile.BR;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.eligibility.BaseEligibilityDialog;
import com.galrero.pbmobile.trade.eligibility.NormalPromptDialog;

/**
 * Binding of pb_eligibility_normal_prompt_dialog: the content text follows dialogContent.content
 * and the two buttons go to the presenter's handlers. Views are found by id, the root by its
 * layout tag.
 */
public class PbEligibilityNormalPromptDialogBindingImpl extends PbEligibilityNormalPromptDialogBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot order must match the constructor casts. Slot 0 is the root LinearLayout.
        sViewsWithIds.put(R.id.pb_eligibility_dialog, 0);
        sViewsWithIds.put(R.id.divider, 1);
        sViewsWithIds.put(R.id.divider_v, 2);
        sViewsWithIds.put(R.id.tv_cancle, 3);
        sViewsWithIds.put(R.id.tv_confirm, 4);
        sViewsWithIds.put(R.id.tv_content, 5);
        sViewsWithIds.put(R.id.tv_title, 6);
    }

    // true while the views do not show the current values
    public boolean mDirty = true;

    public PbEligibilityNormalPromptDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots, one for each mapped id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    public PbEligibilityNormalPromptDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable field is watched: dialogContent.content (0).
        super(bindingComponent, root, 1
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        setRootTag(root);
        // The listener reads mPresenter on each click, so the presenter can be set after
        // construction.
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
        // Schedules the first pass, which leaves tvContent empty until content is set.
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
        if (BR.dialogContent == variableId) {
            setDialogContent((BaseEligibilityDialog.DialogContent) variable);
        } else if (BR.presenter == variableId) {
            setPresenter((NormalPromptDialog) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setDialogContent(@Nullable BaseEligibilityDialog.DialogContent dialogContent) {
        this.mDialogContent = dialogContent;
        notifyPropertyChanged(BR.dialogContent);
        // Both setters rebind all views, although only the content affects what is shown.
        invalidateAll();
    }

    @Override
    public void setPresenter(@Nullable NormalPromptDialog presenter) {
        this.mPresenter = presenter;
        notifyPropertyChanged(BR.presenter);
        invalidateAll();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A change in the watched content field marks the binding dirty. Returning true asks for a
        // rebind.
        synchronized(this) {
            mDirty = true;
        }
        return true;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Cleared first, so a change that arrives during this pass queues another one.
            mDirty = false;
        }
        // The ObservableField is read once and registered, so a new value in it, and not only a
        // new DialogContent, triggers a rebind. With no content, slot 0 is unregistered.
        ObservableField<String> content = mDialogContent == null ? null : mDialogContent.content;
        updateRegistration(0, content);
        // A null content or a null field blanks tvContent.
        TextViewBindingAdapter.setText(this.tvContent, content == null ? null : content.get());
    }
}
