/*
 * Shows the current trade account, its login-type name and whether fingerprint login is bound, and
 * lets the user turn it on or off. To turn it on, the user ticks the agreement checkbox, which
 * enables the button and brings up the protocol (web page or dialog, chosen from the trade
 * config). The button then starts fingerprint authentication, and a handler message carrying
 * authReply 2 opens password verification. To turn it off, the user confirms a dialog; this
 * unbinds the fingerprint, refreshes the view and may send a gateway request. The button's text,
 * set by refreshStatus, decides which action a tap takes, and onResume refreshes that status each
 * time the screen returns.
 */
package com.galrero.pbmobile.trade.fingerprint;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.NolineClickSpan;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.pbytzui.PbRiskBookDialog;
import com.galrero.pbmobile.home.PbWebViewWithNativeTitleActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.fingerprint.PbFingerPrintManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONObject;

public class PbHDFingerPrintManageActivity extends PbBaseActivity
{
	/**
	 * The button label doubles as state: onActionClicked compares its text against these two
	 * constants.
	 */
	public static final String BTN_OPEN = "开启指纹登录";
	public static final String BTN_CLOSE = "关闭指纹登录";

	public TextView accountText;
	public TextView loginTypeText;
	public TextView statusText;
	public TextView hintText;
	public Button actionButton;
	public CheckBox agreeCheckBox;
	public int unusedState;

