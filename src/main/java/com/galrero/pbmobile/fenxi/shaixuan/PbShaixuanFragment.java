/*
 * Shows a list of options filtered by a saved condition, with horizontally scrolled columns, live
 * quote refresh and a long-press menu to add or delete a self-select entry or quick buy and sell.
 * When the fragment is shown and option base data has returned, reloadCondition reads the
 * condition from preferences, refreshes the summary text and filters on an RxJava single-thread
 * scheduler. On the main thread, showFilterResult then replaces codeList, feeds the adapter and
 * queues a quote subscription for the options and their underlyings. Quote pushes of type 90000
 * refresh only the visible rows on the shared executor, and hiding the fragment drops the
 * subscription. codeList is shared between the main thread and worker threads.
 */
package com.galrero.pbmobile.fenxi.shaixuan;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbOptionBaseDataCheck;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.PbQuickTradeMenuItem;
import com.galrero.pbmobile.customui.PbQuickTradeMenuWindow;
import com.galrero.pbmobile.customui.PbTListView;
import com.galrero.pbmobile.home.PbOnHQFragmentListener;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.adapter.PbSaiXuanQQListAdapter;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbMyBaseFragment;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.utils.PbFrequencyControlUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbOptionFilterCondition;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.galrero.uimanager.data.tools.PbViewTools;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import net.minidev.json.JSONObject;

/**
 * Acts as its own click listener for the settings button, menu callback for the long-press menu,
 * scroll listener for the edge arrows and receiver of the trade replies and quote pushes.
 */
