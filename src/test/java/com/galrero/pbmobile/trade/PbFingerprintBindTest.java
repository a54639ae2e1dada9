/*
 * Covers the trade pages' fingerprint login paths using Robolectric's fingerprint and keyguard
 * shadows. The first test follows the stock order page's tip to the manage page twice. With no
 * enrolled finger the page is refused. Once the shadows report hardware, one finger and a secure
 * keyguard, it goes on to the sensor prompt and then a password check that first fails and then
 * binds. The second test opens the opening page directly and checks its words, spacing, button
 * readability and prompt. managePage and assertFingerPrompt are the shared steps, and the
 * controller's singleton holds the tip dialog both use.
 */
package com.galrero.pbmobile.trade;

import static com.galrero.pbmobile.startup.PbStartupFlowTest.saveScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.PbSettingsSaveTest;
import com.galrero.pbmobile.customui.PbFingerPrintAlertDialog;
import com.galrero.pbmobile.trade.fingerprint.PbFingerPrintOpenupActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The stock order page offers fingerprint login on a node that supports it (tradeserver.cfg); a
 * device without an enrolled finger is refused, one with a finger binds after the trade password;
 * the sensor's prompt says what to do. The opening page (802315) tells what it opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbFingerprintBindTest {

    static PbHDFingerPrintManageActivity managePage(PbTradeDetailActivity from) throws Exception {
        // The tip is the one the order page showed, and its positive button is what starts the
        // manage page.
        PbFingerPrintAlertDialog tip = PbUiFingerPrintController.getInstance().alertDialog;
        tip.dialog.findViewById(R.id.btn_pos).performClick();
        // The Intent is taken from the order page that started it, and the manage page is built
        // from it.
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(PbHDFingerPrintManageActivity.class, next).setup().get();
    }

    @Test
    public void bindTipLeadsToBindingWithThePassword() throws Exception {
        PbTradeLoginTypesTest.loggedIn("0", "880001");
        PbTradeDetailActivity detail = PbTradeBuyTest.buyPage("600000");
        PbFingerPrintAlertDialog tip = PbUiFingerPrintController.getInstance().alertDialog;
        // The tip shows only after the order page has loaded, so the check waits for it.
        PbTradeLoginTypesTest.waitUntil(() -> tip != null && tip.isShowing());
        saveScreen(tip.dialog.getWindow().getDecorView(), "fingerprint-tip");
        PbSettingsSaveTest.assertReads(tip.dialog.getWindow().getDecorView(), tip.checkNotify);

        // With the shadows' defaults no finger is enrolled, so the manage page finishes at once
        // with a toast.
        PbHDFingerPrintManageActivity refused = managePage(detail);
        assertTrue(refused.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您的设备没有录入指纹信息"));

        ShadowFingerprintManager fingerprints = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        // Hardware present, one finger enrolled and a secure keyguard are the conditions under
        // which the manage page goes on instead of refusing.
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        PbHDFingerPrintManageActivity manage = managePage(detail);
        ((CheckBox) manage.findViewById(R.id.pb_fingerprint_check)).setChecked(true);
        // Checking the box opens a dialog, and its positive button confirms the choice before the
        // binding button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        manage.findViewById(R.id.pb_fingerprint_btn).performClick();
        // The prompt tells the user to touch the sensor until the finger is read.
        AlertDialog prompt = assertFingerPrompt("fingerprint_prompt");
        // A successful read closes the prompt and leads the manage page to start the password
        // check.
        fingerprints.authenticationSucceeds();
        assertFalse(prompt.isShowing());
        // peekNextStartedActivity waits for the manage page's next page without consuming the
        // Intent, which is taken just below.
        PbTradeLoginTypesTest.waitUntil(() -> shadowOf(manage).peekNextStartedActivity() != null);

        PbFingerprintPasswordVerityActivity verify = Robolectric.buildActivity(PbFingerprintPasswordVerityActivity.class,
                shadowOf(manage).getNextStartedActivity()).setup().get();
        // A wrong password comes first, because binding must not happen until the right one is
        // given.
        PbTradePwdChangeTest.type(verify, verify.keyboardClickListener, "000000");
        verify.findViewById(R.id.btn_fingerprint_verify).performClick();
        PbTradeLoginTypesTest.waitUntil(() -> "交易密码错误".equals(PbTradePwdChangeTest.latestMessage()));
        assertEquals("交易密码错误", PbTradePwdChangeTest.latestMessage());
        // Clearing before retyping keeps the new digits from being appended to the old ones.
        verify.findViewById(R.id.iv_password_clear).performClick();
        PbTradePwdChangeTest.type(verify, verify.keyboardClickListener, "123456");
        verify.findViewById(R.id.btn_fingerprint_verify).performClick();
        PbTradeLoginTypesTest.waitUntil(() -> "指纹绑定成功".equals(PbTradePwdChangeTest.latestMessage()));
        assertTrue(PbUiFingerPrintController.getInstance().hasAlreadyBindFingerPrint());

        // refreshStatus rereads the binding, since the page was built before the binding was made.
        manage.refreshStatus();
        assertEquals("已启用", ((TextView) manage.findViewById(R.id.pb_fingerprint_dlzt_content)).getText().toString());
        // The header's colour and the title's text colour must differ so that the title shows on
        // the header.
        assertNotEquals(((ColorDrawable) manage.findViewById(R.id.public_head).getBackground()).getColor(),
                ((TextView) manage.findViewById(R.id.pb_option_combine_activity_title)).getCurrentTextColor());
        saveScreen(manage.getWindow().getDecorView(), "fingerprint-bound");
    }

    @Test
    public void openupPageSaysWhatItOpensAndPromptsForTheFinger() throws Exception {
        PbTradeLoginTypesTest.loggedIn("0", "880001");
        ShadowFingerprintManager fingerprints = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);

        // 802315: what opening does, its button and the agreement to read.
        PbFingerPrintOpenupActivity page = Robolectric.buildActivity(PbFingerPrintOpenupActivity.class).setup().get();
        assertEquals("开通后，登录交易时可用指纹代替交易密码", ((TextView) page.findViewById(R.id.text_middle)).getText().toString());
        assertEquals("开通指纹登录", ((TextView) page.findViewById(R.id.btn_fingerprint_openup)).getText().toString());
        assertEquals("我已阅读并同意", ((TextView) page.findViewById(R.id.tv_read_file_word)).getText().toString());
        assertEquals("《指纹登录协议》", ((TextView) page.findViewById(R.id.tv_read_file_word2)).getText().toString());
        // The head's 取消 and the title 开通指纹识别 read apart, not as one phrase.
        TextView cancel = page.findViewById(R.id.tv_public_head_left), title = page.findViewById(R.id.tv_public_head_middle_name);
        assertEquals("取消", cancel.getText().toString());
        assertEquals("开通指纹识别", title.getText().toString());
        // The end of 取消's text in the parent's coordinates: the view's left, its padding, and the
        // right edge of its first laid-out line.
        float cancelEnd = cancel.getLeft() + cancel.getTotalPaddingLeft() + cancel.getLayout().getLineRight(0);
        float titleStart = title.getLeft() + title.getTotalPaddingLeft() + title.getLayout().getLineLeft(0);
        // Requires at least 12 dp of gap, which at density 2 is 24 pixels.
        assertTrue(titleStart - cancelEnd >= 12 * page.getResources().getDisplayMetrics().density);
        saveScreen(page.getWindow().getDecorView(), "fingerprint_openup");
        // 开通指纹登录's words read on its grey before the agreement is read, and on its blue after
        PbSettingsSaveTest.assertReads(page.getWindow().getDecorView(), page.findViewById(R.id.btn_fingerprint_openup));

        // The agreement read and the button tapped, the prompt asks for the finger.
        page.findViewById(R.id.tv_read_file_word2).performClick();
        assertTrue(((CheckBox) page.findViewById(R.id.cb_fingerprint_login_confirm)).isChecked());
        PbSettingsSaveTest.assertReads(page.getWindow().getDecorView(), page.findViewById(R.id.btn_fingerprint_openup));
        page.findViewById(R.id.btn_fingerprint_openup).performClick();
        assertFingerPrompt("fingerprint_openup_prompt");
    }

    /** The shown prompt, which asks for the phone's finger under the app's touch-ID title. */
    static AlertDialog assertFingerPrompt(String screen) throws Exception {
        // The latest AlertDialog is taken as the prompt, so this must run right after the step
        // that opens it.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals("输入当前手机已有指纹", shadowOf(prompt).getMessage().toString());
        // Only the end of the title is fixed; whatever comes before 的触控ID is left open.
        assertTrue(shadowOf(prompt).getTitle().toString().endsWith("的触控ID"));
        saveScreen(prompt.getWindow().getDecorView(), screen);
        return prompt;
    }
}
