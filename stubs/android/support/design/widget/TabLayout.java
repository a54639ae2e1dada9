// Stand-in for the design library's android.support.design.widget.TabLayout: a horizontal strip of
// tab views (text or a custom view) in a HorizontalScrollView; a click selects a tab, the selected
// one is marked (selected state and an indicator line) and the listeners are told; it can follow a
// ViewPager both ways.
package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static final class Tab {
        private TabLayout mParent;
        private LinearLayout mView;
        private TextView mTextView;
        private View mCustomView;
        private CharSequence mText;
        private Object mTag;
        private int mPosition = -1;

        Tab() {
        }

        public Tab setText(CharSequence text) {
            mText = text;
            update();
            return this;
        }

        public CharSequence getText() {
            return mText;
        }

        public Tab setTag(Object tag) {
            mTag = tag;
            return this;
        }

        public Object getTag() {
            return mTag;
        }

        public Tab setCustomView(View view) {
            mCustomView = view;
            update();
            return this;
        }

        public Tab setCustomView(int resId) {
            return setCustomView(LayoutInflater.from(mView.getContext()).inflate(resId, mView, false));
        }

        public View getCustomView() {
            return mCustomView;
        }

        public int getPosition() {
            return mPosition;
        }

        public boolean isSelected() {
            return mParent != null && mParent.getSelectedTabPosition() == mPosition && mPosition != -1;
        }

        public void select() {
            if (mParent == null) throw new IllegalArgumentException("Tab not attached to a TabLayout");
            mParent.selectTab(this);
        }

        private void update() {
            mView.removeAllViews();
            if (mCustomView != null) {
                if (mCustomView.getParent() instanceof LinearLayout) ((LinearLayout) mCustomView.getParent()).removeView(mCustomView);
                mView.addView(mCustomView);
            } else {
                mTextView.setText(mText);
                if (mParent != null && mParent.mTabTextColors != null) mTextView.setTextColor(mParent.mTabTextColors);
                mView.addView(mTextView);
            }
        }
    }

    /** Tells a TabLayout which page a ViewPager shows. */
    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final TabLayout mTabLayout;

        public TabLayoutOnPageChangeListener(TabLayout tabLayout) {
            mTabLayout = tabLayout;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (mTabLayout.getSelectedTabPosition() != position && position < mTabLayout.getTabCount()) {
                mTabLayout.selectTab(mTabLayout.getTabAt(position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private final List<Tab> mTabs = new ArrayList<>();
    private final List<OnTabSelectedListener> mListeners = new ArrayList<>();
    private final LinearLayout mStrip;
    private final Paint mIndicatorPaint = new Paint();
    private Tab mSelectedTab;
    private int mMode = MODE_FIXED;
    ColorStateList mTabTextColors;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private DataSetObserver mPagerObserver;
    private TabLayoutOnPageChangeListener mPageChangeListener;
    private OnTabSelectedListener mPagerTabListener;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        mStrip = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                if (mSelectedTab != null && mIndicatorPaint.getColor() != 0) {
                    View v = mSelectedTab.mView;
                    float h = 2 * getResources().getDisplayMetrics().density;
                    canvas.drawRect(v.getLeft(), getHeight() - h, v.getRight(), getHeight(), mIndicatorPaint);
                }
            }
        };
        mStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(mStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setFillViewport(true);
    }

    public Tab newTab() {
        Tab tab = new Tab();
        tab.mParent = this;
        tab.mView = new LinearLayout(getContext());
        tab.mView.setGravity(Gravity.CENTER);
        tab.mView.setOrientation(LinearLayout.VERTICAL);
        tab.mTextView = new TextView(getContext());
        tab.mTextView.setGravity(Gravity.CENTER);
        tab.mView.setOnClickListener(v -> tab.select());
        tab.update();
        return tab;
    }

    public void addTab(Tab tab) {
        addTab(tab, mTabs.isEmpty());
    }

    public void addTab(Tab tab, boolean setSelected) {
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        tab.update();
        mStrip.addView(tab.mView, tabParams());
        if (setSelected) selectTab(tab);
    }

    private LinearLayout.LayoutParams tabParams() {
        return mMode == MODE_FIXED ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    public void removeAllTabs() {
        mStrip.removeAllViews();
        for (Tab t : mTabs) t.mPosition = -1;
        mTabs.clear();
        mSelectedTab = null;
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= mTabs.size() ? null : mTabs.get(index);
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public int getSelectedTabPosition() {
        return mSelectedTab == null ? -1 : mSelectedTab.mPosition;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!mListeners.contains(listener)) mListeners.add(listener);
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        mListeners.remove(listener);
    }

    public void clearOnTabSelectedListeners() {
        mListeners.clear();
    }

    public void setTabMode(int mode) {
        mMode = mode;
        for (Tab t : mTabs) t.mView.setLayoutParams(tabParams());
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        mTabTextColors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{selectedColor, normalColor});
        for (Tab t : mTabs) t.update();
    }

    public void setSelectedTabIndicatorColor(int color) {
        mIndicatorPaint.setColor(color);
        mStrip.invalidate();
    }

    void selectTab(Tab tab) {
        Tab old = mSelectedTab;
        List<OnTabSelectedListener> ls = new ArrayList<>(mListeners);
        if (old == tab) {
            if (old != null) for (int i = ls.size() - 1; i >= 0; i--) ls.get(i).onTabReselected(tab);
            return;
        }
        for (Tab t : mTabs) t.mView.setSelected(t == tab);
        mSelectedTab = tab;
        mStrip.invalidate();
        if (old != null) for (int i = ls.size() - 1; i >= 0; i--) ls.get(i).onTabUnselected(old);
        if (tab != null) for (int i = ls.size() - 1; i >= 0; i--) ls.get(i).onTabSelected(tab);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
            removeOnTabSelectedListener(mPagerTabListener);
            if (mPagerAdapter != null) mPagerAdapter.unregisterDataSetObserver(mPagerObserver);
        }
        mViewPager = viewPager;
        if (viewPager == null) return;
        mPageChangeListener = new TabLayoutOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(mPageChangeListener);
        mPagerTabListener = new OnTabSelectedListener() {
            @Override public void onTabSelected(Tab tab) { viewPager.setCurrentItem(tab.getPosition()); }
            @Override public void onTabUnselected(Tab tab) { }
            @Override public void onTabReselected(Tab tab) { }
        };
        addOnTabSelectedListener(mPagerTabListener);
        mPagerAdapter = viewPager.getAdapter();
        if (mPagerAdapter != null) {
            mPagerObserver = new DataSetObserver() {
                @Override public void onChanged() { populateFromPager(); }
            };
            mPagerAdapter.registerDataSetObserver(mPagerObserver);
        }
        populateFromPager();
    }

    private void populateFromPager() {
        removeAllTabs();
        if (mPagerAdapter == null) return;
        int current = mViewPager.getCurrentItem();
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            addTab(newTab().setText(mPagerAdapter.getPageTitle(i)), i == current);
        }
    }
}
