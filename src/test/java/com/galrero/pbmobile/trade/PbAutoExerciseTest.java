/*
 * Exercises the option trade page's automatic exercise screen with the option account logged in.
 * The first test reaches it the way a user does, through the trade tab's web home and its link. It
 * sets a strategy on the one held contract and reads it back from the set list. The second test
 * opens the page straight from an Intent and checks how changing the scope resets the strategy.
 * The shared helpers log in from the trade tab, open a home link by page id and choose an item
 * from a bottom list.
 */
package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.startup.PbCloudRule;
import com.galrero.pbmobile.startup.PbStartupFlowTest;
import com.galrero.pbmobile.startup.PbTradeHomeLinksTest;
import com.galrero.pbmobile.startup.PbVisitorPagesTest;
import com.galrero.uimanager.data.PbJYDataManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The option trade home's 自动行权 sets a held option's exercise strategy, which the server keeps and lists. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class PbAutoExerciseTest {
    @Rule
    public final PbCloudRule cloud = new PbCloudRule();

    /** From the app's start: the account logs in on the trade tab, which shows its trade home (module). */
    static PbTradeGuideFragment home(String type, String account, String module) throws Exception {
        PbJYDataManager.getInstance().logoutAllAccount(0, 0); // as installed: an earlier test's trade login is kept
        PbTradeGuideFragment guide = PbTradeHomeLinksTest.loggedInFromTradeTab(PbVisitorPagesTest.startAsVisitor().get(), type, account);
        // The fragment is returned only once its web engine has loaded the module's index page, so
        // any links read from it belong to that home.
        return PbStartupFlowTest.waitFor(() -> ("web0/modules/" + module + "/index.html").equals(guide.mPbEngine.getCurrentUrl()) ? guide : null);
    }

    /** The page a trade home's link to pageId opens; the home holds that link. */
    static <T extends android.app.Activity> T open(PbTradeGuideFragment guide, Class<T> page, int pageId) throws Exception {
        // The link is checked in the page's file before tapping, so a home without it fails here
        // instead of waiting for a page that never starts.
        assertTrue(PbVisitorPagesTest.poboLinks("pbres/" + guide.mPbEngine.getCurrentUrl()).contains("pobo:pageId=" + pageId));
        // tap captures the Intent the link starts, and the page is built from that Intent.
        Intent opened = PbVisitorPagesTest.tap(guide.getActivity(), guide.mPbWebView, "pobo:pageId=" + pageId, page);
        return Robolectric.buildActivity(page, opened).setup().get();
    }

    @Test
    public void autoExerciseSetsAHeldOptionsStrategyAndListsIt() throws Exception {
        PbTradeOtherActivity other = open(home("6", "880006", "option"), PbTradeOtherActivity.class, 802209);
        ListView held = other.findViewById(R.id.lv_xqcc);
        // One row means the single held option has loaded.
        PbTradeLoginTypesTest.waitUntil(() -> held.getChildCount() == 1);
        PbStartupFlowTest.saveScreen(other.getWindow().getDecorView(), "trade_option_auto_exercise");
        // The held row's 设置 opens the settings tab on its contract, with the first strategy.
        ((LinearLayout) held.getChildAt(0)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings tab opens on the first strategy.
        assertEquals("实值金额达到", ((TextView) other.findViewById(R.id.tv_cl_input)).getText().toString());
        ((android.widget.EditText) other.findViewById(R.id.edit_cl_value)).setText("50");
        ((android.widget.EditText) other.findViewById(R.id.edit_zdxq_num_input)).setText("2");
        PbStartupFlowTest.saveScreen(other.getWindow().getDecorView(), "trade_option_auto_exercise_setting");
        // The exercise button opens a confirmation dialog, and that dialog's positive button sends
        // the strategy.
        other.findViewById(R.id.btn_xingquan_exercise).performClick();
        PbStartupFlowTest.saveScreen(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "trade_option_auto_exercise_confirm");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        // The 已设列表 tab lists the strategy the server keeps.
        other.findViewById(R.id.rb_set_list).performClick();
        ListView set = other.findViewById(R.id.lv_yszlb);
        // Waits until the server's list comes back holding the one strategy just set.
        PbTradeLoginTypesTest.waitUntil(() -> set.getChildCount() == 1);
        // The second cell shows the strategy's name and its value, 50 as typed, joined by a space.
        assertEquals("实值金额达到 50", ((TextView) ((LinearLayout) set.getChildAt(0)).getChildAt(1)).getText().toString());
        PbStartupFlowTest.saveScreen(other.getWindow().getDecorView(), "trade_option_auto_exercise_set");
    }

    @Test
    public void aNewScopeShowsTheFirstStrategyThatItSends() throws Exception {
        // Logs in without going through the trade tab, so the page comes from an Intent carrying
        // its page id.
        PbTradeLoginTypesTest.loggedIn("6", "880006");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbTradeOtherActivity.class).putExtra("pageId", 802209);
        PbTradeOtherActivity other = Robolectric.buildActivity(PbTradeOtherActivity.class, intent).setup().get();
        other.findViewById(R.id.rb_xq_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView strategy = other.findViewById(R.id.tv_cl_input);
        // Item 1 of the strategy list is the second strategy.
        pick(other.findViewById(R.id.ll_zdxq_cl), 1);
        assertEquals("实值比例达到", strategy.getText().toString());
        // 全部合约 for 期权合约: the strategy goes back to the first, and shows so.
        pick(other.findViewById(R.id.ll_zdxq_xqfw), 1);
        assertEquals("全部合约", ((TextView) other.findViewById(R.id.tv_xqfw_input)).getText().toString());
        assertEquals("实值金额达到", strategy.getText().toString());
    }

    /** Taps the row that opens a bottom list, then the list's item at index. */
    static void pick(View row, int index) {
        // A single ACTION_UP at 0, 0 is dispatched with no down event; the row reacts to it by
        // opening the bottom list.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.device_list);
        // The view is null, and the index doubles as the item id.
        items.performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
