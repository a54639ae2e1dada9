package com.galrero.pbmobile.gesturelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A pattern drawn on the view is reported to the listener, and the gesture lock's check (the drawn
 * list equals the saved string turned back into cells) holds only for the same cells in order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PbLockPatternViewTest {

    static List<PbLockPatternView.Cell> draw(PbLockPatternView view, int... cells) {
        List<List<PbLockPatternView.Cell>> detected = new ArrayList<>();
        view.setOnPatternListener(new PbLockPatternView.OnPatternListener() {
            public void onPatternStart() { }
            public void onPatternCleared() { }
            public void onPatternCellAdded(List<PbLockPatternView.Cell> pattern) { }
            public void onPatternDetected(List<PbLockPatternView.Cell> pattern) {
                detected.add(pattern);
            }
        });
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.onTouchEvent(MotionEvent.obtain(t, t, action, 50 + 100 * (cells[i] % 3), 50 + 100 * (cells[i] / 3), 0));
        }
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        return detected.isEmpty() ? null : detected.get(0);
    }

    @Test
    public void drawnPatternMatchesTheSavedOneOnlyInTheSameOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PbLockPatternView view = new PbLockPatternView(activity);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);

        String saved = PbLockPatternView.patternToString(draw(view, 0, 1, 2, 5));
        assertEquals("0125", saved);
        assertEquals(PbLockPatternView.stringToPattern(saved), draw(view, 0, 1, 2, 5));
        assertNotEquals(PbLockPatternView.stringToPattern(saved), draw(view, 5, 2, 1, 0));
        // jumping from a corner to the opposite corner passes through the centre
        assertEquals("048", PbLockPatternView.patternToString(draw(view, 0, 8)));
    }
}
