/*
 * Builds the system settings screen. After the layout is set, initView binds the toggles, radio
 * groups and row layouts and hides some rows depending on the SDK type. initData then loads stored
 * values from the "MySettingConfig" preferences into those controls, and initViewColors paints
 * them from PbThemeManager color ids. Toggle events write booleans back to the same keys (the
 * screen-sleep toggle goes through PbScreenLongLightUtils instead), row clicks open sub-setting
 * activities, and radio events switch the theme or the self-stock sync mode. A locally registered
 * theme receiver calls back into onThemeChanged to repaint, and onResume refreshes the
 * first-choice navigation label.
 */
package com.galrero.pbmobile.settings;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbCustomToggleButton;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.home.PbMainNavgatorManager;
import com.galrero.pbmobile.hq.myhq.PbMyHqHeadSettingActivity;
import com.galrero.pbmobile.sdk.utils.PbSdkData;
import com.galrero.pbmobile.stockdetail.PbDetailDrawLineSettingActivity;
import com.galrero.pbmobile.utils.PbScreenLongLightUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONObject;

/**
 *	系统设置页
 */
public class PbSystemSettingActivity extends PbBaseActivity implements
		PbOnThemeChangedListener,
		PbCustomToggleButton.OnToggleChangeListener,
		View.OnClickListener,
		CompoundButton.OnCheckedChangeListener,
		RadioGroup.OnCheckedChangeListener
{
	public ImageView		backImage;			// 返回键
	public TextView		titleText;			// 页面标题
	
	public PbCustomToggleButton yuJingMsgToggle;		// 预警消息设置开关
	public PbCustomToggleButton systemMsgToggle;		// 系统消息设置开关
	public PbCustomToggleButton crosslineFollowToggle;	// 十字线跟随K线开关
	public PbCustomToggleButton screenAutoSleepToggle;	// 屏幕自动休眠开关
	public PbCustomToggleButton showHoldLineToggle;		// 是否显示持仓线开关
	public PbCustomToggleButton singleTapChangeIndicatorToggle;	// 股票详情单击主副图切换开关

	public RelativeLayout  myHqSettingLayout;			//自选股设置，二级菜单
	public RelativeLayout  titleSettingLayout;			//标题设置，二级菜单
	public RelativeLayout  averageLineSettingLayout;		//自定义均线设置，二级菜单
	public RelativeLayout  indicatorSettingLayout;		//指标设置，二级菜单
	public RelativeLayout	uiThemeSettingLayout;		//主题变换
	public View			uiThemeDownLine;			//主题下分割线
	public RelativeLayout	firstChoiceNavSettingLayout;	// 首选导航设置
	public View			firstChoiceNavDownLine;		// 首选导航下分割线
	public RelativeLayout  zhangdieCompareSettingLayout;	//涨跌比设置，二级菜单
	public RelativeLayout  bandSettingLayout;				//波段高低价设置，二级菜单
	public RelativeLayout 	alertSettingLayout;				//预警设置，二级菜单
	public RelativeLayout  figureDrawLineSettingLayout; //画线设置，二级菜单

	public RadioGroup		themeRadioGroup;					// 主题切换
	public RadioGroup		selfSyncRadioGroup;					// 自选股数据同步开关组
	public RadioButton		cloudSideRadioButton;				// 标识是云端
	public RadioButton		localSideRadioButton;				// 标识是本地
	public View			selfSyncSettingLayout;				// 自选股同步布局
	public RadioButton		whiteThemeRadioButton;				// 白色主题
	public RadioButton		blackThemeRadioButton;				// 黑色主题
	/**
	 * Starts null and is assigned only in applyTheme; the theme radio handler compares against it
	 * to skip re-applying the theme it last applied. Because it starts null, the first theme radio
	 * change always reaches applyTheme.
	 */
	public String			currentThemeId;						// 当前主题ID
	/**
	 * Created in onCreate with this activity as its listener, unregistered in onDestroy and then
	 * cleared.
	 */
	public PbThemeChangeReceiver		themeChangeReceiver;				// 接收主题变化广播
	public TextView                    firstChoiceNavTitleText;
	/**
	 * Bound to the same view id as firstChoiceNavSettingLayout; the click listener for that row is
	 * attached through this field.
	 */
	public RelativeLayout              firstChoiceNavItemLayout;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The receiver is given this activity, which implements PbOnThemeChangedListener, so a
		// broadcast with the CHANGE_THEME action leads to onThemeChanged.
		themeChangeReceiver = new PbThemeChangeReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
		// Registration goes through the application-context LocalBroadcastManager, so only
		// broadcasts sent through that same manager arrive. onDestroy must unregister with the
		// same instance, or the receiver keeps holding this activity.
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(themeChangeReceiver, intentFilter);//注册主题切换广播接收者
	}

	@Override
	public void onPreCreated()
	{
		super.onPreCreated();

		// The layout must be set before initView, or every findViewById there returns null.
		// initView in turn must run before initData, which reads the fields it fills.
		setContentView(R.layout.pb_my_system_setting_activity);

		initView();

		initData();

		initViewColors();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs on every return to the foreground, so a choice made in
		// PbFirstChoiceNavSettingActivity (opened from onClick) shows as soon as the user comes
		// back.
		updateFirstChoiceNavTitle();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Pairs with the registration in onCreate through the same application-context manager.
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(themeChangeReceiver);
		themeChangeReceiver = null;
	}

	/**
	 * Maps a compound-button change to the same preference writes as onToggle, keyed by view id.
	 * The first two branches compare against the bound fields' ids and the rest against R.id
	 * constants; both name the same views. Ids matching no branch are ignored.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if(buttonView.getId() == this.yuJingMsgToggle.getId())
		{
			if(isChecked)
			{
				PbPreferenceEngine.getInstance()
						.saveBoolean("MySettingConfig", "IsYuJingMsgSet", true);
			}
			else
			{
				PbPreferenceEngine.getInstance()
						.saveBoolean("MySettingConfig", "IsYuJingMsgSet", false);
			}
		}
		else if(buttonView.getId() == this.systemMsgToggle.getId())
		{
			if(isChecked)
			{
				PbPreferenceEngine.getInstance()
						.saveBoolean("MySettingConfig", "IsSystemMsgSet", true);
			}
			else
			{
				PbPreferenceEngine.getInstance()
						.saveBoolean("MySettingConfig", "IsSystemMsgSet", false);
			}
		}
		else if(buttonView.getId() == R.id.tb_crossline_follow_setting)	// 十字线跟随K线
		{
			// initData reads this key back with default false, so without a stored value the
			// toggle shows off.
			PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
					"PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE", isChecked);
		}
		else if(buttonView.getId() == R.id.tb_screen_auto_sleep_setting)	// 屏幕自动休眠
		{
			// 逻辑相反：开关打开表示屏幕常亮
			if(isChecked)
			{
				// The mode is recorded through PbScreenLongLightUtils, not the preference engine.
				// initData reads it back with isScreenAutoSleep.
				PbScreenLongLightUtils.setScreenLongLight();
				PbScreenLongLightUtils.keepScreenLongLight(this);
				PbScreenLongLightUtils.keepScreenLongLight(PbActivityStack.getInstance().getMainActivity());
			}
			else
			{
				// Both branches end with the same two keepScreenLongLight calls, on this activity
				// and on the main activity from PbActivityStack; only the preceding setter differs
				// between on and off.
				PbScreenLongLightUtils.setScreenAutoSleep();
				PbScreenLongLightUtils.keepScreenLongLight(this);
				PbScreenLongLightUtils.keepScreenLongLight(PbActivityStack.getInstance().getMainActivity());
			}
		}
		else if(buttonView.getId() == R.id.tb_show_hold_line_setting)	// 是否显示持仓线
		{
			// initData reads this with default true, so hold lines show unless the user turned
			// them off.
			PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
					"PREF_KEY_IS_HOLDING_LINE_SHOW", isChecked);
		}
		else if(buttonView.getId() == R.id.tb_singletap_change_indicator_setting)
		{
			// Also read back with default true in initData.
			PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
					"PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR", isChecked);
		}
	}

	@Override
	public void onClick(View v)
	{
		// The back arrow and every row layout share this one listener. The branch is chosen by the
		// clicked view's id, and an unmatched id does nothing.
		int resourceId = v.getId();

		if(resourceId == R.id.img_public_head_left_back)
		{
			// 返回键
			this.finish();
		}
		else if(resourceId == R.id.rlayout_myhq_setting)
		{
			// 自选股设置
			Intent activity = new Intent(this, PbMyHqHeadSettingActivity.class);
			// Plain launches like this one have no try block, so an exception from startActivity
			// propagates instead of being dropped.
			this.startActivity(activity);
		}
		else if(resourceId == R.id.rlayout_title_setting)
		{
			// 标题设置
			Intent activity = new Intent(this, PbTitleSettingActivity.class);
			this.startActivity(activity);
		}
		else if(resourceId == R.id.rlayout_average_line_setting)
		{
			// 自定义均线设置
			try
			{
				// Only the average-line and indicator launches are wrapped. Any exception from
				// building the intent or starting the activity is dropped, and the user stays on
				// this screen.
				Intent activity = new Intent(this, PbMyAverageLineSettingActivity.class);
				this.startActivity(activity);
			}

			catch(Exception exception)
			{
				// 启动失败时忽略
			}
		}
		else if(resourceId == R.id.rlayout_indicator_setting)
		{
			// 指标设置
			try
			{
				Intent activity = new Intent(this, PbIndicatorSettingActivity.class);
				this.startActivity(activity);
			}

			catch(Exception exception)
			{
				// 启动失败时忽略
			}

		}
		else if(resourceId == R.id.rlayout_zhangdie_compare_setting)
		{
			// 涨跌比设置
			Intent activity = new Intent(this, PbZhangdieChangeSettingActivity.class);
			this.startActivity(activity);

		}
		else if(resourceId == R.id.rlayout_band_setting)
		{
			// 波段高低价设置
			Intent activity = new Intent(this, PbBandHighLowPriceSettingActivity.class);
			this.startActivity(activity);
		}
		else if(resourceId == R.id.rlayout_firstchoice_nav_setting)
		{
			// Reached through firstChoiceNavItemLayout, bound to this same id in initView; the
			// label for this row is refreshed in onResume.
			Intent activity = new Intent(this, PbFirstChoiceNavSettingActivity.class);
			this.startActivity(activity);
		}
		else if(resourceId == R.id.rlayout_alert_setting)
		{
			// 预警设置
			Intent activity = new Intent(this, PbAlertSettingActivity.class);
			this.startActivity(activity);
		}
		else if(resourceId == R.id.rlayout_figure_draw_line_setting) {
			// 画线设置
			Intent activity = new Intent(this, PbDetailDrawLineSettingActivity.class);
			this.startActivity(activity);
		}
	}

	/**
	 * 初始化视图
	 */
	public final void initView()
	{
		backImage = (ImageView)findViewById(R.id.img_public_head_left_back);
		// The header's back arrow and middle title are made visible explicitly, and the title text
		// is set to the system-settings string.
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(this);
		
		titleText = (TextView)findViewById(R.id.tv_public_head_middle_name);
		titleText.setText(R.string.IDS_XiTongSheZhi);
		titleText.setVisibility(View.VISIBLE);
		
		yuJingMsgToggle		= (PbCustomToggleButton)findViewById(R.id.tb_yujing_msg_setting);
		systemMsgToggle		= (PbCustomToggleButton)findViewById(R.id.tb_system_msg_setting);
		crosslineFollowToggle	= (PbCustomToggleButton)findViewById(R.id.tb_crossline_follow_setting);
		screenAutoSleepToggle	= (PbCustomToggleButton)findViewById(R.id.tb_screen_auto_sleep_setting);
		showHoldLineToggle		= (PbCustomToggleButton)findViewById(R.id.tb_show_hold_line_setting);
		singleTapChangeIndicatorToggle	= (PbCustomToggleButton)findViewById(R.id.tb_singletap_change_indicator_setting);

		// Toggle changes from these custom buttons arrive through onToggle, via this listener.
		yuJingMsgToggle.setOnToggleChanged(this);
		systemMsgToggle.setOnToggleChanged(this);
		crosslineFollowToggle.setOnToggleChanged(this);
		screenAutoSleepToggle.setOnToggleChanged(this);
		showHoldLineToggle.setOnToggleChanged(this);
		singleTapChangeIndicatorToggle.setOnToggleChanged(this);

		titleSettingLayout = (RelativeLayout) findViewById(R.id.rlayout_title_setting);
		titleSettingLayout.setOnClickListener(this);
		
		myHqSettingLayout = (RelativeLayout) findViewById(R.id.rlayout_myhq_setting);
		myHqSettingLayout.setOnClickListener(this);

		averageLineSettingLayout = (RelativeLayout) findViewById(R.id.rlayout_average_line_setting);
		averageLineSettingLayout.setOnClickListener(this);

		indicatorSettingLayout = (RelativeLayout) findViewById(R.id.rlayout_indicator_setting);
		indicatorSettingLayout.setOnClickListener(this);

		zhangdieCompareSettingLayout = (RelativeLayout) findViewById(R.id.rlayout_zhangdie_compare_setting);
		zhangdieCompareSettingLayout.setOnClickListener(this);

		bandSettingLayout = (RelativeLayout) findViewById(R.id.rlayout_band_setting);
		bandSettingLayout.setOnClickListener(this);

		// Looked up through findViewByIdAutoCast, unlike its neighbours, but the result is still
		// cast to RelativeLayout before use.
		alertSettingLayout = (RelativeLayout) findViewByIdAutoCast(R.id.rlayout_alert_setting);
		alertSettingLayout.setOnClickListener(this);

		figureDrawLineSettingLayout = (RelativeLayout) findViewById(R.id.rlayout_figure_draw_line_setting);
		figureDrawLineSettingLayout.setOnClickListener(this);

		uiThemeSettingLayout		= (RelativeLayout) findViewById(R.id.rlayout_ui_theme_setting);
		uiThemeDownLine				= findViewById(R.id.ui_theme_downline);
		firstChoiceNavSettingLayout = (RelativeLayout)findViewById(R.id.rlayout_firstchoice_nav_setting);
		firstChoiceNavDownLine		= findViewById(R.id.line_firstchoice_nav_down);
		// When the SDK type string is exactly "3", the theme row and the first-choice navigation
		// row are hidden, together with the divider under each. TextUtils.equals accepts a null
		// type, which leaves them visible.
		if(TextUtils.equals(PbSdkData.getInstance().getSdkType(), "3"))
		{
			uiThemeSettingLayout.setVisibility(View.GONE);
			uiThemeDownLine.setVisibility(View.GONE);
			firstChoiceNavSettingLayout.setVisibility(View.GONE);
			firstChoiceNavDownLine.setVisibility(View.GONE);
		}

		selfSyncRadioGroup	= (RadioGroup)findViewById(R.id.rgroup_self_sync_setting);
		// The listener is attached here, before initData restores the stored selection. That is
		// why initData detaches it around its setChecked calls.
		selfSyncRadioGroup.setOnCheckedChangeListener(this);
		cloudSideRadioButton	= (RadioButton)findViewById(R.id.rb_cloud_side);
		localSideRadioButton	= (RadioButton)findViewById(R.id.rb_local_side);
		View selfSyncUpLine		= findViewById(R.id.self_sync_upline);
		View selfSyncDownLine	= findViewById(R.id.self_sync_downline);
		selfSyncSettingLayout	= findViewById(R.id.rlayout_self_sync_setting);
		// The whole self-stock sync block (the row and both dividers) is always hidden, although
		// initData still sets its radio state and colors.
		selfSyncUpLine.setVisibility(View.GONE);		// 隐藏布局
		selfSyncDownLine.setVisibility(View.GONE);
		selfSyncSettingLayout.setVisibility(View.GONE);

		// Same view as firstChoiceNavSettingLayout above; this field carries the click listener
		// handled in onClick.
		firstChoiceNavItemLayout = (RelativeLayout)findViewById(R.id.rlayout_firstchoice_nav_setting);
		firstChoiceNavItemLayout.setOnClickListener(this);
		firstChoiceNavTitleText = (TextView)findViewById(R.id.tv_firstchoice_nav_title_field);
	}

	/**
	 * 初始化数据
	 */
	public final void initData()
	{
		// Each read supplies its own default for a missing key: both message flags off, the sync
		// flag true (local side), crossline follow off, and hold line and single-tap switching on.
		boolean isYuJingMsgSet = PbPreferenceEngine.getInstance()
                .getBoolean("MySettingConfig", "IsYuJingMsgSet", false);
		boolean isSystemMsgSet = PbPreferenceEngine.getInstance()
                .getBoolean("MySettingConfig", "IsSystemMsgSet", false);
		boolean isSelfSyncSet = PbPreferenceEngine.getInstance()
                .getBoolean("MySettingConfig", "IsSelfSyncSet", true);
		boolean isCrosslineFollow = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
				"PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE", false);
		// The sleep state comes from PbScreenLongLightUtils rather than the preferences, matching
		// where the toggle handlers write it.
		boolean isAutoScreenSleep = PbScreenLongLightUtils.isScreenAutoSleep();
		boolean isShowHoldLine = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
				"PREF_KEY_IS_HOLDING_LINE_SHOW", true);
		boolean isSingleTapToChangeIndicator = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
				"PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR", true);
		
		if(isYuJingMsgSet)
		{
			yuJingMsgToggle.setChecked(true);
		}
		else
		{
			yuJingMsgToggle.setChecked(false);
		}
		
		if(isSystemMsgSet)
		{
			systemMsgToggle.setChecked(true);
		}
		else
		{
			systemMsgToggle.setChecked(false);
		}

		// 自选股同步
		selfSyncRadioGroup.setOnCheckedChangeListener(null);
		// The stored flag is inverted relative to its name: false selects the cloud button and
		// true the local one, matching what the radio handler writes. Example: a missing key reads
		// true, so local is checked and colored c_1_5 while cloud gets c_1_7.
		if(!isSelfSyncSet)
		{
			cloudSideRadioButton.setChecked(true);
			localSideRadioButton.setChecked(false);
			cloudSideRadioButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
			localSideRadioButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		}
		else
		{
			cloudSideRadioButton.setChecked(false);
			localSideRadioButton.setChecked(true);
			localSideRadioButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
			cloudSideRadioButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		}

		selfSyncRadioGroup.setOnCheckedChangeListener(this);

		// 主题切换
		themeRadioGroup			= (RadioGroup)findViewById(R.id.rgroup_ui_theme_setting);
		whiteThemeRadioButton	= (RadioButton)findViewById(R.id.rb_white_theme);
		blackThemeRadioButton	= (RadioButton)findViewById(R.id.rb_black_theme);
		String themeId = PbThemeManager.getInstance().getCurrentThemeId();
		// Any theme id other than exactly "Theme_White", including null, selects the black button.
		if("Theme_White".equals(themeId))
		{
			whiteThemeRadioButton.setChecked(true);
			blackThemeRadioButton.setChecked(false);
			whiteThemeRadioButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
			blackThemeRadioButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		}
		else
		{
			blackThemeRadioButton.setChecked(true);
			whiteThemeRadioButton.setChecked(false);
			blackThemeRadioButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
			whiteThemeRadioButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		}
		themeRadioGroup.setOnCheckedChangeListener(this);

		crosslineFollowToggle.setChecked(isCrosslineFollow);
		// Example: isScreenAutoSleep returning true sets this toggle to false.
		screenAutoSleepToggle.setChecked(!isAutoScreenSleep);
		showHoldLineToggle.setChecked(isShowHoldLine);
		singleTapChangeIndicatorToggle.setChecked(isSingleTapToChangeIndicator);
	}

	// 初始化视图颜色
	public final void initViewColors()
	{
		// 设置页面主体背景
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                this, R.id.llayout_system_setting, "c_4_2");
		// 设置页面顶栏背景
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                this, R.id.ind_my_system_setting_head, "c_2_1");
		// 设置页面标题颜色
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                this, R.id.tv_public_head_middle_name, "c_1_4");

		// 预警设置
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.sep_line_alert_up, "c_4_14");
		// Each row follows the same scheme: dividers get c_4_14, the row background c_4_15 and its
		// label c_1_6. onThemeChanged reruns only this method and the status bar color, so a view
		// that must follow theme switches needs its color set here.
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.sep_line_alert_down, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_alert_set, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_alert_field, "c_1_6");

		// 系统消息设置
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.sep_line_sysmsg_up, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.sep_line_sysmsg_down, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_sysmsg, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_sysmsg_field, "c_1_6");

		// 自选股设置
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.sep_line_myhq_up, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.sep_line_myhq_down, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_myhq_setting, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_myhq_set_field, "c_1_6");

		// 标题设置
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.sep_line_title_set_down, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_title_setting, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_title_set_field, "c_1_6");

		// 股票详情单击主副图切换
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.sep_singletap_change_indicator_up, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_singletap_change_indicator_down, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_singletap_change_indicator_setting, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_singletap_change_indicator_field, "c_1_6");

		// 指标设置
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.sep_line_indicator_set_down, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_indicator_setting, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_indicator_field, "c_1_6");

		// 涨跌比设置
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_zhangdie_compare_down, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_zhangdie_compare_setting, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_zhangdie_compare_field, "c_1_6");

		// 波段高低价设置
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_band_down, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_band_setting, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_band_field, "c_1_6");

		// 预警设置
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_alert_setting, "c_4_15");
		// This is the alert sub-menu row opened from onClick, a different view from
		// rlayout_alert_set colored above.
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_alert_setting_field, "c_1_6");

		// 界面设置
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ui_theme_upline, "c_4_14");
		// These include the theme row and divider that initView may hide; coloring is applied
		// regardless of visibility.
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ui_theme_downline, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_ui_theme_setting, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_ui_theme_field, "c_1_6");

		// 自选股数据同步
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.self_sync_upline, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.self_sync_downline, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_self_sync_setting, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_self_sync_field, "c_1_6");

		// 十字光标跟随K线
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_self_crossline_down, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_crossline_follow_setting, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_crossline_field, "c_1_6");

		// 屏幕自动休眠
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_screen_auto_sleep_down, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_screen_auto_sleep_setting, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_screen_auto_sleep_field, "c_1_6");

		// 持仓线显示
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_show_hold_line_down, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_show_hold_line_setting, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_show_hold_line_field, "c_1_6");

		// 画线设置
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_figure_draw_line_setting, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_figure_draw_line_setting, "c_1_6");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_alert_line_down, "c_4_14");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_firstchoice_nav_down, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_firstchoice_nav_setting, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_firstchoice_nav_field, "c_1_6");
		// The first-choice navigation value label uses c_1_7, the id also used for unselected
		// radio text, while the row's own label uses c_1_6.
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_firstchoice_nav_title_field, "c_1_7");
	}

	/**
	 *	刷新相关控件颜色为主题颜色
	 */
	@Override
	public void onThemeChanged()
	{
		// The status bar is reset first, because initViewColors only paints views inside the
		// layout.
		setStatusBarColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());

		initViewColors();
	}

	@Override
	public void onToggle(View view, boolean on)
	{
		// A null view is ignored. Other views are matched by id as in onCheckedChanged, and
		// unknown ids fall through without writing anything.
		if(view == null) {
			return;
		}
		
		// Both message flags are read back by initData with default false.
		if(view.getId() == this.yuJingMsgToggle.getId())
		{
			if(on)
			{				
				PbPreferenceEngine.getInstance()
						.saveBoolean("MySettingConfig", "IsYuJingMsgSet", true);
			}
			else
			{
				PbPreferenceEngine.getInstance()
						.saveBoolean("MySettingConfig", "IsYuJingMsgSet", false);
			}
		}
		else if(view.getId() == this.systemMsgToggle.getId())
		{
			if(on)
			{				
				PbPreferenceEngine.getInstance()
						.saveBoolean("MySettingConfig", "IsSystemMsgSet", true);
			}
			else
			{
				PbPreferenceEngine.getInstance()
						.saveBoolean("MySettingConfig", "IsSystemMsgSet", false);
			}
		}
		else if(view.getId() == R.id.tb_crossline_follow_setting)	// 十字线跟随K线
		{
			PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
					"PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE", on);
		}
		else if(view.getId() == R.id.tb_screen_auto_sleep_setting)	// 屏幕自动休眠
		{
			// 逻辑相反：开关打开表示屏幕常亮
			if(on)
			{
				// Same two-step path as in onCheckedChanged: the mode setter chosen by the toggle,
				// then keepScreenLongLight on this activity and on the main activity.
				PbScreenLongLightUtils.setScreenLongLight();
				PbScreenLongLightUtils.keepScreenLongLight(this);
				PbScreenLongLightUtils.keepScreenLongLight(PbActivityStack.getInstance().getMainActivity());
			}
			else
			{
				PbScreenLongLightUtils.setScreenAutoSleep();
				PbScreenLongLightUtils.keepScreenLongLight(this);
				PbScreenLongLightUtils.keepScreenLongLight(PbActivityStack.getInstance().getMainActivity());
			}
		}
		else if(view.getId() == R.id.tb_show_hold_line_setting)	// 是否显示持仓线
		{
			PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
					"PREF_KEY_IS_HOLDING_LINE_SHOW", on);
		}
		else if(view.getId() == R.id.tb_singletap_change_indicator_setting)
		{
			PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
					"PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR", on);
		}
	}

	public final void applyTheme(String themeId)
	{
		// Null or empty ids are rejected before currentThemeId is touched, so such a call leaves
		// both the field and the active theme unchanged.
		if(TextUtils.isEmpty(themeId))
		{
			return;
		}

		// Recorded before changeTheme so the radio handler can skip a repeat of the same id.
		currentThemeId = themeId;
		// 切换主题
		PbThemeManager.getInstance().changeTheme(themeId);
	}


	/**
	 * Messages with no data bundle, or rejected by preHandleMessage, are dropped. Otherwise
	 * reservId, functionNO and jData are read, and only what 1002 with functionNO 56005 reaches
	 * processPopWindow. Missing int keys read as 0 from the Bundle and match no case.
	 */
	public PbHandler messageHandler = new PbHandler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if (bundle == null) {
				return;
			}
			if (!preHandleMessage(msg)) {
				return;
			}
			int reservId = bundle.getInt("reservId");
			int functionNo = bundle.getInt("functionNO");
			// getSerializable returns null when "jData" is absent, and that null is what
			// processPopWindow then receives.
			JSONObject jData = (JSONObject) bundle.getSerializable("jData");
			if (msg.what == 1002) {
				switch (functionNo) {
					case 56005:
						PbSystemSettingActivity.this.processPopWindow(jData, reservId);
						break;
					default:
						break;
				}
			}
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Each theme branch first recolors the pair (checked c_1_5, other c_1_7) and then acts.
		// Example: switching to black while currentThemeId is "Theme_White" calls
		// applyTheme("Theme_Black"). The comparison ignores case, so a recorded "theme_black"
		// would skip the call.
		if (checkedId == R.id.rb_white_theme) {
			whiteThemeRadioButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
			blackThemeRadioButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
			// 白色主题
			if (!"Theme_White".equalsIgnoreCase(currentThemeId)) {
				applyTheme("Theme_White");
			}
		}
		else if (checkedId == R.id.rb_black_theme) {
			blackThemeRadioButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
			whiteThemeRadioButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
			// 黑色主题
			if (!"Theme_Black".equalsIgnoreCase(currentThemeId)) {
				applyTheme("Theme_Black");
			}
		}
		else if (checkedId == R.id.rb_cloud_side) {	// 云端同步
			cloudSideRadioButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
			localSideRadioButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
			// Cloud side stores false under IsSelfSyncSet (inverse naming, matching initData). It
			// then passes false to modifySelfStockParam with the cloud token and user id from
			// PbGlobalData. The parameters are updated before updateLocaltoCloud is called.
			PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "IsSelfSyncSet", false);	// 云端同步改为false
			PbSelfStockManager.getInstance().modifySelfStockParam(false,
					PbGlobalData.getInstance().getCloudCertifyToken(),
					PbGlobalData.getInstance().getCloudCertifyUserId());	// 更新自选股云端同步参数
			PbSelfStockManager.getInstance().updateLocaltoCloud(mOwner, mReceiver, "3");
		}
		else if (checkedId == R.id.rb_local_side) {
			localSideRadioButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
			cloudSideRadioButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
			// 本地存储
			PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "IsSelfSyncSet", true);		// 云端同步改为true，逻辑对调
			PbSelfStockManager.getInstance().modifySelfStockParam(true,
					PbGlobalData.getInstance().getCloudCertifyToken(),
					PbGlobalData.getInstance().getCloudCertifyUserId());	// 更新自选股云端同步参数
		}
	}

	/**
	 * Reads the current first-choice navigation item from PbMainNavgatorManager and shows its
	 * mItemName, falling back to the literal "设置" when there is none. Called from onResume, so
	 * firstChoiceNavTitleText must already be bound by initView.
	 */
	public final void updateFirstChoiceNavTitle() {
		PbMainNavigatorItem firstChoiceNavItem =
				PbMainNavgatorManager.getInstance().getFirstChoiceNavigatorItem();
		if(null != firstChoiceNavItem)
			firstChoiceNavTitleText.setText(firstChoiceNavItem.mItemName);
		else
			firstChoiceNavTitleText.setText("设置");
	}
}
