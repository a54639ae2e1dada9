/*
 * Opens the trade login flow. If the SDK has a page-jump callback, it hands over a bundle with the
 * MINI_TRADE_LOGIN page id and finishes right away. Otherwise it puts a PbTradeLoginFragment
 * marked as a login-other fragment into flayout_content, showing it if already added and adding it
 * with its class name as tag if not. The fragment's request to go to the trade guide closes this
 * activity.
 */
package com.galrero.pbmobile.trade;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbOnTradeFragmentListener;
import com.galrero.pbmobile.sdk.option.PbPageJumpInter;
import com.galrero.pbmobile.sdk.utils.PbSdkData;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbTradeLoginOtherActivity extends PbBaseActivity implements PbOnTradeFragmentListener {
	public Context context;

	public PbTradeLoginFragment loginFragment;
	public FragmentManager fragmentManager;

	@Override
	public void onPreCreated() {
		super.onPreCreated();
		context = getApplicationContext();
		setContentView(R.layout.pb_activity_quick_trade_login);
		initView();
	}


	public final void initView() {
		PbPageJumpInter pageJumpInter = PbSdkData.getInstance().getPbPageJumpInter();
		// The early finish after jumpPage means no fragment is ever created on this path.
		if ( pageJumpInter != null ) {
			//赋值给回调函数，不用再弹出界面
			Bundle bundle = new Bundle();
			bundle.putInt("PbPageJumpInter_PAGE_ID", PbUIPageDef.MINI_TRADE_LOGIN);
			pageJumpInter.jumpPage(bundle);
			finish();
		}else{
			getIntent();
			if (fragmentManager == null) {
				fragmentManager = getSupportFragmentManager();
			}

			if(loginFragment == null) {
				loginFragment = new PbTradeLoginFragment();
			}
			loginFragment.setLoginOther(true);

			String tag = loginFragment.getClass().getName();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// Showing an already-added fragment avoids adding the same instance twice.
			if (loginFragment.isAdded()) {
				ft.show(loginFragment);
			} else {
				ft.add(R.id.flayout_content, loginFragment, tag);
			}
			// This commit is allowed even after the activity state has been saved, at the cost
			// that the change can be lost if the state is later restored.
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public void gotoLoginFragment() {

	}

	@Override
	public void gotoTradeGuideFragment(String guide) {
		finish();
	}

}
