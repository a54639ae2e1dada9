/*
 * Snap helper for a vertical list that picks the visible child whose top edge is nearest the start
 * of the list and scrolls so that edge lines up with it. Both overrides measure from the same
 * start, the top padding when the layout manager clips to padding and 0 otherwise, through a
 * lazily created vertical OrientationHelper.
 */
package com.galrero.pbmobile.selfstock.multicolumn.widgets;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MultiColumnSnapper extends LinearSnapHelper {

    public OrientationHelper orientationHelper;

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager,
                                              @NonNull View targetView) {
        int[] out = new int[2];
        out[0] = 0;
        orientationHelper = getOrientationHelper(layoutManager);
        int childStart = 0;
        if (layoutManager.getClipToPadding()) {
            childStart = orientationHelper.getStartAfterPadding();
        } else {
            childStart = 0;
        }
        // Vertical distance from the target's top to the start; e.g. padding 20 and a child top at
        // 150 give a scroll of 130, negative when the child lies above. The horizontal part stays
        // 0.
        out[1] = orientationHelper.getDecoratedStart(targetView) - childStart;
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        int count = layoutManager.getChildCount();
        View view = null;
        if (count == 0) {
            // With no children there is no target and therefore no snap scroll.
            return view;
        }

        orientationHelper = getOrientationHelper(layoutManager);
        int childStart = 0;
        if (layoutManager.getClipToPadding()) {
            childStart = orientationHelper.getStartAfterPadding();
        } else {
            childStart = 0;
        }

        int minimumDifference = Integer.MAX_VALUE;
        // find the child closest to the start.
        for (int i = 0; i < count; i++) {
            View child = layoutManager.getChildAt(i);
            final int droProjectionTo = orientationHelper.getDecoratedStart(child);
            int childFling = Math.abs(droProjectionTo - childStart);
            // Strict less-than keeps the earlier child on ties; e.g. starts of -40 and 260 against
            // a start of 0 give distances 40 and 260, so the first child wins.
            if (childFling < minimumDifference) {
                minimumDifference = childFling;
                view = child;
            }
        }
        return view;
    }

    private OrientationHelper getOrientationHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        // Created on the first call and reused on every later one.
        if (orientationHelper == null) {
            orientationHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }

        return orientationHelper;
    }
}
