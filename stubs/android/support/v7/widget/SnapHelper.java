// Stand-in for the support library's android.support.v7.widget.SnapHelper: when a drag of the
// RecyclerView ends, scrolls it so that the view findSnapView picks lands where
// calculateDistanceToFinalSnap says.
package android.support.v7.widget;

import android.view.View;

public abstract class SnapHelper {
    private RecyclerView mRecyclerView;

    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView != null) mRecyclerView.mSnapHelper = null;
        mRecyclerView = recyclerView;
        if (recyclerView != null) recyclerView.mSnapHelper = this;
    }

    public abstract int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView);

    public abstract View findSnapView(RecyclerView.LayoutManager layoutManager);

    void snap() {
        RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
        if (lm == null) return;
        View view = findSnapView(lm);
        if (view == null) return;
        int[] d = calculateDistanceToFinalSnap(lm, view);
        if (d[0] != 0 || d[1] != 0) mRecyclerView.smoothScrollBy(d[0], d[1]);
    }
}
