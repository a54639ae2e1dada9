/*
 * Logs in two accounts one after the other, which leaves the second (880005) current, then opens
 * the switch page and checks that its adapter holds both users. The position of 880001 is looked
 * up, not assumed. A colour check compares that card's ground with its broker name. A tap on that
 * card must make 880001, with login type "0", current and finish the page.
 */
package com.galrero.pbmobile.trade;

import static com.galrero.pbmobile.startup.PbStartupFlowTest.saveScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.PbSettingsSaveTest;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * With two accounts logged in, the account switch page lists both, marks the current one, and a
 * tap on the other makes it the current account and closes the page. A card's broker name reads on
 * the card's ground.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbTradeAccountSwitchTest {

    @Test
    public void tappingTheOtherAccountMakesItCurrent() throws Exception {
        // loggedIn puts 880001 in place with login type "0" before the second login.
        PbTradeLoginTypesTest.loggedIn("0", "880001");
        PbTradeLoginOtherActivity second = PbTradeLoginTypesTest.login("5", "880005", "123456");
        PbTradeLoginTypesTest.waitUntil(second::isFinishing);
        // The newest login becomes current, and the switch below has to undo that.
        assertEquals("880005", PbJYDataManager.getInstance().getCurrentUser().getAccount());

        PbTradeAccountSwitchActivity page = Robolectric.buildActivity(PbTradeAccountSwitchActivity.class).setup().get();
        // Idling lets the list's adapter fill before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = page.findViewById(R.id.lv_trade_account_switch);
        assertEquals(2, list.getAdapter().getCount());
        // Adapter order is not relied on: with exactly two users, 880001 is at 0 or else at 1.
        int other = "880001".equals(((PbUser) list.getAdapter().getItem(0)).getAccount()) ? 0 : 1;
        // The card is built from the adapter directly, so its colours are read without the list
        // laying it out.
        View card = list.getAdapter().getView(other, null, list);
        // This only proves the two colours differ, not a contrast ratio, and the card's background
        // must be a ColorDrawable or the cast throws.
        assertNotEquals(((ColorDrawable) card.findViewById(R.id.llayout_login_already_item).getBackground()).getColor(),
                ((TextView) card.findViewById(R.id.tv_already_login_quanshang)).getCurrentTextColor());
        saveScreen(page.getWindow().getDecorView(), "account_switch");
        PbSettingsSaveTest.assertReads(page.getWindow().getDecorView(), page.findViewById(R.id.btn_trade_login_other_account));

        // The item click goes through the list's listener with a freshly built card for that
        // position.
        list.performItemClick(list.getAdapter().getView(other, null, list), other, other);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("880001", PbJYDataManager.getInstance().getCurrentUser().getAccount());
        assertEquals("0", PbJYDataManager.getInstance().getCurrentUser().getLoginType());
        assertTrue(page.isFinishing());
    }
}
