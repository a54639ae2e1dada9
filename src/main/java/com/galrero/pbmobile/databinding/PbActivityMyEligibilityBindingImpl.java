/*
 * The concrete binding for the eligibility screen. setPresenter stores the presenter, sends a
 * property notice and marks the binding dirty. The next executeBindings registers the presenter as
 * watched observable 0 and copies its button text, hint, result, deadline and image into the
 * views. Changes the presenter reports arrive through onFieldChange, which marks the binding dirty
 * again. mDirty is always read and written inside synchronized(this).
 */
package com.galrero.pbmobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.galrero.pbmobile.BR;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.eligibility.PbMyRiskTestPresenter;

/**
 * Binding of pb_activity_my_eligibility: watches the presenter, so each notifyPropertyChanged it
 * fires re-reads its test texts and icon; the back and test buttons go to presenter.onBtnClick.
 * Views are found by id, the root by its layout tag.
 */
public class PbActivityMyEligibilityBindingImpl extends PbActivityMyEligibilityBinding {

    /**
     * Maps each view id to its slot in the array from mapBindings. The constructor casts entries
     * by these same slots, so the two must agree.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.rl_my_eligibility_bg, 0);
        sViewsWithIds.put(R.id.pb_btn_btn_my_eligibility_test, 1);
        sViewsWithIds.put(R.id.pb_ib_back_my_eligibility_test, 2);
        sViewsWithIds.put(R.id.pb_iv_my_eligibility_test, 3);
        sViewsWithIds.put(R.id.pb_tv_hint_btn_my_eligibility_test, 4);
        sViewsWithIds.put(R.id.tv_deadline, 5);
        sViewsWithIds.put(R.id.tv_test_result, 6);
    }

    // true while the views do not show the current values
    public boolean mDirty = true;

    public PbActivityMyEligibilityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the number of slots, one for each id in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    public PbActivityMyEligibilityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The presenter itself is the one watched observable (0).
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[0]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        setRootTag(root);
        // Both buttons share one listener. It reads mPresenter on every click, so a presenter set
        // later still receives clicks, and clicks before any presenter are ignored.
        View.OnClickListener click = v -> {
            if (mPresenter != null) {
                mPresenter.onBtnClick(v);
            }
        };
        this.pbIbBackMyEligibilityTest.setOnClickListener(click);
        this.pbBtnBtnMyEligibilityTest.setOnClickListener(click);
        // Marks the binding dirty and requests a pass, so the first pass runs before any presenter
        // is set and leaves the texts and image null.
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
        // Any other variable id returns false, so callers can tell it was not handled.
        if (BR.presenter == variableId) {
            setPresenter((PbMyRiskTestPresenter) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setPresenter(@Nullable PbMyRiskTestPresenter presenter) {
        this.mPresenter = presenter;
        // The property notice serves outside observers of this binding. invalidateAll then
        // schedules the view refresh.
        notifyPropertyChanged(BR.presenter);
        invalidateAll();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any change reported by the watched presenter marks the whole binding dirty; there is no
        // per-field tracking. Returning true asks for a rebind.
        synchronized(this) {
            mDirty = true;
        }
        return true;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Cleared before the values are read, so a change during this pass marks the binding
            // dirty again and another pass follows.
            mDirty = false;
        }
        PbMyRiskTestPresenter presenter = mPresenter;
        // Registering on every pass moves the watch to a replaced presenter, or drops it when the
        // presenter is null.
        updateRegistration(0, presenter);
        // With a null presenter, every text and the image are set to null.
        TextViewBindingAdapter.setText(this.pbBtnBtnMyEligibilityTest, presenter == null ? null : presenter.getTestBtn());
        TextViewBindingAdapter.setText(this.pbTvHintBtnMyEligibilityTest, presenter == null ? null : presenter.getTestHint());
        TextViewBindingAdapter.setText(this.tvTestResult, presenter == null ? null : presenter.getTestResult());
        TextViewBindingAdapter.setText(this.tvDeadline, presenter == null ? null : presenter.getTestDeadline());
        this.pbIvMyEligibilityTest.setImageDrawable(presenter == null ? null : presenter.getImg_src());
    }
}
