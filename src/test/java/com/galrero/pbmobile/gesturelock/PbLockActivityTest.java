/*
 * Checks the gesture unlock screen end to end. A pattern is first stored in preferences under
 * "gesture_lock", then the activity is built and synthetic touches are fed to its pattern view.
 * The draw helper turns cell numbers into one touch stroke, so a wrong attempt and then the stored
 * one can be played in turn on the same view.
 */
package com.galrero.pbmobile.gesturelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The gesture unlock screen compares the pattern drawn on it with the one the setup screen saved:
 * the saved pattern unlocks and returns RESULT_LOCK_RIGHT, another keeps the screen open.
 */
@RunWith(RobolectricTestRunner.class)
public class PbLockActivityTest {

    /**
     * Cells are numbered row by row on a 3 by 3 grid, so the column is cell % 3 and the row is
     * cell / 3; cell 7 maps to column 1, row 2. The first cell sends a DOWN and each later one a
     * MOVE through that cell's centre.
     */
    static void draw(PbLockPatternView view, int... cells) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            view.onTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    view.centerX(cells[i] % 3), view.centerY(cells[i] / 3), 0));
        }
        // The UP ends the stroke. Idling the main looper afterwards runs work queued during the
        // gesture, so the caller's asserts see the outcome.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedPatternUnlocksOtherPatternDoesNot() {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        // The pattern for cells 0, 3, 6, 7, 8 goes through stringToPattern and back through
        // patternToString, so the stored string has the form the view itself writes.
        PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "gesture_lock",
                PbLockPatternView.patternToString(PbLockPatternView.stringToPattern("03678")));
        PbLockActivity activity = Robolectric.buildActivity(PbLockActivity.class).setup().get();
        PbLockPatternView view = activity.findViewById(R.id.lock_pattern);

        // The top row 0, 1, 2 is not the stored pattern, so the activity must stay open with the
        // view in Wrong mode.
        draw(view, 0, 1, 2);
        assertFalse(activity.isFinishing());
        assertEquals(PbLockPatternView.DisplayMode.Wrong, view.displayMode);

        // These are the stored cells: down the left column, then along the bottom row.
        draw(view, 0, 3, 6, 7, 8);
        assertTrue(activity.isFinishing());
        assertEquals(PbLockActivity.RESULT_LOCK_RIGHT, shadowOf(activity).getResultCode());
    }
}
