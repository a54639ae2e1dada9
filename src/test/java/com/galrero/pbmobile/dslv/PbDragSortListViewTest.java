package com.galrero.pbmobile.dslv;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Dragging a row by its handle reports where it was taken from and where it was dropped, as the
 * indicator and watch-list edit screens reorder their lists with it; a touch elsewhere does not
 * start a drag.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PbDragSortListViewTest {

    @Test
    public void dragByHandleReportsTheDrop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PbDragSortListView list = new PbDragSortListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, 0, Arrays.asList("A", "B", "C", "D", "E")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = new LinearLayout(activity);
                TextView name = new TextView(activity);
                name.setText(getItem(position));
                row.addView(name, new LinearLayout.LayoutParams(250, 50));
                View handle = new View(activity);
                handle.setId(R.id.drag_handle);
                row.addView(handle, new LinearLayout.LayoutParams(50, 50));
                return row;
            }
        });
        List<int[]> drops = new ArrayList<>();
        list.setDropListener((from, to) -> drops.add(new int[]{from, to}));
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 500);

        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 275, 25, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 275, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 275, 175, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 275, 175, 0));
        assertEquals(1, drops.size());
        assertEquals(0, drops.get(0)[0]);
        assertEquals(3, drops.get(0)[1]);

        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_DOWN, 100, 25, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 100, 175, 0));
        assertEquals(1, drops.size());
    }
}
