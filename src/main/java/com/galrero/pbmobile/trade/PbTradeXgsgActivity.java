/*
 * Hosts three tab pages in one frame layout and switches between PbXgsgFragment, PbXgsgZqFragment
 * and PbXgsgPhFragment as the radio group changes. onPreCreated sets the layout, wires the views
 * and theme colors, opens tab 1 and may show a purchase tip web dialog. A check change calls
 * selectTab, which creates that tab's fragment on first use and then hides the current fragment
 * while adding or showing the new one; updateTabTextColors then recolors the labels. All
 * transactions go through addOrShowFragment or switchFragment, and both record the shown fragment
 * in the inherited mCurrentFragment, which the next switch hides.
 */
package com.galrero.pbmobile.trade;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbWebDialog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbTradeXgsgActivity extends PbBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{

    public View backButton, headMiddleLayout;
    /**
     * Each page fragment is created by selectTab the first time its tab is opened and reused
     * afterwards, so switching back shows the same instance with its state.
     */
    public PbXgsgFragment xgsgFragment ;
    public PbXgsgZqFragment xgsgZqFragment ;
    public PbXgsgPhFragment xgsgPhFragment ;
    /**
     * Taken from getSupportFragmentManager on the first transaction and cached for the rest.
     */
    public FragmentManager fragmentManager;
    public RadioGroup tabRadioGroup;
    public RadioButton mXgsgSg;
    public RadioButton mXgsgZq;
    public RadioButton mXgsgPh;

    @Override
    public void onPreCreated()
    {
        super.onPreCreated();

            // The layout must be set before initView, because every findViewById there reads from
            // it.
            setContentView(R.layout.pb_jy_other_activity);

            initView();
            initViewColors();
            showPurchaseTip();

    }

    public final void initView()
    {
        backButton = findViewById(R.id.img_public_head_left_back);
        headMiddleLayout = findViewById(R.id.layout_sgsg_head_middle);
        backButton.setVisibility(View.VISIBLE);
        headMiddleLayout.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        tabRadioGroup = (RadioGroup) findViewById(R.id.rg_gg_news);
        mXgsgSg = (RadioButton) findViewById(R.id.rb_sg);
        mXgsgZq = (RadioButton) findViewById(R.id.rb_zq);
        mXgsgPh = (RadioButton) findViewById(R.id.rb_ph);

        // In the black theme all three labels use pb_color15 and updateTabTextColors never changes
        // them. Otherwise the first label starts with pb_color1 to match the tab that selectTab(1)
        // opens below.
        if (PbThemeManager.getInstance().isBlackTheme()){
            mXgsgSg.setBackgroundResource(R.drawable.pb_shape_xgsg_left_selected_unselected_black);
            mXgsgZq.setBackgroundResource(R.drawable.pb_shape_xgsg_middle_selected_unselected_black);
            mXgsgPh.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected_black);
            mXgsgSg.setTextColor(getResources().getColor(R.color.pb_color15));
            mXgsgZq.setTextColor(getResources().getColor(R.color.pb_color15));
            mXgsgPh.setTextColor(getResources().getColor(R.color.pb_color15));
        }else {
            mXgsgSg.setBackgroundResource(R.drawable.pb_shape_xgsg_left_selected_unselected);
            mXgsgZq.setBackgroundResource(R.drawable.pb_shape_xgsg_middle_selected_unselected);
            mXgsgPh.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected);
            mXgsgSg.setTextColor(getResources().getColor(R.color.pb_color1));
            mXgsgZq.setTextColor(getResources().getColor(R.color.pb_color15));
            mXgsgPh.setTextColor(getResources().getColor(R.color.pb_color15));
        }

        // selectTab(1) below is called directly rather than by checking a button, so it does not
        // pass through onCheckedChanged and updateTabTextColors does not run for it.
        tabRadioGroup.setOnCheckedChangeListener(this);

        selectTab(1);
    }

    public final void initViewColors()
    {
        mSystemBarEngine.setDefaultStatusBarTint();
        // Both views are painted with the same theme color id, looked up through PbThemeManager.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.pb_qq_trade_other_head ,"c_2_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.layout_sgsg_head_middle ,"c_2_1");
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId){
        // Each radio id maps to a tab number from 1 to 3, and any other id is ignored. Example:
        // checking rb_zq runs selectTab(2); updateTabTextColors(2) then gives rb_zq pb_color1 and
        // the other two pb_color15.
        switch (checkId)
        {
            case R.id.rb_sg:
                selectTab(1);
                updateTabTextColors(1);
                break;
            case R.id.rb_zq:
                selectTab(2);
                updateTabTextColors(2);
                break;
            case R.id.rb_ph:
                selectTab(3);
                updateTabTextColors(3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only the header back arrow is handled, and it closes the activity.
        switch (v.getId())
        {
            case R.id.img_public_head_left_back:
                finish();
                break;
        }
    }

    /**
     * 非黑色主题下，按选中的标签更新文字颜色
     * @param tabId 1 申购，2 中签，3 配号
     */
    public final void updateTabTextColors(int tabId){
        // Exactly one label gets pb_color1 and the other two get pb_color15. A tabId outside 1 to
        // 3 leaves the colors unchanged.
        if (!PbThemeManager.getInstance().isBlackTheme()){
            switch (tabId){
                case 1:
                    mXgsgSg.setTextColor(getResources().getColor(R.color.pb_color1));
                    mXgsgZq.setTextColor(getResources().getColor(R.color.pb_color15));
                    mXgsgPh.setTextColor(getResources().getColor(R.color.pb_color15));
                    break;
                case  2:
                    mXgsgSg.setTextColor(getResources().getColor(R.color.pb_color15));
                    mXgsgZq.setTextColor(getResources().getColor(R.color.pb_color1));
                    mXgsgPh.setTextColor(getResources().getColor(R.color.pb_color15));
                    break;
                case  3:
                    mXgsgSg.setTextColor(getResources().getColor(R.color.pb_color15));
                    mXgsgZq.setTextColor(getResources().getColor(R.color.pb_color15));
                    mXgsgPh.setTextColor(getResources().getColor(R.color.pb_color1));
                    break;
                default:
                    break;
            }
        }
    }

    public final void showPurchaseTip(){
        // Runs last in onPreCreated, after the views are set up. The dialog opens only when
        // showLocalNicked() returns true, and it is built with both cancel options off.
        if (PbGlobalData.getInstance().showLocalNicked()){
            new PbWebDialog(PbTradeXgsgActivity.this)
                    .builder()
                    .setTitle("")
                    .setWebUrl("/native/PbPurchaseTip.html")
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false).setSingleButton("我知道了", new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {

                }
            }).show();
        }
    }

    public final void selectTab(int tabId)
    {
        // Each case builds its fragment once. It then switches from mCurrentFragment to it, or
        // adds it directly when nothing is shown yet, which is the case on the first call from
        // initView. A tabId outside 1 to 3 does nothing.
        switch (tabId)
        {
            case 1:
                if ( xgsgFragment == null )
                {
                    xgsgFragment = new PbXgsgFragment();
                }
                if(mCurrentFragment != null) {
                    switchFragment(mCurrentFragment, xgsgFragment, null);
                } else {
                    addOrShowFragment(R.id.pb_framelayout_trade_other_activity, xgsgFragment);
                }
                break;
            case 2:
                if ( xgsgZqFragment == null )
                {
                    xgsgZqFragment= new PbXgsgZqFragment();
                }
                if(mCurrentFragment != null) {
                    switchFragment(mCurrentFragment, xgsgZqFragment, null);
                } else {
                    addOrShowFragment(R.id.pb_framelayout_trade_other_activity, xgsgZqFragment);
                }
                break;
            case 3:
                if ( xgsgPhFragment == null )
                {
                    xgsgPhFragment = new PbXgsgPhFragment();
                }
                if(mCurrentFragment != null) {
                    switchFragment(mCurrentFragment, xgsgPhFragment, null);
                } else {
                    addOrShowFragment(R.id.pb_framelayout_trade_other_activity, xgsgPhFragment);
                }
                break;
        }
    }

    public final void switchFragment(Fragment fragmentFrom, Fragment fragmentTo, Bundle bundle)
    {
        // With no current fragment there is nothing to hide, so this falls back to a plain add or
        // show.
        if(fragmentFrom == null) {
            addOrShowFragment(R.id.pb_framelayout_trade_other_activity, fragmentTo);
            mCurrentFragment = fragmentTo;
            return;
        }

        if(fragmentManager == null)
            fragmentManager = getSupportFragmentManager();

        // The class name serves as the tag when adding and as the identity check below. Switching
        // to a fragment of the same class, compared ignoring case, returns here with no
        // transaction.
        String tagCurrent = fragmentFrom.getClass().getName();
        String tagTo = fragmentTo.getClass().getName();

        if(tagCurrent.equalsIgnoreCase(tagTo))
            return;

        // Extra arguments are merged into the target's existing arguments, and a null or empty
        // bundle is skipped. Every call in selectTab passes null.
        if(bundle != null && !bundle.isEmpty()) {
            fragmentTo.getArguments().putAll(bundle);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The four fade animations cover enter, exit and their back-stack pop counterparts.
        transaction.setCustomAnimations(
                android.R.anim.fade_in, android.R.anim.fade_out,
                android.R.anim.fade_in, android.R.anim.fade_out);

        // Earlier commits made with commitAllowingStateLoss run asynchronously. Executing them now
        // makes isAdded below reflect them, so the same fragment is not added a second time.
        fragmentManager.executePendingTransactions();

        // The old fragment is hidden, not removed, so its view and state survive until the user
        // switches back.
        if(!fragmentTo.isAdded()) {
            transaction
                    .hide(fragmentFrom)
                    .add(R.id.pb_framelayout_trade_other_activity, fragmentTo, tagTo);
        } else {
            transaction
                    .hide(fragmentFrom)
                    .show(fragmentTo);
        }

        // mCurrentFragment changes before the commit, so the next switch hides this fragment even
        // if the transaction has not yet run.
        mCurrentFragment = fragmentTo;
        // commitAllowingStateLoss lets the switch go through after the activity state has been
        // saved, but that change is then not part of the saved state.
        transaction.commitAllowingStateLoss();
    }

    private void addOrShowFragment(int layoutId, Fragment targetFragment){
        if(fragmentManager == null)
            fragmentManager = getSupportFragmentManager();

        String tag = targetFragment.getClass().getName();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Pending transactions run first here for the same reason as in switchFragment, so isAdded
        // is current.
        fragmentManager.executePendingTransactions();

        // Nothing is hidden here. The callers use this only when mCurrentFragment is null, and an
        // already added fragment is just shown again.
        if(targetFragment.isAdded()){
            transaction.show(targetFragment);
        } else {
            transaction.add(layoutId, targetFragment, tag);
        }

        mCurrentFragment = targetFragment;
        transaction.commitAllowingStateLoss();
    }
}
