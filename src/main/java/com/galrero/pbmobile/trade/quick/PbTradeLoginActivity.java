/*
 * Hosts a PbTradeLoginFragment in a standalone activity and closes when the fragment reports
 * success through gotoTradeGuideFragment. Intent extras fix the login type and decide whether the
 * quick-trade manager hears of the login.
 */
package com.galrero.pbmobile.trade.quick;

import android.support.v4.app.FragmentTransaction;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbOnTradeFragmentListener;
import com.galrero.pbmobile.trade.PbTradeLoginFragment;

/**
 * Trade login opened from other pages (quick trade, account management): shows the login page of
 * the login type in the intent, and closes with RESULT_OK once the login completes. A login started
 * by the quick-trade manager is reported back to it.
 */
public class PbTradeLoginActivity extends PbBaseActivity implements PbOnTradeFragmentListener {

    /** Told of a login completed on this page. */
    public interface LoginSuccess {
        void onLoginSuccess(String loginType);
    }

    /**
     * Created and added in onPreCreated, so it is null before that runs.
     */
    public PbTradeLoginFragment loginFragment;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_activity_quick_trade_login);
        loginFragment = new PbTradeLoginFragment();
        // LOGINTYPE is read only when USE_LOGINTYPE is true. Otherwise the fragment keeps its own
        // login type.
        if (getIntent().getBooleanExtra("USE_LOGINTYPE", false)) {
            loginFragment.setLoginTypeFromHome(getIntent().getStringExtra("LOGINTYPE"), false);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.flayout_content, loginFragment, loginFragment.getClass().getName());
        ft.commit();
    }

    /**
     * Does nothing, because this activity shows only the login page.
     */
    @Override
    public void gotoLoginFragment() {
    }

    @Override
    public void gotoTradeGuideFragment(String loginType) {
        if (getIntent().getBooleanExtra("QUICK_TRADE_MANAGER", false)) {
            ((LoginSuccess) PbQuickTradeManager.getInstance()).onLoginSuccess(loginType);
        }
        // RESULT_OK is set before finish, so the calling page sees the success.
        setResult(RESULT_OK);
        finish();
    }
}
