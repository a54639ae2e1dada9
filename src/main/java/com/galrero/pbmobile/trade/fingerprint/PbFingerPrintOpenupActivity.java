/*
 * Lets the user accept a fingerprint-login protocol and then start fingerprint authentication. A
 * handler reply of 2 moves on to the password-verification screen. The checkbox and both protocol
 * links lead to startOpenup, which reads the trade config to choose between a web page and an
 * in-app protocol dialog, then marks the agreement confirmed. The confirmed flag mirrors the
 * checkbox and sets the button colour through setConfirmed. onPreCreated must run initView before
 * initViewColors and setBtnColor, because both use the views it looks up.
 */
package com.galrero.pbmobile.trade.fingerprint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.pbytzui.PbRiskBookDialog;
import com.galrero.pbmobile.home.PbWebViewWithNativeTitleActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.fingerprint.PbFingerPrintManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 开通指纹登录
 */
public class PbFingerPrintOpenupActivity extends PbBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{

	/************************************
	 * UI
	 ************************************/
	public TextView cancelText;
	public TextView titleText;
	public TextView hintText;
	public TextView protocolText;
	public TextView protocolTextSecond;
	public View contentLayout;
	public View headIndicator;



	public Button openupButton;

	public CheckBox confirmCheckBox;// 确认协议复选框

	/**
	 * Kept so that showProtocolDialog can skip opening a second dialog while one is still showing.
	 */
	public PbRiskBookDialog riskDialog;
	/**
	 * Cached protocol text: loaded by the first dialog that finds it empty, then reused.
	 */
	public String protocolContent;

	/************************************
	 * Listeners
	 ************************************/
	public PbHandler handler = new PbHandler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Bundle bundle = msg.getData();

			// A false result from the base class's preHandleMessage stops handling here.
			if (!preHandleMessage(msg))
			{
				return;
			}

