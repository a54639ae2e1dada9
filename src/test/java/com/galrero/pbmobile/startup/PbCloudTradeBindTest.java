/*
 * Binds the options trade account to the cloud login from the account management page, then
 * unbinds it, through the app's own dialogs and list. optionsAccountLoggedIn chains the phone
 * login, the tab link to page 805011, and the trade login that the first 绑定账号 press asks for. It
 * returns the account page with the trade session live. dialog is shared with the other cloud
 * tests, which use it to wait for a showing dialog by its message text.
 */
package com.galrero.pbmobile.startup;

import static com.galrero.pbmobile.startup.PbCloudLoginTest.pageLogin;
import static com.galrero.pbmobile.startup.PbCloudLoginTest.registrationPage;
import static com.galrero.pbmobile.startup.PbCloudLoginTest.started;
import static com.galrero.pbmobile.startup.PbStartupFlowTest.mainIntent;
import static com.galrero.pbmobile.startup.PbStartupFlowTest.saveScreen;
import static com.galrero.pbmobile.startup.PbStartupFlowTest.waitFor;
import static com.galrero.pbmobile.startup.PbVisitorPagesTest.tabWebView;
import static com.galrero.pbmobile.startup.PbVisitorPagesTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.settings.PbAccountManagementActivity;
import com.galrero.pbmobile.trade.quick.PbTradeLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * Logged in to the cloud by phone and to the options account, 我的 -> 账户管理 -> 绑定账号 binds
 * the trade account to the cloud and lists it; unbinding it empties the list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbCloudTradeBindTest {
    @Rule
    public final PbCloudRule cloud = new PbCloudRule();

    /** The latest showing dialog whose message holds text. */
    public static Dialog dialog(String text) throws Exception {
        // Scans getShownDialogs in its order and returns the first showing match. Polling goes on
        // until one appears.
        return waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Dialogs without txt_msg are skipped, and a partial match of the message is
                // enough.
                if (d.isShowing() && d.findViewById(R.id.txt_msg) != null
                        && ((TextView) d.findViewById(R.id.txt_msg)).getText().toString().contains(text)) {
                    return d;
                }
            }
            return null;
        });
    }

    /** From the app's start, logged in to the cloud by phone: 我的 -> 账户管理, then 绑定账号's login to the options account. */
    public static PbAccountManagementActivity optionsAccountLoggedIn() throws Exception {
        PbStartupActivity startup = registrationPage();
        // Phone 13700137000 with code 2468 logs in to the cloud.
        pageLogin(startup, "13700137000", "2468");
        Intent next = mainIntent(startup);
        PbFirstMainActivity main = Robolectric.buildActivity(PbFirstMainActivity.class, next).setup().get();
        // Tapping the pobo:pageId=805011 link in tab 4's WebView must open
        // PbAccountManagementActivity.
        Intent opened = tap(main, tabWebView(main, 4), "pobo:pageId=805011", PbAccountManagementActivity.class);
        PbAccountManagementActivity accounts = Robolectric.buildActivity(PbAccountManagementActivity.class, opened).setup().get();

        // not yet logged in to the options account: 绑定账号 asks for its login first
        accounts.bindAccountButton.performClick();
        // started pops started intents until the trade login's intent appears.
        Intent loginIntent = started(PbTradeLoginActivity.class);
        PbTradeLoginActivity login = Robolectric.buildActivity(PbTradeLoginActivity.class, loginIntent).setup().get();
        // Runs the pending main-looper tasks, so the login screen is ready before its fields are
        // filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.edit_trade_login_account)).setText("880006");
        ((EditText) login.findViewById(R.id.edit_trade_login_password)).setText("123456");
        login.findViewById(R.id.btn_trade_login).performClick();
        // A successful trade login shows as the login activity finishing. Account 880006 is the
        // one the list must show later.
        assertNotNull(waitFor(() -> login.isFinishing() ? login : null));
        return accounts;
    }

    @Test
    public void bindingTheOptionsAccountListsItUntilUnbound() throws Exception {
        PbAccountManagementActivity accounts = optionsAccountLoggedIn();
        // Pressed again, now with a trade login, the bind asks for confirmation instead of opening
        // the trade login.
        accounts.bindAccountButton.performClick();
        Dialog ask = dialog("绑定当前登录的交易账号吗");
        // btn_1 is the dialog's own choice button that goes on with binding.
        assertTrue(ask.findViewById(R.id.btn_1).isShown());
        assertFalse(ask.findViewById(R.id.btn_pos).isShown()); // no 确定 above its own buttons
        ask.findViewById(R.id.btn_1).performClick();
        // A second confirmation follows, and its positive button performs the bind.
        dialog("是否绑定当前交易账号").findViewById(R.id.btn_pos).performClick();
        ListView list = accounts.accountList;
        // The bind is asynchronous, so the list is polled until its adapter holds exactly one row.
        assertNotNull(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 ? list : null));
        ArrayList<String> shown = new ArrayList<>();
        // Collects the texts of the first row into shown, so the account number can be looked for.
        PbSelfStockListTest.texts(list.getAdapter().getView(0, null, list), shown);
        assertTrue(shown.toString(), shown.toString().contains("880006"));
        saveScreen(accounts.getWindow().getDecorView(), "cloud-trade-bound");

        // the row's 解绑 is tapped where the list shows it
        TextView unbind = waitFor(() -> list.getChildCount() == 1 ? (TextView) list.getChildAt(0).findViewById(R.id.account_bind_state) : null);
        // The label is taken from the list's laid-out child, so the touch below hits a view that
        // is actually on screen.
        assertEquals("解绑", unbind.getText().toString());
        int[] at = new int[2];
        unbind.getLocationInWindow(at);
        // Aims at the label's centre in window coordinates; for example, left 600 and width 120
        // give x 660.
        float x = at[0] + unbind.getWidth() / 2f, y = at[1] + unbind.getHeight() / 2f;
        View window = accounts.getWindow().getDecorView();
        // A down and an up at the same point, 10 ms apart, go through the decor view, so the
        // list's own touch handling decides what is tapped.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // The unbind warning must be confirmed before the binding is removed.
        dialog("解绑后无法使用条件单").findViewById(R.id.btn_pos).performClick();
        // The list must become empty once the server has removed the binding.
        assertNotNull(waitFor(() -> list.getAdapter().getCount() == 0 ? list : null));
    }
}
