/*
 * Holds the helpers the other startup tests share and the end-to-end launcher test. waitFor polls
 * a supplier while advancing the main looper, mainIntent builds on it to get past the new-feature
 * pages, saveScreen renders a view to a PNG, and withStatusBar turns on Robolectric's status bar
 * by reflection. The test goes from the launcher intent through the privacy dialog and the JS
 * engine's visitor-login message, then the two new-feature pages, to the main screen's five tabs.
 * Along the way it renders the decor view to a bitmap and compares pixel colours to check
 * contrast.
 */
package com.galrero.pbmobile.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.settings.PbSettingsSaveTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.Supplier;

/**
 * The app started from its launcher entry shows the privacy dialog; once it is agreed to, it loads
 * its configuration and shows the registration page; choosing to browse as a visitor there logs in
 * to the quote service and, past the new-feature pages of a first start, opens the main screen
 * with the tabs of its navigator configuration.
 * Each screen on the way is saved as a PNG under target/screens (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbStartupFlowTest {

    public static void saveScreen(View root, String name) throws Exception {
        // lets the replies that the screen asked for arrive and draw first
        for (int i = 0; i < 40; i++) {
            // Forty rounds give about one second of real time and two seconds of main-looper time,
            // so background replies posted to the looper get handled before drawing.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // A view that has not been laid out reports width and height 0, and drawing falls back to
        // a 1080x1920 bitmap instead of failing on a zero size.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and a later save under the same name
        // overwrites the earlier file.
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + file.getAbsolutePath());
    }

    /**
     * Gives the host a device's status bar: Robolectric's own one (its SystemUi, not public) is off
     * unless asked, so windows get insets without it although status_bar_height reads 24 px.
     */
    public static void withStatusBar() throws Exception {
        // The class and its members are reached by name because SystemUi is not public; a
        // Robolectric without them makes forName or getDeclared throw, and the test fails there.
        Class<?> systemUi = Class.forName("org.robolectric.shadows.SystemUi");
        Field standard = systemUi.getDeclaredField("STANDARD_STATUS_BAR");
        Method forDisplay = systemUi.getDeclaredMethod("systemUiForDefaultDisplay");
        Method behave = systemUi.getDeclaredMethod("setStatusBarBehavior", standard.getType());
        standard.setAccessible(true);
        forDisplay.setAccessible(true);
        behave.setAccessible(true);
        // systemUiForDefaultDisplay is static, hence the null receiver; the STANDARD_STATUS_BAR
        // value is handed to setStatusBarBehavior on the default display's system UI.
        behave.invoke(forDisplay.invoke(null), standard.get(null));
    }

    /**
     * Reads the pixel at the view's centre in window coordinates, which matches bitmap coordinates
     * only when the shot was drawn from the window's decor view at the origin; a 40x20 view at
     * (100, 200) gives pixel (120, 210).
     */
    static int centre(Bitmap shot, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return shot.getPixel(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
    }

    /**
     * Sum of absolute red, green and blue differences with alpha ignored, ranging from 0 to 765;
     * 0xFF3366 against 0xFF0066 gives 0x33, which is 51.
     */
    static int distance(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
    }

    public static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        return waitFor("waited for what did not come", value);
    }

    /** The value once it comes; fails with the message when it does not. */
    public static <T> T waitFor(String message, Supplier<T> value) throws InterruptedException {
        // Up to 400 rounds, each advancing the looper 50 ms and sleeping 20 ms, so about 8 s real
        // and 20 s looper time at most. The supplier runs every round and once more after the
        // final idle, so a value that appears during that idle still counts, and a supplier with
        // side effects must allow repeated calls.
        for (int i = 0; i < 400 && value.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        T got = value.get();
        assertNotNull(message, got);
        return got;
    }

    /** The main screen's intent once the start has routed; a first start's new-feature pages are skipped. */
    public static Intent mainIntent(PbStartupActivity startup) throws InterruptedException {
        // peekNextStartedActivity does not consume the intent, so a caller that later peeks or
        // gets the next started activity still finds the main screen's intent.
        boolean[] skipped = {false}; // once: its route reaches the main screen through the UI manager's thread, so a second tap would start it again
        return waitFor(() -> {
            View skip = startup.findViewById(R.id.iv_skip_features);
            if (!skipped[0] && skip != null && skip.isShown()) {
                skipped[0] = true;
                skip.performClick();
            }
            return shadowOf(startup).peekNextStartedActivity();
        });
    }

    /** The start command brings up the cloud services' stand-in too. */
    @Rule
    public final PbCloudRule cloud = new PbCloudRule();

    @Test
    public void launcherStartGoesThroughPrivacyAndVisitorLoginToMainTabs() throws Exception {
        // The launcher intent is resolved from the manifest, so the assertion checks the declared
        // entry activity, not a class picked by the test.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(PbStartupActivity.class.getName(), launch.getComponent().getClassName());
        PbStartupActivity startup = Robolectric.buildActivity(PbStartupActivity.class, launch).setup().get();

        // The privacy dialog is expected to be the latest dialog as soon as setup returns.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull(privacy);
        saveScreen(privacy.getWindow().getDecorView(), "1-privacy");
        privacy.findViewById(R.id.btn_agree).performClick();

        // The configuration asks for the registration page; its visitor button tells the app so.
        assertNotNull(waitFor(() -> startup.jsEngine));
        // jsEngine being set means the configuration is loaded, and the registration layout must
        // be showing by then.
        assertEquals(View.VISIBLE, startup.certifyLayout.getVisibility());
        saveScreen(startup.getWindow().getDecorView(), "2-startup");
        // The visitor choice is sent straight to native as the page's button would send it, rather
        // than tapping inside the web view.
        startup.jsEngine.SYS().sendMessageToNative("PbKey_H5_Home_Visitor_Login", "1");

        // a first start shows the configured new-feature pages before the main screen
        ViewPager features = waitFor(() -> startup.<ViewPager>findViewById(R.id.new_features_container) != null
                && startup.<ViewPager>findViewById(R.id.new_features_container).getAdapter() != null
                ? startup.<ViewPager>findViewById(R.id.new_features_container) : null);
        // Exactly two configured pages, and no activity started yet, because the features pages
        // hold the route to the main screen.
        assertEquals(2, features.getAdapter().getCount());
        assertNull(shadowOf(startup).peekNextStartedActivity());
        saveScreen(startup.getWindow().getDecorView(), "2-new-features");
        // 跳过 reads whole (not faded) on the blue
        TextView skip = (TextView) ((ViewGroup) startup.findViewById(R.id.iv_skip_features)).getChildAt(0);
        // Full alpha rules out a faded skip label, and assertReads then checks it against what
        // lies behind it.
        assertEquals(0xFF, Color.alpha(skip.getCurrentTextColor()));
        PbSettingsSaveTest.assertReads(startup.getWindow().getDecorView(), skip);
        // the current page's dot stands out from the row behind it and from the other page's
        ViewGroup dots = startup.findViewById(R.id.vp_indicator_container);
        // The same decor-view bitmap is used for all three samples, so centre's window coordinates
        // index it directly.
        View screen = startup.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // 1 - current flips 0 and 1, which points at the other dot only because the page count is
        // asserted to be 2.
        int current = centre(shot, dots.getChildAt(features.getCurrentItem())), other = centre(shot, dots.getChildAt(1 - features.getCurrentItem()));
        int[] row = new int[2];
        dots.getLocationInWindow(row);
        // x = 1 on the row's vertical middle samples the row's background at its left edge, away
        // from the dots.
        int behind = shot.getPixel(1, row[1] + dots.getHeight() / 2);
        // A distance above 96 out of 765 is required, both against the ground and against the
        // other dot.
        assertTrue(Integer.toHexString(current) + " on " + Integer.toHexString(behind), distance(current, behind) > 96);
        assertTrue(Integer.toHexString(current) + " beside " + Integer.toHexString(other), distance(current, other) > 96);
        // the last page's button: an image with its word, in the middle under the page; it opens the main screen
        features.setCurrentItem(1);
        // Waits for the pager to settle on page 1 before taking the button container's first
        // child, which exists only on the last page.
        ImageView tryNow = waitFor(() -> features.getCurrentItem() == 1 ? (ImageView) ((ViewGroup) startup.findViewById(R.id.ll_intro_btn_container)).getChildAt(0) : null);
        saveScreen(screen, "2-new-features-last");
        assertTrue(tryNow.getDrawable().getCurrent() instanceof BitmapDrawable);
        // Allows 1 px: the button's horizontal centre must match the screen's.
        assertEquals(screen.getWidth() / 2f, tryNow.getX() + tryNow.getWidth() / 2f, 1);
        tryNow.performClick();
        Intent next = waitFor(() -> shadowOf(startup).peekNextStartedActivity());
        assertNotNull(next);
        assertEquals(PbFirstMainActivity.class.getName(), next.getComponent().getClassName());

        PbFirstMainActivity main = Robolectric.buildActivity(PbFirstMainActivity.class, next).setup().get();
        // Five tabs, with index 2 named 行情 both in the item data and on its view.
        assertEquals(5, main.mPbBottomMenuPanel.itemViews.size());
        assertEquals("行情", main.mPbBottomMenuPanel.items.get(2).mItemName);
        // each tab's placeholder icon carries its word
        assertEquals("行情", main.mPbBottomMenuPanel.itemViews.get(2).nameView.getText().toString());
        assertEquals(View.VISIBLE, main.mPbBottomMenuPanel.itemViews.get(2).nameView.getVisibility());
        // Every tab is clicked in turn and saved as 3-main-tab1 through 3-main-tab5.
        for (int i = 0; i < main.mPbBottomMenuPanel.itemViews.size(); i++) {
            main.mPbBottomMenuPanel.itemViews.get(i).performClick();
            saveScreen(main.getWindow().getDecorView(), "3-main-tab" + (i + 1));
        }
        // the quote connection banner lies over the content: the tab's content starts at the top, with no band kept for it
        assertEquals(0, main.findViewById(R.id.flayout_content_main).getTop());
    }
}
