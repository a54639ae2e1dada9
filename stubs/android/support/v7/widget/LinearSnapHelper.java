// Stand-in for the support library's android.support.v7.widget.LinearSnapHelper: snaps the item
// nearest the middle of the RecyclerView to its middle.
package android.support.v7.widget;

import android.view.View;

public class LinearSnapHelper extends SnapHelper {
    private static OrientationHelper helper(RecyclerView.LayoutManager lm) {
        return lm.canScrollVertically() ? OrientationHelper.createVerticalHelper(lm) : OrientationHelper.createHorizontalHelper(lm);
    }

    private static int center(RecyclerView.LayoutManager lm, View v) {
        return lm.canScrollVertically() ? (lm.getDecoratedTop(v) + lm.getDecoratedBottom(v)) / 2
                : (lm.getDecoratedLeft(v) + lm.getDecoratedRight(v)) / 2;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int d = center(layoutManager, targetView) - helper(layoutManager).getEnd() / 2;
        return layoutManager.canScrollVertically() ? new int[]{0, d} : new int[]{d, 0};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        int middle = helper(layoutManager).getEnd() / 2;
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int distance = Math.abs(center(layoutManager, child) - middle);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = child;
            }
        }
        return best;
    }
}
