/*
 * Drives the 我的 page's two gesture-lock links under Robolectric, starting as a visitor and first
 * checking that the page's HTML holds both pobo links. Each link is tapped to capture the intent
 * it starts, the lock activity is built from that intent, and finger strokes reach its pattern
 * view through draw. The setup screen must get the same pattern twice before it sets its result.
 * The check screen then gets a wrong pattern and the right one, and two fresh check screens cover
 * the forget and other-login exits.
 */
package com.galrero.pbmobile.startup;

import static com.galrero.pbmobile.startup.PbStartupFlowTest.saveScreen;
import static com.galrero.pbmobile.startup.PbVisitorPagesTest.poboLinks;
import static com.galrero.pbmobile.startup.PbVisitorPagesTest.startAsVisitor;
import static com.galrero.pbmobile.startup.PbVisitorPagesTest.tabWebView;
import static com.galrero.pbmobile.startup.PbVisitorPagesTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.gesturelock.PbLockActivity;
import com.galrero.pbmobile.gesturelock.PbLockPatternView;
import com.galrero.pbmobile.gesturelock.PbLockSetupActivity;
import com.galrero.pbmobile.home.PbFirstMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The 我的 page's 设置手势密码 link sets a gesture lock, its 验证手势密码 link checks it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbGestureLockTest {

    /** Draws the cells (row * 3 + column) with one finger. */
    static void draw(PbLockPatternView view, int... cells) {
        // One timestamp serves as both down time and event time for every event of the stroke.
        long t = SystemClock.uptimeMillis();
        // The loop runs cells.length + 1 times, and the extra pass is the ACTION_UP on the last
        // cell through Math.min: for 0, 1, 2, 5 it sends DOWN at 0, MOVE at 1, 2 and 5, then UP at
        // 5. cells must hold at least one entry, or the index becomes -1.
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // cell % 3 picks the column and cell / 3 the row, so cell 5 is touched at column 2,
            // row 1.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, view.centerX(cell % 3), view.centerY(cell / 3), 0));
        }
    }

    @Test
    public void myPageLinksSetAndCheckTheGestureLock() throws Exception {
        PbFirstMainActivity main = startAsVisitor().get();
        PbWebView my = tabWebView(main, 4);
        // The static page file is read before any tap, so a missing link fails here rather than
        // inside tap.
        assertTrue(poboLinks("pbres/web1/modules/my/index.html").containsAll(java.util.List.of("pobo:pageId=800008", "pobo:pageId=800009")));

        Intent opened = tap(main, my, "pobo:pageId=800008", PbLockSetupActivity.class);
        PbLockSetupActivity setup = Robolectric.buildActivity(PbLockSetupActivity.class, opened).setup().get();
        // The first stroke only records the pattern (top row, then the middle of the right
        // column), and the screen is saved between the two strokes.
        draw(setup.mLockPatternView, 0, 1, 2, 5);
        saveScreen(setup.getWindow().getDecorView(), "gesture-lock-setup");
        draw(setup.mLockPatternView, 0, 1, 2, 5);
        // The result code and the ISLOCKEd extra are set only after the second matching stroke.
        assertEquals(PbLockSetupActivity.RESULT_SETLOCK, shadowOf(setup).getResultCode());
        assertTrue(shadowOf(setup).getResultIntent().getBooleanExtra("ISLOCKEd", false));

        opened = tap(main, my, "pobo:pageId=800009", PbLockActivity.class);
        PbLockActivity lock = Robolectric.buildActivity(PbLockActivity.class, opened).setup().get();
        // Left column, then bottom middle, which differs from the stored 0, 1, 2, 5.
        draw(lock.patternView, 0, 3, 6, 7);
        assertEquals(lock.getString(R.string.IDS_Lock_Error), ShadowToast.getTextOfLatestToast());
        // A wrong pattern shows the error toast but leaves the screen open, so the right pattern
        // can still be drawn on the same instance.
        assertFalse(lock.isFinishing());
        saveScreen(lock.getWindow().getDecorView(), "gesture-lock-wrong");
        TextView forget = lock.findViewById(R.id.tv_forget), other = lock.findViewById(R.id.tv_other);
        assertTrue(forget.isShown() && other.isShown());
        assertEquals("忘记手势密码", forget.getText().toString());
        assertEquals("其他方式登录", other.getText().toString());
        // The stored pattern is still accepted after a failed try.
        draw(lock.patternView, 0, 1, 2, 5);
        assertEquals(PbLockActivity.RESULT_LOCK_RIGHT, shadowOf(lock).getResultCode());

        // its two exits leave it without the pattern
        PbLockActivity forgot = Robolectric.buildActivity(PbLockActivity.class, tap(main, my, "pobo:pageId=800009", PbLockActivity.class)).setup().get();
        // Each exit uses its own freshly built screen, so neither depends on the state the other
        // leaves behind.
        forgot.findViewById(R.id.tv_forget).performClick();
        assertTrue(forgot.isFinishing());
        assertEquals(PbLockActivity.RESULT_LOCK_FORGET, shadowOf(forgot).getResultCode());
        PbLockActivity otherWay = Robolectric.buildActivity(PbLockActivity.class, tap(main, my, "pobo:pageId=800009", PbLockActivity.class)).setup().get();
        otherWay.findViewById(R.id.tv_other).performClick();
        assertTrue(otherWay.isFinishing());
        assertEquals(PbLockActivity.RESULT_LOCK_OTHER, shadowOf(otherWay).getResultCode());
    }
}
