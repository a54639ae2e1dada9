/*
 * Native host for option exercise pages: it picks one of four fragments from the intent's "pageId"
 * extra and the current user's login type, and shows it in one container under a title. onCreate
 * and onNewIntent call parsePageFromIntent, which only sets tradePageType. onStart then calls
 * showTradePage, and only for login type "6" or "8". showTradePage uses the cached fragment, a
 * fragment the manager restored under its class-name tag, or a new one, and passes it to
 * showFragmentWithTitle. The first fragment is added through replaceFragment, and later ones go
 * through switchFragment, which hides the old one. Both record currentFragment.
 */
package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.options.PbOptionAutoExerciseFragment;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbTradeOtherActivity extends PbBaseActivity implements PbAutoRefreshHqWithNetworkInter {
    public TextView titleView;
    public View backView;

    public FragmentManager fragmentManager = null;
    public PbQQTradeXingQuanFragment qqTradeFragment = null;
    public PbQHQQTradeXingQuanFragment qhqqTradeFragment = null;
    public PbOptionAutoExerciseFragment autoExerciseFragment = null;
    public PbQhqqZDCsettingFragment zdcSettingFragment = null;
    /**
     * The fragment last shown. It decides between a first add and a switch, and requestHqPush
     * forwards to it.
     */
    public Fragment currentFragment = null;

    public static final int TRADE_XQ = 0;
    public static final int TRADE_QHQQ_XQ = 1;
    public static final int TRADE_GPQQ_ZDXQ = 2;
    public static final int TRADE_QHQQ_ZDC = 3;

    /**
     * Starts as TRADE_XQ, so an intent whose pageId matches no case still shows the option
     * exercise page when onStart runs for a type "6" or "8" user.
     */
    public int tradePageType = TRADE_XQ;

    public final void initView() {
        backView = findViewById(R.id.img_public_head_left_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleView = findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);

        // The connection banner views are handed to the base class through setJYConnectView.
        RelativeLayout jyConnectionView = findViewById(R.id.rl_hq_connect_state);
        TextView jyConnectionText = jyConnectionView.findViewById(R.id.tv_hq_connect_state);
        setJYConnectView(jyConnectionView, jyConnectionText);
    }

    public final void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_jy_other, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_qq_trade_other_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pb_jy_other_activity);

        // initView needs the layout set above; parsePageFromIntent only sets tradePageType, and
        // nothing is shown until onStart.
        initView();
        parsePageFromIntent();
        initViewColors();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is stored and the page type is parsed again, so onStart shows the
        // requested page.
        setIntent(intent);
        parsePageFromIntent();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so returning to the activity shows the same page again;
        // switchFragment returns at once when that page is already current. With no user, or
        // another login type, nothing is shown.
        if (PbJYDataManager.getInstance().getCurrentUser() != null) {
            if ("6".equals(PbJYDataManager.getInstance().getCurrentUser().getLoginType())) {
                //期权交易登录，显示正常页面
                showTradePage();
            } else if ("8".equals(PbJYDataManager.getInstance().getCurrentUser().getLoginType())) {
                //期货期权交易登录，显示正常页面
                showTradePage();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * With no current fragment the target is added directly; otherwise switchFragment hides the
     * current one. The title is set in both cases.
     */
    public final void showFragmentWithTitle(String title, Fragment fragment) {
        if (currentFragment != null) {
            switchFragment(currentFragment, fragment, null);
        } else {
            replaceFragment(R.id.pb_framelayout_trade_other_activity, fragment);
        }
        titleView.setText(title);
    }

    /**
     * The manager is fetched on first use. The fragment is tagged with its class name so
     * findRestoredFragment can find it after the activity is recreated. commitAllowingStateLoss
     * does not throw when the commit comes after the state is saved.
     */
    private void replaceFragment(int layoutId, Fragment replaceFragment) {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }

        String tag = replaceFragment.getClass().getName();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (!replaceFragment.isAdded()) {
            fragmentTransaction.add(layoutId, replaceFragment, tag);
        } else {
            fragmentTransaction.show(replaceFragment);
        }
        currentFragment = replaceFragment;
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void requestHqPush() {
        // Forwards only when the current fragment implements the same interface; otherwise the
        // call does nothing.
        if (currentFragment != null && currentFragment instanceof PbAutoRefreshHqWithNetworkInter) {
            ((PbAutoRefreshHqWithNetworkInter) currentFragment).requestHqPush();
        }
    }

    /**
     * Without extras or a current user, tradePageType stays as it was. pageId is 0 when absent. An
     * id that matches no case for the user's login type also leaves the previous page type in
     * place.
     */
    public final void parsePageFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        int pageId = bundle.getInt("pageId");
        if (PbJYDataManager.getInstance().getCurrentUser() == null) {
            return;
        }

        if ("6".equals(PbJYDataManager.getInstance().getCurrentUser().getLoginType())) {
            switch (pageId) {
                case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XQ:
                    setTradePageType(TRADE_XQ);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZDXQ:
                    setTradePageType(TRADE_GPQQ_ZDXQ);
                    break;
                default:
            }
        } else if ("8".equals(PbJYDataManager.getInstance().getCurrentUser().getLoginType())) {
            switch (pageId) {
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTOPTN_XQ:
                    setTradePageType(TRADE_QHQQ_XQ);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTOPTN_ZDC:
                    setTradePageType(TRADE_QHQQ_ZDC);
                    break;
                default:
            }
        }
    }

    public final void showTradePage() {
        switch (tradePageType) {
            case TRADE_XQ:
                // Lookup order: the cached field, then a fragment the manager restored under this
                // class's tag, then a new instance. The same order applies in every case below.
                if (qqTradeFragment == null) {
                    qqTradeFragment = (PbQQTradeXingQuanFragment) findRestoredFragment(PbQQTradeXingQuanFragment.class);
                    if (qqTradeFragment == null) {
                        qqTradeFragment = new PbQQTradeXingQuanFragment();
                    }
                }
                showFragmentWithTitle(getResources().getString(R.string.IDS_QQ_XingQuan), qqTradeFragment);
                // applyNavColor is called only for TRADE_XQ and TRADE_GPQQ_ZDXQ; the two futures
                // option pages keep the default colors.
                applyNavColor();
                break;
            case TRADE_QHQQ_XQ:
                if (qhqqTradeFragment == null) {
                    qhqqTradeFragment = (PbQHQQTradeXingQuanFragment) findRestoredFragment(PbQHQQTradeXingQuanFragment.class);
                    if (qhqqTradeFragment == null) {
                        qhqqTradeFragment = new PbQHQQTradeXingQuanFragment();
                    }
                }
                showFragmentWithTitle(getResources().getString(R.string.IDS_QQ_XingQuan), qhqqTradeFragment);
                break;
            case TRADE_GPQQ_ZDXQ:
                if (autoExerciseFragment == null) {
                    autoExerciseFragment = (PbOptionAutoExerciseFragment) findRestoredFragment(PbOptionAutoExerciseFragment.class);
                    if (autoExerciseFragment == null) {
                        autoExerciseFragment = new PbOptionAutoExerciseFragment();
                    }
                }
                showFragmentWithTitle(getResources().getString(R.string.IDS_Auto_XingQuan), autoExerciseFragment);
                applyNavColor();
                break;
            case TRADE_QHQQ_ZDC:
                if (zdcSettingFragment == null) {
                    zdcSettingFragment = (PbQhqqZDCsettingFragment) findRestoredFragment(PbQhqqZDCsettingFragment.class);
                    if (zdcSettingFragment == null) {
                        zdcSettingFragment = new PbQhqqZDCsettingFragment();
                    }
                }
                showFragmentWithTitle(getResources().getString(R.string.IDS_QHQQ_ZDC), zdcSettingFragment);
                break;
            default:
                break;
        }
    }

    /**
     * Depends on every fragment being tagged with its class name, as replaceFragment and
     * switchFragment do.
     */
    private Fragment findRestoredFragment(Class<?> fragmentClass) {
        return getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    public final void setTradePageType(int type) {
        // Only stores the type; the page changes when showTradePage runs next, in onStart.
        if (tradePageType != type) {
            tradePageType = type;
        }
    }

    /**
     * 按当前用户的设置修改标题栏和状态栏颜色
     */
    public final void applyNavColor() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }

        // The header background and the status bar get the same color from the current user.
        if (currentUser.needChangeNavColor()) {
            int color = currentUser.getNodeNavColor();
            View header = findViewById(R.id.pb_qq_trade_other_head);
            header.setBackgroundColor(color);
            setStatusBarColor(color);
        }
    }

    /**
     * Fragment的切换
     *
     * @param from     当前显示的fragment
     * @param to       To 要转到的fragment
     * @param toBundle To fragment中布局所需的数据
     */
    public final void switchFragment(Fragment from, Fragment to, Bundle toBundle) {
        // With no current fragment this does the same as a first add.
        if (from == null) {
            replaceFragment(R.id.pb_framelayout_trade_other_activity, to);
            currentFragment = to;
            return;
        }

        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }

        // Tags are class names, and they are compared ignoring case, so two instances of one
        // fragment class count as the same page and no switch happens.
        String fromTag = from.getClass().getName();
        String toTag = to.getClass().getName();

        //判断是否已经从from fragment跳转到to fragment，或者由to fragment启动to fragment，
        // 如果是，直接返回，不做翻转操作
        if (fromTag.equalsIgnoreCase(toTag)) {
            return;
        }
        // A null or empty bundle is skipped; otherwise its entries are merged into the target's
        // existing arguments.
        if (toBundle != null && !toBundle.isEmpty()) {
            Bundle arguments = to.getArguments();
            arguments.putAll(toBundle);
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fade pair is set for entering and leaving and again for back-stack pops.
        fragmentTransaction.setCustomAnimations(
                android.R.anim.fade_in, android.R.anim.fade_out,
                android.R.anim.fade_in, android.R.anim.fade_out);

        // Pending transactions run before isAdded is checked, so a fragment committed earlier
        // counts as added and is not added a second time.
        fragmentManager.executePendingTransactions();

        if (!to.isAdded()) {
            // The old fragment is hidden, not removed, so it keeps its state for a later switch
            // back.
            fragmentTransaction.hide(from).add(R.id.pb_framelayout_trade_other_activity, to, toTag);
        } else {
            fragmentTransaction.hide(from).show(to);
        }

        currentFragment = to;
        fragmentTransaction.commitAllowingStateLoss();
    }
}
