/*
 * Binds the verify layout in the same way as the personal info binding. Setters store a variable
 * and schedule a rebind, and executeBindings registers the bean's two ObservableFields and pushes
 * their text to the fields. The write-back watchers reuse PbPersonalInfoBindingImpl.writeBack to
 * copy typed text into whichever bean is current, and the confirm click forwards to the current
 * presenter. mDirty, guarded by the binding's lock, tells whether a pass is pending.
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
import com.galrero.pbmobile.trade.personalinfo.data.VerifyBean;
import com.galrero.pbmobile.trade.personalinfo.presenter.Presenter;

/**
 * Binding of pb_personal_info_verify_name_id: the name and id number fields and idcardinfo follow
 * each other, and the confirm button goes to presenter.onPersonalInfoConfirmedClicked. Views are
 * found by id, the root by its layout tag.
 */
public class PbPersonalInfoVerifyNameIdBindingImpl extends PbPersonalInfoVerifyNameIdBinding {

    /**
     * Slots 0 to 3 are the indexes the constructor casts from the bindings array: back view, name
     * field, number field and confirm view.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.pb_ll_back, 0);
        sViewsWithIds.put(R.id.et_id_card_name, 1);
        sViewsWithIds.put(R.id.et_id_card_num, 2);
        sViewsWithIds.put(R.id.pb_btn_verify_confirm, 3);
    }

    // true while the views do not show the current values
    public boolean mDirty = true;

    public PbPersonalInfoVerifyNameIdBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings looks up the four ids above; null means there are no included layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    /**
     * The count of 2 must cover slot ids 0 and 1, which executeBindings registers.
     */
    public PbPersonalInfoVerifyNameIdBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Watched: idcardinfo.idCardName (0) and idcardinfo.idCardNum (1).
        super(bindingComponent, root, 2
            , (android.widget.EditText) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[0]
            );
        setRootTag(root);
        // These suppliers read mIdcardinfo on each edit, so typing before a bean is set is lost,
        // while a bean set later receives later typing.
        PbPersonalInfoBindingImpl.writeBack(this.etIdCardName, () -> mIdcardinfo == null ? null : mIdcardinfo.idCardName);
        PbPersonalInfoBindingImpl.writeBack(this.etIdCardNum, () -> mIdcardinfo == null ? null : mIdcardinfo.idCardNum);
        // pbLlBack gets no listener here, so only the confirm click reaches the presenter.
        this.pbBtnVerifyConfirm.setOnClickListener(v -> {
            if (mPresenter != null) {
                mPresenter.onPersonalInfoConfirmedClicked();
            }
        });
        // Schedules the first pass after the watchers and listener are attached.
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
        // Returns false for any id this layout does not declare.
        if (BR.idcardinfo == variableId) {
            setIdcardinfo((VerifyBean) variable);
        } else if (BR.presenter == variableId) {
            setPresenter((Presenter) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setIdcardinfo(@Nullable VerifyBean idcardinfo) {
        this.mIdcardinfo = idcardinfo;
        notifyPropertyChanged(BR.idcardinfo);
        invalidateAll();
    }

    @Override
    public void setPresenter(@Nullable Presenter presenter) {
        this.mPresenter = presenter;
        notifyPropertyChanged(BR.presenter);
        invalidateAll();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A change to either field marks the binding dirty, and returning true has the library
        // schedule the rebind.
        synchronized(this) {
            mDirty = true;
        }
        return true;
    }

    @Override
    public void executeBindings() {
        // Clearing the flag first lets a change made during the pass trigger another one.
        synchronized(this) {
            mDirty = false;
        }
        ObservableField<String> name = mIdcardinfo == null ? null : mIdcardinfo.idCardName;
        ObservableField<String> num = mIdcardinfo == null ? null : mIdcardinfo.idCardNum;
        // Re-registering on every pass moves the watch to the new bean's fields whenever
        // idcardinfo is replaced, and a null field clears its slot.
        updateRegistration(0, name);
        updateRegistration(1, num);
        TextViewBindingAdapter.setText(this.etIdCardName, name == null ? null : name.get());
        TextViewBindingAdapter.setText(this.etIdCardNum, num == null ? null : num.get());
    }
}
