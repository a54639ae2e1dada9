/*
 * Connects the personal info layout to its three variables. Each setter stores its value and calls
 * invalidateAll, which sets mDirty and asks for a rebind. executeBindings then re-registers the
 * ten observables it reads and pushes text, enabled state and visibility to the views. In the
 * other direction, TextWatchers added by writeBack copy typed text into the bean's
 * ObservableFields, and click listeners forward to whichever presenter is current. mDirty is the
 * only state shared between these paths and is guarded by the binding's lock.
 */
package com.galrero.pbmobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.BR;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.personalinfo.data.Editeable;
import com.galrero.pbmobile.trade.personalinfo.data.PersonalInfoBean;
import com.galrero.pbmobile.trade.personalinfo.presenter.Presenter;

import java.util.function.Supplier;

/**
 * Binding of pb_personal_info: each contact field and its userinfo value follow each other (typed
 * text goes back into the bean), the fields are enabled while isEditable is set, the modify button
 * shows outside editing mode when the account may be modified (clickable per isModifyBtnClickable)
 * and the save button shows in editing mode. Views are found by id, the root by its layout tag.
 */
public class PbPersonalInfoBindingImpl extends PbPersonalInfoBinding {

    /**
     * Maps each view id to its slot in the array that mapBindings fills. The constructor casts by
     * these slots, so slot 0 becomes pbLlParent and slot 9 becomes tvCustomerIdValue; changing a
     * slot here means changing its cast too.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.pb_ll_parent, 0);
        sViewsWithIds.put(R.id.et_address, 1);
        sViewsWithIds.put(R.id.et_cellphone_number, 2);
        sViewsWithIds.put(R.id.et_email, 3);
        sViewsWithIds.put(R.id.et_post_code, 4);
        sViewsWithIds.put(R.id.et_tel, 5);
        sViewsWithIds.put(R.id.pb_btn_modify_personal_info, 6);
        sViewsWithIds.put(R.id.pb_btn_save_personal_info, 7);
        sViewsWithIds.put(R.id.pb_iv_back_personal_info, 8);
        sViewsWithIds.put(R.id.tv_customer_id_value, 9);
    }

    // true while the views do not show the current values
    public boolean mDirty = true;

    public PbPersonalInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks mapBindings to find the 10 ids listed above under root; passing null means the
        // layout has no included layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }

    /**
     * The count of 10 passed to super has to cover every slot id that executeBindings gives to
     * updateRegistration, which are ids 0 to 9.
     */
    public PbPersonalInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Watched: the six userinfo fields (0-5) and the four editeable flags (6-9).
        super(bindingComponent, root, 10
            , (android.widget.EditText) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[3]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[5]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[0]
            , (android.widget.TextView) bindings[9]
            );
        // Tags the root so this binding can be found again from its view.
        setRootTag(root);
        // Each supplier reads mUserinfo at every keystroke rather than now, so a bean set later
        // still receives the typed text. While no bean is set, typing is dropped.
        writeBack(this.etAddress, () -> mUserinfo == null ? null : mUserinfo.address);
        writeBack(this.etCellphoneNumber, () -> mUserinfo == null ? null : mUserinfo.cellNumber);
        writeBack(this.etEmail, () -> mUserinfo == null ? null : mUserinfo.email);
        writeBack(this.etPostCode, () -> mUserinfo == null ? null : mUserinfo.postCode);
        writeBack(this.etTel, () -> mUserinfo == null ? null : mUserinfo.tel);
        // All three listeners look up mPresenter at click time, so swapping the presenter needs no
        // rewiring.
        this.pbIvBackPersonalInfo.setOnClickListener(v -> {
            if (mPresenter != null) {
                mPresenter.onBackPressed();
            }
        });
        this.pbBtnModifyPersonalInfo.setOnClickListener(v -> {
            if (mPresenter != null) {
                mPresenter.onModifyBtnClicked();
            }
        });
        this.pbBtnSavePersonalInfo.setOnClickListener(v -> {
            if (mPresenter != null) {
                mPresenter.onSaveClicked(v);
            }
        });
        // Marks the binding dirty once every listener is in place, so the first pass runs after
        // construction and shows empty text until the variables are set.
        invalidateAll();
    }

    /** Puts what is typed into the view back into the field the binding shows there. */
    public static void writeBack(TextView view, Supplier<ObservableField<String>> field) {
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The supplier is evaluated afresh on each edit. It returns null when there is no
                // bean or the bean's field is null, and in that case nothing is written.
                ObservableField<String> target = field.get();
                if (target != null) {
                    target.set(s.toString());
                }
            }
        });
    }

    @Override
    public void invalidateAll() {
        // mDirty is changed under the binding's lock because setters and observable changes can
        // run on a different thread from executeBindings.
        synchronized(this) {
            mDirty = true;
        }
        // requestRebind schedules executeBindings instead of running it at once, so several setter
        // calls in a row lead to a single pass.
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
        // Returning false for an unknown id tells the caller that this layout has no such
        // variable.
        if (BR.isEditable == variableId) {
            setIsEditable((Editeable) variable);
        } else if (BR.presenter == variableId) {
            setPresenter((Presenter) variable);
        } else if (BR.userinfo == variableId) {
            setUserinfo((PersonalInfoBean) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setIsEditable(@Nullable Editeable isEditable) {
        // The steps run in this order: store the value, raise the @Bindable notice, then schedule
        // the rebind that reads the new value.
        this.mIsEditable = isEditable;
        notifyPropertyChanged(BR.isEditable);
        invalidateAll();
    }

    @Override
    public void setPresenter(@Nullable Presenter presenter) {
        this.mPresenter = presenter;
        notifyPropertyChanged(BR.presenter);
        invalidateAll();
    }

    @Override
    public void setUserinfo(@Nullable PersonalInfoBean userinfo) {
        this.mUserinfo = userinfo;
        notifyPropertyChanged(BR.userinfo);
        invalidateAll();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized(this) {
            mDirty = true;
        }
        return true;
    }

    /**
     * Points the slot at the current field, dropping the previous one when the bean or its field
     * was replaced. A null field clears the slot and yields null, which setText shows as empty.
     */
    private String text(int localFieldId, ObservableField<String> field) {
        updateRegistration(localFieldId, field);
        return field == null ? null : field.get();
    }

    /**
     * A missing flag, because there is no Editeable or its field is null, counts as false.
     */
    private boolean flag(int localFieldId, ObservableBoolean field) {
        updateRegistration(localFieldId, field);
        return field != null && field.get();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // The flag is cleared before anything is read, so a change that arrives during the
            // pass marks the binding dirty again and leads to another pass.
            mDirty = false;
        }
        PersonalInfoBean user = mUserinfo;
        // Each field has its own slot id, 0 to 5, so that onFieldChange can fire for any of them;
        // if two fields shared an id, one would stop being watched.
        TextViewBindingAdapter.setText(this.tvCustomerIdValue, text(0, user == null ? null : user.customerId));
        TextViewBindingAdapter.setText(this.etCellphoneNumber, text(1, user == null ? null : user.cellNumber));
        TextViewBindingAdapter.setText(this.etTel, text(2, user == null ? null : user.tel));
        TextViewBindingAdapter.setText(this.etPostCode, text(3, user == null ? null : user.postCode));
        TextViewBindingAdapter.setText(this.etAddress, text(4, user == null ? null : user.address));
        TextViewBindingAdapter.setText(this.etEmail, text(5, user == null ? null : user.email));
        Editeable state = mIsEditable;
        // When state is null all four flags are false: the fields are disabled and both buttons
        // are gone.
        boolean editable = flag(6, state == null ? null : state.isEditable);
        boolean modifyClickable = flag(7, state == null ? null : state.isModifyBtnClickable);
        boolean editing = flag(8, state == null ? null : state.isInEditingMode);
        boolean canModify = flag(9, state == null ? null : state.canModified);
        this.etCellphoneNumber.setEnabled(editable);
        this.etTel.setEnabled(editable);
        this.etPostCode.setEnabled(editable);
        this.etAddress.setEnabled(editable);
        this.etEmail.setEnabled(editable);
        // Modify shows only when the account can be modified and editing mode is off. For example,
        // canModified true and isInEditingMode false makes it visible; once editing starts, it
        // hides and save appears instead.
        this.pbBtnModifyPersonalInfo.setVisibility(canModify && !editing ? View.VISIBLE : View.GONE);
        this.pbBtnModifyPersonalInfo.setEnabled(modifyClickable);
        this.pbBtnSavePersonalInfo.setVisibility(editing ? View.VISIBLE : View.GONE);
        // Save is enabled by isEditable, not by editing mode, so in editing mode with isEditable
        // false the button shows but cannot be pressed.
        this.pbBtnSavePersonalInfo.setEnabled(editable);
    }
}