public class PbShaixuanFragment extends PbMyBaseFragment
		implements View.OnClickListener, PbQuickTradeMenuWindow.MenuClickCallback,
		PbObserverCHScrollView.ScrollViewListener, ReferenceHandlerInterface {

	/**
	 * Holds the current filter result shown in the list. It stays null until the first filter
	 * completes and is replaced as a whole in showFilterResult, while worker threads read it when
	 * subscribing and refreshing rows.
	 */
	public ArrayList<PbCodeInfo> codeList;
	public View headView;

	public ImageView updateButton;// 更新
	public PbTListView listView;// ListView
	public PbSaiXuanQQListAdapter listAdapter;
	public TextView conditionText;

	public PbOptionFilterCondition filterCondition;// 筛选条件
	public PbOnHQFragmentListener mListener;

	public PbModuleObject moduleObject;
	/**
	 * One-element array allocated in onCreateViewPrepare; index 0 keeps the last HQSubscribe
	 * return code, and a negative code is logged.
	 */
	public int[] subscribeResult;

	public View rootView;

	public ImageView leftArrow;
	public ImageView rightArrow;

	public PbQuickTradeMenuWindow menuWindow;
	public ArrayList<PbQuickTradeMenuItem> menuItems;
	/**
	 * Titles and ids are paired by index, and the ids 100, 101 and 102 are the cases in
	 * onMenuItemClick. Each long press rewrites the first title to either delete or add.
	 */
	public static final String[] MENU_TITLES = new String[] { "删自选", "快买", "快卖" };
	public static final int[] MENU_IDS = new int[] { 100, 101, 102 };
	public PbCodeInfo selectedCode;
	/**
	 * Sent as the request code for the settings screen; onActivityResult reloads the condition
	 * only when this same value comes back as the result code.
	 */
	public static final int REQUEST_CODE = 1234;

	public int selfStockPageId = PbUIPageDef.PBPAGE_ID_ANALYSE_VIX;
	public int selfStockCallId = PbUIPageDef.PBPAGE_ID_ANALYSE_VIX;
	public int quickTradeFuncId = PbUIPageDef.PBPAGE_ID_ANALYSE_VIX;


	public static final String TAG = "PbShaixuanFragment";
	/**
	 * Set on each long press from the self-select manager and flipped after a successful add or
	 * delete, so menu id 100 knows which of the two to run.
	 */
	public boolean selfStockExists = false;

	public PbCHScrollView hScrollView;
	public PbOptionBaseDataCheck baseDataCheck;

	/**
	 * Lists the horizontal scroll views of this page; initListViews adds hScrollView only once
	 * even when it runs again.
	 */
	public List<PbCHScrollView> mHScrollViews = new ArrayList<>();

	public ExecutorService workExecutor = PbPublicExecutorServices.getPubService();

	/**
	 * Pull-to-refresh sleeps one second on the AsyncTask thread, then only queues the subscription
	 * on workExecutor. onPostExecute therefore ends the refresh animation without waiting for the
	 * subscription to finish.
	 */
	public PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			new AsyncTask<Void, Void, Void>() {

				@Override
				public Void doInBackground(Void... params) {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					subscribeHQInBackground();
					return null;
				}

				@Override
				public void onPostExecute(Void result) {
					listView.onRefreshComplete();
					listAdapter.notifyDataSetChanged();
				}

			}.execute();

		}

	};

	public PbShaixuanFragment() {
		// Required empty public constructor
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host activity must implement PbOnHQFragmentListener or this cast throws; hScrollView
		// must already be set by initListViews from onCreateViewPrepare.
		mListener = (PbOnHQFragmentListener) getActivity();
		mListener.addHScrollView(hScrollView);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == REQUEST_CODE) {
			reloadCondition();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		int btnId = v.getId();
		if (btnId == R.id.btn_update) {// 更新
			intent.setClass(getContext(), PbShaiXuanSettingActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
		}
	}

	@Override
	public View onCreateViewPrepare(Context context) {

		// The order of the steps below matters: initQuickMenu sets a listener on listView, which
		// initListViews creates, and applyThemeColors walks headView, which initListViews also
		// sets.
		rootView = View.inflate(getContext(), R.layout.pb_qq_saixuan_activity, null);

		subscribeResult = new int[1];
		initConditionViews();
		initListViews();
		initQuickMenu();
		applyThemeColors();

		return rootView;
	}

	/**
	 * Looks only inside rootView, so it works only after onCreateViewPrepare has inflated the
	 * layout.
	 */
	public final View findViewById(int id) {

		return rootView.findViewById(id);
	}

	public final void initConditionViews() {
		initEmpty();

		conditionText = (TextView) findViewById(R.id.tv_current);

		updateButton = (ImageView) findViewById(R.id.btn_update);// 更新
		updateButton.setOnClickListener(this);
	}

	public final void initListViews() {

		hScrollView = (PbCHScrollView) findViewById(R.id.horizontalScrollView1);
		headView = findViewById(R.id.hv_head);

		// Each column gets two sevenths of the screen width with integer math; for example, 1080
		// px gives 2160 / 7 = 308 px per column.
		int listViewWidth = (PbViewTools.getScreenSize(getActivity()).widthPixels) * 2 / 7;

		View item1 = findViewById(R.id.item1);
		ViewGroup.LayoutParams item1Params = item1.getLayoutParams();
		item1Params.width = listViewWidth;
		item1.setLayoutParams(item1Params);

		// Sets item2 to item19 by resource name, since item1 is sized above. headView must contain
		// every one of these ids, or findViewById returns null and getLayoutParams throws.
		for (int i = 1; i < 19; i++) {
			String viewId = String.format("item%d", i + 1);
			View view = headView.findViewById(getResources().getIdentifier(viewId, "id", getContext().getPackageName()));
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			layoutParams.width = listViewWidth;
			view.setLayoutParams(layoutParams);
		}

		// The arrows start in the left-edge state, which matches an unscrolled header.
		leftArrow = (ImageView) findViewById(R.id.pb_qq_market_left_arrow);
		rightArrow = (ImageView) findViewById(R.id.pb_qq_market_right_arrow);
		leftArrow.setVisibility(View.INVISIBLE);
		rightArrow.setVisibility(View.VISIBLE);

		// 绑定listview
		if (listView == null) {
			// The list view and its (empty) scroll listener are bound only the first time, while
			// the refresh listener is set on every call.
			listView = (PbTListView) findViewById(R.id.hotoption_listView1);
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				}
			});
		}
		listView.setonRefreshListener(refreshListener);

		if (!mHScrollViews.contains(hScrollView)) {
			mHScrollViews.add(hScrollView);
		}
	}

	public final void initEmpty() {
	}

	/**
	 * Reads the saved condition as seven '|'-separated fields: contract id, market id, contract
	 * name, period, rise or fall ratio, leverage id and activity. With no saved value, defaults
	 * are set and saved as "All|0|全部标的|0|0.05|3|0", so the next call takes the parsing branch with
	 * fields 1 to 7.
	 */
	public void readDetailScreen() {
		// 从配置文件中读取筛选条件 没有的话则使用默认值
		String existValue = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(),
				"hq_query_condition", "");
		filterCondition = new PbOptionFilterCondition();
		if (existValue.isEmpty()) {
			filterCondition.setContractID("All");
			filterCondition.setMarketID((short) 0);
			filterCondition.setContractName("全部标的");
			filterCondition.setFilterPeriod((short) 0);
			filterCondition.setZDF((float) 0.05);
			filterCondition.setLeverId((short) 3);
			filterCondition.setVitality((short) 0);
			String defaultString = filterCondition.getContractID() + "|" + filterCondition.getMarketID() + "|"
					+ filterCondition.getContractName() + "|" + filterCondition.getFilterPeriod() + "|"
					+ filterCondition.getZDF() + "|" + filterCondition.getLeverId() + "|" + filterCondition.getVitality();
			PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(),
					"hq_query_condition", defaultString);
		} else {
			filterCondition.setContractID(PbSTD.GetValue(existValue, 1, '|'));
			filterCondition.setMarketID((short) PbSTD.StringToInt(PbSTD.GetValue(existValue, 2, '|')));
			filterCondition.setContractName(PbSTD.GetValue(existValue, 3, '|'));
			filterCondition.setFilterPeriod((short) PbSTD.StringToInt(PbSTD.GetValue(existValue, 4, '|')));
			filterCondition.setZDF(PbSTD.StringToValue(PbSTD.GetValue(existValue, 5, '|')));
			filterCondition.setLeverId((short) PbSTD.StringToInt(PbSTD.GetValue(existValue, 6, '|')));
			filterCondition.setVitality((short) PbSTD.StringToInt(PbSTD.GetValue(existValue, 7, '|')));
		}
	}

	/**
	 * Builds one menu item per title and id pair, bounded by the shorter of the two arrays. It
	 * then wires long presses on the list to onListItemLongClick, so listView must already exist.
	 */
	public final void initQuickMenu() {
		selectedCode = new PbCodeInfo();
		menuItems = new ArrayList<PbQuickTradeMenuItem>(MENU_TITLES.length);
		for (int index = 0; index < MENU_TITLES.length && index < MENU_IDS.length; index++) {
			PbQuickTradeMenuItem menuItem = new PbQuickTradeMenuItem();
			menuItem.menuText = MENU_TITLES[index];
			menuItem.menuBGId = PbContractDetailUtil.getKMKMPopItemResId();
			menuItem.menuId = MENU_IDS[index];
			menuItem.menuTextColor = getResources().getColor(R.color.pb_color15);
			menuItem.menuTextSize = PbViewTools
					.px2dip(getActivity(), getResources().getDimension(R.dimen.pb_font_13));
			menuItems.add(menuItem);
		}

		menuWindow = new PbQuickTradeMenuWindow(getActivity(), menuItems);
		menuWindow.setMenuClickCallback(this);

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return onListItemLongClick(parent, view, position, id);
			}
		});
	}

	/**
	 * Handles only replies of subtype 6021 whose errorno is a request tracked by
	 * PbQuickTradeManager. removeReq takes the request out, so a second reply for the same errorno
	 * returns early.
	 */
	@Override
	public void onDataAllReturn(int type, int errorno, int subtype, long rid, int lasterror, JSONObject jsonObj) {
		if (subtype == 6021) {
			if (jsonObj == null || jsonObj.isEmpty()
					|| !PbQuickTradeManager.getInstance().containsReq(Integer.valueOf(errorno))) {
				return;

			}
		} else {
			return;
		}

		if (PbQuickTradeManager.getInstance().removeReq(Integer.valueOf(errorno)) == null) {
			return;
		}

		// A negative rid shows the message under key "2" in a dialog that must be confirmed;
		// otherwise a centred toast says the order was sent.
		if (rid < 0) {
			String message = jsonObj.getAsString("2");
			new PbAlertDialog(getActivity()).builder().setTitle("委托").setMsg(message).setCancelable(false)
					.setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			}).show();
		} else {
			Toast toast = Toast.makeText(getActivity(), "委托已发送", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	@Override
	public void onDataPush(int type, int errorno, int subtype, long rid, int lasterror, JSONObject jsonObj) {
		// Type 90000 is the quote push; it only re-reads the rows now on screen.
		if (type == 90000) {
			refreshVisibleQuotes();
		}
	}

	@Override
	public void onMenuItemClick(int menuId) {

		// The menu is closed first so that it is not left open over a toast or the register page.
		if (menuWindow != null && menuWindow.isShowing()) {
			menuWindow.dismiss();
		}

		switch (menuId) {
			case 100:
				if (selfStockExists) {
					// Finds the selected contract in the self-select list by case-insensitive
					// contract id and equal market id; if nothing matches, index keeps the value
					// -1.
					int index = -1;
					int selfCount = PbSelfStockManager.getInstance().getSelfStockNum();
					for (int i = 0; i < selfCount; i++) {
						PbCodeInfo code = PbSelfStockManager.getInstance().getSelfStockByIndex(i);
						if (code == null) {
							continue;
						}

						if (selectedCode.ContractID.equalsIgnoreCase(code.ContractID)
								&& selectedCode.MarketID == code.MarketID) {
							index = i;
							break;
						}
					}
					PbCodeInfo infoData = PbSelfStockManager.getInstance().getSelfStockByIndex(index);

					int ret = PbSelfStockManager.getInstance().delSelfStock(selfStockPageId, selfStockCallId, "3", infoData);
					if (ret >= 0) {
						selfStockExists = false;
						Toast.makeText(getActivity(), "该自选已删除！", Toast.LENGTH_SHORT).show();
					}
				} else {
					ArrayList<PbCodeInfo> codeInfos = new ArrayList<PbCodeInfo>(1);
					codeInfos.add(selectedCode);
					// Return codes: 0 or more means added, -1 means it already exists, and -2
					// means the limit was reached; any other code shows no toast.
					int ret = PbSelfStockManager.getInstance().addSelfStock(selfStockPageId, selfStockCallId, "3", codeInfos);
					if (ret >= 0) {
						selfStockExists = true;
						Toast.makeText(getActivity(), "已添加到自选！", Toast.LENGTH_SHORT).show();
					} else if (ret == -1) {
						Toast.makeText(getActivity(), "自选已存在！", Toast.LENGTH_SHORT).show();
					} else if (ret == -2) {
						Toast.makeText(getActivity(), "自选超过最大限制！", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 101:
				// A visitor without a token is sent to the register page when registration is
				// required for "802000"; otherwise the trade starts.
				if (PbRegisterManager.getInstance().isVisitorWithoutToken()
						&& PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)){
					PbRegisterManager.getInstance().showRegisterPage(false);
				} else {
					PbStockRecord record = new PbStockRecord();

					// Fills the record from the option quote store for option markets and from the
					// other store for all other markets. quickTrade gets true here for buy and
					// false in case 102 for sell.
					if (PbDataTools.isStockQiQuan(selectedCode.MarketID)) {
						PbHQDataManager.getInstance().getHQData_QQ().search(record, selectedCode.MarketID, selectedCode.ContractID);
					} else {
						PbHQDataManager.getInstance().getHQData_Other().search(record, selectedCode.MarketID, selectedCode.ContractID);
					}

					PbQuickTradeManager.getInstance().quickTrade(true, record, quickTradeFuncId);
				}
				break;
			case 102:
                if (PbRegisterManager.getInstance().isVisitorWithoutToken()
						&& PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)){
					PbRegisterManager.getInstance().showRegisterPage(false);
				} else {
					PbStockRecord record = new PbStockRecord();

					if (PbDataTools.isStockQiQuan(selectedCode.MarketID)) {
						PbHQDataManager.getInstance().getHQData_QQ().search(record, selectedCode.MarketID, selectedCode.ContractID);
					} else {
						PbHQDataManager.getInstance().getHQData_Other().search(record, selectedCode.MarketID, selectedCode.ContractID);
					}
					PbQuickTradeManager.getInstance().quickTrade(false, record, quickTradeFuncId);
				}
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Colours are reapplied on resume, since the theme may have changed while the fragment was
		// paused.
		applyThemeColors();
		if (listView != null) {
			listView.initPullViewColors();
		}
	}

	@Override
	public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {
	}

	@Override
	public void onScrollStoped() {
	}

	/**
	 * The arrows show which way more columns can be scrolled: only right at the left edge, both in
	 * the middle and only left at the right edge.
	 */
	@Override
	public void onScrollToLeftEdge() {
		leftArrow.setVisibility(View.INVISIBLE);
		rightArrow.setVisibility(View.VISIBLE);
	}

	@Override
	public void onScrollToMiddle() {
		leftArrow.setVisibility(View.VISIBLE);
		rightArrow.setVisibility(View.VISIBLE);
	}

	@Override
	public void onScrollToRightEdge() {
		leftArrow.setVisibility(View.VISIBLE);
		rightArrow.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onThemeChanged() {
		applyThemeColors();
		if (listView != null) {
			listView.initPullViewColors();
		}
	}

	/**
	 * Colours come from theme keys, and every child of headView is cast to TextView, so the header
	 * must hold only text views.
	 */
	public final void applyThemeColors() {
		rootView.setBackgroundColor(getColor("c_4_3"));
		findViewById(R.id.ll_rechao_view).setBackgroundColor(getColor("c_4_3"));
		findViewById(R.id.rl_current).setBackgroundColor(getColor("c_4_3"));
		((TextView) findViewById(R.id.tv_current)).setTextColor(getColor("c_1_7"));

		((TextView) findViewById(R.id.item1)).setTextColor(getColor("c_1_7"));
		for (int i = 0; i < ((ViewGroup) headView).getChildCount(); i++) {
			((TextView) ((ViewGroup) headView).getChildAt(i)).setTextColor(getColor("c_1_7"));
		}
		findViewById(R.id.headOfOptionList).setBackgroundColor(getColor("c_4_4"));
	}

	/**
	 * Calls reloadCondition directly; any delay comes from the task that scheduleFilterRefresh
	 * registers.
	 */
	private void reloadConditionDelayed() {
		reloadCondition();
	}

	/**
	 * Only queues subscribeCodeList on the shared executor, so the caller never blocks on the
	 * quote module.
	 */
	public final void subscribeHQInBackground() {
		workExecutor.execute(new Runnable() {
			@Override
			public void run() {
				subscribeCodeList();
			}
		});
	}

	/**
	 * Looks up the HQ module the first time it is needed and returns quietly if the module is not
	 * available or there are no codes. It copies codeList before adding the underlyings, so the
	 * shown list is not changed. Each code becomes an object with the market in key "2" and the
	 * contract in key "3", and the array goes under key "1".
	 */
	private void subscribeCodeList() {
		if (moduleObject == null) {
			moduleObject = new PbModuleObject();
		}

		if (moduleObject.mModuleObj == null) {
			PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
		}

		if (moduleObject.mModuleObj == null) {
			return;
		}

		if (codeList == null || codeList.isEmpty()) {
			return;
		}

		// dataList is a copy, so adding the underlyings to it leaves codeList untouched.
		ArrayList<PbCodeInfo> dataList = new ArrayList<PbCodeInfo>();
		dataList.addAll(codeList);

		// 同时订阅期权对应的标的
		ArrayList<PbCodeInfo> tempList = PbHQDataManager.getInstance().getHQData_QQ().getStockListByOptionList(dataList);
		dataList.addAll(tempList);

		PbJSONArray joArray = new PbJSONArray();
		for (int i = 0; i < dataList.size(); i++) {
			PbCodeInfo code = dataList.get(i);
			PbJSONObject body = new PbJSONObject();

			body.put("2", PbSTD.IntToString(code.MarketID), false);
			body.put("3", code.ContractID, false);
			joArray.add(body.getString());
		}

		PbJSONObject baseObject = new PbJSONObject();
		baseObject.put("1", joArray.getString(), true);
		String content = baseObject.toJSONString();

		subscribeResult[0] = ((PbHQService) moduleObject.mModuleObj).HQSubscribe(PbUIPageDef.PBPAGE_ID_HQ_OPTION_SX,
				PbUIPageDef.PBPAGE_ID_HQ_OPTION_SX, 0, content);
		if (subscribeResult[0] < 0) {
			PbLog.e(TAG, "HQSubscribe Errorcode=" + subscribeResult[0]);
		}
	}

	/**
	 * Uses the same lazy module lookup as subscribeCodeList and the same page id, so the empty
	 * subscription replaces the earlier one.
	 */
	public final void unsubscribeHQ() {
		if (moduleObject == null) {
			moduleObject = new PbModuleObject();
		}

		if (moduleObject.mModuleObj == null) {
			PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
		}

		if (moduleObject.mModuleObj == null) {
			return;
		}

		// 以空列表重新订阅，清除之前的订阅
		((PbHQService) moduleObject.mModuleObj).HQSubscribe(PbUIPageDef.PBPAGE_ID_HQ_OPTION_SX,
				PbUIPageDef.PBPAGE_ID_HQ_OPTION_SX, 0, "{\"1\":[]}");
	}

	/**
	 * Returns when the adapter has no rows; otherwise it moves the work off the calling thread.
	 */
	public final void refreshVisibleQuotes() {
		if (listView == null || listAdapter == null || listAdapter.getData() == null || listAdapter.getData().size() < 1) {
			return;
		}

		workExecutor.execute(new Runnable() {
			@Override
			public void run() {
				updateVisibleRecords();
			}
		});
	}

	/**
	 * Synchronized on the activity, just as refreshItemView is, so the read and the redraw do not
	 * run at the same time. Rows run from the first visible position up to min(first + child
	 * count, codeList size); for example, first 5 with 8 children and 20 codes gives rows 5 to 12.
	 * Each fresh record is then posted to the UI thread.
	 */
	private void updateVisibleRecords() {
		synchronized (getActivity()) {
			int firstPosition = listView.getFirstVisiblePosition();
			firstPosition = Math.max(firstPosition, 0);

			int children = listView.getChildCount();
			int last = Math.min(firstPosition + children, codeList.size());

			while (firstPosition < last) {
				PbCodeInfo codeInfo = codeList.get(firstPosition);
				final PbStockRecord record = new PbStockRecord();
				PbHQDataManager.getInstance().getHQData_QQ().getData(record, codeInfo.MarketID, codeInfo.ContractID, true);

				final int position = firstPosition;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshItemView(record, position);
					}
				});

				firstPosition++;
			}
		}
	}

	/**
	 * Redraws a row only when its quote is marked as newly updated, and getView rebinds the
	 * existing child view in place without a full notifyDataSetChanged.
	 */
	private void refreshItemView(PbStockRecord record, int position) {
		synchronized (getActivity()) {
			if (record.HQRecord != null && record.HQRecord.isbNewUpdated()) {
				int firstVisiblePosition = listView.getFirstVisiblePosition();

				// 列表前有一个头部视图
				int realPostion = position + 1;
				// For example, data position 5 becomes list position 6, and with first visible
				// position 3 it is child 3.
				int childPostion = realPostion - firstVisiblePosition;
				View itemView = listView.getChildAt(childPostion);
				listAdapter.getView(position, itemView, listView);
			}
		}
	}

	/**
	 * Reads the condition, shows it and then starts the filter; an exception raised while starting
	 * the filter is printed and does not reach the caller.
	 */
	public final void reloadCondition() {
		readDetailScreen();
		updateConditionText();
		try {
			filterOptionCodeList();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Hands the reload to PbFrequencyControlUtils as a MyTask instead of calling it, so when and
	 * how often it runs is decided by that utility.
	 */
	public final void scheduleFilterRefresh() {
		PbFrequencyControlUtils.getInstance()
				.addTaskAtIntervals(
						new PbFrequencyControlUtils.MyTask(9000, new Runnable() {
							@Override
							public void run() {
								reloadConditionDelayed();
							}
						}, 500));
	}

	public void filterOptionCodeList() {
		// Filtering runs on Schedulers.single, so filters run one after another. The result goes
		// to the main thread with a buffer of 100 and without delaying errors.
		Observable.<List>create(e -> loadFilteredCodes(e))
				.subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread(), false, 100)
				.subscribe(list -> showFilterResult(list));
	}

	private void loadFilteredCodes(ObservableEmitter e) throws Exception {
		// A new list is built here and handed to codeList on the main thread, so the list that
		// is already shown is never changed while others read it.
		ArrayList<PbCodeInfo> newList = new ArrayList<PbCodeInfo>();

		// Filters with the current filterCondition, so readDetailScreen must have run before this.
		newList.addAll(PbHQDataManager.getInstance().getHQData_QQ().getOptionList(filterCondition));

		e.onNext(newList);
		e.onComplete();
	}

	/**
	 * codeList is assigned before the activity check, so it reflects the latest filter even when
	 * no view is updated. The list view and adapter are made if they are missing. A non-empty
	 * result queues a subscription, and an empty one shows a toast.
	 */
	private void showFilterResult(List list) throws Exception {
		codeList = (ArrayList<PbCodeInfo>) list;
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}

		if (listView == null) {
			initListViews();
		}

		if (listAdapter == null) {
			listAdapter = new PbSaiXuanQQListAdapter(activity, headView);
			listView.setAdapter(listAdapter);
		}

		listAdapter.setData(list);
		if (list.size() > 0) {
			workExecutor.execute(new Runnable() {
				@Override
				public void run() {
					subscribeHQInBackground();
				}
			});
		} else {
			Toast.makeText(getContext(), "当前筛选条件暂无合约", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Maps period 0 to 5, leverage 0 to 3 and activity 0 to 1 to labels; any other value appears
	 * as "null" in the text. The ratio is shown as a whole percent by truncation, so 0.05 shows 5%
	 * and 0.125 shows 12%.
	 */
	public final void updateConditionText() {
		if (conditionText == null) {
			return;
		}

		String period = null;
		int filterPeriod = filterCondition.getFilterPeriod();
		if (filterPeriod == 0) {
			period = "短期看涨 看涨幅度";
		} else if (filterCondition.getFilterPeriod() == 1) {
			period = "中期看涨 看涨幅度";
		} else if (filterCondition.getFilterPeriod() == 2) {
			period = "长期看涨 看涨幅度";
		} else if (filterCondition.getFilterPeriod() == 3) {
			period = "短期看跌 看跌幅度";
		} else if (filterCondition.getFilterPeriod() == 4) {
			period = "中期看跌 看跌幅度";
		} else if (filterCondition.getFilterPeriod() == 5) {
			period = "长期看跌 看跌幅度";
		}

		String levelID = null;
		int level = filterCondition.getLeverId();
		if (level == 0) {
			levelID = "杠杆倍数<10";
		} else if (level == 1) {
			levelID = "杠杆倍数10~20";
		} else if (level == 2) {
			levelID = "杠杆倍数>20";
		} else if (level == 3) {
			levelID = "杠杆倍数全部";
		}

		String vitality = null;
		int live = filterCondition.getVitality();
		if (live == 0) {
			vitality = "活跃度-全部";
		} else if (live == 1) {
			vitality = "活跃度-活跃";
		}

		if (conditionText == null) {
			initConditionViews();
		}
		// With the defaults this reads "全部标的 短期看涨 看涨幅度 5%" on the first line and "杠杆倍数全部 活跃度-全部"
		// on the second.
		String textView = filterCondition == null ? "获取出错" : filterCondition.getContractName() + " " + period + " "
				+ ((int) (filterCondition.getZDF() * 100)) + "%" + "\n" + levelID + " " + vitality;
		conditionText.setText(textView);
	}

	/**
	 * The list position counts the header row, so one is subtracted to index codeList whenever it
	 * has rows. The fields are copied into the reused selectedCode object, and the menu's first
	 * label follows whether the code is already a self-select entry.
	 */
	private boolean onListItemLongClick(AdapterView<?> parent, View view, int position,
										long id) {
		int tempPosition = position;
		if (codeList.size() >= 1) {
			tempPosition = position - 1;
		}
		selectedCode.ContractID = codeList.get(tempPosition).ContractID;
		selectedCode.ContractName = codeList.get(tempPosition).ContractName;
		selectedCode.MarketID = codeList.get(tempPosition).MarketID;
		selectedCode.GroupFlag = codeList.get(tempPosition).GroupFlag;
		selectedCode.GroupOffset = codeList.get(tempPosition).GroupOffset;
		if (menuWindow == null) {
			menuWindow = new PbQuickTradeMenuWindow(getActivity(),
					menuItems);
			menuWindow.setMenuClickCallback(PbShaixuanFragment.this);
		}

		menuWindow.setOutsideTouchable(true);
		boolean isExist = PbSelfStockManager.getInstance()
				.isStockExist(selectedCode.ContractID,
						selectedCode.MarketID);
		if (isExist) {
			selfStockExists = true;
			menuWindow.setMenuItemText(0, "删自选");
		} else {
			selfStockExists = false;
			menuWindow.setMenuItemText(0, "加自选");
		}
		// The menu is placed one row height above the pressed row plus 5 px; a row whose top is at
		// 800 with height 120 puts it at y 685.
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int loactionTemp = location[1];
		menuWindow
				.showAtLocation(view, Gravity.LEFT | Gravity.TOP, 0, loactionTemp - view.getHeight() + 5);

		return true;
	}

	/**
	 * When the fragment is shown, a base-data check is created once, and its callback reloads the
	 * condition when the data returns. If the data is already there, the reload is scheduled now.
	 * Hiding the fragment drops the quote subscription.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		if (!hidden) {
			if (baseDataCheck == null) {
				baseDataCheck = new PbOptionBaseDataCheck(new PbOptionBaseDataCheck.DataResponseCallback() {
					@Override
					public void onOptionDataAllReturn() {
						onBaseDataReady();
					}
				});
			}

			if (baseDataCheck.checkOptionBaseDataAndKuaiZhaoReturned()) {
				PbLog.d("==> updateConditionView");
				scheduleFilterRefresh();
			}
		} else {
			unsubscribeHQ();
		}
	}

	/**
	 * Runs when the base data arrives after the fragment was shown, so the filter runs on complete
	 * data.
	 */
	private void onBaseDataReady() {
		reloadCondition();
	}
}
