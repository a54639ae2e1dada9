package com.galrero.pbmobile.trade;

import static com.galrero.pbmobile.startup.PbStartupFlowTest.saveScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbFingerPrintAlertDialog;
import com.galrero.pbmobile.trade.fingerprint.PbFingerprintPasswordVerityActivity;
import com.galrero.pbmobile.trade.fingerprint.PbHDFingerPrintManageActivity;
import com.galrero.pbmobile.trade.fingerprint.PbUiFingerPrintController;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The stock order page offers fingerprint login on a node that supports it (tradeserver.cfg); a
 * device without an enrolled finger is refused, one with a finger binds after the trade password.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbFingerprintBindTest {

    static PbHDFingerPrintManageActivity managePage(PbTradeDetailActivity from) throws Exception {
        PbFingerPrintAlertDialog tip = PbUiFingerPrintController.getInstance().alertDialog;
        tip.dialog.findViewById(R.id.btn_pos).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(PbHDFingerPrintManageActivity.class, next).setup().get();
    }

    @Test
    public void bindTipLeadsToBindingWithThePassword() throws Exception {
        PbTradeLoginTypesTest.loggedIn("0", "880001");
        PbTradeDetailActivity detail = PbTradeBuyTest.buyPage("600000");
        PbFingerPrintAlertDialog tip = PbUiFingerPrintController.getInstance().alertDialog;
        PbTradeLoginTypesTest.waitUntil(() -> tip != null && tip.isShowing());
        saveScreen(tip.dialog.getWindow().getDecorView(), "fingerprint-tip");

        PbHDFingerPrintManageActivity refused = managePage(detail);
        assertTrue(refused.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您的设备没有录入指纹信息"));

        ShadowFingerprintManager fingerprints = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        PbHDFingerPrintManageActivity manage = managePage(detail);
        ((CheckBox) manage.findViewById(R.id.pb_fingerprint_check)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        manage.findViewById(R.id.pb_fingerprint_btn).performClick();
        fingerprints.authenticationSucceeds();
        PbTradeLoginTypesTest.waitUntil(() -> shadowOf(manage).peekNextStartedActivity() != null);

        PbFingerprintPasswordVerityActivity verify = Robolectric.buildActivity(PbFingerprintPasswordVerityActivity.class,
                shadowOf(manage).getNextStartedActivity()).setup().get();
        PbTradePwdChangeTest.type(verify, verify.keyboardClickListener, "000000");
        verify.findViewById(R.id.btn_fingerprint_verify).performClick();
        PbTradeLoginTypesTest.waitUntil(() -> "交易密码错误".equals(PbTradePwdChangeTest.latestMessage()));
        assertEquals("交易密码错误", PbTradePwdChangeTest.latestMessage());
        verify.findViewById(R.id.iv_password_clear).performClick();
        PbTradePwdChangeTest.type(verify, verify.keyboardClickListener, "123456");
        verify.findViewById(R.id.btn_fingerprint_verify).performClick();
        PbTradeLoginTypesTest.waitUntil(() -> "指纹绑定成功".equals(PbTradePwdChangeTest.latestMessage()));
        assertTrue(PbUiFingerPrintController.getInstance().hasAlreadyBindFingerPrint());

        manage.refreshStatus();
        assertEquals("已启用", ((TextView) manage.findViewById(R.id.pb_fingerprint_dlzt_content)).getText().toString());
        assertNotEquals(((ColorDrawable) manage.findViewById(R.id.public_head).getBackground()).getColor(),
                ((TextView) manage.findViewById(R.id.pb_option_combine_activity_title)).getCurrentTextColor());
        saveScreen(manage.getWindow().getDecorView(), "fingerprint-bound");
    }
}
