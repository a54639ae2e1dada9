package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.register.PbRegisterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Trade login from the login page: a wrong password is refused with the server's reason, the
 * right one logs the account in and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PbTradeLoginTest {

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void login(PbTradeLoginOtherActivity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.edit_trade_login_account)).setText(account);
        ((EditText) activity.findViewById(R.id.edit_trade_login_password)).setText(password);
        activity.findViewById(R.id.btn_trade_login).performClick();
    }

    /** The state the startup screen leaves: the app marked running and the quote server connected. */
    static void appStarted() {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        PbRegisterManager.getInstance().doLogin(false, false);
    }

    @Test
    public void wrongPasswordIsRefusedAndRightOneLogsIn() throws Exception {
        appStarted();
        PbTradeLoginOtherActivity activity = Robolectric.buildActivity(PbTradeLoginOtherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        login(activity, "880001", "000000");
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("交易密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());

        login(activity, "880001", "123456");
        waitUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }
}
