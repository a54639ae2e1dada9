/*
 * Screen for locking and unlocking option underlying holdings, with one tab for held positions and
 * one for lock/unlock orders, sending all requests through the trade module. onResume or a switch
 * to the holdings tab schedules a 6106 holdings query, and replies come back on handler as message
 * 1000, where they fill zqccDatas and its list. Picking a row, either in the list or in the bottom
 * dialog, sets selectedItem. The lock and unlock buttons turn selectedItem into a confirmation and
 * then a 6105 order; a successful order re-queries holdings, refreshes orders and clears the
 * selection. Amount queries (6104) are told apart by requestIds[2] and requestIds[3]. handler is
 * registered with PbJYDataManager in onResume only when logged in, and removed in onPause.
 */
package com.galrero.pbmobile.trade;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbBottomTargetListDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;
import com.galrero.pbmobile.trade.adapter.PbTradeBDListViewAdapter;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Serves as its own click and tab listener, so onClick and onCheckedChanged dispatch on view or
 * radio ids rather than using separate listeners.
 */
public class PbQqBdsdActivity extends PbBaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	/**
	 * One dialog shared by the lock and unlock buttons: each press dismisses and clears it before
	 * refilling it, and onPause and onDestroy dismiss it.
	 */
	public PbAlertDialog alertDialog;
	public Context context;

	//标的头部
	public TextView titleView;
	public ImageView backButton;
	//标的持仓布局相关
	public ListView zqccListView;
	public LinearLayout zqccHeader;
	public PbTradeBDListViewAdapter zqccAdapter;
	/**
	 * Rows from the latest 6106 reply, refilled in place so zqccAdapter keeps the same list.
	 * Whether it is empty picks the whole flow: empty means the chooser offers SHSE-A underlyings
	 * and orders go through submitLockOrder; non-empty means the chooser offers SHQQ-A holdings
	 * and orders go through submitZqccOrder.
	 */
	public ArrayList<JSONObject> zqccDatas = new ArrayList<JSONObject>();
	public ListView sdwtListView;
	public LinearLayout sdwtHeader;
	public PbTradeBDListViewAdapter sdwtAdapter;
	/**
	 * Filtered and sorted lock/unlock orders, cleared and refilled in place by
	 * updateBDSDWTListView so sdwtAdapter sees the new rows.
	 */
	public ArrayList<JSONObject> sdwtDatas = new ArrayList<JSONObject>();
	public static final int VIEW_BDCC = 0;//标的持仓
	public static final int VIEW_BDWT = 1;//锁定委托
	/**
	 * Tab now shown; switchTab acts only when the requested tab differs, and onResume uses it to
	 * pick which refresh to run.
	 */
	public int currentView = VIEW_BDCC;

	/**
	 * Row whose name (64), code (63) and market feed the confirmation text and the order. While it
	 * is null, the +/- buttons do nothing and lock/unlock only prompt for a choice.
	 * cleanBDSLCXView resets it after a successful order.
	 */
	public JSONObject selectedItem;//查询额度对象

	//数据结合层
	public PbModuleObject moduleObject = null;

	//选择合约弹出框
	public PbBottomTargetListDialog targetDialog;
	public PbBDCCDialogSelectAdapter dialogAdapter;
	/**
	 * Allocated in initHeader and filled from loadShseQqList when there are no holdings;
	 * requestLockableAmount indexes it by the dialog position.
	 */
	public ArrayList<JSONObject> qqBiaodiList;

	//控件定义
	public TextView optionChooseView;
	public TextView canLockAmountView;
	public TextView canUnlockAmountView;
	public EditText amountEdit;
	public FrameLayout addAmountLayout;
	public FrameLayout reduceAmountLayout;
	public Button lockButton;
	public Button unlockButton;
	public RadioGroup tabGroup;
	public RadioButton bdccRadio;
	public RadioButton bdwtRadio;

	public String mStockCode = null;
	public short mMarketCode = 0;
	/**
	 * Two amount strings: slot 0 holds the lockable amount and slot 1 the unlockable amount, both
	 * from 6104 replies. Allocated in initData; a slot stays null until its reply arrives, and
	 * updateBDKDJJDSL skips null slots.
	 */
	public String[] mKDJJDSL;

	/**
	 * Slots 2 and 3 hold the request numbers returned for the lockable and unlockable 6104
	 * queries, so the reply handler can tell which amount a reply carries.
	 */
	public int[] requestIds;
	public Dialog progressDialog;

	/**
	 * Installed as mBaseHandler in onPreCreated and handed to PbJYDataManager in onResume; the
	 * base class's preHandleMessage may end handling before any field is read.
	 */
	@SuppressLint("HandlerLeak")
	public PbHandler handler = new PbHandler() {
		@Override
		public void handleMessage(Message message) {
			Bundle bundle = message.getData();

			if (!preHandleMessage(message))
				return;

			JSONObject jData = (JSONObject) bundle.get("jData");
			int functionNo = bundle.getInt("functionNO");
			int reservId = bundle.getInt("reservId");
			int moduleId = bundle.getInt("moduleId");

			switch (message.what) {
				// With module 90002, function 56004 rebuilds the order list only when field 223
				// parses to 3, while function 6103 always rebuilds it.
				case 1002: {
					if (moduleId == 90002) {
						if (functionNo == 56004) {
							if (PbSTD.StringToInt(jData.getAsString("223")) == 3) {
								updateBDSDWTListView();//委托合约
							}
						}
						if (functionNo == 6103) {
							updateBDSDWTListView();//锁定解锁委托列表数据更新
						}
					}
					break;
				}
				// Replies to requests this screen sent. Field 1 is the return code and a negative
				// value means failure, in which case field 2 holds the message shown to the user.
				case 1000: {
					if (jData != null) {
						int retCode = PbSTD.StringToInt(jData.getAsString("1"));
                        int requestID = bundle.getInt("requestNO");
						// Reply to the 6106 holdings query from queryWtList. A missing data array
						// becomes an empty one, so the list is cleared rather than left stale.
						if (functionNo == 6106) {
							closeProgress();
							if (retCode < 0) {
								String retMsg = ((String) jData.get("2"));
								new PbAlertDialog(PbQqBdsdActivity.this).builder().setTitle("提示").setMsg(retMsg).setCancelable(false).setCanceledOnTouchOutside(false)
										.setPositiveButton("确认", new View.OnClickListener() {
											@Override
											public void onClick(View v) {

											}
										}).show();
							} else {
								JSONArray jsonArray = (JSONArray) jData.get("data");
								if (jsonArray == null)
									jsonArray = new JSONArray();
								updateBDZQCCListData(jsonArray);
								updateBDZQCCListView();
							}
						} else if (functionNo == 6105) {
							closeProgress();
							if (retCode < 0) {
								String retMsg = ((String) jData.get("2"));
								new PbAlertDialog(PbQqBdsdActivity.this).builder().setTitle("提示").setMsg(retMsg).setCancelable(false).setCanceledOnTouchOutside(false)
										.setPositiveButton("确认", new View.OnClickListener() {
											@Override
											public void onClick(View v) {

											}
										}).show();
							} else {
								JSONArray jsonArray = (JSONArray) jData.get("data");
								if (jsonArray != null) {
									int count = jsonArray.size();
									for (int i = 0; i < count; i++) {
										JSONObject jsData = (JSONObject) jsonArray.get(i);
										String sCode = jsData.getAsString("65");
										String cont = String.format("委托编号：%s", sCode);
										Toast.makeText(context, cont, Toast.LENGTH_SHORT).show();
									}
								}

								scheduleWtQuery();
								postDelayed(() -> refreshJyWt(),1000);
								cleanBDSLCXView();
							}
						} else if (functionNo == 6104) {
							closeProgress();
							if (retCode < 0) {
								mKDJJDSL[0] = "0";
								mKDJJDSL[1] = "0";
								canLockAmountView.setText("0");
								canUnlockAmountView.setText("0");
							} else {
								JSONArray jsonArray = (JSONArray) jData.get("data");
								if(jsonArray != null && jsonArray.size() > 0){
									JSONObject jsonObject = (JSONObject) jsonArray.get(0);
									if(requestIds[2] == requestID){
										mKDJJDSL[0] = jsonObject.getAsString("250");//可锁定数量
									}else if(requestIds[3] == requestID){
										mKDJJDSL[1] = jsonObject.getAsString("250");//可解锁数量
									}
									updateBDKDJJDSL();
								}
							}
						}
					}
					break;
				}
				// Shows the relogin prompt, which also closes any progress dialog.
				case 504: {
					showReloginDialog();
					break;
				}
				default:
					break;
			}
		}
	};

	/**
	 * Sends the 6106 holdings query with no body for account cid; it is reached only through
	 * scheduleWtQuery's delayed post.
	 */
	private void queryWtList(int cid) {
		{
			((PbTradeRequestService) moduleObject.mModuleObj).WTRequest(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD, cid, 6106, null);
		}
	}

	/**
	 * Maps the tapped position to its holdings row through zqccAdapter, then redraws the quantity
	 * panel from it.
	 */
	private void onZqccItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		selectedItem = zqccAdapter.getItem(i);
		updateBDSLCXView();
	}

	/**
	 * Runs when a row in the bottom chooser is picked; position indexes the adapter set in
	 * onClick. It always asks for 6104 amounts first. Without holdings it shows the qqBiaodiList
	 * row's name, records its code and market, and clears the amount. With holdings it shows the
	 * matching holdings row's name plus its lockable (267) and unlockable (268) amounts.
	 */
	public PbBottomTargetListDialog.DialogcallbackTarget dialogCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
		@Override
		public void dialogdo(int position) {
			selectedItem = (JSONObject) dialogAdapter.getItem(position);
			requestLockableAmount(position);

			if (zqccDatas.size() <= 0) {
				JSONObject data = null;
				if (qqBiaodiList != null) {
					data = qqBiaodiList.get(position);
				}

				if (data != null) {
					if (position < 0 || position >= qqBiaodiList.size()) {

					} else {
						String dmName = data.getAsString("64");
						optionChooseView.setText(dmName);//期权名字
						optionChooseView.setBackground(PbThemeManager.getInstance().createBackgroundRectShape());
						mStockCode = data.getAsString("63");
						mMarketCode = (Short) data.getAsNumber("market");
						amountEdit.setText("");
					}
				} else {
					optionChooseView.setText(getResources().getString(R.string.IDS_QuanBuBiaoDi));
					optionChooseView.setBackground(PbThemeManager.getInstance().createBackgroundRectShape());
					mStockCode = "";
					mMarketCode = 0;
				}
			} else {
				if (position < 0 || position >= zqccDatas.size()) {

				} else {
					// The chooser shows only the filterShqq subset, so the picked row is matched
					// back into zqccDatas by code and market.
					JSONObject item = findMatchingItem(zqccDatas, selectedItem);

					String sName = item.getAsString("64");
					String sCanLock = item.getAsString("267");
					String sCanUnlock = item.getAsString("268");

					optionChooseView.setText(sName);//期权名字
					optionChooseView.setBackground(PbThemeManager.getInstance().createBackgroundRectShape());

					// A negative amount is shown as "0"; for example, "-5" displays as 0.
					int canLock = PbSTD.StringToInt(sCanLock);
					if(canLock < 0)
						sCanLock = "0";

					canLockAmountView.setText(sCanLock);

					if(PbSTD.StringToInt(sCanUnlock) < 0)
						sCanUnlock = "0";

					canUnlockAmountView.setText(sCanUnlock);

					amountEdit.setText("");
				}
			}
		}
	};

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.img_public_head_left_back) {
			finish();
		} else if (id == R.id.btn_suoding) {
				//交易断开时提示用户
				boolean connectFlag = PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false);
				if (!connectFlag) {
					Toast.makeText(this, "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
					return;
				}

				// Dismissing an existing dialog and calling clear() drops the previous title,
				// message and buttons before this press refills it.
				if(alertDialog != null)
					alertDialog.dismiss();
				else
					alertDialog = new PbAlertDialog(context).builder();
				alertDialog.clear();

				String sNum = amountEdit.getText().toString().trim();
				if (sNum.isEmpty()) {
					alertDialog.setTitle("提示").setMsg("请输入锁定数量").setCancelable(false).setCanceledOnTouchOutside(false)
							.setPositiveButton("确认", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();
					return;
				}

				// The amount is parsed and turned back into text, so the confirmation and the
				// order carry the parsed integer, not the raw input.
				int num = PbSTD.StringToInt(amountEdit.getText().toString().trim());
				sNum = String.valueOf(num);
				if (selectedItem != null) {
					String msg = String.format("证券名称：%s\n证券代码：%s\n锁定数量：%s", selectedItem.getAsString("64"), selectedItem.getAsString("63"), sNum);
					// The lambda below needs an effectively final copy because sNum was reassigned
					// above.
					String finalSNum = sNum;
					alertDialog.setTitle("锁定确认").setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false)
							.setPositiveButton("确认锁定", v1 -> onLockConfirmed(finalSNum, v1))
							.setNegativeButton("取消", v1 -> onCancelLockPrompt(v1)).show();
				} else {
					alertDialog.setTitle("提示").setMsg("请选择一支持仓合约").setCancelable(false).setCanceledOnTouchOutside(false)
							.setPositiveButton("确认", v1 -> onContractPromptDismissed(v1)).show();
				}

		} else if (id == R.id.btn_jiesuo) {
			//交易断开时提示用户
			boolean connectFlag = PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false);
			if (!connectFlag) {
				Toast.makeText(this, "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
				return;
			}

			if(alertDialog != null)
				alertDialog.dismiss();
			else
				alertDialog = new PbAlertDialog(context).builder();
			alertDialog.clear();

			String sNum = amountEdit.getText().toString().trim();
			if (sNum.isEmpty()) {
				alertDialog.setTitle("提示").setMsg("请输入解锁数量").setCancelable(false).setCanceledOnTouchOutside(false)
						.setPositiveButton("确认", v1 -> onAmountPromptDismissed(v1)).show();
				return;
			}

			int num = PbSTD.StringToInt(amountEdit.getText().toString().trim());
			sNum = String.valueOf(num);
			if (selectedItem != null) {
				String msg = String.format("证券名称：%s\n证券代码：%s\n解锁数量：%s", selectedItem.getAsString("64"), selectedItem.getAsString("63"), sNum);
				String finalSNum1 = sNum;
				alertDialog.setTitle("解锁确认").setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false)
						.setPositiveButton("确认解锁", v1 -> onUnlockConfirmed(finalSNum1, v1))
						.setNegativeButton("取消", v1 -> onCancelUnlockPrompt(v1)).show();
			} else {
				alertDialog.setTitle("提示").setMsg("请选择一支持仓合约").setCancelable(false).setCanceledOnTouchOutside(false)
						.setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
			}
		} else if (id == R.id.bdsd_reduceamount) {
				// Lowers the amount in steps of 100, flooring at 0: 150 becomes 50, 80 becomes 0,
				// and a negative entry resets to 0. Empty text is left alone.
				if (selectedItem == null)
					return;

				String sNum = amountEdit.getText().toString().trim();
				if (sNum.length() > 0) {
					int num = PbSTD.StringToInt(sNum);
					if (num < 0) {
						amountEdit.setText("0");
						return;
					}
					num -= 100;

					if (num < 0)
						num = 0;

					amountEdit.setText(String.valueOf(num));
					amountEdit.setSelection(String.valueOf(num).length());
				}
		} else if (id == R.id.bdsd_addamount) {
				// Empty text counts as 0, so the first tap gives 100; the cursor is then moved to
				// the end of the new text.
				if (selectedItem == null)
					return;

				int num = 0;
				String sNum = amountEdit.getText().toString().trim();
				if (sNum.length() > 0) {
					num = PbSTD.StringToInt(sNum);
				}

				num += 100;
				amountEdit.setText(String.valueOf(num));
				amountEdit.setSelection(String.valueOf(num).length());

		} else if (id == R.id.tv_bdsd_option_choose) {
				// A new chooser is built on every tap. With no holdings, the SHSE-A underlying
				// list replaces qqBiaodiList only when it is non-empty, and the adapter shares
				// qqBiaodiList itself; otherwise only SHQQ-A holdings are offered.
				targetDialog = new PbBottomTargetListDialog(this);
				ArrayList<JSONObject> list = new ArrayList<>();
				if (zqccDatas.size() <= 0) {
					list = loadShseQqList();

					if (list.size() > 0) {
						qqBiaodiList.clear();
						qqBiaodiList.addAll(list);
					}

					dialogAdapter = new PbBDCCDialogSelectAdapter(this, qqBiaodiList);
					targetDialog.setContent(dialogAdapter);
					targetDialog.setDialogCallback(dialogCallback);
					targetDialog.show();

				} else {
					dialogAdapter = new PbBDCCDialogSelectAdapter(this, filterShqq(zqccDatas));
					targetDialog.setContent(dialogAdapter);
					targetDialog.setDialogCallback(dialogCallback);
					targetDialog.show();
				}
		}
	}

	/**
	 * Does nothing; used as the handler for prompt buttons that need no follow-up action.
	 */
	public static void onContractPromptDismissed(View v1) {

	}

	public static void onAmountPromptDismissed(View v1) {

	}

	public static void onCancelUnlockPrompt(View v1) {

	}

	public static void onCancelLockPrompt(View v1) {

	}

	/**
	 * Lock sends order type '3', the same character (0x33) used to query the lockable amount; the
	 * holdings check picks how the market is resolved.
	 */
	private void onLockConfirmed(String finalSNum, View v1) {
		if (zqccDatas.size() <= 0) {
			submitLockOrder('3', finalSNum);
		} else {
			submitZqccOrder('3', finalSNum);
		}
	}

	/**
	 * Unlock sends order type '4', the same character (0x34) used to query the unlockable amount.
	 */
	private void onUnlockConfirmed(String finalSNum1, View v1) {
		if (zqccDatas.size() <= 0) {
			submitLockOrder('4', finalSNum1);
		} else {
			submitZqccOrder('4', finalSNum1);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		if (checkedId == R.id.rb_bdcc) {
			switchTab(VIEW_BDCC);
		} else if (checkedId == R.id.rb_bdwt) {
			switchTab(VIEW_BDWT);
		}
	}


	/**
	 * Entering the orders tab asks PbJYDataManager to refresh orders, and entering the holdings
	 * tab schedules a 6106 query; each swaps which header and list are visible.
	 */
	public final void switchTab(int newTab) {
		switch (newTab) {
			case VIEW_BDWT:
				if(currentView != newTab) {
					//主动更新委托列表
					PbJYDataManager.getInstance().wtSynFlash();

					currentView = newTab;
					zqccHeader.setVisibility(View.GONE);
					sdwtHeader.setVisibility(View.VISIBLE);
					zqccListView.setVisibility(View.GONE);
					sdwtListView.setVisibility(View.VISIBLE);
				}
				break;
			case VIEW_BDCC:
				if(currentView != newTab) {
					scheduleWtQuery();

					currentView = newTab;
					zqccHeader.setVisibility(View.VISIBLE);
					sdwtHeader.setVisibility(View.GONE);
					zqccListView.setVisibility(View.VISIBLE);
					sdwtListView.setVisibility(View.GONE);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Fetches the trade module into moduleObject, whose mModuleObj every request casts to
	 * PbTradeRequestService; this must run before any request is sent.
	 */
	public final void initData() {
		moduleObject = new PbModuleObject();
		PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
		requestIds = new int[5];
		mKDJJDSL = new String[2];
	}

	public final void initView() {
		initHeader();
		initViewBindings();
	}

	/**
	 * Two-state background for the tab radios: the checked state uses checkedColorResource for
	 * both shape arguments, and the unchecked state pairs normalColorResource with
	 * checkedColorResource.
	 */
	public final StateListDrawable createCheckedDrawable(String normalColorResource, String checkedColorResource)
	{
		StateListDrawable drawable = new StateListDrawable();

		ShapeDrawable normalDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape(checkedColorResource, checkedColorResource);
		ShapeDrawable pressDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape(normalColorResource, checkedColorResource);

		drawable.addState(new int[] { android.R.attr.state_checked }, normalDrawable);
		drawable.addState(new int[] { -android.R.attr.state_checked }, pressDrawable);

		return drawable;
	}

	/**
	 * Theme round-rect shapes wrapped in a StateListDrawable keyed on state_enabled, applied to
	 * the lock and unlock buttons.
	 */
	public final StateListDrawable createEnabledDrawable(String enabledColorResource, String disabledColorResource)
	{
		StateListDrawable drawable = new StateListDrawable();

		ShapeDrawable normalDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape(enabledColorResource, enabledColorResource);
		ShapeDrawable pressDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape(enabledColorResource, enabledColorResource);

		drawable.addState(new int[] { android.R.attr.state_enabled }, normalDrawable);
		drawable.addState(new int[] { -android.R.attr.state_enabled }, pressDrawable);

		return drawable;
	}

	/**
	 * Needs the content view set first, which onPreCreated does before initView. It binds the
	 * input, amount, button and tab views and routes their clicks to this activity.
	 */
	public final void initViewBindings() {
		optionChooseView = (TextView)findViewById(R.id.tv_bdsd_option_choose);

		canLockAmountView = (TextView)findViewById(R.id.tv_bdsd_can_lock_amount);
		canUnlockAmountView = (TextView)findViewById(R.id.tv_bdsd_can_unlock_amount);
		amountEdit = (EditText)findViewById(R.id.et_bdsd_amount);
		reduceAmountLayout = (FrameLayout)findViewById(R.id.bdsd_reduceamount);
		addAmountLayout = (FrameLayout)findViewById(R.id.bdsd_addamount);

		optionChooseView.setOnClickListener(this);
		reduceAmountLayout.setOnClickListener(this);
		addAmountLayout.setOnClickListener(this);

		lockButton = (Button)findViewById(R.id.btn_suoding);
		unlockButton = (Button)findViewById(R.id.btn_jiesuo);
		lockButton.setOnClickListener(this);
		unlockButton.setOnClickListener(this);

		tabGroup = (RadioGroup)findViewById(R.id.rg_bdsd);
		tabGroup.setOnCheckedChangeListener(this);
		tabGroup.setFocusable(true);
		bdccRadio = (RadioButton)findViewById(R.id.rb_bdcc);
		bdwtRadio = (RadioButton)findViewById(R.id.rb_bdwt);

		zqccHeader = (LinearLayout)findViewById(R.id.llayout_zqcc_header);
		sdwtHeader = (LinearLayout)findViewById(R.id.llayout_sdwt_header);
		zqccListView = (ListView)findViewById(R.id.lv_bdzqcc);
		sdwtListView = (ListView)findViewById(R.id.lv_bdsdwt);

		unlockButton.setBackground(createEnabledDrawable("c_1_1", "c_1_1"));
		lockButton.setBackground(createEnabledDrawable("c_1_2", "c_1_2"));
		bdccRadio.setBackground(createCheckedDrawable("c_4_1", "c_1_1"));
		bdwtRadio.setBackground(createCheckedDrawable("c_4_1", "c_1_1"));
	}

	/**
	 * Besides the title bar, allocates qqBiaodiList, which the chooser and requestLockableAmount
	 * rely on being non-null.
	 */
	public final void initHeader() {
		qqBiaodiList = new ArrayList<JSONObject>();
		backButton = (ImageView)findViewById(R.id.img_public_head_left_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleView = (TextView)findViewById(R.id.tv_public_head_middle_name);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(getString(R.string.IDS_BeiDuiSuoDingJieSuo));
	}

	/**
	 * Order path for the no-holdings case. The numeric market field decides the market set: 1000
	 * gives SHQQ-A, 1001 gives SZQQ-A, and any other value leaves it null. The JSON body is sent
	 * as function 6105 and handled in the 6105 reply branch; nothing is sent without a selection
	 * or trade data.
	 */
	public final void submitLockOrder(char functionNO, String sAmount) {
		if (selectedItem == null)
			return;

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }

		String scode = selectedItem.getAsString("market");
		String sContract = selectedItem.getAsString("63");

		short marketValue = (short)(int)PbSTD.StringToValue(scode);
		String sMarketSet = null;
		if(marketValue == 1000)
			sMarketSet = "SHQQ-A";
		else if(marketValue == 1001)
			sMarketSet = "SZQQ-A";

		String gdzh = tradeData.GetGDZHFromMarket(sMarketSet, "");
		String xwh = tradeData.GetXWHFromMarket(sMarketSet);
		String zhlb = "";

		JSONObject jData = new JSONObject();
		jData.put("54", sMarketSet);
		jData.put("63",sContract); //合约代码
		jData.put("130",sAmount); //委托数量
		jData.put("52",gdzh); //股东帐号
		jData.put("161",xwh); //席位号
		jData.put("252",String.valueOf(functionNO)); //委托类型
		jData.put("265",zhlb); //账户类别
		String jsonString = jData.toString();

		showProgress();
        int cid = tradeData.cid;
		((PbTradeRequestService) moduleObject.mModuleObj).WTRequest(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD, cid, 6105, jsonString);
	}

	/**
	 * Same body and function as submitLockOrder, but the market set is read directly from the
	 * holdings row's field 54 instead of being mapped from a market number.
	 */
	public final void submitZqccOrder(char fuctionNO, String sAmount){
		if (selectedItem == null)
			return;

		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tradeData == null) {
			return;
		}

		String sCode = selectedItem.getAsString("63");
		String sMarketSet = selectedItem.getAsString("54");

		String gdzh = tradeData.GetGDZHFromMarket(sMarketSet, "");
		String xwh = tradeData.GetXWHFromMarket(sMarketSet);
		String zhlb = "";

		JSONObject jData = new JSONObject();
		jData.put("54", sMarketSet);
		jData.put("63",sCode); //合约代码
		jData.put("130",sAmount); //委托数量
		jData.put("52",gdzh); //股东帐号
		jData.put("161",xwh); //席位号
		jData.put("252",String.valueOf(fuctionNO)); //委托类型
		jData.put("265",zhlb); //账户类别
		String jsonString = jData.toString();

		showProgress();
		int cid = tradeData.cid;
		((PbTradeRequestService) moduleObject.mModuleObj).WTRequest(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD, cid, 6105, jsonString);
	}

	/**
	 * A position outside qqBiaodiList only redraws from selectedItem. Otherwise two 6104 queries
	 * go out, type 0x33 for lockable and 0x34 for unlockable, and their request numbers are kept
	 * in requestIds[2] and [3] for routing the replies. Here an unmapped market leaves the market
	 * set as "".
	 */
	public final void requestLockableAmount(int position) {

		if (position < 0 || position >= qqBiaodiList.size()) {
			updateBDSLCXView();
		} else {
			PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
			if (tradeData == null) {
				return;
			}
			JSONObject item = qqBiaodiList.get(position);
			String scode = item.getAsString("market");
			String sDMDJID = item.getAsString("exchcontractID");
			String sContract = item.getAsString("63");
			String groupOffset = item.getAsString("groupOffset");

			short marketValue = (short)(int)PbSTD.StringToValue(scode);
			String sMarketSet = "";
			if (marketValue == 1000)
				sMarketSet = "SHQQ-A";
			else if (marketValue == 1001)
				sMarketSet = "SZQQ-A";

			String gdzh = tradeData.GetGDZHFromMarket(sMarketSet, "");
			String xwh = tradeData.GetXWHFromMarket(sMarketSet);

	    	requestIds[2] = PbJYDataManager.getInstance().Request_BDSL(tradeData.cid, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD, sMarketSet, sContract, null, (char) 0x33, gdzh, xwh, 6104);
	    	requestIds[3] = PbJYDataManager.getInstance().Request_BDSL(tradeData.cid, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD, sMarketSet, sContract, null, (char) 0x34, gdzh, xwh, 6104);
		}
	}

	/**
	 * The account cid is captured when the query is scheduled and sent 300 ms later; with no trade
	 * data nothing is scheduled.
	 */
	public final void scheduleWtQuery () {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }

        int cid = tradeData.cid;
        handler.postDelayed(() -> queryWtList(cid), 300);
	}

	/**
	 * Recolours the header and status bar only when the current user asks for a node-specific nav
	 * colour.
	 */
	public final void applyNavColor() {
		PbUser user = PbJYDataManager.getInstance().getCurrentUser();
		if(user == null)
			return;

		if (user.needChangeNavColor()) {
			int color = user.getNodeNavColor();
			findViewById(R.id.incl_bdsd).setBackgroundColor(color);
			setStatusBarColor(color);
		}
	}

	/**
	 * Maps view ids to theme colour ids; one defaultDrawable instance is shared as the background
	 * of two views.
	 */
	public final void initViewColors() {
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_qq_bdsd, "c_4_1");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.incl_bdsd, "c_2_1");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
		ShapeDrawable defaultDrawable = PbThemeManager.getInstance().createBackgroundRectShape();

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_biaodi_stock, "c_1_6");
		findViewById(R.id.tv_biaodi_stock).setBackground(defaultDrawable);

		TextView tv_bdsd_option_choose = (TextView) findViewById(R.id.tv_bdsd_option_choose);
		tv_bdsd_option_choose.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		tv_bdsd_option_choose.setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

		findViewById(R.id.ll_qq_bdsd_amount_operate_scope).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_6_4", "c_4_13"));
		findViewById(R.id.bdsd_reduceamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
		findViewById(R.id.bdsd_addamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_num, "c_1_6");
		findViewById(R.id.tv_num).setBackground(defaultDrawable);
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.et_bdsd_amount, "c_1_6");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_kesuoding, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_bdsd_can_lock_amount, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_kejiesuo, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_bdsd_can_unlock_amount, "c_1_6");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_top, "c_3_2");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_bottom, "c_3_2");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.llayout_zqcc_header, "c_4_4");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_stock_code, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_stock_name, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_can_lock_amount, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_already_lock_amount, "c_1_7");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.llayout_sdwt_header, "c_4_4");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_wt_time, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_wt_code, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_wt_type, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_wt_num, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_wt_state, "c_1_7");
	}

	/**
	 * Orders lock/unlock orders by time field 159 with later times first: "10:15:00" against
	 * "09:30:00" returns -1, so 10:15 comes first. A time that fails to parse counts as 0.
	 */
	public class sortBDSDWT implements Comparator<JSONObject> {
		private sortBDSDWT() {
		}

		@Override
		public int compare(JSONObject jsonObject, JSONObject t1) {
			long time1 = 0;
			long time2 = 0;

			String sTime1 = jsonObject.getAsString("159");
			String sTime2 = t1.getAsString("159");
			SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
			try {
				time1 = sdf.parse(sTime1).getTime();
				time2 = sdf.parse(sTime2).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (time1 > time2) {
				return -1;
			} else {
				return 1;
			}
		}
	}

	/**
	 * 过滤只显示证券持仓中的上证期权
	 *
	 * @param datas 证券持仓列表
	 * @return 上证期权列表
	 */
	public final ArrayList<JSONObject> filterShqq(ArrayList<JSONObject> datas) {
		// Keeps rows whose field 54 is SHQQ-A; a null or empty input gives a new empty list, never
		// null.
		ArrayList<JSONObject> shqqList = new ArrayList<JSONObject>();
		if (datas == null || datas.size() <= 0)
			return shqqList;
		for (int i = 0; i < datas.size(); i++) {
			if ("SHQQ-A".equals(datas.get(i).getAsString("54"))) {
				shqqList.add(datas.get(i));
			}
		}
		return shqqList;
	}

	//证券持仓为空时，取上证期权标的合约列表
	public final ArrayList<JSONObject> loadShseQqList() {
		// Returns the SHSE-A option underlying list from market data only while there are no
		// holdings; otherwise it returns an empty list.
		ArrayList<JSONObject> shseQqBiaodi = new ArrayList<JSONObject>();
		if (zqccDatas.size() <= 0) {
			ArrayList<JSONObject> list = PbHQDataManager.getInstance().getHQData_QQ()
					.getJsonObjectQQBiaodiDialogList("SHSE-A");
			for (int i = 0; i < list.size(); i++) {
				shseQqBiaodi.add(list.get(i));
			}
		}
		return shseQqBiaodi;
	}


	//选择标的合约对话框的列表适配器
	public class PbBDCCDialogSelectAdapter extends BaseAdapter {
		/**
		 * Holds the list passed in by reference, so changes to that list show after the dialog
		 * redraws.
		 */
		public Context context;
		public ArrayList<JSONObject> datas;

		public PbBDCCDialogSelectAdapter(Context context, ArrayList<JSONObject> datas) {
			this.context = context;
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		public ArrayList<JSONObject> getDatas() {
			return datas;
		}

		public void setDatas(ArrayList<JSONObject> datas) {
			this.datas = datas;
		}

		@Override
		public Object getItem(int i) {
			return datas.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {

			view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pb_jy_dialog_view_item, null);

			TextView tvSheetName = (TextView) view.findViewById(R.id.tv_sheetnamedialdog);
			TextView tvSheetCode = (TextView) view.findViewById(R.id.tv_sheetcodedialog);

			JSONObject data = datas.get(i);
			String sName = data.getAsString("64");
			String sCode = data.getAsString("63");

			tvSheetName.setText(sName);
			tvSheetCode.setText(sCode);

			tvSheetName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
			tvSheetCode.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
			view.setBackground(PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance().getColorById("c_4_4"), PbThemeManager.getInstance().getColorById("c_7_1")));
			return view;
		}
	}



	/**
	 * 刷新可锁定、可解锁数量
	 */
	public void updateBDKDJJDSL() {
		// Each slot is run through StringToValue and cast to int before display, with negatives
		// shown as "0": "-3" becomes "0". A null slot leaves its view as it was.
		if (mKDJJDSL[0] != null) {
			mKDJJDSL[0] = PbSTD.IntToString((int)PbSTD.StringToValue(mKDJJDSL[0]));
			int iKdjsl = PbSTD.StringToInt(mKDJJDSL[0]);
			if (iKdjsl < 0) {
				mKDJJDSL[0] = "0";
			}
			canLockAmountView.setText(mKDJJDSL[0]);
		}

		if (mKDJJDSL[1] != null) {
			mKDJJDSL[1] = PbSTD.IntToString((int)PbSTD.StringToValue(mKDJJDSL[1]));
			int iKdjsl = PbSTD.StringToInt(mKDJJDSL[1]);
			if (iKdjsl < 0) {
				mKDJJDSL[1] = "0";
			}
			canUnlockAmountView.setText(mKDJJDSL[1]);
		}
	}

	/**
	 * Takes every order from the current trade data, keeps those whose field 261 passes
	 * isFJYWTSDJS, and sorts them newest first. The adapter is created on the first call and
	 * notified on every call.
	 */
	public void updateBDSDWTListView() {

		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		ArrayList<JSONObject> wtdatas = (ArrayList) tradeData.GetFJYWT();

		sdwtDatas.clear();
		if (wtdatas != null) {
			int size = wtdatas.size();
			for (int i = 0; i < size; i++) {
				JSONObject data = wtdatas.get(i);
				String sval = data.getAsString("261");
				if (PbDataTools.isFJYWTSDJS(sval)) {
					sdwtDatas.add(data);
				}
			}
		}
		Collections.sort(sdwtDatas, new sortBDSDWT());

		if (sdwtAdapter == null) {
			sdwtAdapter = new PbTradeBDListViewAdapter(context, sdwtDatas, false);
			sdwtListView.setAdapter(sdwtAdapter);
		}
		sdwtAdapter.notifyDataSetChanged();
	}

	/**
	 * SZQQ-A rows bring up a notice and disable both order buttons, while other rows enable them.
	 * Then the name and clamped amounts (267, 268) are shown and the amount input is cleared.
	 */
	public void updateBDSLCXView() {
		if (zqccDatas == null)
			return;

		if (selectedItem != null) {
			String sScope = "SZQQ-A";

			if (sScope.equals(selectedItem.getAsString("54"))) {
				new PbAlertDialog(PbQqBdsdActivity.this).builder().setMsg("深交所期权备兑交易无需对标的手动锁定解锁，实际可锁定解锁数量，以中国结算公司数据为准").setPositiveButton("确定",null).show();
				lockButton.setEnabled(false);
				unlockButton.setEnabled(false);
			} else {
				lockButton.setEnabled(true);
				unlockButton.setEnabled(true);
			}

			String sName = selectedItem.getAsString("64");
			String sCanLock = selectedItem.getAsString("267");
			String sCanUnlock = selectedItem.getAsString("268");

			optionChooseView.setText(sName);//期权名字
			optionChooseView.setBackground(PbThemeManager.getInstance().createBackgroundRectShape());

			int canLock = PbSTD.StringToInt(sCanLock);
			if(canLock < 0)
				sCanLock = "0";

			canLockAmountView.setText(sCanLock);

			if(PbSTD.StringToInt(sCanUnlock) < 0)
				sCanUnlock = "0";

			canUnlockAmountView.setText(sCanUnlock);

			amountEdit.setText("");
		}
	}

	/**
	 * Refilling in place keeps zqccAdapter, which holds this same list, in step with the reply.
	 */
	public void updateBDZQCCListData(JSONArray data){
		zqccDatas.clear();
		for(int i = 0; i < data.size(); i++){
			JSONObject item = (JSONObject)data.get(i);
			zqccDatas.add(item);
		}
	}

	/**
	 * The adapter and its row-click listener are attached once, on the first holdings reply.
	 */
	public void updateBDZQCCListView(){
		if(zqccAdapter == null){
			zqccAdapter = new PbTradeBDListViewAdapter(context, zqccDatas, true);
			zqccListView.setAdapter(zqccAdapter);

			zqccListView.setOnItemClickListener((adapterView, view, i, l) -> onZqccItemClick(adapterView, view, i, l));
		}

		zqccAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		closeProgress();
		if(alertDialog != null)
			alertDialog.dismiss();
	}

	/**
	 * Unregisters handler so trade replies stop reaching this screen while it is paused; onResume
	 * registers it again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		closeProgress();

		if(alertDialog != null)
			alertDialog.dismiss();

		PbJYDataManager.getInstance().setHandler(null);
	}

	/**
	 * Order matters: the content view comes first so views can be found, initView then allocates
	 * qqBiaodiList, and initData creates moduleObject before any request can be made.
	 */
	@Override
	public void onPreCreated() {
		super.onPreCreated();
		setContentView(R.layout.pb_jy_qq_bdsd_activity);
		new PbSystemBarEngine(this);

		mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD;
		mBaseHandler = handler;

		this.context = this;
		alertDialog = new PbAlertDialog(PbQqBdsdActivity.this).builder();
		initView();
		initData();
		initViewColors();

		RelativeLayout rl_hq_connect_state = (RelativeLayout) findViewById(R.id.rl_hq_connect_state);
		TextView tv_hq_connect_state = (TextView) rl_hq_connect_state.findViewById(R.id.tv_hq_connect_state);
		setJYConnectView(rl_hq_connect_state, tv_hq_connect_state);
	}

	/**
	 * Refreshes whichever tab is visible, then registers handler only when the trade login flag is
	 * set.
	 */
	@Override
	public void onResume() {
		super.onResume();

		applyNavColor();

		if (currentView == VIEW_BDCC) {
			scheduleWtQuery();
		} else if (currentView == VIEW_BDWT){
			PbJYDataManager.getInstance().wtSynFlash();
		}

		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if(tradeData!=null && tradeData.mTradeLoginFlag) {
			PbJYDataManager.getInstance().setHandler(handler);
		}
	}

	private void refreshJyWt() {
		PbJYDataManager.getInstance().wtSynFlash();
	}

	/**
	 * Nulling the field after dismissal makes the next showProgress build a fresh dialog.
	 */
	public void closeProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Any showing dialog is closed first; a dialog that was built but is hidden is reused rather
	 * than rebuilt.
	 */
	public void showProgress() {
		closeProgress();
		if (null == progressDialog) {
			progressDialog = new Dialog(this, R.style.AlertDialogStyle);
			progressDialog.setContentView(R.layout.pb_hq_progress_list_loading);
			TextView loadingText = (TextView) progressDialog.findViewById(R.id.loading_text);
			loadingText.setText("请求中，请稍候......");
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
	}

	/**
	 * Confirming opens the trade login page through PbUIManager.
	 */
	public final void showReloginDialog() {
		closeProgress();
		new PbAlertDialog(context).builder().setTitle("提示").setMsg("在线时间超时，请重新登录").setCancelable(false).setCanceledOnTouchOutside(false)
				.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent paneIntent = new Intent();
						PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbQqBdsdActivity.this, paneIntent, false);
						PbUIManager.getInstance().execUICommand(command);
					}
				}).show();
	}

	/**
	 * Resets selectedItem and all inputs so the next order needs a fresh choice.
	 */
	public void cleanBDSLCXView() {
		selectedItem = null;
		optionChooseView.setText("");
		optionChooseView.setBackground(PbThemeManager.getInstance().createBackgroundRectShape());
		canLockAmountView.setText("");
		canUnlockAmountView.setText("");
		amountEdit.setText("");
	}

	/**
	 * Returns the first row whose code (63) and market (54) both equal item's. When the list is
	 * empty, item is null or nothing matches, it returns a new empty object, never null, so
	 * callers read missing keys from it.
	 */
	public final JSONObject findMatchingItem(ArrayList<JSONObject> items, JSONObject item) {
		if (items == null || items.size() <= 0) {
			return new JSONObject();
		}

		if (item == null) {
			return new JSONObject();
		}

		for (JSONObject temp : items) {
			String temCode = temp.getAsString("63");
			String itemCode = item.getAsString("63");

			String temMarket = temp.getAsString("54");
			String itemMarket = item.getAsString("54");

			if (temCode != null && temCode.equals(itemCode) && temMarket != null && temMarket.equals(itemMarket)) {
				return temp;
			}
		}

		return new JSONObject();
	}


}