		// A missing authReply reads as 0 and is ignored; any non-zero reply goes to
		// openPasswordVerify, which acts only on 2.
		int authReply = bundle.getInt("authReply", 0);
			if (authReply != 0)
			{
				openPasswordVerify(authReply);
			}
		}
	};

	/************************************
	 * Attributes
	 ************************************/
	public boolean confirmed = false;



	/************************************
	 * Methods
	 ************************************/

	/**
	 * 开通指纹登录
	 */
	public final void startOpenup()
	{
		// Without the trade config, neither the protocol nor the confirmed state changes.
		PbIniFile iniFile = PbGlobalData.getInstance().getTradeCfgIni();
		if (iniFile == null)
		{
			return;
		}

		// BiomAuthProtocolType defaults to 1, which shows the dialog. Type 0 opens
		// TouchIDProtocolUrl in a web page and falls back to the dialog when the URL is empty. Any
		// other value shows nothing but still confirms below.
		int protocolType = iniFile.ReadInt("login", "BiomAuthProtocolType", 1);
		if (protocolType == 0)
		{
			String url = iniFile.ReadString("login", "TouchIDProtocolUrl", "");
			if (!TextUtils.isEmpty(url))
			{
				startActivityWithUrl(this, url);
			}
			else
			{
				showProtocolDialog();
			}
		}
		else
		if (1 == protocolType)
		{
			showProtocolDialog();
		}

		// Reached for every protocol type once the config exists, so the box is ticked and the
		// button coloured as ready as soon as the protocol is shown, before any dialog button is
		// pressed.
		setConfirmed(true);
	}

	/**
	 * 请求验证登录密码界面
	 *
	 * @param reply
	 *            指纹验证结果
	 */
	public final void openPasswordVerify(int reply)
	{
		// Only reply 2 leads on; this activity is finished after starting verification, so it is
		// not left on the back stack.
		if (2 == reply)
		{
			Intent intent = new Intent(PbFingerPrintOpenupActivity.this, PbFingerprintPasswordVerityActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		// Ids are compared against the looked-up views, so initView must have run before any click
		// arrives.
		if (id == cancelText.getId())
		{
			finish();
		}
		else
		if (id == openupButton.getId())
		{
			// 开通
			if (confirmCheckBox.isChecked())
			{
				// Reached only with the box ticked. As the comments below say, 1 starts
				// authentication and -2, -1 and -3 each show an alert; any other result does
				// nothing.
				int result = PbFingerPrintManager.getInstance().canFingerprintAuthentication();
				if (1 == result)
				{
					// 可以使用指纹识别
					PbFingerPrintManager.getInstance().startFingerprintAuthentication(String.format("\u201c%s\u201d" +
							"的\u89e6\u63a7ID", getString(R.string.IDS_APP_NAME)), "\u8f93\u5165\u5f53\u524d\u624b\u673a\u5df2" +
							"\u6709\u6307\u7eb9", this);
					// 获取指纹后，进行密码验证
				}
				else
				if (-2 == result)
				{
					// 不支持
					showAlert("\u60a8\u7684\u624b\u673a\u4e0d\u652f\u6301\u6307\u7eb9\u8bc6\u522b");
				}
				else
				if (-1 == result)
				{
					// 没有密码
					showAlert("\u60a8\u7684\u624b\u673a\u8bbe\u5907\u5bc6\u7801\u672a\u5f00\u542f");
				}
				else
				if (-3 == result)
				{
					// 没有指纹
					showAlert("\u60a8\u7684\u624b\u673a\u672a\u5f55\u5165\u6307\u7eb9");
				}
			}
		}
		else
		if (id == protocolText.getId() || id == protocolTextSecond.getId())
		{
		// Tapping either protocol link runs the same flow as ticking the box.
		startOpenup();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Programmatic setChecked calls, from setConfirmed or checkConfirm, leave the box
		// unpressed and return here, so only a user tap changes the state.
		if (!buttonView.isPressed())
		{
			return;
		}
		// Tests the confirmed flag rather than isChecked, since the box has already flipped by
		// now. A tap while confirmed un-confirms; a tap while unconfirmed shows the protocol and
		// confirms.
		if (confirmed)
		{
			// 取消确认
			setConfirmed(false);
		}
		else
		{
			// 显示协议并确认
			startOpenup();
		}
	}

	@Override
	public void onPreCreated()
	{
		super.onPreCreated();
		setContentView(R.layout.pb_fingerprint_openup_activity);

		// The base class gets this handler, which is where authReply arrives, and this page id.
		mBaseHandler = handler;
		mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_FINGER_OPEN;

		// initView must come first, since initViewColors and setBtnColor use the views it finds.
		initView();
		initViewColors();

		// 按复选框状态设置按钮颜色
		setBtnColor(confirmCheckBox.isChecked());
	}

	/**
	 * 初始化View
	 */
	public final void initView()
	{
		contentLayout = findViewById(R.id.llayout_my_fingerprint_openup);
		headIndicator = findViewById(R.id.ind_fingerprint_openup_head);

		cancelText = (TextView) findViewById(R.id.tv_public_head_left);
		cancelText.setText(R.string.cacel);
		cancelText.setVisibility(View.VISIBLE);
		cancelText.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
		titleText.setText("开通指纹识别");
		titleText.setVisibility(View.VISIBLE);

		hintText = (TextView) findViewById(R.id.text_middle);

		openupButton = (Button) findViewById(R.id.btn_fingerprint_openup);
		openupButton.setOnClickListener(this);

		// 确认协议复选框
		confirmCheckBox = (CheckBox) findViewById(R.id.cb_fingerprint_login_confirm);
		// The listener is attached before anything calls setChecked.
		confirmCheckBox.setOnCheckedChangeListener(this);

		// 协议内容
		protocolText = (TextView) findViewById(R.id.tv_read_file_word);
		protocolTextSecond = (TextView) findViewById(R.id.tv_read_file_word2);
		protocolText.setOnClickListener(this);
		protocolTextSecond.setOnClickListener(this);
	}

	/**
	 * 初始化View颜色
	 */
	public final void initViewColors()
	{
		PbThemeManager themeManager = PbThemeManager.getInstance();
		themeManager.setBackgroundColor(contentLayout, "c_4_1");
		themeManager.setBackgroundColor(headIndicator, "c_2_1");

		themeManager.setTextColor(cancelText, "c_1_4");
		themeManager.setTextColor(titleText, "c_1_4");

		themeManager.setTextColor(hintText, "c_1_6");
		themeManager.setTextColor(openupButton, "c_1_5");

		themeManager.setTextColor(protocolText, "c_1_6");
		themeManager.setTextColor(protocolTextSecond, "c_1_1");
	}

	/**
	 * 设置开通按钮颜色
	 *
	 * @param confirm
	 */
	public void setBtnColor(boolean confirm)
	{
		// Only the background colour changes; the button stays clickable, and onClick checks the
		// box itself.
		if (confirm)
		{
			// 可开通
			PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_fingerprint_openup,
					"c" + "_6_3");
		}
		else
		{
			// 置灰
			PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_fingerprint_openup,
					"c" + "_4_18");
		}

	}

	/**
	 * 跳转到带原生导航的webview页
	 *
	 * @param context
	 * @param url
	 */
	public void startActivityWithUrl(Context context, String url)
	{
		Intent intent = new Intent(context, PbWebViewWithNativeTitleActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets this start from any Context, not only an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	/**
	 * 读取协议内容
	 *
	 * @return
	 */
	public final String loadProtocolText()
	{
		PbFileService fileService = new PbFileService(this);
		protocolContent = fileService.readFileWithPath(PbGlobalData.getInstance().getPbresConfPathWithFileName("PbTradeOpenBiomAuthProtocol.txt"));

		// Every '@' in the file text is replaced with a fixed string before the text is cached and
		// shown.
		protocolContent = protocolContent.replaceAll("@", "\u6307\u7eb9");

		return protocolContent;
	}

	public final void showProtocolDialog()
	{
		// Returns early while a dialog is still up, so repeated taps do not stack dialogs.
		if (riskDialog != null && riskDialog.isShowing())
		{
			return;
		}

		// Uses the cached text when present and loads the file only on the first call.
		String msg = protocolContent;
		if (TextUtils.isEmpty(msg))
		{
			msg = loadProtocolText();
		}

		// The dialog cannot be cancelled by back or outside taps, and no cancel button is set; its
		// confirm button ticks the box through checkConfirm.
		riskDialog = new PbRiskBookDialog(this).builder().setTitle("\u6307\u7eb9\u767b\u5f55\u534f\u8bae").setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("\u786e\u8ba4", (View view) -> {

            checkConfirm(view);
        });

		riskDialog.setPosBtnEnable(true);
		riskDialog.show();
	}

	private void checkConfirm(View view)
	{
		// By the time this runs, startOpenup has already ticked the box, so this call normally
		// changes nothing; being programmatic, it is also ignored by onCheckedChanged.
		confirmCheckBox.setChecked(true);
	}

	/**
	 * 提示信息
	 * @param msg
	 */
	public final void showAlert(String msg)
	{
		// Non-cancelable notice whose single OK button listener adds no action of its own.
		new PbAlertDialog(this).builder().setTitle("提示").setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确定", new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{

			}
		}).show();
	}

	/**
	 * 设置确认登录状态
	 *
	 * @param bool
	 */
	public final void setConfirmed(boolean bool)
	{
		// The box is set before the flag; since the change is programmatic, onCheckedChanged
		// returns before reading confirmed.
		confirmCheckBox.setChecked(bool);
		confirmed = bool;

		setBtnColor(bool);
	}

}
