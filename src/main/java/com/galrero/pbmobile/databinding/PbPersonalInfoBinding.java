/*
 * Holds the views of the personal info screen and the three bound variables isEditable, presenter
 * and userinfo. The concrete binding passes every view in through the constructor and implements
 * the abstract setters, and the getters return whatever those setters last stored. Callers change
 * the screen only through the setters, because the setters are what trigger a rebind.
 */
package com.galrero.pbmobile.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.pbmobile.trade.personalinfo.data.Editeable;
import com.galrero.pbmobile.trade.personalinfo.data.PersonalInfoBean;
import com.galrero.pbmobile.trade.personalinfo.presenter.Presenter;

/**
 * Data-binding class for the personal info screen: the user's contact fields, editable only in
 * editing mode, and the modify and save buttons handled by the presenter.
 */
public abstract class PbPersonalInfoBinding extends ViewDataBinding {
    /**
     * The five contact fields are enabled or disabled together from the isEditable flag of the
     * Editeable, and each one is two-way, so typed text flows back into userinfo.
     */
    @NonNull public final EditText etAddress;
    @NonNull public final EditText etCellphoneNumber;
    @NonNull public final EditText etEmail;
    @NonNull public final EditText etPostCode;
    @NonNull public final EditText etTel;
    /**
     * The modify, save and back views are wired to the presenter by the concrete binding, and a
     * click does nothing while no presenter is set.
     */
    @NonNull public final View pbBtnModifyPersonalInfo;
    @NonNull public final View pbBtnSavePersonalInfo;
    @NonNull public final View pbIvBackPersonalInfo;
    @NonNull public final View pbLlParent;
    /**
     * Shown only: the customer id goes from userinfo into this view, but nothing flows back.
     */
    @NonNull public final TextView tvCustomerIdValue;

    /**
     * The BR ids isEditable, presenter and userinfo are raised by notifyPropertyChanged from these
     * fields. Assigning a field directly skips both that notice and the rebind, so use the
     * matching setter instead.
     */
    @Bindable
    public Editeable mIsEditable;
    @Bindable
    public Presenter mPresenter;
    @Bindable
    public PersonalInfoBean mUserinfo;

    /**
     * _localFieldCount is the number of observable slots the subclass registers. The view
     * arguments must arrive in this order, which the subclass's casts of its bindings array
     * follow.
     */
    public PbPersonalInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , EditText etAddress, EditText etCellphoneNumber, EditText etEmail, EditText etPostCode, EditText etTel
        , View pbBtnModifyPersonalInfo, View pbBtnSavePersonalInfo, View pbIvBackPersonalInfo, View pbLlParent
        , TextView tvCustomerIdValue) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etAddress = etAddress;
        this.etCellphoneNumber = etCellphoneNumber;
        this.etEmail = etEmail;
        this.etPostCode = etPostCode;
        this.etTel = etTel;
        this.pbBtnModifyPersonalInfo = pbBtnModifyPersonalInfo;
        this.pbBtnSavePersonalInfo = pbBtnSavePersonalInfo;
        this.pbIvBackPersonalInfo = pbIvBackPersonalInfo;
        this.pbLlParent = pbLlParent;
        this.tvCustomerIdValue = tvCustomerIdValue;
    }

    /**
     * Implementations store the value, notify the property and schedule a rebind. Null is allowed:
     * it shows empty text and treats every flag as false.
     */
    public abstract void setIsEditable(@Nullable Editeable isEditable);

    public abstract void setPresenter(@Nullable Presenter presenter);

    public abstract void setUserinfo(@Nullable PersonalInfoBean userinfo);

    /**
     * Returns null until setIsEditable has been called.
     */
    @Nullable
    public Editeable getIsEditable() {
        return mIsEditable;
    }

    @Nullable
    public Presenter getPresenter() {
        return mPresenter;
    }

    @Nullable
    public PersonalInfoBean getUserinfo() {
        return mUserinfo;
    }
}
