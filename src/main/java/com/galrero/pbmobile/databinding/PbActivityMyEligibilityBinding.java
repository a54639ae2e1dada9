/*
 * An abstract data-binding base for the eligibility screen. It holds the seven views from the
 * layout and the bindable presenter. The constructor only stores view references. The subclass
 * provides setPresenter and so decides how a new presenter refreshes the views; getPresenter just
 * returns the stored field.
 */
package com.galrero.pbmobile.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.trade.eligibility.PbMyRiskTestPresenter;

/**
 * Data-binding class for the my-eligibility screen: the risk test result, hint, deadline, icon and
 * button label come from the presenter.
 */
public abstract class PbActivityMyEligibilityBinding extends ViewDataBinding {
    @NonNull public final TextView pbBtnBtnMyEligibilityTest;
    @NonNull public final View pbIbBackMyEligibilityTest;
    @NonNull public final ImageView pbIvMyEligibilityTest;
    @NonNull public final TextView pbTvHintBtnMyEligibilityTest;
    @NonNull public final View rlMyEligibilityBg;
    @NonNull public final TextView tvDeadline;
    @NonNull public final TextView tvTestResult;

    /**
     * Set this through setPresenter. Assigning the field directly skips the property notice and
     * the rebind the subclass performs.
     */
    @Bindable
    public PbMyRiskTestPresenter mPresenter;

    /**
     * The views must arrive in this parameter order. _localFieldCount is the number of observables
     * the subclass watches.
     */
    public PbActivityMyEligibilityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView pbBtnBtnMyEligibilityTest, View pbIbBackMyEligibilityTest, ImageView pbIvMyEligibilityTest
        , TextView pbTvHintBtnMyEligibilityTest, View rlMyEligibilityBg, TextView tvDeadline, TextView tvTestResult) {
        super(_bindingComponent, _root, _localFieldCount);
        this.pbBtnBtnMyEligibilityTest = pbBtnBtnMyEligibilityTest;
        this.pbIbBackMyEligibilityTest = pbIbBackMyEligibilityTest;
        this.pbIvMyEligibilityTest = pbIvMyEligibilityTest;
        this.pbTvHintBtnMyEligibilityTest = pbTvHintBtnMyEligibilityTest;
        this.rlMyEligibilityBg = rlMyEligibilityBg;
        this.tvDeadline = tvDeadline;
        this.tvTestResult = tvTestResult;
    }

    public abstract void setPresenter(@Nullable PbMyRiskTestPresenter presenter);

    @Nullable
    public PbMyRiskTestPresenter getPresenter() {
        return mPresenter;
    }
}
