/*
 * Shows the privacy settings screen, which reports whether the app holds the phone-state
 * permission and opens the system app details page where the user can change it. onPreCreated
 * inflates the layout, sets the page id and wires the back button and the settings row. onResume
 * checks the permission again each time the screen comes back to the front, so a change made in
 * system settings shows at once.
 */
package com.galrero.pbmobile.settings;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 隐私设置界面
 * 
 */
public class PbPrivacySettingActivity extends PbBaseActivity implements View.OnClickListener {

	public TextView titleView;// 标题
	public ImageView backButton;// 后退按钮

	//电话
	public TextView phoneStateView;//电话状态
	public RelativeLayout settingLayout;

	@Override
	public void onPreCreated() {
		super.onPreCreated();
		setContentView(R.layout.activity_pb_privacy_setting);
		// mPagerId is inherited from the base activity; this screen sets it to the privacy
		// settings page id.
		mPagerId = PbUIPageDef.PBPAGE_ID_PRIVATE_SETTING;
		initView();
		initViewColors();
	}
	
	/**
	 * 功能：init View
	 * 
	 */
	public final void initView() {
		// 标题栏标题
		titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
		titleView.setText(R.string.IDS_PrivacySetting);
		titleView.setVisibility(View.VISIBLE);
		
		// 标题栏返回按钮
		backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		//电话
		phoneStateView = (TextView) findViewById(R.id.pb_privacy_setting_phone_info_state);
		settingLayout = (RelativeLayout) findViewById(R.id.pb_privacy_setting_re);//跳转到系统设置界面
		settingLayout.setOnClickListener(this);
	}
	
	public final void initViewColors(){
		// 公用
		PbThemeManager.getInstance().setTextColor(titleView, "c_1_4");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_privacy_setting_line, "c_4_2");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_hq_privacy_setting_head, "c_2_1");
		PbThemeManager.getInstance().setTextColor(titleView, "c_1_4");



		//电话
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.pb_privacy_setting_phone_info_tv, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_hq_login_setting_head, "c_2_1");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.pb_privacy_setting_phone_info_ex, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.pb_privacy_setting_phone_info_state, "c_1_7");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_privacy_setting_phone_line_ex, "c_4_14");

	}
	
	/**
	 * 功能：点击事件响应
	 */
	@Override
	public void onClick(View v) {
		// Returns at once for a null view; otherwise the id is compared with the two wired views,
		// and any other id is ignored.
		if (null == v) {
			return;
		}
		int resId = v.getId();

		if (resId == backButton.getId()) {
			finish();
		}else if (resId == settingLayout.getId()) {
			openAppSettings();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing here rather than at creation updates the label after the user returns from
		// the system settings page.
		refreshPhoneState();
	}

	public final void refreshPhoneState() {
		// Returns if called before initView has found the label.
		if (null == phoneStateView) {
			return;
		}
		// The label reads 去设置 (go to settings) when the permission is denied and 已开启 (enabled)
		// when it is granted.
		if (isPermissionDenied(this,Manifest.permission.READ_PHONE_STATE)) {
			phoneStateView.setText("去设置");
		}else {
			phoneStateView.setText("已开启");
		}
	}

	public final boolean isPermissionDenied(Context context, String permission) {
		// checkSelfPermission returns either PERMISSION_GRANTED or PERMISSION_DENIED, so this is
		// true exactly when the permission is not held.
		return ContextCompat.checkSelfPermission(context,permission) == PackageManager.PERMISSION_DENIED;
	}

	/**
	 * 打开设置界面
	 */
	public final void openAppSettings() {
		Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
		// The settings page is started from the global context rather than the activity, and
		// starting an activity from a non-activity context requires the FLAG_ACTIVITY_NEW_TASK
		// added below.
		Context context = PbGlobalData.getInstance().getContext();
		// The package: URI selects this app's own details page.
		localIntent.setData(Uri.parse("package:" + context.getPackageName()));
		context.startActivity(localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

}
