/*
 * Holds the two input fields, the confirm and back views, and the idcardinfo and presenter
 * variables of the name and id-number check. Setters are implemented by the concrete binding,
 * which rebinds on each call, while the getters return the stored values.
 */
package com.galrero.pbmobile.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.galrero.pbmobile.trade.personalinfo.data.VerifyBean;
import com.galrero.pbmobile.trade.personalinfo.presenter.Presenter;

/**
 * Data-binding class for the name and id-card check shown before personal info may be modified.
 */
public abstract class PbPersonalInfoVerifyNameIdBinding extends ViewDataBinding {
    /**
     * Both fields are two-way with the bean, so text typed here reaches idcardinfo.idCardName and
     * idcardinfo.idCardNum.
     */
    @NonNull public final EditText etIdCardName;
    @NonNull public final EditText etIdCardNum;
    @NonNull public final View pbBtnVerifyConfirm;
    @NonNull public final View pbLlBack;

    /**
     * Assign through setIdcardinfo and setPresenter, because writing these fields directly does
     * not notify anyone or rebind.
     */
    @Bindable
    public VerifyBean mIdcardinfo;
    @Bindable
    public Presenter mPresenter;

    /**
     * The view arguments must match the order of the subclass's casts of its bindings array.
     */
    public PbPersonalInfoVerifyNameIdBinding(Object _bindingComponent, View _root, int _localFieldCount
        , EditText etIdCardName, EditText etIdCardNum, View pbBtnVerifyConfirm, View pbLlBack) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etIdCardName = etIdCardName;
        this.etIdCardNum = etIdCardNum;
        this.pbBtnVerifyConfirm = pbBtnVerifyConfirm;
        this.pbLlBack = pbLlBack;
    }

    public abstract void setIdcardinfo(@Nullable VerifyBean idcardinfo);

    public abstract void setPresenter(@Nullable Presenter presenter);

    @Nullable
    public VerifyBean getIdcardinfo() {
        return mIdcardinfo;
    }

    @Nullable
    public Presenter getPresenter() {
        return mPresenter;
    }
}