	/**
	 * Registered in onPreCreated both as the base handler and with PbFingerPrintManager.
	 */
	public Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg != null)
			{
				Bundle bundle = msg.getData();
				if (bundle != null)
				{
					// getInt returns 0 when functionNO is absent, which matches no case.
					int reqId = bundle.getInt("functionNO");
					switch (reqId)
					{
						case 20116:
							JSONObject dataObj = (JSONObject) bundle.get("jData");

							break;
						case 104001:
							// Only authReply 2 opens password verification; unlike the open
							// screen, this activity is not finished, so it stays underneath.
							int authReply = bundle.getInt("authReply");
							if (authReply == 2)
							{
								Intent intent = new Intent(PbHDFingerPrintManageActivity.this, PbFingerprintPasswordVerityActivity.class);
								startActivity(intent);
							}

							break;
					}
				}
			}
		}
	};

	private void onCloseConfirmed(View view)
	{
		// Unbinds first, so the refresh that follows shows the unbound state and the open label.
		PbUiFingerPrintController.getInstance().unBindCurrentAccountFingerPrint();

		refreshStatus();

		// Sent only when the gateway mark is enabled; the page id fills both of the first two
		// arguments.
		if (PbGlobalData.getInstance().isShowGatewayMark())
			PbJYDataManager.getInstance().Request_FingNicked(mPagerId, mPagerId, PbJYDataManager.getInstance().getCurrentCid(), "C", PbGlobalData.getInstance().getGatewayMarkVersion(),PbGlobalData.getInstance().getTimeToHMS());

		Toast.makeText(this, "关闭成功", Toast.LENGTH_SHORT).show();
	}

	public static void dismissDialog(View view)
	{
	}

	// 勾选/取消协议
	private void onAgreeChanged(CompoundButton buttonView, boolean isChecked)
	{
		// The button follows the box at once. Ticking also shows the protocol, while unticking
		// only disables the button. CompoundButton calls this only on a real change, so setting an
		// already-ticked box does not reopen the protocol.
		setActionEnabled(isChecked);
		if (isChecked)
		{
			openProtocolOrEnable();
		}
	}

	private void onActionClicked(View view)
	{
		Button button = actionButton;
		CharSequence text = button.getText();
		// The label set by refreshStatus selects the action; any other text does nothing.
		if (BTN_OPEN.equals(text))
		{
			// Device support was checked once in onPreCreated and is not checked again here.
			PbFingerPrintManager.getInstance().startFingerprintAuthentication(String.format("\u201c%s\u201d" +
					"的\u89e6\u63a7ID", getString(R.string.IDS_APP_NAME)), "\u8f93\u5165\u5f53\u524d\u624b\u673a\u5df2\u6709" +
					"\u6307\u7eb9", this);
		}
		else
		if (BTN_CLOSE.equals(text))
		{
			showCloseDialog();
		}
	}

	private void onProtocolAgreed(View view)
	{
		agreeCheckBox.setChecked(true);
	}

	public final void showCloseDialog()
	{
		// Confirming unbinds and refreshes; the cancel button calls the empty dismissDialog.
		new PbAlertDialog(this).builder().setTitle("提示").setMsg("将要关闭指纹快捷登陆").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确定", (View view) -> {

            onCloseConfirmed(view);
        }).setNegativeButton("取消", (View view) -> {

            dismissDialog(view);
        }).show();
	}

	/**
	 * 构建协议文本
	 *
	 * @return
	 */
	public final CharSequence buildAgreementText()
	{
		// The string has ten characters: span 0 to 2 colours the two-character prefix, and span 2
		// to 10 makes the bracketed title clickable.
		SpannableStringBuilder sb = new SpannableStringBuilder("同意《指纹登录协议》");

		// 增加颜色
		PbThemeManager themeManager = PbThemeManager.getInstance();
		int protocolTextColor = themeManager.getColorById("c_1_6");
		sb.setSpan(new ForegroundColorSpan(protocolTextColor), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		// 点击事件
		sb.setSpan(new NolineClickSpan()
		{
			@Override
			public void onClick(@NonNull View view)
			{
				// With the box already ticked, a tap reopens the protocol directly. Otherwise it
				// ticks the box, and onAgreeChanged then enables the button and shows the
				// protocol.
				if (agreeCheckBox.isChecked())
				{
					openProtocolOrEnable();
				}
				else
				{
					agreeCheckBox.setChecked(true);
				}
			}
		}, 2, 10, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		return sb;
	}

	/**
	 * 读取协议内容
	 *
	 * @return 协议
	 */
	public final String loadProtocolText()
	{
		// Nothing is cached here, so each dialog rereads the file.
		String protocolContent = "";
		PbFileService fileService = new PbFileService(this);
		protocolContent = fileService.readFileWithPath(PbGlobalData.getInstance().getPbresConfPathWithFileName("PbTradeOpenBiomAuthProtocol.txt"));

		// Every '@' in the file text is replaced with a fixed string.
		protocolContent = protocolContent.replaceAll("@", "\u6307\u7eb9");

		return protocolContent;
	}

	/**
	 * 获取交易类型名称
	 *
	 * @param loginType
	 * @return
	 */
	public final String getTradeTypeName(String loginType)
	{
		// Unknown codes fall back to the same name as code "8"; equalsIgnoreCase behaves like
		// equals for these digit codes.
		String tradeName = "期货交易";

		if (loginType.equals("8"))
			tradeName = "期货交易";
		else if (loginType.equals("6"))
			tradeName = "股票期权交易";
		else if (loginType.equalsIgnoreCase("0"))
			tradeName = "普通沪深交易";
		else if (loginType.equalsIgnoreCase("5"))
			tradeName = "融资融券交易(信用交易)";
		else if (loginType.equalsIgnoreCase("7"))
			tradeName = "黄金交易";
		else if (loginType.equalsIgnoreCase("10"))
			tradeName = "现货交易";
		else if (loginType.equalsIgnoreCase("9"))
			tradeName = "外盘交易";

		return tradeName;
	}

	/**
	 * 开通指纹登录 或直接可用
	 */
	public final void openProtocolOrEnable()
	{
		// With no trade config the protocol is not shown, though the box stays ticked and the
		// button enabled.
		PbIniFile iniFile = PbGlobalData.getInstance().getTradeCfgIni();
		if (iniFile == null)
		{
			return;
		}

		// Defaults to 1, which shows the dialog. Type 0 opens TouchIDProtocolUrl in a web page and
		// falls back to the dialog when the URL is empty. Other values show nothing.
		int protocolType = iniFile.ReadInt("login", "BiomAuthProtocolType", 1);
		if (protocolType == 0)
		{
			String url = iniFile.ReadString("login", "TouchIDProtocolUrl", "");
			if (!TextUtils.isEmpty(url))
			{
				Intent intent = new Intent(this, PbWebViewWithNativeTitleActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", url);
				startActivity(intent);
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
	}

	/**
	 * 刷新显示的绑定状态
	 */
	public final void refreshStatus()
	{
		PbJYDataManager jyDataManager = PbJYDataManager.getInstance();
		PbUser currentUser = jyDataManager.getCurrentUser();
		// With no current user, none of the fields change and the button keeps its previous text.
		if (currentUser != null)
		{
			accountText.setText(currentUser.getAccount());
			loginTypeText.setText(getTradeTypeName(currentUser.getLoginType()));
			PbUiFingerPrintController uiFingerPrintController = PbUiFingerPrintController.getInstance();
			// When bound, the box and hint are hidden and the button is enabled as the close
			// action, whatever the box's state.
			if (uiFingerPrintController.hasAlreadyBindFingerPrint())
			{
				statusText.setText("已启用");
				// A fixed opaque green in ARGB, not a theme colour.
				statusText.setTextColor(0xFF00FF00);
				actionButton.setText(BTN_CLOSE);
				agreeCheckBox.setVisibility(View.GONE);

				setActionEnabled(true);
				hintText.setVisibility(View.GONE);
			}
			else
			{
				statusText.setText("未开启");

				int hintTextColor = PbThemeManager.getInstance().getColorById("c_1_6");
				statusText.setTextColor(hintTextColor);

				actionButton.setText(BTN_OPEN);
				agreeCheckBox.setVisibility(View.VISIBLE);
				hintText.setVisibility(View.VISIBLE);
				// Keeps the user's tick across refreshes, such as on return from the protocol web
				// page. setChecked(false) on an unticked box changes nothing, so the listener is
				// not called.
				if (!agreeCheckBox.isChecked())
				{
					agreeCheckBox.setChecked(false);
					setActionEnabled(false);
				}
				else
				{
					setActionEnabled(true);
				}
			}
		}
	}

	public final void setActionEnabled(boolean enabled)
	{
		// Returns quietly if the button has not been looked up yet.
		if (actionButton == null)
		{
			return;
		}

		if (enabled)
		{
			actionButton.setEnabled(true);
			// Enabled and disabled colours come from different sources: a theme id versus a fixed
			// colour resource.
			actionButton.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_28_1"));
		}
		else
		{
			actionButton.setEnabled(false);
			actionButton.setBackgroundColor(getResources().getColor(R.color.pb_color17));
		}
	}

	public final void showProtocolDialog()
	{
		// Built anew on each call, with no check for a dialog already showing; its confirm button
		// ticks the box through onProtocolAgreed.
		new PbRiskBookDialog(this).builder().setTitle("指纹登录协议").setMsg(loadProtocolText()).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", view -> {

            onProtocolAgreed(view);
        }).show();
	}

	public final void initView()
	{
		accountText = (TextView) findViewByIdAutoCast(R.id.pb_fingerprint_jyzh_content);
		loginTypeText = (TextView) findViewByIdAutoCast(R.id.pb_fingerprint_dllb_content);
		statusText = (TextView) findViewByIdAutoCast(R.id.pb_fingerprint_dlzt_content);

		agreeCheckBox = (CheckBox) findViewById(R.id.pb_fingerprint_check);
		agreeCheckBox.setOnCheckedChangeListener((buttonView,isChecked)->{
            onAgreeChanged(buttonView, isChecked);
        });

		hintText = (TextView) findViewById(R.id.pb_fingerprint_hint);
		// LinkMovementMethod is what lets the click span in the agreement text respond to taps.
		hintText.setText(buildAgreementText());
		hintText.setMovementMethod(LinkMovementMethod.getInstance());

		actionButton = (Button) findViewById(R.id.pb_fingerprint_btn);
		actionButton.setOnClickListener((View view) -> {
            onActionClicked(view);
        });

	}

	public final void initViewColors()
	{
		TextView textView1 = (TextView)findViewByIdAutoCast(R.id.pb_fingerprint_jyzh);
		TextView textView2 = (TextView)findViewByIdAutoCast(R.id.pb_fingerprint_dllb);
		TextView textView3 = (TextView)findViewByIdAutoCast(R.id.pb_fingerprint_dlzt);

		// One theme colour for all labels and values; statusText is recoloured later by
		// refreshStatus.
		PbThemeManager.getInstance().setTextViewsColor("c_1_6", textView1, accountText, textView2, statusText, textView3, loginTypeText, hintText);

		findViewById(R.id.llayout_my_fingerprint_verify).setBackgroundColor(getColor("c_4_1"));
		findViewById(R.id.public_head).setBackgroundColor(getColor("c_2_1"));

		TextView titleView = (TextView)findViewById(R.id.pb_option_combine_activity_title);
		titleView.setTextColor(getColor("c_1_4"));
		titleView.setText("指纹登录");
	}

	@Override
	public void onPreCreated()
	{
		super.onPreCreated();
		setContentView(R.layout.pb_fingerprint_password_verify_activity_huidian);

		// Devices that cannot authenticate get a toast and finish(). finish does not stop this
		// method, so the views and handler below are still set up.
		int result = PbFingerPrintManager.getInstance().canFingerprintAuthentication();
		if (1 != result)
		{
			// 无权限/不支持该功能
			Toast.makeText(this, "您的设备没有录入指纹信息或是不支持指纹识别功能" + "," + "请设置好后再使用该功能。",
			Toast.LENGTH_LONG).show();
			finish();
		}
		mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_FINGERPRING_BIND;

		initView();
		initViewColors();
		mBaseHandler = messageHandler;
		// Handler registration comes after initView, so messages that reach the handler find the
		// views in place.
		PbFingerPrintManager.getInstance().setUIHandler(messageHandler,this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Refreshing on every resume updates the status after returning from password verification
		// or the protocol page.
		refreshStatus();
	}

}
