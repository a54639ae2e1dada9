/*
 * Extends the futures order page with a foreign-market view holder and a resend timer. The holder
 * reports bottom-tab picks back here, and each progress dialog shown starts a fresh 10-second
 * task.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.app.Dialog;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnBottomViewChangedListener;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbWPTradeOrderViewHolder;

import java.util.Timer;

/**
 * Foreign futures (login type 9) order page: the futures order page on the foreign-market view.
 * A request still unanswered after 10 s is sent again, unless the order or cancel already went
 * through. Its bottom list (rg_bottom_hlist) turns the bottom pager to the tab it picks.
 */
public class PbWPTradeOrderFragment extends PbNewTradeOrderFragment implements OnBottomViewChangedListener {

    @Override
    public PbTradeOrderViewHolder getViewHolder() {
        // The fragment registers itself so that tab picks from the holder's bottom list reach
        // onRadioChecked.
        PbWPTradeOrderViewHolder holder = new PbWPTradeOrderViewHolder((PbBaseActivity) getActivity(), tradeOrderManager);
        holder.setOnBottomViewChangedListener(this);
        return holder;
    }

    @Override
    public void onRadioChecked(int checkedId) {
        // A checked id that matches no tag, or a missing tag list, leaves the pager where it is.
        for (int i = 0; bottomTags != null && i < bottomTags.size(); i++) {
            if (bottomTags.get(i).tag == checkedId) {
                viewPager.setCurrentItem(i);
                return;
            }
        }
    }

    @Override
    public void showCircleProgress(int msg, int arg1, int arg2) {
        // Closing first avoids stacked dialogs. The same Dialog object is reused once it has been
        // created.
        closeCircleProgress();
        if (dialog == null) {
            dialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            dialog.setContentView(R.layout.pb_send_loading);
            // Not cancelable, so the back key does not hide the dialog while a request is pending.
            dialog.setCancelable(false);
        }
        dialog.show();
        // Cancelling the old timer leaves only the latest task pending, so two quick requests
        // schedule a single resend.
        if (kmslTimer != null) {
            kmslTimer.cancel();
        }
        kmslTimer = new Timer();
        kmslTimer.schedule(new PbWPTradeOrderDispatchTask(this, msg, arg1), 10000L);
    }

}
