/*
 * Follows a stock from the search screen onto the watch-list tab. It also follows a column edit in
 * the title settings onto the same list. The main activity is paused and stopped while the search
 * or settings page runs, then restarted, so the watch list must pick up changes when it comes
 * back. shows walks a view tree for exact text, assertColumnsShownWhole checks that header titles
 * and row cells fit, and tapTitle presses a button on a title settings row.
 */
package com.galrero.pbmobile.selfstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.pbmobile.settings.PbBaseTitleSettingFragment;
import com.galrero.pbmobile.settings.PbTitleSettingActivity;
import com.galrero.pbmobile.startup.PbStartupFlowTest;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbMyTitleSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * On the watch list tab, a stock added through the search screen is listed when the user comes
 * back, and the main screen stays on the watch list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbSelfStockTabTest {

    /**
     * Searches the view tree depth first for a TextView whose text equals the given text exactly.
     * contentEquals compares against any CharSequence, including styled text. An empty group
     * yields false.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void stockAddedFromSearchShowsOnTheWatchListTab() throws Exception {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        PbRegisterManager.getInstance().doLogin(false, false);
        // Waits up to 100 rounds, each an idle plus a 50 ms sleep, for market 1000's name table.
        for (int i = 0; i < 100 && PbHQDataManager.getInstance().getNameTable((short) 1000) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        ActivityController<PbFirstMainActivity> mainController = Robolectric.buildActivity(PbFirstMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PbFirstMainActivity.class)).setup();
        PbFirstMainActivity main = mainController.get();
        main.mPbBottomMenuPanel.itemViews.get(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second bottom item switches the main screen to the watch-list fragment.
        assertTrue(main.mCurrentFragment instanceof PbSelfStockFragment);
        View watchList = main.mCurrentFragment.getView();
        // The list starts without 贵州茅台, so finding it later shows that the add worked.
        assertTrue(!shows(watchList, "贵州茅台"));
        assertEquals("自选", ((TextView) watchList.findViewById(R.id.tv_public_head_middle_name_withimg)).getText().toString());

        watchList.findViewById(R.id.img_public_head_right_search).performClick();
        Intent searchIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(PbStockSearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        // Main is paused and stopped as it would be while the search page covers it.
        mainController.pause().stop();
        ActivityController<PbStockSearchActivity> searchController = Robolectric.buildActivity(PbStockSearchActivity.class, searchIntent).setup();
        PbStockSearchActivity search = searchController.get();
        search.mSearchEditText.setText("600519");
        for (int i = 0; i < 100 && search.mSearchResultItems.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The row is built straight from the adapter instead of being taken from the list's
        // children, so its add button can be clicked even if the list is not laid out. Position 0
        // is the first result after the wait above.
        View row = search.mFastSearchAdapter.getView(0, null, search.mFastSearchListView);
        row.findViewById(R.id.img_btn_item_add_minus).performClick();
        searchController.pause().stop().destroy();

        // The search page is destroyed before main restarts, as on pressing back.
        mainController.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.mCurrentFragment instanceof PbSelfStockFragment);
        // After resuming, main must still be on the watch-list fragment with page id 803000.
        assertEquals(803000, main.mCurrentPageID);
        // Polls up to 40 rounds of a 25 ms sleep plus 50 ms of idling, about three seconds in all,
        // for the stock to appear.
        for (int i = 0; i < 40 && !shows(main.mCurrentFragment.getView(), "贵州茅台"); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(shows(main.mCurrentFragment.getView(), "贵州茅台"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PbStartupFlowTest.saveScreen(main.getWindow().getDecorView(), "self-columns");
        assertColumnsShownWhole(main.mCurrentFragment.getView(), "最新", "涨幅", "涨跌");

        // title settings: delete 最新 and 成交量, add 成交量 back; the watch list then shows them
        mainController.pause().stop();
        // The settings page is built only after main has stopped, so main reads the titles again
        // when it restarts.
        ActivityController<PbTitleSettingActivity> settingController = Robolectric.buildActivity(PbTitleSettingActivity.class).setup();
        PbBaseTitleSettingFragment titles = settingController.get().selfSelectFragment;
        shadowOf(Looper.getMainLooper()).idle();
        tapTitle(titles, "最新", R.id.click_delete);
        tapTitle(titles, "成交量", R.id.click_delete);
        tapTitle(titles, "成交量", R.id.click_add);
        settingController.pause().stop().destroy();
        // saveEdit saves on its own thread: wait until the saved titles read back without 最新
        for (int i = 0; i < 200 && PbGlobalData.getInstance().getSELFTitleSettingArray_DZ().stream().anyMatch(t -> "最新".equals(t.name)); i++) {
            Thread.sleep(25);
        }
        mainController.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PbStartupFlowTest.saveScreen(main.getWindow().getDecorView(), "self-columns-changed");
        // After the edits the first columns read 涨幅, 涨跌 and 成交额.
        assertColumnsShownWhole(main.mCurrentFragment.getView(), "涨幅", "涨跌", "成交额");
    }

    /** The header's first columns read the titles and end inside the screen, as the row's cells do;
     *  each cell of the first row is tall enough for its text. */
    static void assertColumnsShownWhole(View watchList, String... titles) {
        // Takes the first list row that has an hv_item. At least one such row must be laid out, or
        // cells stays null.
        ViewGroup header = watchList.findViewById(R.id.hv_head);
        View headerScroll = watchList.findViewById(R.id.horizontalScrollView_qh);
        ViewGroup list = watchList.findViewById(R.id.lv_pb_mystock_listview);
        ViewGroup cells = null;
        for (int i = 0; i < list.getChildCount() && cells == null; i++) cells = list.getChildAt(i).findViewById(R.id.hv_item);
        View rowScroll = (View) cells.getParent();
        // The row's scroll parent and the header scroll must be equally wide so the columns line
        // up.
        assertEquals(rowScroll.getWidth(), headerScroll.getWidth());
        for (int i = 0; i < titles.length; i++) {
            TextView title = (TextView) header.getChildAt(i);
            assertEquals(titles[i], title.getText().toString());
            // Each title must end within the header scroll's width so it is not cut off at the
            // right. Each cell's text layout must fit the cell's height so wrapped text is not
            // clipped.
            assertTrue(titles[i], title.getRight() <= headerScroll.getWidth());
            TextView cell = (TextView) cells.getChildAt(i);
            assertTrue(titles[i] + " " + cell.getText(), cell.getLayout().getHeight() <= cell.getHeight());
        }
    }

    /**
     * Finds the setting by name in the drag adapter and builds that row afresh with getView to
     * click its button. An absent name raises an AssertionError that carries the name.
     */
    static void tapTitle(PbBaseTitleSettingFragment titles, String name, int button) {
        for (int i = 0; i < titles.dragAdapter.getCount(); i++) {
            if (name.equals(((PbMyTitleSetting) titles.dragAdapter.getItem(i)).name)) {
                titles.dragAdapter.getView(i, null, titles.dragListView).findViewById(button).performClick();
                return;
            }
        }
        throw new AssertionError(name);
    }
}
