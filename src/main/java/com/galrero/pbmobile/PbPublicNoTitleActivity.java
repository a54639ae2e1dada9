/*
 * Hosts one fragment chosen by the pageId extra and keeps in step the horizontal scroll views that
 * fragments register in mSelfHScollViews. onPreCreated sets the layout and then attaches the
 * fragment, since the fragment needs the frame from that layout. Fragments add or clear views
 * through the PbOnSelfFragmentListener methods, and onScrollChanged copies one view's offset onto
 * the others while currentPageId is a self-stock page.
 */
package com.galrero.pbmobile;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.selfstock.PbOnSelfFragmentListener;
import com.galrero.pbmobile.selfstock.PbSelfBackFragment;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.util.ArrayList;
import java.util.List;

public class PbPublicNoTitleActivity extends PbBaseActivity implements  PbOnSelfFragmentListener
{
    public List<PbCHScrollView> mSelfHScollViews = new ArrayList<>();
    
    @Override
    public void addSelfHScrollView(PbCHScrollView selfHScrollView)
    {
        if(null == mSelfHScollViews)
        {
            mSelfHScollViews = new ArrayList<>();
        }

        mSelfHScollViews.add(selfHScrollView);
    }

    @Override
    public void addSelfHViews(final PbCHScrollView selfHScrollView, ListView selfListView)
    {
        // A new view takes its offset from the first registered view; when that offset is 0, no
        // scroll is posted and the view is just appended.
        if(!mSelfHScollViews.isEmpty())
        {
            final int left = mSelfHScollViews.get(0).getScrollX();
            if(left != 0){
                // With a non-zero offset and no list, the view is added to the list without the
                // posted scroll.
                if (selfListView == null) {
                    mSelfHScollViews.add(selfHScrollView);
                    return;
                }

                // The scroll is posted through the list view's queue, so it runs later on the UI
                // thread instead of during registration.
                selfListView.post(new Runnable() {
                    @Override
                    public void run() {

                        selfHScrollView.scrollTo(left , 0);
                    }
                });
            }
        }

        mSelfHScollViews.add(selfHScrollView);
    }

    @Override
    public void clearSelfHScrollView()
    {
        if(null == mSelfHScollViews)
        {
            mSelfHScollViews = new ArrayList<>();
        }
        mSelfHScollViews.clear();
    }
    
    @Override
    public void onPreCreated()
    {
        super.onPreCreated();
        
        setContentView(R.layout.pb_public_notitle_activity);
        setupFragmentFromExtras();
    }
    
    public final void setupFragmentFromExtras()
    {
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        if(null == bundle)
        {
            return;
        }
        
        // getInt returns 0 for a missing key, and any id other than the self-stock back page
        // attaches no fragment and leaves currentPageId unset.
        int pageID = bundle.getInt("pageId");

        if (pageID == PbUIPageDef.PBPAGE_ID_SELFSTOCK_BACK)
        {
            currentPageId = PbUIPageDef.PBPAGE_ID_SELFSTOCK_BACK;
            PbSelfBackFragment fragment = new PbSelfBackFragment();
            turnToFragment(null, fragment, R.id.frame_public_notitle_activity,null);
        }

    }

    /**
     * Gates onScrollChanged, and only setupFragmentFromExtras assigns it.
     */
    public int              currentPageId;

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        if(currentPageId != PbUIPageDef.PBPAGE_ID_SELFSTOCK && currentPageId != PbUIPageDef.PBPAGE_ID_SELFSTOCK_BACK) {
            return;
        }
        for (PbCHScrollView scrollView : mSelfHScollViews)
        {
            // 防止重复滑动
            if (mTouchView != scrollView){
                scrollView.smoothScrollTo(l, t);
            }
        }
    }

    @Override
    public void resetToPosSelf() {
        // Unlike onScrollChanged, this has no page check and returns every registered view to the
        // origin, mTouchView included.
        for (PbCHScrollView scrollView : mSelfHScollViews) {
            scrollView.smoothScrollTo(0, 0);
        }
    }
}
