/*
 * Static helpers for a horizontally scrolling AdapterView. They decide whether more items lie off
 * either edge and set two arrow views to match. The left arrow depends on the first visible
 * position and the first child's left edge; the right arrow depends on isLastItemVisible.
 * INVISIBLE is used so the arrows keep their layout space.
 */
package com.galrero.pbmobile.customui;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

public class PbLeftRightIndicator {
    /**
     *
     * @param listView
     * @return true if the last item of the list view is fully visible
     */
    public static boolean isLastItemVisible(final AdapterView listView) {
        final Adapter adapter = listView.getAdapter();

        // A missing or empty adapter counts as not visible, so setArrowVisibility shows the right
        // arrow for an empty list.
        if (null == adapter || adapter.isEmpty()) {
            return false;
        }

        final int lastItemPosition = adapter.getCount() - 1;
        final int lastVisiblePosition = listView.getLastVisiblePosition();

        // Accept the second-to-last position as well, then check the right edge of the last visible child.
        if (lastVisiblePosition >= lastItemPosition - 1) {
            final int childIndex = lastVisiblePosition - listView.getFirstVisiblePosition();
            // Clamps to the last attached child. For example, with first visible 6 and last
            // visible 9, the index is 3; if only 3 children are attached, child 2 is used.
            final int childCount = Math.min(childIndex, listView.getChildCount() - 1);
            final View lastVisibleChild = listView.getChildAt(childCount);
            if (lastVisibleChild != null) {
                // The child's right edge is compared with the view's width. With a width of 720, a
                // right edge of 720 returns true and 730 returns false.
                return lastVisibleChild.getRight() <= listView.getRight() - listView.getLeft();
            }
        }

        return false;
    }

    public static void setArrowVisibility(AdapterView listView, View leftArrow, View rightArrow) {
        // At position 0, a left edge of 0 or more means the first item is fully shown, so there is
        // nothing to scroll back to.
        if(listView.getFirstVisiblePosition() == 0){
            final View firstVisibleChild = listView.getChildAt(0);
            if (firstVisibleChild != null) {
                if(firstVisibleChild.getLeft()>=0){
                    leftArrow.setVisibility(View.INVISIBLE);
                }else{
                    leftArrow.setVisibility(View.VISIBLE);
                }
            }else{
                // With no child attached, for example before layout, the left arrow is hidden.
                leftArrow.setVisibility(View.INVISIBLE);
            }
        }else{
            // Any first visible position past 0 means items lie off the left edge.
            leftArrow.setVisibility(View.VISIBLE);
        }

        if(isLastItemVisible(listView)){
            rightArrow.setVisibility(View.INVISIBLE);
        }else{
            rightArrow.setVisibility(View.VISIBLE);
        }
    }
}
