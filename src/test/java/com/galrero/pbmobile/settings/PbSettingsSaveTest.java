/*
 * Drives settings pages under Robolectric and checks that choices persist. Most tests make a
 * choice, close the page, build a fresh activity of the same class, and check it shows the choice,
 * so the value must have been stored rather than held by the closed page. Child pages are reached
 * by clicking, reading the recorded next intent and building the target from it; results are
 * handed back through receiveResult. The black-theme test also renders whole windows into bitmaps
 * and checks label contrast with assertReads and assertLightLabel. It restores the white theme
 * afterwards because the theme manager keeps its choice for the rest of the process.
 */
package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbCustomToggleButton;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.hq.PbQiQuanFragment;
import com.galrero.pbmobile.settings.address.PbAddAddressActivity;
import com.galrero.pbmobile.settings.address.PbAddSiteActivity;
import com.galrero.pbmobile.settings.address.PbHQSiteSelectActivity;
import com.galrero.pbmobile.settings.address.PbSystemAddressActivity;
import com.galrero.pbmobile.startup.PbStartupFlowTest;
import com.galrero.pbmobile.startup.PbTradeHomeLinksTest;
import com.galrero.pbmobile.startup.PbVisitorPagesTest;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.pbmobile.stockdetail.PbOptionDetailTest;
import com.galrero.pbmobile.stockdetail.util.PbLineTradeUtil;
import com.galrero.pbmobile.trade.PbZQAmountKeyBoradSettingActivity;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/**
 * Settings pages keep what the user sets: a reopened page shows the saved choice.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbSettingsSaveTest {

    /** The state the startup screen leaves before any page opens. */
    @Before
    public void appStarted() {
        // Runs before each test, so every page is built with the normal status whatever a previous
        // test in the process left in this static field.
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
    }

    /** The trade settings page on its 股票期权 tab. */
    static PbMyTradeSettingActivity optionTradeSettings() {
        // visible() attaches and lays out the window, so the tab click and the popups opened later
        // act on laid-out views.
        PbMyTradeSettingActivity page = Robolectric.buildActivity(PbMyTradeSettingActivity.class).setup().visible().get();
        // The tab is found by its label, so a change in tab order does not move the click; idle
        // then runs the posted work so the tab's fragment is in place when the page is returned.
        page.tabListView.performItemClick(null, page.tabNames.indexOf("股票期权"), 0);
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void optionAutoCancelTimesAreShownWhenReopened() throws Exception {
        PbMyTradeSettingActivity page = optionTradeSettings();
        PbQQTradeSettingFragment option = page.mPbQQTradeSettingFragment;
        // Each auto-cancel time field opens its own popup list; item 0 is picked for the first and
        // item 1 for the second, which the reopened page shows as 3 and 5.
        page.findViewById(R.id.tv_my_kmkm_zdcd_time).performClick();
        shadowOf(option.kmkmCdTimePopWindow.listView).performItemClick(0);
        page.findViewById(R.id.tv_my_kjfs_zdcd_time).performClick();
        shadowOf(option.kjfsCdTimePopWindow.listView).performItemClick(1);
        // The first choice shows at once, before the page is finished and rebuilt.
        assertEquals("3", ((TextView) page.findViewById(R.id.tv_my_kmkm_zdcd_time)).getText().toString());
        // Finishing drops this instance; the next call builds a new one, which can only show the
        // times if they were saved.
        page.finish();

        // Reopened, the 快买快卖 and 快捷反手 撤单时间 show 3 and 5 (秒).
        PbMyTradeSettingActivity reopened = optionTradeSettings();
        assertEquals("3", ((TextView) reopened.findViewById(R.id.tv_my_kmkm_zdcd_time)).getText().toString());
        assertEquals("5", ((TextView) reopened.findViewById(R.id.tv_my_kjfs_zdcd_time)).getText().toString());
    }

    @Test
    public void aQuoteSiteAddedOnTheSiteListShowsThere() throws Exception {
        PbSystemAddressActivity system = Robolectric.buildActivity(PbSystemAddressActivity.class).setup().get();
        system.findViewById(R.id.choose_hq_port).performClick();
        // Clicks only record the started intent; the list page is built from it so it receives the
        // same extras.
        Intent toList = shadowOf(system).getNextStartedActivity();
        PbHQSiteSelectActivity list = Robolectric.buildActivity(PbHQSiteSelectActivity.class, toList).setup().visible().get();
        // Eight taps on the title open the list for editing, its last row adding a site.
        for (int i = 0; i < 8; i++) list.findViewById(R.id.tv_public_head_middle_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Rows are counted after edit mode opens; the last one is the add row, clicked by adapter
        // position, which needs the laid-out list that visible() gives.
        int rows = list.addressAdapter.getItemCount();
        ((RecyclerView) list.findViewById(R.id.pb_add_site_recyclerView)).findViewHolderForAdapterPosition(rows - 1).itemView.performClick();
        // The add page is built from the list's own intent, so receiveResult below can match its
        // result to that request.
        Intent toAdd = shadowOf(list).getNextStartedActivity();
        PbAddAddressActivity add = Robolectric.buildActivity(PbAddAddressActivity.class, toAdd).setup().visible().get();
        EditText ip = add.findViewById(R.id.pb_et_ip);
        ip.requestFocus();
        // Three groups are not a full IPv4 address, so the field takes its wrong colour, kept in
        // wrong for comparison.
        ip.setText("10.0.0");
        // A wrong address reads apart from a right one, readable on the white page.
        int wrong = ip.getCurrentTextColor();
        // A wrong colour with red 0x99 passes and one with red 0xFF fails, keeping it from being
        // too pale on the white page.
        assertTrue(Color.red(ip.getCurrentTextColor()) < 0xC0);
        PbStartupFlowTest.saveScreen(add.getWindow().getDecorView(), "settings_add_site");
        ip.setText("10.0.0.1");
        // Only a change of colour is checked, not which colour a right address gets.
        assertNotEquals(wrong, ip.getCurrentTextColor());
        ((EditText) add.findViewById(R.id.pb_et_port1)).setText("7709");
        add.findViewById(R.id.pb_btn_confirm).performClick();
        // Robolectric does not carry results between separately built activities; receiveResult
        // hands the add page's result code and intent to the list as its activity result.
        shadowOf(list).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // One new row, and the restart button appears with its save-and-restart label.
        assertEquals(rows + 1, list.addressAdapter.getItemCount());
        assertEquals(View.VISIBLE, list.restartButton.getVisibility());
        assertEquals("保存并重启", list.restartButton.getText().toString());
        PbStartupFlowTest.saveScreen(list.getWindow().getDecorView(), "settings_site_list");
    }

    /** An IPv6 address typed in its short form reads as right on the add-site page. */
    @Test
    public void aShortIpv6AddressReadsAsRight() {
        PbAddAddressActivity add = Robolectric.buildActivity(PbAddAddressActivity.class).setup().visible().get();
        EditText ip = add.findViewById(R.id.pb_et_ip);
        ip.requestFocus();
        // A lone colon gives the wrong colour as a baseline; "::1" must change it.
        ip.setText(":");
        int wrong = ip.getCurrentTextColor();
        ip.setText("::1");
        assertNotEquals(wrong, ip.getCurrentTextColor());
    }

    @Test
    public void cancelOnTheQuoteServerPageClosesIt() {
        PbAddSiteActivity page = Robolectric.buildActivity(PbAddSiteActivity.class).setup().visible().get();
        // The head's right-hand button is the page's cancel.
        page.findViewById(R.id.tv_public_head_right).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void systemSettingToggleIsSavedAndShownAgain() {
        PbSystemSettingActivity page = Robolectric.buildActivity(PbSystemSettingActivity.class).setup().get();
        PbCustomToggleButton crossline = page.findViewById(R.id.tb_crossline_follow_setting);
        // Starts unchecked; one click must write true under the MySettingConfig file and the
        // crossline key, and a new instance then reads it back as checked.
        assertFalse(crossline.isChecked());
        crossline.performClick();
        assertTrue(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE", false));

        PbSystemSettingActivity reopened = Robolectric.buildActivity(PbSystemSettingActivity.class).setup().get();
        assertTrue(((PbCustomToggleButton) reopened.findViewById(R.id.tb_crossline_follow_setting)).isChecked());
    }

    @Test
    public void countPresetsOpenedWithoutExtrasAreShownAndKept() {
        String key = PbGlobalData.getInstance().getAppPreferenceName();
        // The preset string is written before the page opens. With no extras, the page falls back
        // to the fixed-count title and shows the second of "1,2,3,4", namely "2".
        PbPreferenceEngine.getInstance().saveString(key, "set_fix_count", "1,2,3,4");
        PbZQAmountKeyBoradSettingActivity page = Robolectric.buildActivity(PbZQAmountKeyBoradSettingActivity.class).setup().get();
        assertEquals(page.getString(R.string.IDS_ZQ_GudingShuLiangXiaDan), page.titleView.getText().toString());
        assertEquals("2", page.countSecondEdit.getText().toString());
        // Backing out must leave the stored string exactly as it was.
        page.backBtn.performClick();
        assertEquals("1,2,3,4", PbPreferenceEngine.getInstance().getString(key, "set_fix_count", ""));
    }

    @Test
    public void chosenDrawLinePriceIsSavedAndMarkedWhenReopened() {
        PbChoiceSettingActivity page = Robolectric.buildActivity(PbChoiceSettingActivity.class).setup().get();
        ListView list = page.findViewById(R.id.lv_jy_type);
        // Picking row 2 closes the page once the posted work runs; the chosen price type is then
        // read back through PbLineTradeUtil.
        shadowOf(list).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals("对手价超一", PbLineTradeUtil.getDefaultWTPrice());

        PbChoiceSettingActivity reopened = Robolectric.buildActivity(PbChoiceSettingActivity.class).setup().get();
        // The rebuilt adapter marks row 2 and clears row 0, so the mark comes from storage, not
        // from a default.
        assertTrue(reopened.adapter.getItem(2).isSelected);
        assertFalse(reopened.adapter.getItem(0).isSelected);
    }

    @Test
    public void chosenBlackThemeIsKeptWhenTheSettingsPageIsReopened() throws Exception {
        // try/finally restores white even when an assertion in the body fails.
        try {
            blackThemeIsChosenAndKept();
        } finally {
            PbThemeManager.getInstance().changeTheme("Theme_White"); // the theme outlives the test in this process
        }
    }

    static void blackThemeIsChosenAndKept() throws Exception {
        // 我的 -> 系统设置 on the main screen, the 行情 tab's T quote made before, in the white theme
        PbFirstMainActivity main = PbOptionDetailTest.main().get();
        // Item 2 is the 行情 tab; its fragment is kept as quote so its labels can be checked after
        // the theme changes.
        main.mPbBottomMenuPanel.itemViews.get(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PbQiQuanFragment quote = (PbQiQuanFragment) main.mCurrentFragment;
        // tap clicks the pageId link in tab 4's web view and returns the intent it started, given
        // the expected activity class.
        Intent opened = PbVisitorPagesTest.tap(main, PbVisitorPagesTest.tabWebView(main, 4), "pobo:pageId=805007", PbSystemSettingActivity.class);
        PbSystemSettingActivity page = Robolectric.buildActivity(PbSystemSettingActivity.class, opened).setup().get();
        // White is checked first, so the black click is a real change.
        assertTrue(((RadioButton) page.findViewById(R.id.rb_white_theme)).isChecked());
        page.findViewById(R.id.rb_black_theme).performClick();
        PbStartupFlowTest.saveScreen(page.getWindow().getDecorView(), "system-settings");
        page.finish();

        // the tab words read on the dark bottom bar, then a detail page's title and status on its dark header
        shadowOf(Looper.getMainLooper()).idle();
        assertReads(main.getWindow().getDecorView(), main.mPbBottomMenuPanel.itemViews.get(0).nameView);
        PbStartupFlowTest.saveScreen(main.getWindow().getDecorView(), "main-black-theme");
        // back on 行情, its head bar's 全部 and the T quote's 行权价
        main.mPbBottomMenuPanel.itemViews.get(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertReads(main.getWindow().getDecorView(), quote.tv_public_head_left, quote.strikeTitle);
        PbStartupFlowTest.saveScreen(main.getWindow().getDecorView(), "t-quote-black-theme");
        // 我的 -> 站点地址: its title, rows and each trade kind's site read on the page's dark ground
        Intent toSites = PbVisitorPagesTest.tap(main, PbVisitorPagesTest.tabWebView(main, 4), "pobo:pageId=805008", PbSystemAddressActivity.class);
        PbSystemAddressActivity sites = Robolectric.buildActivity(PbSystemAddressActivity.class, toSites).setup().get();
        // Several views of the address page are checked in one call; each must be shown and pass
        // the 3:1 check.
        assertReads(sites.getWindow().getDecorView(), sites.titleView, sites.findViewById(R.id.choose_server), sites.findViewById(R.id.tv_sys_addr_hqdz),
                sites.addressView.findViewById(R.id.tv_type), sites.addressView.findViewById(R.id.tv_ip_choose));
        PbStartupFlowTest.saveScreen(sites.getWindow().getDecorView(), "system-address-black-theme");
        // The share detail (market 1000, code 600000, group flag 20) and later the option detail
        // (market 1020) are built straight from intents rather than by clicks.
        Intent detailIntent = new Intent(main, PbMarketDetailActivity.class).putExtra(PbMarketDetailActivity.INTENT_KEY_MARKET, (short) 1000)
                .putExtra(PbMarketDetailActivity.INTENT_KEY_CODE, "600000").putExtra(PbMarketDetailActivity.INTENT_KEY_GROUPFLAG, (short) 20);
        PbMarketDetailActivity detail = Robolectric.buildActivity(PbMarketDetailActivity.class, detailIntent).setup().visible().get();
        PbStartupFlowTest.saveScreen(detail.getWindow().getDecorView(), "detail-black-theme");
        assertReads(detail.getWindow().getDecorView(), detail.nameSwitcher.getCurrentView().getName(), detail.nameSwitcher.getCurrentView().getTradeStatus());
        // the name's row starts below the status bar's tint, not under it
        View tint = detail.mSystemBarEngine.tintManager.statusBarTintView;
        int[] tintAt = new int[2];
        int[] nameAt = new int[2];
        tint.getLocationOnScreen(tintAt);
        detail.nameSwitcher.getCurrentView().getName().getLocationOnScreen(nameAt);
        assertTrue(tint.isShown() && tint.getHeight() > 0);
        // The name's top must sit at or below the tint's bottom: with the tint at y 0 and 24 px
        // high, the name must start at y 24 or lower on screen.
        assertTrue(nameAt[1] >= tintAt[1] + tint.getHeight());
        // the quote block's labels read on its dark ground, the share's (今开) and an option's (持仓量), and the
        // option's quick-trade hint
        assertLightLabel(detail, "今开");
        Intent optionIntent = new Intent(main, PbMarketDetailActivity.class).putExtra(PbMarketDetailActivity.INTENT_KEY_MARKET, (short) 1020)
                .putExtra(PbMarketDetailActivity.INTENT_KEY_CODE, "10000001");
        PbMarketDetailActivity option = Robolectric.buildActivity(PbMarketDetailActivity.class, optionIntent).setup().visible().get();
        PbStartupFlowTest.saveScreen(option.getWindow().getDecorView(), "detail-option-black-theme");
        assertLightLabel(option, "持仓量");
        assertLightLabel(option, "登录交易账号后可快速下单");
        // a trade page: the stock buy page's quote labels, funds, list tabs and order button
        PbTradeHomeLinksTest.loggedInFromTradeTab(main, "880001");
        Intent buyIntent = new Intent(main, PbTradeDetailActivity.class).putExtra("pageId", 802101);
        PbTradeDetailActivity buy = Robolectric.buildActivity(PbTradeDetailActivity.class, buyIntent).setup().get();
        assertReads(buy.getWindow().getDecorView(), buy.findViewById(R.id.zq_jy_tv_sellpricetext), buy.findViewById(R.id.pb_jy_zq_ky),
                buy.findViewById(R.id.pb_zq_cc_radio), buy.findViewById(R.id.btn_jy_zq_reset),
                buy.findViewById(R.id.btn_jy_zq_buy_sell));
        // the trade link drops and waits to reconnect: the words over the page say so, readable
        for (int state : new int[]{1707, 1710}) LocalBroadcastManager.getInstance(buy).sendBroadcast(new Intent("jyConnectStatusChange").putExtra("jyConnectStatus", state));
        shadowOf(Looper.getMainLooper()).idle();
        assertReads(buy.getWindow().getDecorView(), buy.findViewById(R.id.tv_hq_connect_state));
        PbStartupFlowTest.saveScreen(buy.getWindow().getDecorView(), "trade-black-theme");

        // A fresh settings page must show black chosen and white cleared.
        PbSystemSettingActivity reopened = Robolectric.buildActivity(PbSystemSettingActivity.class).setup().get();
        assertTrue(((RadioButton) reopened.findViewById(R.id.rb_black_theme)).isChecked());
        assertFalse(((RadioButton) reopened.findViewById(R.id.rb_white_theme)).isChecked());
    }

    /** Each word (an empty field's hint) stands out 3:1 from what is drawn at its top right corner. */
    public static void assertReads(View root, TextView... words) {
        // The whole window is drawn once into a bitmap; root must already be laid out, since
        // createBitmap throws for a zero width or height.
        Bitmap shown = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shown));
        for (TextView word : words) {
            int[] at = new int[2];
            // Window coordinates line up with the bitmap because every call here passes the
            // window's decor view as root.
            word.getLocationInWindow(at);
            int colour = word.getText().length() == 0 ? word.getCurrentHintTextColor() : word.getCurrentTextColor(); // an empty field shows its hint
            // The pixel sampled is the word's top-right one: a word at x 100, y 40 and 50 px wide
            // is compared with pixel (149, 40). A failure reports the text and the measured ratio.
            double contrast = PbOptionDetailTest.contrast(colour, shown.getPixel(at[0] + word.getWidth() - 1, at[1]));
            assertTrue(word.getText() + " " + contrast, word.isShown() && contrast >= 3);
        }
    }

    static void assertLightLabel(PbMarketDetailActivity detail, String label) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the label, ignoring case. Only the
        // first match is checked, and an empty result fails with an index error.
        detail.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        int color = ((TextView) found.get(0)).getCurrentTextColor();
        // The colour must be opaque, with red and green both at least 0x80: 0xFFCCCCCC passes and
        // 0xFF333333 fails; blue is not checked.
        assertTrue(label + " " + Integer.toHexString(color), Color.alpha(color) == 0xFF && Color.red(color) >= 0x80 && Color.green(color) >= 0x80);
    }

    @Test
    public void upDownBasisChosenFromSystemSettingsIsKept() throws Exception {
        PbSystemSettingActivity settings = Robolectric.buildActivity(PbSystemSettingActivity.class).setup().get();
        settings.findViewById(R.id.rlayout_zhangdie_compare_setting).performClick();
        // The intent is kept and used again at the rebuild, so the reopened page gets the same
        // extras.
        Intent next = shadowOf(settings).getNextStartedActivity();
        PbZhangdieChangeSettingActivity page = Robolectric.buildActivity(PbZhangdieChangeSettingActivity.class, next).setup().get();
        // futures default to the second basis; the user picks the first
        assertTrue(page.qhGroup.button1.isChecked());
        page.qhGroup.button0.performClick();
        PbStartupFlowTest.saveScreen(page.getWindow().getDecorView(), "updown-basis");
        // The page is left by its back button; the rebuilt page must then show the first basis
        // chosen and the second cleared.
        page.findViewById(R.id.img_public_head_left_back).performClick();
        assertTrue(page.isFinishing());

        PbZhangdieChangeSettingActivity reopened = Robolectric.buildActivity(PbZhangdieChangeSettingActivity.class, next).setup().get();
        assertTrue(reopened.qhGroup.button0.isChecked());
        assertFalse(reopened.qhGroup.button1.isChecked());
    }

    @Test
    public void advancedButtonLayoutChosenOnItsPreviewIsShownOnTheOptionSettings() throws Exception {
        PbMyTradeSettingActivity page = optionTradeSettings();
        page.findViewById(R.id.rlayout_advanced_mode).performClick();
        Intent toPreview = shadowOf(page).getNextStartedActivity();
        PbQQAdvancedButtonSettingActivity preview = Robolectric.buildActivity(PbQQAdvancedButtonSettingActivity.class, toPreview).setup().visible().get();
        PbStartupFlowTest.saveScreen(preview.getWindow().getDecorView(), "settings_advanced_buttons");
        // the second layout's preview shows its buttons in the order the settings row names them
        String words = "";
        for (int id : new int[] {R.id.tv_btn_1_modeB, R.id.tv_btn_2_modeB, R.id.tv_btn_3_modeB, R.id.tv_btn_4_modeB}) {
            words += (words.isEmpty() ? "" : "，") + ((TextView) preview.findViewById(id)).getText();
        }
        assertEquals(PbQQTradeSettingFragment.AdvancedButtonUiModeStrs[1], words);
        // Choosing layout B sets the preview's result; receiveResult feeds it to the settings
        // page, whose row must then show the same joined words.
        preview.findViewById(R.id.llayout_advanced_modeB).performClick();
        shadowOf(page).receiveResult(toPreview, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals(words, ((TextView) page.findViewById(R.id.tv_gaoji_index)).getText().toString());
    }
}
