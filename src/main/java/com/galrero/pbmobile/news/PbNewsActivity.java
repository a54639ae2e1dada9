/*
 * Hosts two web-backed tabs in one content frame and picks the first tab from the launching
 * intent. initView wires the header back button and the two radio buttons, then initData reads the
 * "pageId" and "url" extras and calls selectInitialTab. selectInitialTab checks the matching
 * button, hands the url to that tab's fragment, sets the title and shows the fragment. Every tab
 * change goes through switchFragment, which hides the current fragment, adds or shows the target,
 * and records it in currentFragment so the next switch knows what to hide. Fragments are created
 * lazily and kept, so each one is added once and afterwards only shown or hidden.
 */
package com.galrero.pbmobile.news;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.uimanager.data.theme.PbThemeManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import net.minidev.json.JSONObject;

public class PbNewsActivity extends PbBaseActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	public ImageView leftBackView;
	public RadioGroup headerRadioGroup;
	public RadioButton newsTabButton;
	public RadioButton cjrlTabButton;

	public FragmentManager fragmentManager;
	/**
	 * The fragment now shown in flayout_content_news. It is null until the first switch, which
	 * makes switchFragment add the target without hiding anything.
	 */
	public Fragment currentFragment = null;
	public PbNewsListFragment newsListFragment = null;
	public PbNewsCJRLFragment cjrlFragment = null;

	/**
	 * Taken from the "url" extra. It is passed only to the fragment of the initially selected tab.
	 */
	public String mJumpUrl;

	public static final int TAB_NEWS = 0;
	public static final int TAB_CJRL = 1;
	/**
	 * Defaults to TAB_NEWS, so a missing or unmatched pageId opens the news list.
	 */
	public int currentTab = TAB_NEWS;

	public PbHandler handler = new PbHandler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages without a data bundle, or rejected by preHandleMessage, are dropped before
			// the common fields are read.
			Bundle bData = msg.getData();
			if (bData == null) {
				return;
			}
			if (preHandleMessage(msg) == false) {
				return;
			}
			int reservId = bData.getInt("reservId");
			int functionNo = bData.getInt("functionNO");
			JSONObject jData = (JSONObject) bData.getSerializable("jData");
		}
	};

	@Override
	public void onPreCreated() {
		setContentView(R.layout.pb_news_activity);
		initView();
		initData();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids other than the two tab buttons fall through and change nothing.
		if (checkedId == newsTabButton.getId()) {
			if (newsListFragment == null) {
				newsListFragment = new PbNewsListFragment();
			}
			// switchFragment compares class names, so choosing the tab that is already shown
			// returns early without a transaction.
			switchFragment(currentFragment, newsListFragment, null);
			currentTab = TAB_NEWS;
		} else if (checkedId == cjrlTabButton.getId()) {
			if (cjrlFragment == null) {
				cjrlFragment = new PbNewsCJRLFragment();
			}
			switchFragment(currentFragment, cjrlFragment, null);
			currentTab = TAB_CJRL;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_public_head_left_back:
			finish();
			break;
		default:
			break;

		}
	}

	public final void initView() {
		// head view
		leftBackView = (ImageView) findViewById(R.id.img_public_head_left_back);
		leftBackView.setVisibility(View.VISIBLE);
		leftBackView.setOnClickListener(this);

		// The group is hidden, but its listener is still registered, so programmatic setChecked
		// calls from selectInitialTab still reach onCheckedChanged.
		headerRadioGroup = (RadioGroup) findViewById(R.id.rgroup_public_head_jiaoyi_licai);
		headerRadioGroup.setVisibility(View.GONE);
		headerRadioGroup.setOnCheckedChangeListener(this);

		newsTabButton = (RadioButton) findViewById(R.id.rb_trade_or_all);
		newsTabButton.setText(R.string.IDS_XinWen);

		cjrlTabButton = (RadioButton) findViewById(R.id.rb_licai_or_mystock);
		cjrlTabButton.setText(R.string.IDS_cjrl);

		// Only the background drawables depend on the theme; both branches set the same text
		// color.
		if (PbThemeManager.getInstance().isBlackTheme()) {
			newsTabButton
					.setBackgroundResource(R.drawable.pb_shape_head_left_selected_unselected_black);
			cjrlTabButton
					.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected_black);
			newsTabButton.setTextColor(getResources().getColor(
					R.color.pb_classify_head_radiobutton_text_white_blue));
			cjrlTabButton.setTextColor(getResources().getColor(
					R.color.pb_classify_head_radiobutton_text_white_blue));
		} else {
			newsTabButton
					.setBackgroundResource(R.drawable.pb_shape_head_left_selected_unselected);
			cjrlTabButton
					.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected);
			newsTabButton.setTextColor(getResources().getColor(
					R.color.pb_classify_head_radiobutton_text_white_blue));
			cjrlTabButton.setTextColor(getResources().getColor(
					R.color.pb_classify_head_radiobutton_text_white_blue));
		}

		// addFragment and switchFragment also fetch the manager themselves if it is still null.
		fragmentManager = getSupportFragmentManager();

	}

	public final void initData() {
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			selectInitialTab();
			return;
		}

		// Any pageId that is neither page id hits default and keeps currentTab unchanged.
		int pagerId = extras.getInt("pageId");
		mJumpUrl = extras.getString("url");
		switch (pagerId) {
		case PbUIPageDef.PBPAGE_ID_NEWS_LIST:
			currentTab = TAB_NEWS;
			break;
		case PbUIPageDef.PBPAGE_ID_NEWS_CJRL:
			currentTab = TAB_CJRL;
			break;
		default:
			break;
		}

		selectInitialTab();
	}

	public final void selectInitialTab() {
		switch (currentTab) {
		case TAB_NEWS: {
			// If the button was not already checked, this fires onCheckedChanged, which may create
			// and add the fragment first. The null check below then reuses that instance, and the
			// later switchFragment returns early because both class names match.
			newsTabButton.setChecked(true);
			if (newsListFragment == null) {
				newsListFragment = new PbNewsListFragment();
			}
			// A null or empty url is not forwarded, so the fragment falls back to its own default
			// page.
			if (mJumpUrl != null && !mJumpUrl.isEmpty()) {
				newsListFragment.setJumpUrl(mJumpUrl);
			}
			TextView title = (TextView) findViewById(R.id.tv_public_head_middle_name);
			title.setText(getApplication().getString(R.string.IDS_jryw));
            title.setVisibility(View.VISIBLE);
			switchFragment(currentFragment, newsListFragment, null);
		}
			break;
		case TAB_CJRL: {
			cjrlTabButton.setChecked(true);
			if (cjrlFragment == null) {
				cjrlFragment = new PbNewsCJRLFragment();
			}
			if (mJumpUrl != null && !mJumpUrl.isEmpty()) {
				cjrlFragment.setJumpUrl(mJumpUrl);
			}
			TextView title = (TextView) findViewById(R.id.tv_public_head_middle_name);
			title.setText(getApplication().getString(R.string.IDS_cjrl));
            title.setVisibility(View.VISIBLE);
			switchFragment(currentFragment, cjrlFragment, null);
		}
			break;
		}
	}

	// fragment
	private void addFragment(int containerId, Fragment fragment) {
		if (fragmentManager == null) {
			fragmentManager = getSupportFragmentManager();
		}
		String fragmentName = fragment.getClass().getName();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Flushes earlier commits so isAdded reflects them. Otherwise a fragment that was
		// committed but not yet executed could be added a second time.
		fragmentManager.executePendingTransactions();
		// On first use the fragment is added and tagged with its class name; after that it is only
		// shown.
		if (!fragment.isAdded()) {
			fragmentTransaction.add(containerId, fragment, fragmentName);
		} else {
			fragmentTransaction.show(fragment);
		}

		currentFragment = fragment;
		// Allows the commit even after the activity state has been saved, at the risk of the
		// change being lost on restore.
		fragmentTransaction.commitAllowingStateLoss();
	}

	public final void switchFragment(Fragment from, Fragment to, Bundle bundle) {
		// With no current fragment there is nothing to hide, so the target is simply added.
		if (from == null) {
			addFragment(R.id.flayout_content_news, to);
			currentFragment = to;
			return;
		}
		if (fragmentManager == null) {
			fragmentManager = getSupportFragmentManager();
		}
		String fromFragmentName = from.getClass().getName();
		String toFragmentName = to.getClass().getName();
		// Each tab uses its own class, so matching names (compared ignoring case) mean the target
		// is already shown; for example, news to news returns here.
		if (fromFragmentName.equalsIgnoreCase(toFragmentName)) {
			return;
		}
		// Extra arguments are merged into the target's existing arguments; every caller here
		// passes null.
		if (bundle != null && !bundle.isEmpty()) {
			to.getArguments().putAll(bundle);
		}

		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Fade animations are set for enter, exit, pop-enter and pop-exit.
		fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
				android.R.anim.fade_out, android.R.anim.fade_in,
				android.R.anim.fade_out);
		fragmentManager.executePendingTransactions();
		if (!to.isAdded()) { // 先判断是否被add过
			fragmentTransaction.hide(from).add(
					R.id.flayout_content_news, to, toFragmentName);
		} else {
			fragmentTransaction.hide(from).show(to);
		}

		// This is set before the commit runs, so a switch made right after this one already hides
		// the correct fragment.
		currentFragment = to;
		fragmentTransaction.commitAllowingStateLoss();

	}

}
