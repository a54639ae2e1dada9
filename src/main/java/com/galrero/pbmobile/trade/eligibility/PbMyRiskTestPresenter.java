/*
 * Holds the bindable state of the risk-test screen: result text, hint, button label, icon and
 * deadline line. The setters only store values, and the refresh methods set a group of values and
 * then call notifyPropertyChanged for each. This makes refreshWithPJMC and refreshWithJZRQ, or
 * refreshWithResponse for both, the way to update the view. onBtnClick handles the back and test
 * buttons on the bound layout.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.app.Activity;
import android.content.Intent;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.galrero.pbmobile.BR;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;
import com.galrero.uimanager.data.PbGlobalData;

public class PbMyRiskTestPresenter extends BaseObservable {

    public static final String BTN_TEXT_WITH_RESULT = "重新测评";
    public static final String HINT_TEXT_WITH_RESULT = "您的风险测评结果为:";
    public static final int SRC_WITH_RESULT = R.drawable.pb_my_eligibility_test_circle_with_result;

    public static final String BTN_TEXT_WITHOUT_RESULT = "风险测评";
    public static final String HINT_TEXT_WITHOUT_RESULT = "您尚未进行风险测评";
    public static final int SRC_WITHOUT_RESULT = R.drawable.pb_my_eligibility_test_circle;

    public static final String RESULT_TEXT_WITHOUT = "暂无结果";

    public static final int REQUEST_CODE_START_H5 = 1234;

    /**
     * This activity supplies resources for the icons, and its finish and startActivity are called
     * from onBtnClick.
     */
    public Activity activity;
    public Drawable imgSrc;
    public String testDeadline;
    public String testBtn;
    public String testHint;
    public String testResult;

    public PbMyRiskTestPresenter(@NonNull Activity activity) {
        this.activity = activity;
    }

    /**
     * Setters do not notify, so a change made through them reaches the view only when a refresh
     * method notifies that property.
     */
    public final void setImgSrc(Drawable img_src) {
        this.imgSrc = img_src;
    }

    @Bindable
    public Drawable getImg_src() {
        return imgSrc;
    }

    public void setTestDeadline(String testDeadline) {
        this.testDeadline = testDeadline;
    }

    @Bindable
    public String getTestDeadline() {
        return testDeadline;
    }

    public final void setTestBtn(String testBtn) {
        this.testBtn = testBtn;
    }

    @Bindable
    public String getTestBtn() {
        return testBtn;
    }

    public final void setTestHint(String testHint) {
        this.testHint = testHint;
    }

    @Bindable
    public String getTestHint() {
        return testHint;
    }

    public final void setTestResult(String testResult) {
        this.testResult = testResult;
    }

    @Bindable
    public String getTestResult() {
        return testResult;
    }

    public void refreshWithJZRQ(@Nullable String DQR, @Nullable String JZRQ) {
        // The validity date takes precedence over the test date. For example, DQR "X" with any
        // JZRQ gives "测评有效期至：X", and an empty DQR with JZRQ "Y" gives "测评日期:Y". Both empty clears
        // the line.
        if (TextUtils.isEmpty(DQR)) {
            if (TextUtils.isEmpty(JZRQ)) {
                setTestDeadline("");
            } else {
                setTestDeadline(String.format("测评日期:%s", JZRQ));
            }
        } else {
            setTestDeadline(String.format("测评有效期至：%s", DQR));
        }
        notifyPropertyChanged(BR.testDeadline);
    }

    public void refreshWithPJMC(@Nullable String PJ) {
        // A null or empty result switches all four fields to the no-result texts and icon. Any
        // other value is shown as given, with the retest label.
        if (TextUtils.isEmpty(PJ)) {
            setTestHint(HINT_TEXT_WITHOUT_RESULT);
            setImgSrc(activity.getResources().getDrawable(SRC_WITHOUT_RESULT));
            setTestResult(RESULT_TEXT_WITHOUT);
            setTestBtn(BTN_TEXT_WITHOUT_RESULT);
        } else {
            setTestHint(HINT_TEXT_WITH_RESULT);
            setImgSrc(activity.getResources().getDrawable(SRC_WITH_RESULT));
            setTestResult(PJ);
            setTestBtn(BTN_TEXT_WITH_RESULT);
        }
        notifyPropertyChanged(BR.testHint);
        notifyPropertyChanged(BR.img_src);
        notifyPropertyChanged(BR.testResult);
        notifyPropertyChanged(BR.testBtn);
    }

    public void refreshWithResponse(@Nullable String PJ, @Nullable String DQR, @Nullable String JZRQ) {
        // Calling this with three nulls resets the screen to the no-result state with an empty
        // deadline line.
        refreshWithPJMC(PJ);
        refreshWithJZRQ(DQR, JZRQ);
    }

    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.pb_ib_back_my_eligibility_test:
                activity.finish();
                break;
            case R.id.pb_btn_btn_my_eligibility_test:
                String riskTestUrl = PbGlobalData.getInstance().getRiskTestUrl();
                // Only an exactly empty configured URL opens the bundled local test page. Any
                // other value is handed to the system as a VIEW intent.
                if(("").equals(riskTestUrl)) {
                    Intent intentWeb = new Intent(activity, PbWebViewNoNativeTitleActivity.class);
                    Bundle bundlWeb = new Bundle();
                    bundlWeb.putString("url", "web0/modules/PbRiskEvaluatingPage/page.html");
                    intentWeb.putExtras(bundlWeb);
                    // goback=0 is passed as its own extra, separate from the url in the bundle.
                    intentWeb.putExtra("goback","goback=0");
                    activity.startActivity(intentWeb);
                }else {
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(riskTestUrl)));
                }
                break;
            default:
                break;
        }
    }
}
