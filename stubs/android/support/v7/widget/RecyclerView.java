// Stand-in for the support library's android.support.v7.widget.RecyclerView: a framework ViewGroup
// that makes one ViewHolder per adapter item, binds it, and lays the items out in lines of
// spanCount columns (the LayoutManager gives orientation and spans), scrolling them by touch or
// scrollToPosition. Item decorations add their offsets; item touch listeners see the touches first.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView mRecyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_POSITION;
        }

        public final void notifyDataSetChanged() {
            if (mRecyclerView != null) mRecyclerView.dataChanged();
        }

        public final void notifyItemChanged(int position) {
            notifyDataSetChanged();
        }
    }

    public static class State {
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        @Deprecated
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            outRect.set(0, 0, 0, 0);
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            getItemOffsets(outRect, parent.getChildAdapterPosition(view), parent);
        }
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);
    }

    public static class SimpleOnItemTouchListener implements OnItemTouchListener {
        @Override public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) { return false; }
        @Override public void onTouchEvent(RecyclerView rv, MotionEvent e) { }
    }

    public abstract static class ItemAnimator {
    }

    /** Lays items out: the RecyclerView asks it for orientation and span sizes. */
    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        int orientation() {
            return VERTICAL;
        }

        int spanCount() {
            return 1;
        }

        int spanSize(int position) {
            return 1;
        }

        public boolean canScrollVertically() {
            return orientation() == VERTICAL;
        }

        public boolean canScrollHorizontally() {
            return orientation() == HORIZONTAL;
        }

        public int getChildCount() {
            return mRecyclerView == null ? 0 : mRecyclerView.getChildCount();
        }

        public View getChildAt(int index) {
            return mRecyclerView == null ? null : mRecyclerView.getChildAt(index);
        }

        public View findViewByPosition(int position) {
            ViewHolder h = mRecyclerView == null ? null : mRecyclerView.findViewHolderForAdapterPosition(position);
            return h == null ? null : h.itemView;
        }

        public boolean getClipToPadding() {
            return mRecyclerView != null && mRecyclerView.getClipToPadding();
        }

        public int getWidth() {
            return mRecyclerView == null ? 0 : mRecyclerView.getWidth();
        }

        public int getHeight() {
            return mRecyclerView == null ? 0 : mRecyclerView.getHeight();
        }

        public int getPaddingLeft() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingLeft();
        }

        public int getPaddingTop() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingTop();
        }

        public int getPaddingRight() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingRight();
        }

        public int getPaddingBottom() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingBottom();
        }

        public int getDecoratedTop(View child) {
            return child.getTop() - ((LayoutParams) child.getLayoutParams()).mDecorInsets.top;
        }

        public int getDecoratedLeft(View child) {
            return child.getLeft() - ((LayoutParams) child.getLayoutParams()).mDecorInsets.left;
        }

        public int getDecoratedBottom(View child) {
            return child.getBottom() + ((LayoutParams) child.getLayoutParams()).mDecorInsets.bottom;
        }

        public int getDecoratedRight(View child) {
            return child.getRight() + ((LayoutParams) child.getLayoutParams()).mDecorInsets.right;
        }

        /** The adapter positions of the first (or last) item shown in each span. */
        int[] visiblePositions(boolean first) {
            int[] out = new int[spanCount()];
            java.util.Arrays.fill(out, NO_POSITION);
            if (mRecyclerView == null) return out;
            for (ViewHolder h : mRecyclerView.mHolders) {
                View v = h.itemView;
                boolean shown = v.getRight() > 0 && v.getLeft() < getWidth() && v.getBottom() > 0 && v.getTop() < getHeight();
                if (!shown) continue;
                int span = ((LayoutParams) v.getLayoutParams()).mSpanIndex;
                if (first ? out[span] == NO_POSITION : true) out[span] = h.mPosition;
            }
            return out;
        }
    }

    public static class LayoutParams extends MarginLayoutParams {
        final Rect mDecorInsets = new Rect();
        ViewHolder mViewHolder;
        int mSpanIndex;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private final ItemAnimator mItemAnimator = new DefaultItemAnimator();
    final List<ViewHolder> mHolders = new ArrayList<>();
    private final List<ItemDecoration> mDecorations = new ArrayList<>();
    private final List<OnItemTouchListener> mTouchListeners = new ArrayList<>();
    private OnItemTouchListener mActiveTouchListener;
    SnapHelper mSnapHelper;
    private boolean mDataChanged;
    private int mScroll;
    private int mContentLength;
    private final int mTouchSlop;
    private float mLastX, mLastY, mDownX, mDownY;
    private boolean mDragging;
    private final State mState = new State();
    private final Rect mTmpRect = new Rect();

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) mAdapter.mRecyclerView = null;
        mAdapter = adapter;
        if (adapter != null) adapter.mRecyclerView = this;
        removeAllViews();
        mHolders.clear();
        mScroll = 0;
        dataChanged();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) mLayout.mRecyclerView = null;
        mLayout = layout;
        if (layout != null) layout.mRecyclerView = this;
        mScroll = 0;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public ItemAnimator getItemAnimator() {
        return mItemAnimator;
    }

    public void addItemDecoration(ItemDecoration decor) {
        mDecorations.add(decor);
        requestLayout();
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        mTouchListeners.add(listener);
    }

    void dataChanged() {
        mDataChanged = true;
        requestLayout();
        invalidate();
    }

    /** Makes and binds one holder per adapter item, keeping those whose view type is unchanged. */
    @SuppressWarnings("unchecked")
    private void bindAll() {
        mDataChanged = false;
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        for (int p = 0; p < count; p++) {
            int type = mAdapter.getItemViewType(p);
            ViewHolder h = p < mHolders.size() ? mHolders.get(p) : null;
            if (h == null || h.mItemViewType != type) {
                if (h != null) removeViewInLayout(h.itemView);
                h = mAdapter.onCreateViewHolder(this, type);
                h.mItemViewType = type;
                ViewGroup.LayoutParams lp = h.itemView.getLayoutParams();
                LayoutParams rlp = lp == null ? generateDefaultLayoutParams()
                        : lp instanceof LayoutParams ? (LayoutParams) lp : new LayoutParams(lp);
                rlp.mViewHolder = h;
                if (p < mHolders.size()) mHolders.set(p, h); else mHolders.add(h);
                addViewInLayout(h.itemView, p, rlp, true);
            }
            h.mPosition = p;
            mAdapter.onBindViewHolder(h, p);
            if (!(h.itemView.getLayoutParams() instanceof LayoutParams)) {
                LayoutParams rlp = new LayoutParams(h.itemView.getLayoutParams());
                rlp.mViewHolder = h;
                h.itemView.setLayoutParams(rlp);
            }
        }
        while (mHolders.size() > count) removeViewInLayout(mHolders.remove(mHolders.size() - 1).itemView);
    }

    private boolean vertical() {
        return mLayout == null || mLayout.orientation() == VERTICAL;
    }

    private static int childSpec(int parentSize, int childDimension, boolean scrolls) {
        if (childDimension >= 0) return MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY);
        if (childDimension == LayoutParams.MATCH_PARENT) return MeasureSpec.makeMeasureSpec(Math.max(0, parentSize), MeasureSpec.EXACTLY);
        return scrolls ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(0, parentSize), MeasureSpec.AT_MOST);
    }

    /** Measures every item for a view of the given size and returns the length of the content. */
    private int measureItems(int width, int height) {
        if (mDataChanged) bindAll();
        boolean v = vertical();
        int spans = mLayout == null ? 1 : mLayout.spanCount();
        int cross = (v ? width - getPaddingLeft() - getPaddingRight() : height - getPaddingTop() - getPaddingBottom());
        int mainAvail = v ? height - getPaddingTop() - getPaddingBottom() : width - getPaddingLeft() - getPaddingRight();
        int line = 0, lineSize = 0, spanIndex = 0;
        for (ViewHolder h : mHolders) {
            LayoutParams lp = (LayoutParams) h.itemView.getLayoutParams();
            int size = Math.min(spans, Math.max(1, mLayout == null ? 1 : mLayout.spanSize(h.mPosition)));
            if (spanIndex + size > spans) {
                line += lineSize;
                lineSize = 0;
                spanIndex = 0;
            }
            Rect insets = lp.mDecorInsets;
            insets.setEmpty();
            for (ItemDecoration d : mDecorations) {
                mTmpRect.setEmpty();
                d.getItemOffsets(mTmpRect, h.itemView, this, mState);
                insets.left += mTmpRect.left;
                insets.top += mTmpRect.top;
                insets.right += mTmpRect.right;
                insets.bottom += mTmpRect.bottom;
            }
            int hInsets = insets.left + insets.right + lp.leftMargin + lp.rightMargin;
            int vInsets = insets.top + insets.bottom + lp.topMargin + lp.bottomMargin;
            int cell = cross * size / spans;
            if (v) {
                h.itemView.measure(childSpec(cell - hInsets, lp.width, false), childSpec(mainAvail - vInsets, lp.height, true));
            } else {
                h.itemView.measure(childSpec(mainAvail - hInsets, lp.width, true), childSpec(cell - vInsets, lp.height, false));
            }
            lp.mSpanIndex = spanIndex;
            int main = v ? h.itemView.getMeasuredHeight() + vInsets : h.itemView.getMeasuredWidth() + hInsets;
            lineSize = Math.max(lineSize, main);
            spanIndex += size;
        }
        return line + lineSize;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = MeasureSpec.getSize(widthSpec), h = MeasureSpec.getSize(heightSpec);
        int content = measureItems(w, h);
        if (vertical() && MeasureSpec.getMode(heightSpec) != MeasureSpec.EXACTLY) {
            int want = content + getPaddingTop() + getPaddingBottom();
            h = MeasureSpec.getMode(heightSpec) == MeasureSpec.AT_MOST ? Math.min(h, want) : want;
        } else if (!vertical() && MeasureSpec.getMode(widthSpec) != MeasureSpec.EXACTLY) {
            int want = content + getPaddingLeft() + getPaddingRight();
            w = MeasureSpec.getMode(widthSpec) == MeasureSpec.AT_MOST ? Math.min(w, want) : want;
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mContentLength = measureItems(r - l, b - t);
        clampScroll();
        placeItems();
    }

    private void placeItems() {
        boolean v = vertical();
        int spans = mLayout == null ? 1 : mLayout.spanCount();
        int cross = v ? getWidth() - getPaddingLeft() - getPaddingRight() : getHeight() - getPaddingTop() - getPaddingBottom();
        int line = 0, lineSize = 0, lastSpan = -1;
        for (ViewHolder h : mHolders) {
            View c = h.itemView;
            LayoutParams lp = (LayoutParams) c.getLayoutParams();
            if (lp.mSpanIndex <= lastSpan) {
                line += lineSize;
                lineSize = 0;
            }
            lastSpan = lp.mSpanIndex;
            Rect in = lp.mDecorInsets;
            int crossStart = cross * lp.mSpanIndex / spans;
            int left, top;
            if (v) {
                left = getPaddingLeft() + crossStart + in.left + lp.leftMargin;
                top = getPaddingTop() + line - mScroll + in.top + lp.topMargin;
                lineSize = Math.max(lineSize, c.getMeasuredHeight() + in.top + in.bottom + lp.topMargin + lp.bottomMargin);
            } else {
                left = getPaddingLeft() + line - mScroll + in.left + lp.leftMargin;
                top = getPaddingTop() + crossStart + in.top + lp.topMargin;
                lineSize = Math.max(lineSize, c.getMeasuredWidth() + in.left + in.right + lp.leftMargin + lp.rightMargin);
            }
            c.layout(left, top, left + c.getMeasuredWidth(), top + c.getMeasuredHeight());
        }
    }

    private int viewport() {
        return vertical() ? getHeight() - getPaddingTop() - getPaddingBottom() : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private void clampScroll() {
        mScroll = Math.max(0, Math.min(mScroll, mContentLength - viewport()));
    }

    @Override
    public void scrollBy(int x, int y) {
        int old = mScroll;
        mScroll += vertical() ? y : x;
        clampScroll();
        if (mScroll == old) return;
        placeItems();
        invalidate();
    }

    public void smoothScrollBy(int dx, int dy) {
        scrollBy(dx, dy);
    }

    public void scrollToPosition(int position) {
        if (position < 0 || position >= mHolders.size()) return;
        View c = mHolders.get(position).itemView;
        int start = vertical() ? mLayout.getDecoratedTop(c) - getPaddingTop() : mLayout.getDecoratedLeft(c) - getPaddingLeft();
        scrollBy(vertical() ? 0 : start, vertical() ? start : 0);
    }

    public void smoothScrollToPosition(int position) {
        scrollToPosition(position);
    }

    @Override
    protected int computeVerticalScrollRange() {
        return vertical() ? mContentLength : super.computeVerticalScrollRange();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return vertical() ? mScroll : 0;
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return vertical() ? viewport() : super.computeVerticalScrollExtent();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return vertical() ? super.computeHorizontalScrollRange() : mContentLength;
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return vertical() ? 0 : mScroll;
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        return vertical() ? super.computeHorizontalScrollExtent() : viewport();
    }

    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View c = getChildAt(i);
            float tx = c.getTranslationX(), ty = c.getTranslationY();
            if (x >= c.getLeft() + tx && x <= c.getRight() + tx && y >= c.getTop() + ty && y <= c.getBottom() + ty) return c;
        }
        return null;
    }

    public ViewHolder getChildViewHolder(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp instanceof LayoutParams ? ((LayoutParams) lp).mViewHolder : null;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder h = getChildViewHolder(child);
        return h == null ? NO_POSITION : h.mPosition;
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        return position >= 0 && position < mHolders.size() ? mHolders.get(position) : null;
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration d : mDecorations) d.onDraw(c, this, mState);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) mActiveTouchListener = null;
        for (OnItemTouchListener l : new ArrayList<>(mTouchListeners)) {
            if (l.onInterceptTouchEvent(this, e) && action != MotionEvent.ACTION_CANCEL) {
                mActiveTouchListener = l;
                return true;
            }
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = e.getX();
                mDownY = mLastY = e.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float d = vertical() ? e.getY() - mDownY : e.getX() - mDownX;
                float other = vertical() ? e.getX() - mDownX : e.getY() - mDownY;
                if (Math.abs(d) > mTouchSlop && Math.abs(d) > Math.abs(other)) {
                    mDragging = true;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mActiveTouchListener != null) {
            mActiveTouchListener.onTouchEvent(this, e);
            int a = e.getActionMasked();
            if (a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL) mActiveTouchListener = null;
            return true;
        }
        for (OnItemTouchListener l : mTouchListeners) l.onTouchEvent(this, e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = e.getX();
                mLastY = e.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollBy((int) (mLastX - e.getX()), (int) (mLastY - e.getY()));
                mLastX = e.getX();
                mLastY = e.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mSnapHelper != null) mSnapHelper.snap();
                return true;
        }
        return true;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return vertical() ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }
}
