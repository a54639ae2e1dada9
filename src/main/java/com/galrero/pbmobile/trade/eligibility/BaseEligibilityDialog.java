/*
 * Base for confirm/cancel dialogs whose layout is inflated through data binding; subclasses supply
 * the binding setup and may override the layout. The constructor creates the Dialog, inflates
 * getLayoutRes() and calls setupBinding, and the chained setters configure cancelling and the two
 * button callbacks. showWithBtnEnbaleByTimer shows the dialog and runs a once-a-second Timer that
 * counts down on one button's label and keeps buttons disabled until the count reaches zero. Each
 * view change is posted to the top activity's UI thread.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.app.Activity;
import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseEligibilityDialog<T extends ViewDataBinding> {

    protected Activity activity;

    protected Dialog dialog;

    protected T binding;

    private View.OnClickListener positiveListener;

    private View.OnClickListener negativeListener;

    private Timer timer;

    private int countdown;

    public static class DialogContent {
        public ObservableField<String> content = new ObservableField<>();
    }

    protected BaseEligibilityDialog(Activity act) {
        this.activity = act;
        dialog = new Dialog(activity, R.style.ConfirmDialog);
        // getLayoutRes and setupBinding are called from this constructor, before any subclass
        // field initialisers run, so a subclass field with an initialiser would overwrite what
        // setupBinding stored.
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), getLayoutRes(), null, false);
        dialog.setContentView(binding.getRoot());
        setupBinding(binding);
    }

    public int getLayoutRes() {
        return R.layout.pb_eligibility_normal_prompt_dialog;
    }

    /**
     * The dialog is dismissed before the callback runs, and dismissed even when no listener was
     * set.
     */
    public void onPosBtnClicked(View view) {

        Utils.dismissDialog(dialog);

        if (positiveListener == null) {
            return;
        }

        positiveListener.onClick(view);
    }

    public void onNegBtnClicked(View view) {

        Utils.dismissDialog(dialog);

        if (negativeListener == null) {
            return;
        }

        negativeListener.onClick(view);
    }


    public BaseEligibilityDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public BaseEligibilityDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public BaseEligibilityDialog setOnPositiveBtnClicked(View.OnClickListener listener) {
        this.positiveListener = listener;
        return this;
    }

    public BaseEligibilityDialog setOnNegativeBtnClicked(View.OnClickListener listener) {
        this.negativeListener = listener;
        return this;
    }

    public abstract void setupBinding(T binding);

    /**
     * Any earlier timer is cancelled first so only one countdown drives the buttons; a timeout of
     * zero or less shows the dialog with the plain title and leaves both buttons as they are.
     */
    public void showWithBtnEnbaleByTimer(final int timeout, final TextView clickedButton, final String prefixTitle, TextView buttonDisabledByTimer) {

        show();

        if (timer == null) {
            timer = new Timer();
        } else {
            timer.cancel();
            timer = new Timer();
        }

        clickedButton.setText(prefixTitle);

        if (timeout <= 0) {
            return;
        }

        countdown = timeout;

        TimerTask task = new TimerTask() {
            @Override
            public void run() {

                // Once the dialog is no longer showing, the countdown stops and the timer is
                // cancelled.
                if (!dialog.isShowing()) {
                    timer.cancel();
                    return;
                }

                // While countdown is non-negative the label gets the count in brackets; once it
                // drops below zero the plain title returns and the timer stops. With timeout 3 the
                // task runs with 3, 2, 1 and 0 before the stopping run, and buttons are enabled
                // from the run that sees 0.
                if (countdown < 0) {
                    if (clickedButton != null) {
                        runOnCurrentActivityUiThread(() -> clickedButton.setText(prefixTitle));
                    }
                    timer.cancel();
                } else {
                    if (clickedButton != null) {
                        runOnCurrentActivityUiThread(() -> {
                            clickedButton.setText(prefixTitle.concat("(").concat(String.valueOf(countdown)).concat(")"));
                        });
                    }
                }

                runOnCurrentActivityUiThread(() -> {

                    if (clickedButton != null) {
                        setEnabledWithTextColor(clickedButton, countdown <= 0);
                    }

                    if (buttonDisabledByTimer != null) {
                        setEnabledWithTextColor(buttonDisabledByTimer, countdown <= 0);
                    }
                });

                countdown--;
            }
        };

        // First run is immediate, then every 1000 ms on the Timer's own thread, which is why view
        // changes go through runOnCurrentActivityUiThread.
        timer.schedule(task, 0, 1000);
    }

    public void show() {
        dialog.show();
    }

    // Posts to the activity currently on top of the stack, if there is one
    private void runOnCurrentActivityUiThread(Runnable runnable) {
        Activity current = PbActivityStack.getInstance().currentActivity();
        if (current != null) {
            current.runOnUiThread(runnable);
        }
    }

    /**
     * Enabled views take pb_color1 and disabled ones pb_color28, so the colour follows the
     * clickable state.
     */
    private void setEnabledWithTextColor(TextView view, boolean enabled) {

        if (view == null) return;

        view.setEnabled(enabled);
        if (enabled) {
            view.setTextColor(activity.getResources().getColor(R.color.pb_color1));
        } else {
            view.setTextColor(activity.getResources().getColor(R.color.pb_color28));
        }
    }
}
