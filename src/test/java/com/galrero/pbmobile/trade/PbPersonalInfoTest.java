/*
 * Tests the personal information and eligibility pages under Robolectric, each case logging in
 * first through the PbTradeLoginTypesTest helpers. To change a field, a case taps modify, and
 * verifyIdentity answers the identity dialog with the account's own name and id number, then waits
 * for editing mode. Only then is a PersonalInfoBean field changed and save pressed; success shows
 * as the 修改完成 toast. The eligibility cases read the notice list, press its confirm button and
 * check toasts and dialogs. The last case reaches the trade module's request service to see
 * whether the notice was already confirmed, and in finally removes only a confirmation it made
 * itself, so the cases can run in any order.
 */
package com.galrero.pbmobile.trade;

import static com.galrero.pbmobile.startup.PbStartupFlowTest.saveScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.eligibility.PbEligibilityNotifyActivity;
import com.galrero.pbmobile.trade.eligibility.PbEligibilityNotifyAdapter;
import com.galrero.pbmobile.trade.eligibility.PbMyEligibilityActivity;
import com.galrero.pbmobile.trade.personalinfo.PbPersonalInfoActivity;
import com.galrero.pbmobile.trade.personalinfo.data.PersonalInfoBean;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/**
 * The personal info page shows the logged-in holder's details, and after the id card is verified
 * a changed contact field is saved; the eligibility notice page (820020) shows the holder's risk
 * assessment and sends its confirmation; the eligibility page (820010) shows when it is valid until.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbPersonalInfoTest {

    /** Answers the open identity dialog with the account's own name and id number; the page turns editable. */
    static void verifyIdentity(PbPersonalInfoActivity page, PersonalInfoBean info) throws Exception {
        // The presenter creates this dialog only when the modify button is clicked, so callers
        // must click it first.
        View dialog = page.presenter.dialog.getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.et_id_card_name)).setText(info.idCardName);
        ((TextView) dialog.findViewById(R.id.et_id_card_num)).setText(info.idCardNumber);
        dialog.findViewById(R.id.pb_btn_verify_confirm).performClick();
        // Save only applies a change in editing mode, so callers must not set fields before this
        // wait ends.
        PbTradeLoginTypesTest.waitUntil(() -> page.personalDataManager.editeable.isInEditingMode.get());
    }

    @Test
    public void showsUserInfoAndSavesAChange() throws Exception {
        // This case logs in through the login activity directly instead of loggedIn, so the whole
        // login flow is covered too.
        PbTradeLoginTypesTest.appStarted();
        PbTradeLoginOtherActivity login = Robolectric.buildActivity(PbTradeLoginOtherActivity.class).setup().get();
        // Lets the login page's pending main-thread work finish before the credentials are
        // entered.
        shadowOf(Looper.getMainLooper()).idle();
        PbTradeLoginTypesTest.login(login, "880001", "123456");
        // The login activity finishes only when the login succeeds, so this wait is the success
        // check.
        PbTradeLoginTypesTest.waitUntil(login::isFinishing);

        PbPersonalInfoActivity page = Robolectric.buildActivity(PbPersonalInfoActivity.class).setup().get();
        PersonalInfoBean info = page.personalDataManager.personalData;
        // The personal data arrives asynchronously; a matching customerId shows that this
        // account's answer has been loaded.
        PbTradeLoginTypesTest.waitUntil(() -> "880001".equals(info.customerId.get()));
        assertEquals("13800000000", info.cellNumber.get());
        assertEquals("手机号码", ((TextView) page.findViewById(R.id.tv_cellphone_number)).getText().toString());
        saveScreen(page.getWindow().getDecorView(), "personal-info");

        View modify = page.findViewById(R.id.pb_btn_modify_personal_info);
        assertTrue(modify.isShown());
        modify.performClick();
        saveScreen(page.presenter.dialog.getWindow().getDecorView(), "personal-info-verify");
        verifyIdentity(page, info);
        // The save button sends whatever the bean holds, so the change is made on the bean, not on
        // a view.
        info.cellNumber.set("13900000000");
        page.findViewById(R.id.pb_btn_save_personal_info).performClick();
        PbTradeLoginTypesTest.waitUntil(() -> "修改完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("修改完成", ShadowToast.getTextOfLatestToast());
    }

    /** A saved e-mail with a plus sign reads back the same on the page opened again. */
    @Test
    public void savedEmailKeepsItsPlusSign() throws Exception {
        PbTradeLoginTypesTest.loggedIn("0", "880001");
        PbPersonalInfoActivity page = Robolectric.buildActivity(PbPersonalInfoActivity.class).setup().get();
        PersonalInfoBean info = page.personalDataManager.personalData;
        PbTradeLoginTypesTest.waitUntil(() -> "880001".equals(info.customerId.get()));
        page.findViewById(R.id.pb_btn_modify_personal_info).performClick();
        verifyIdentity(page, info);
        info.email.set("client+jy@example.com");
        page.findViewById(R.id.pb_btn_save_personal_info).performClick();
        PbTradeLoginTypesTest.waitUntil(() -> "修改完成".equals(ShadowToast.getTextOfLatestToast()));

        // A newly built page loads its own data. Waiting for a non-null e-mail covers the time the
        // answer takes to arrive.
        PersonalInfoBean again = Robolectric.buildActivity(PbPersonalInfoActivity.class).setup().get().personalDataManager.personalData;
        PbTradeLoginTypesTest.waitUntil(() -> again.email.get() != null);
        assertEquals("client+jy@example.com", again.email.get());
    }

    @Test
    public void eligibilityNoticeShowsTheAssessment() throws Exception {
        PbTradeLoginTypesTest.loggedIn("0", "880001");
        PbEligibilityNotifyActivity page = Robolectric.buildActivity(PbEligibilityNotifyActivity.class).setup().get();
        ListView list = page.findViewById(R.id.pb_notify_lv);
        PbTradeLoginTypesTest.waitUntil(() -> list.getAdapter() != null);
        // Builds row 0 straight from the adapter instead of waiting for the ListView to lay out
        // its children.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("风险测评结果通知", ((TextView) row.findViewById(R.id.pb_tv_notify_title)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.pb_tv_notify_content)).getText().toString().contains("C4-积极型"));
        // assessed 20260105, valid until 20280105, as the eligibility page (820010) says too
        assertTrue(((TextView) row.findViewById(R.id.pb_tv_notify_content)).getText().toString().contains("测评日期20260105，有效期至20280105"));
        assertEquals("适当性通知", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        saveScreen(page.getWindow().getDecorView(), "eligibility-notice");
        page.findViewById(R.id.pb_notify_btn_ok).performClick();
        // The toast shows the confirmation was sent for notice 1.
        assertEquals("通知:1 已发送确认请求", ShadowToast.getTextOfLatestToast());

        PbMyEligibilityActivity mine = Robolectric.buildActivity(PbMyEligibilityActivity.class).setup().get();
        TextView deadline = mine.findViewById(R.id.tv_deadline);
        // The deadline text is filled when the page's query is answered, so its length is awaited
        // before it is compared.
        PbTradeLoginTypesTest.waitUntil(() -> deadline.getText().length() > 0);
        assertEquals("测评有效期至：20280105", deadline.getText().toString());
        saveScreen(mine.getWindow().getDecorView(), "trade_my_eligibility");
    }

    @Test
    public void confirmedNoticeSendsNothingAndShowsNoTimeout() throws Exception {
        PbTradeLoginTypesTest.loggedIn("0", "880001");
        // The stand-in keeps a confirmation for the rest of the run; one made here is taken back at
        // the end, so that the case above still finds the notice unconfirmed.
        PbModuleObject module = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, module);
        // The book is keyed by the same type and account passed to loggedIn, and the confirmation
        // by the key checked on the next line.
        Map<String, ?> signed = ((PbTradeRequestService) module.mModuleObj).books.get("0|880001").signed;
        // Only a confirmation that did not exist before this case is removed in finally, so an
        // earlier one stays.
        boolean wasSigned = signed.containsKey("20006|1");
        try {
            ActivityController<PbEligibilityNotifyActivity> first = Robolectric.buildActivity(PbEligibilityNotifyActivity.class).setup();
            ListView firstList = first.get().findViewById(R.id.pb_notify_lv);
            PbTradeLoginTypesTest.waitUntil(() -> firstList.getAdapter() != null);
            first.get().findViewById(R.id.pb_notify_btn_ok).performClick();
            // The first page is paused and stopped before a second instance is opened.
            first.pause().stop();

            // Opened again, the notice is confirmed (241 = 1): its 确认 sends nothing, so no 查询超时 follows.
            PbEligibilityNotifyActivity page = Robolectric.buildActivity(PbEligibilityNotifyActivity.class).setup().get();
            ListView list = page.findViewById(R.id.pb_notify_lv);
            // Waits until the adapter's first item carries 241 = "1" before pressing confirm, so
            // the press is made on an already confirmed notice.
            PbTradeLoginTypesTest.waitUntil(() -> list.getAdapter() != null
                    && "1".equals(((PbEligibilityNotifyAdapter) list.getAdapter()).getItem(0).getAsString("241")));
            page.findViewById(R.id.pb_notify_btn_ok).performClick();
            // Advances the main looper's clock by six seconds, so a timeout dialog, if any, would
            // already be showing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            // Checks every dialog shown in the run, so a timeout dialog would fail the case
            // however it was opened.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView title = d.findViewById(R.id.txt_title);
                assertFalse(d.isShowing() && title != null && "查询超时".equals(title.getText().toString()));
            }
        } finally {
            // Runs even when an assertion fails, so the next case still finds the notice
            // unconfirmed.
            if (!wasSigned) signed.remove("20006|1");
        }
    }
}
