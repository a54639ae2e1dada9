/*
 * A trade fragment calls these on its host to reach the login page, or the guide page for a given
 * login type.
 */
package com.galrero.pbmobile.home;

/**
 * Implemented by the activity hosting the trade fragments: it moves between the trade login page
 * and the trade guide page of a login type.
 */
public interface PbOnTradeFragmentListener {

    void gotoLoginFragment();

    void gotoTradeGuideFragment(String loginType);
}
