/*
 * Shows a filterable list of option contracts. The filters are the underlying, the expiry month
 * and call or put. initView builds the views and wires them to this fragment. onResume fills the
 * list from PbHQDataManager. Each filter choice, made in a bottom dialog or the radio group,
 * updates the selected fields, calls refreshOptionList and then notifies the adapter. Tapping a
 * row opens the stock detail page, unless the visitor check sends the user to the register page
 * first.
 */
package com.galrero.pbmobile.hq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbBottomTargetListDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbSheetDialogSelectAdapter;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.pbmobile.trade.adapter.PbQQTradeSearchOptionListAdapter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbSearchManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.util.ArrayList;

public class PbQQSelectAllFragment extends PbBaseFragment implements AdapterView.OnItemClickListener,
		View.OnClickListener, PbOnThemeChangedListener {
	/**
	 * The only message code mHandler acts on. onResume posts it so the adapter redraws after the
	 * list has been refreshed.
	 */
	public static final int UPDATE_UI = 1;

	/**
	 * Filter passed to getOptionList. Picking the first "all underlyings" entry sets it to null
	 * and the market to 0.
	 */
	public String selectedContractId = null;
	public short selectedMarketId = 0;
	/**
	 * 0 when the "all dates" entry is picked, otherwise the picked date text parsed to an int.
	 */
	public int selectedMonth = 0;
	public byte selectedOptionType = 0; // 期权类型，0认购，1认沽
	/**
	 * Set by biaoDiCallback to the chosen underlying's id and market. They are then passed as
	 * contractId and marketId to buildDateList.
	 */
	public String selectedDate = "";
	public short selectedDateKind = 0;

	public PbHandler mHandler = new PbHandler() {
		@Override
		public void handleMessage(Message msg) {
			// The message is handled only when preHandleMessage returns true.
			if (!preHandleMessage(msg))
				return;

			switch (msg.what) {
			case UPDATE_UI: {
				// displayList has already been refreshed by the time this message arrives.
				optionAdapter.notifyDataSetChanged();
			}
				break;

			default:
				break;
			}
		}
	};

	public Context context;
	public View rootView;
	public RadioGroup radioGroup;
	public TextView biaoDiNameView; // 标的名称
	public LinearLayout biaoDiLayout;
	public TextView dateView;
	public LinearLayout dateLayout;
	public ListView listView;

	public PbQQTradeSearchOptionListAdapter optionAdapter;

	/**
	 * Refilled from buildBiaoDiList each time the dialog opens, so dialog index i matches list
	 * index i.
	 */
	public ArrayList<String> biaoDiNames;
	public ArrayList<PbCodeInfo> optionList;
	/**
	 * The adapter holds this instance. refreshOptionList clears and refills it rather than
	 * replacing it, so the adapter keeps seeing the current data.
	 */
	public ArrayList<PbCodeInfo> displayList;
	public PbBottomTargetListDialog targetDialog;
	public PbSheetDialogSelectAdapter sheetAdapter;

	@Override
	public View initView() {
		// initRadioGroup creates biaoDiNames and optionList. initListView creates displayList and
		// optionAdapter, which the handler and callbacks use later.
		rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_qq_select_all_fragment, null);
		context = mActivity;
		initRadioGroup();
		initBiaoDiView();
		initDateView();
		initListView();
		initViewColors();
		return rootView;
	}

	public final void initViewColors() {
		// Colors come from theme color ids. onThemeChanged reapplies all of them.
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_fast_search, "c_4_1");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_biaodi, "c_4_3");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_biaodi_field, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_biaodiname, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.view_high1, "c_4_14");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_date, "c_4_3");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.textView2, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_date, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.view_high2, "c_4_14");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_rengourengu, "c_4_3");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_touzifangxiang, "c_1_7");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider_item, "c_4_14");
	}

	public final void initBiaoDiView() {
		biaoDiNameView = (TextView) rootView.findViewById(R.id.tv_biaodiname);
		biaoDiLayout = (LinearLayout) rootView.findViewById(R.id.llayout_biaodi);
		biaoDiLayout.setOnClickListener(this);
	}

	public final void initDateView() {
		dateView = (TextView) rootView.findViewById(R.id.tv_date);
		dateLayout = (LinearLayout) rootView.findViewById(R.id.llayout_date);
		dateLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int nViewID = v.getId();
		if (nViewID == R.id.llayout_biaodi) {
			// 弹出标的界面
			targetDialog = new PbBottomTargetListDialog(context);
			// Index 0 is the "all underlyings" placeholder. The names keep the same order, so the
			// index the dialog returns maps back into buildBiaoDiList.
			ArrayList<PbCodeInfo> list = buildBiaoDiList();
			if (list != null) {
				biaoDiNames.clear();
				for (int i = 0; i < list.size(); i++) {
					biaoDiNames.add(list.get(i).ContractName);
				}
			}
			sheetAdapter = new PbSheetDialogSelectAdapter(context, biaoDiNames, biaoDiNameView.getText());
			targetDialog.setContent(sheetAdapter);
			targetDialog.setTitle("期权标的:");
			targetDialog.setDialogCallback(biaoDiCallback);
			targetDialog.show();
		} else if (nViewID == R.id.llayout_date) {
			// 弹出日期
			targetDialog = new PbBottomTargetListDialog(context);
			// Expiries for the underlying held in selectedDate and selectedDateKind, with "all
			// dates" at index 0.
			sheetAdapter = new PbSheetDialogSelectAdapter(context, buildDateList(selectedDate, selectedDateKind), dateView.getText());
			targetDialog.setContent(sheetAdapter);
			targetDialog.setDialogCallback(dateCallback);
			targetDialog.setTitle("到期月份:");
			targetDialog.show();
		}
	}

	@Override
	public void onDestroy() {
		// Stops the search work that initListView started with initSearchListAsync.
		PbSearchManager.getInstance().exitSearching();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A visitor without a token is sent to the register page instead, but only when the detail
		// page requires a registration check.
		if (PbRegisterManager.getInstance().isVisitorWithoutToken()
				&& PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL),
						false)) {

			PbRegisterManager.getInstance().showRegisterPage(false);

			return;
		}

		// position indexes displayList, the list the adapter shows.
		PbCodeInfo codeInfo = displayList.get(position);
		ArrayList<PbStockSearchDataItem> list = null;
		// If the call is interrupted, list stays null and the history step is skipped.
		try {
			list = PbGlobalData.getInstance().getSearchCodeArray();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				PbStockSearchDataItem item = list.get(i);
				// A matching search item is added to history only when the host activity is
				// PbStockSearchActivity. The loop stops after the first item is added.
				if (item.code.equals(codeInfo.ContractID) || item.extcode.equals(codeInfo.ContractID) && item.market == (codeInfo.MarketID)) {
					Activity activity = this.mActivity;
					if (activity instanceof PbStockSearchActivity) {
						((PbStockSearchActivity) activity).addToHistory(item);
						break;
					}
				}
			}
		}

		PbGlobalData glob = PbGlobalData.getInstance();
		// The current stock array is cleared before the detail page opens.
		glob.mCurrentStockArray.clear();

		Intent intent = new Intent();
		// The detail page gets the contract through these three extras.
		intent.putExtra("market", codeInfo.MarketID);
		intent.putExtra("code", codeInfo.ContractID);
		intent.putExtra("groupflag", codeInfo.GroupFlag);
		PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL,
				this.mActivity, intent, false);
		PbUIManager.getInstance().execUICommand(command);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The data is refreshed first. The adapter update runs later through mHandler.
		refreshOptionList();
		mHandler.sendEmptyMessage(UPDATE_UI);
	}
	
	@Override
	public void onThemeChanged() {
		initViewColors();
	}

	public final void initListView() {
		// Only the first call looks up the list, starts the async search-list load and creates
		// displayList and the adapter.
		if (listView == null) {
			listView = (ListView) rootView.findViewById(R.id.listView);
			try {
				PbSearchManager.getInstance().initSearchListAsync();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			listView.setOnItemClickListener(this);

			displayList = new ArrayList<>();
			optionAdapter = new PbQQTradeSearchOptionListAdapter(context, displayList, true, true);
			listView.setAdapter(optionAdapter);
		}
	}

	public final void initRadioGroup() {
		biaoDiNames = new ArrayList<>();
		optionList = new ArrayList<>();
		radioGroup = (RadioGroup) rootView.findViewById(R.id.rg_gougu);
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListeners());
	}

	public final void refreshOptionList() {
		// The result depends on all four filter fields. A null result leaves displayList as it
		// was.
		optionList = PbHQDataManager.getInstance().getHQData_QQ()
				.getOptionList(selectedContractId, selectedMarketId, selectedMonth, selectedOptionType);

		if (optionList != null) {
			displayList.clear();
			displayList.addAll(optionList);
		}
	}

	/**
	 * 构造期权到期日列表
	 */
	public final ArrayList<String> buildDateList(String contractId, short marketId) {
		// dateCallback relies on this order: the "all dates" label at index 0, then each entry of
		// getDateArray.
		ArrayList<String> dateList = new ArrayList<>();
		ArrayList<String> dateArray = PbHQDataManager.getInstance().getHQData_QQ().getDateArray(contractId, marketId);

		// 先把全部增加进去
		dateList.add(context.getResources().getString(R.string.IDS_QuanBuRiQi));
		for (int i = 0; i < dateArray.size(); i++) {
			dateList.add(dateArray.get(i));
		}
		return dateList;
	}

	public final ArrayList<PbCodeInfo> buildBiaoDiList() {
		ArrayList<PbCodeInfo> biaoDiList = new ArrayList<>();
		ArrayList<PbCodeInfo> list = PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiListWithDeal();

		// 先把全部增加进去
		PbCodeInfo info = new PbCodeInfo();
		info.ContractName = context.getResources().getString(R.string.IDS_QuanBuBiaoDi);
		info.ContractID = null;
		info.GroupOffset = 0;
		info.MarketID = 0;
		biaoDiList.add(info);

		// 把其他增加进去
		for (int i = 0; i < list.size(); i++) {
			biaoDiList.add(list.get(i));
		}

		return biaoDiList;
	}

	public class OnCheckedChangeListeners implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// rb_rengou sets type 0, for call options. rb_rengu sets type 1, for put options. Any
			// other id changes nothing.
			if (checkedId == R.id.rb_rengou) {
				// 认购
				selectedOptionType = 0;
				refreshOptionList();
				optionAdapter.notifyDataSetChanged();
			} else if (checkedId == R.id.rb_rengu) {
				// 认沽
				selectedOptionType = 1;
				refreshOptionList();
				optionAdapter.notifyDataSetChanged();
			}
		}
	}

	// 相应标的点击事件
	public PbBottomTargetListDialog.DialogcallbackTarget biaoDiCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
		@Override
		public void dialogdo(int parameter) {
			// The list is rebuilt so that parameter indexes the same order the dialog showed. For
			// example, parameter 0 gives the placeholder, so the id becomes null and the market 0.
			ArrayList<PbCodeInfo> list = buildBiaoDiList();
			PbCodeInfo info = null;
			if (list != null) {
				info = list.get(parameter);
			}
			if (info != null) {
				biaoDiNameView.setText(info.ContractName);
				selectedContractId = info.ContractID;
				selectedMarketId = info.MarketID;
			} else {
				biaoDiNameView.setText(context.getResources().getString(R.string.IDS_QuanBuBiaoDi));
				selectedContractId = "";
				selectedMarketId = 0;
			}
			// The date dialog will now list expiries for this underlying. selectedMonth is not
			// reset here, so the earlier month filter still applies.
			selectedDate = selectedContractId;
			selectedDateKind = selectedMarketId;
			refreshOptionList();
			optionAdapter.notifyDataSetChanged();
		}
	};

	// 相应到期月份点击事件
	public PbBottomTargetListDialog.DialogcallbackTarget dateCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
		@Override
		public void dialogdo(int parameter) {
			// The label is read from the list built from selectedDate and selectedDateKind. With
			// parameter 0, the label is "all dates" and selectedMonth becomes 0. Any other index
			// parses that date string with PbSTD.StringToInt.
			dateView.setText(buildDateList(selectedDate, selectedDateKind).get(parameter));
			if (buildDateList(selectedDate, selectedDateKind).get(parameter).equals(context.getResources().getString(R.string.IDS_QuanBuRiQi))) {
				selectedMonth = 0;
			} else {
				selectedMonth = PbSTD.StringToInt(buildDateList(selectedDate, selectedDateKind).get(parameter));
			}
			// The new month filter is applied to the list right away.
			refreshOptionList();
			optionAdapter.notifyDataSetChanged();
		}
	};

}
