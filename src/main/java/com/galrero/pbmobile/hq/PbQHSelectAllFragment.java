/*
 * Shows a futures contract picker in which two bottom-sheet dialogs choose an exchange and a
 * variety, and the list below shows the name-table contracts those choices select. The exchange
 * choice is kept as the displayed market name plus mCurrentPosition, and the variety choice as
 * mTitle. The dialog callbacks, the radio listener and the resume handler all change this state
 * and then call refreshFragment, which rebuilds nameTableItems before the adapter is notified.
 * initView must run first, because every later step reads the views and lists it creates. A tapped
 * row either returns the contract as an activity result, sets it as the current trade option, or
 * opens the stock detail page.
 */
package com.galrero.pbmobile.hq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbBottomTargetListDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbSheetDialogSelectAdapter;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.pbmobile.trade.adapter.PbQHTradeSearchOptionListAdapter;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbSearchManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.util.ArrayList;

public class PbQHSelectAllFragment extends PbBaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, PbOnThemeChangedListener {
    /**
     * Exchange list from the global futures settings. Index 0 is never shown by name, because both
     * dialogs put the all-markets entry in its place, so a dialog position can be used directly as
     * an index here.
     */
    public ArrayList<PbCUserMarket> markets;

    public ListView listView;
    public LinearLayout marketLayout;
    public TextView marketNameView;
    public ArrayList<String> marketTitles;

    public LinearLayout dateLayout;
    public TextView dateNameView;

    public View rootView;

    public PbBottomTargetListDialog targetDialog;
    public PbSheetDialogSelectAdapter sheetAdapter;
    public PbQHTradeSearchOptionListAdapter searchAdapter;

    public int loadCount = 0;
    /**
     * Index into markets of the chosen exchange; 0 means all markets.
     */
    public int mCurrentPosition = 0;
    /**
     * Chosen variety title; when it equals the all-code string, no menu is filtered out.
     */
    public String mTitle = "";
    /**
     * Rows shown by the list. loadELVData clears and refills this same object rather than
     * replacing it, so it stays the list that initListView handed to the adapter.
     */
    public ArrayList<PbNameTableItem> nameTableItems;
    public Context pageContext;

    public ArrayList<PbCodeInfo> codeInfoList;
    /**
     * Menus gathered for the current exchange choice, reused across loads.
     */
    public ArrayList<PbCUserMarketMenu> marketMenus;

    public short shortState = 0;
    public int counter = 0;
    public String pendingTitle = null;

    public byte selectType = 0;
    /**
     * Set through setTrade; it decides what a row tap does and is passed inverted to the adapter.
     */
    public boolean tradeMode = false;

    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_qh_select_all_fragment, null);
        pageContext = mActivity;

        // Order matters: the lists and views must exist before initViewColors runs and before any
        // dialog or refresh reads marketNameView or marketTitles.
        initLists();
        initMarketView();
        initDateView();
        initListView();
        initViewColors();

        // Starting with the all-code title makes the first load keep every menu.
        mTitle = mActivity.getResources().getString(R.string.IDS_Qhquicksearch_all_code);

        return rootView;
    }

    /**
     * Applies theme colour ids to the page background, the two selector rows, their labels and the
     * divider views; onThemeChanged calls it again so a theme switch recolours the page in place.
     */
    public final void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_quick_search, "c_4_1");
        rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        //选择交易所
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_biaodi, "c_4_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_jys, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_biaodiname, "c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.view_high1, "c_4_14");

        //选择合约品种
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_date, "c_4_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_pz, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_date, "c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.view_high2, "c_4_14");
    }

    /**
     * Builds the menu list from the exchange choice, then turns the rules of each matching menu
     * into name-table rows.
     */
    public final void loadELVData() {
        loadCount = 0;
        if (markets == null) {
            markets = PbGlobalData.getInstance().getQHsettingList();
        }
        if (nameTableItems == null) {
            nameTableItems = new ArrayList<PbNameTableItem>();
        } else {
            nameTableItems.clear();
        }

        PbCUserMarket stockMarket = null;

        // The exchange choice is read from the displayed text, not from mCurrentPosition; the
        // all-markets text gathers menus from every market, including index 0.
        if (marketNameView.getText().toString().equalsIgnoreCase(pageContext.getResources().getString(R.string.IDS_Qhquicksearch_all_market))) {
            if (marketMenus == null) {
                marketMenus = new ArrayList<PbCUserMarketMenu>();
            }
            marketMenus.clear();
            if (markets == null) {
                return;
            }
            for (int i = 0; i < markets.size(); i++) {
                stockMarket = markets.get(i);
                marketMenus.addAll(stockMarket.getMarketMenuList());
            }
        } else {
            // Single exchange: copies the menus of markets[mCurrentPosition]. For example, picking
            // the third dialog entry sets position 2, so this reads markets.get(2).
            ArrayList<PbCUserMarketMenu> tempMarketMenus = markets.get(mCurrentPosition).getMarketMenuList();
            marketMenus.clear();
            for (int j = 0; j < tempMarketMenus.size(); j++) {
                marketMenus.add(tempMarketMenus.get(j));
            }
        }

        for (int i = 0; i < marketMenus.size(); i++) {
            PbCUserMarketMenu userMarketMenu = marketMenus.get(i);
            // A menu is kept when its title matches mTitle, ignoring case, or when mTitle is the
            // all-code string, which keeps every menu.
            if (mTitle.equalsIgnoreCase(userMarketMenu.mTitle) || mTitle.equalsIgnoreCase(pageContext.getResources().getString(R.string.IDS_Qhquicksearch_all_code))) {
                for (PbCUserMarketMenuRule userMarketMenuRule : userMarketMenu.mRules) {
                    // The rule's market ID string is parsed and narrowed to short; zero or
                    // negative results are skipped, as are virtual-contract markets and markets
                    // with no loaded name table.
                    short nMarketID = (short) PbSTD.StringToInt(userMarketMenuRule.mMarketID);
                    if (nMarketID <= 0) {
                        continue;
                    }

                    if (PbDataTools.isFutureVirtualContract(nMarketID)) {
                        continue;
                    }

                    PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(nMarketID);
                    if (nameTable == null) {
                        continue;
                    }

                    ArrayList<PbNameTableItem> tmpNameTableItems = null;
                    String categoryStr = userMarketMenuRule.mCategory;
                    // The category picks the lookup: one code, one group code, or the whole
                    // market; any other category adds nothing. Rows are appended in menu and rule
                    // order with no de-duplication, so a contract matched by two rules appears
                    // twice.
                    if (categoryStr.equalsIgnoreCase("MarketAndCode")) {
                        tmpNameTableItems = nameTable.getDataByCode(nMarketID, userMarketMenuRule.mCode);
                        nameTableItems.addAll(tmpNameTableItems);
                    } else if (categoryStr.equalsIgnoreCase("MarketAndGroup")) {
                        tmpNameTableItems = nameTable.getDataByGroup(nMarketID, userMarketMenuRule.mGroupCode);
                        nameTableItems.addAll(tmpNameTableItems);
                    } else if (categoryStr.equalsIgnoreCase("Market")) {
                        tmpNameTableItems = nameTable.getData(nMarketID);
                        nameTableItems.addAll(tmpNameTableItems);
                    }
                }
            }
        }
    }

    /**
     * Stores 0 or 1 in selectType for the two radio ids, then reloads and notifies the adapter;
     * other ids are ignored.
     */
    public class OnCheckedChangeListeners implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rb_rengou) {
                selectType = (byte) 0;
                refreshFragment();
                searchAdapter.notifyDataSetChanged();
            } else if (checkedId == R.id.rb_rengu) {
                selectType = (byte) 1;
                refreshFragment();
                searchAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Exchange row: the titles are rebuilt from the global list on each tap. For example,
        // markets A, B, C give [all markets, B, C], so the chosen position equals the markets
        // index. marketTitles is only cleared when markets is not null.
        if (id == R.id.llayout_biaodi) {
            targetDialog = new PbBottomTargetListDialog(pageContext);
            markets = PbGlobalData.getInstance().getQHsettingList();
            if (markets != null) {
                marketTitles.clear();
                marketTitles.add(pageContext.getResources().getString(R.string.IDS_Qhquicksearch_all_market));
                for (int i = 0; i < markets.size(); i++) {
                    if (i != 0) {
                        marketTitles.add(markets.get(i).mName);
                    }
                }
            }
            // The current text is passed so the adapter can mark the present selection.
            sheetAdapter = new PbSheetDialogSelectAdapter(pageContext, marketTitles, marketNameView.getText());
            targetDialog.setContent(sheetAdapter);
            targetDialog.setDialogCallback(marketCallback);
            targetDialog.setTitle("交易所:");
            targetDialog.show();
        } else if (id == R.id.llayout_date) {
            targetDialog = new PbBottomTargetListDialog(pageContext);
            // Variety titles come from the current exchange. dateCallback rebuilds the same list
            // to map the chosen position back to a title, so the exchange state must not change
            // while this dialog is open.
            ArrayList<String> dateTitles = buildTitleList(this.mCurrentPosition);
            sheetAdapter = new PbSheetDialogSelectAdapter(pageContext, dateTitles, dateNameView.getText());
            targetDialog.setContent(sheetAdapter);
            targetDialog.setDialogCallback(dateCallback);
            targetDialog.setTitle("品种:");
            targetDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the search manager's work, which initListView started, when the fragment goes
        // away.
        PbSearchManager.getInstance().exitSearching();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<PbStockSearchDataItem> searchCodeArray = null;

        // The position indexes nameTableItems directly, so this list must match what the adapter
        // shows.
        PbNameTableItem item = nameTableItems.get(position);
        try {
            searchCodeArray = PbGlobalData.getInstance().getSearchCodeArray();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        for (int i = 0; searchCodeArray != null && i < searchCodeArray.size(); i++) {
            PbStockSearchDataItem nitem = searchCodeArray.get(i);
            // Because && binds tighter than ||, a code match alone is enough, while an extcode
            // match also needs the same market. The first match is added to the history only when
            // the host is PbStockSearchActivity; otherwise the loop runs on without effect.
            if (nitem.code.equals(item.ContractID) || nitem.extcode.equals(item.ContractID) && nitem.market == item.MarketID) {
                if (mActivity instanceof PbStockSearchActivity) {
                    ((PbStockSearchActivity) mActivity).addToHistory(nitem);
                    break;
                }
            }
        }

        String applyWhere = "";
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // The quick-search return is chosen only when this argument's value equals the key
            // string itself.
            applyWhere = bundle.getString("MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
        }
        if (!TextUtils.isEmpty(applyWhere) && "MSG_H5_QH_QQ_QUICK_SEARCH_KEY".equals(applyWhere)) {
            if (getActivity() != null) {
                Intent it = new Intent();
                PbCodeInfo obj = new PbCodeInfo();
                obj.ContractName = item.ContractName;
                obj.MarketID = item.MarketID;
                obj.ContractID = item.ContractID;

                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("codeInfoKey", obj);
                // canTrade is true only if current trade data exists and lists this contract;
                // otherwise it stays false.
                PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
                boolean canTrade = false;
                if (data != null) {
                    canTrade = data.isContractInTradeList(item.MarketID, item.ContractID);
                }
                bundle1.putBoolean("canTradeKey", canTrade);
                it.putExtras(bundle1);
                // Returns the code info and the trade flag as the result and closes the activity.
                // The return below keeps the other branches from running even when no activity is
                // attached.
                getActivity().setResult(PbLocalHandleMsg.MSG_H5_QH_QQ_QUICK_SEARCH_RESULT_CODE, it);
                getActivity().finish();
            }
            return;
        }

        // Trade mode stores the selection as the current option and closes the activity without
        // navigating.
        if (tradeMode) {
            PbCodeInfo obj = new PbCodeInfo();
            obj.ContractID = item.ContractID;
            obj.MarketID = item.MarketID;
            PbGlobalData.getInstance().setCurrentOption(obj);
            mActivity.finish();
        } else {
            // A visitor without a token, on a page that needs login, is sent to the register page
            // instead of the detail page.
            if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL), false)) {
                PbRegisterManager.getInstance().showRegisterPage(false);
                return;
            }

            // The global stock array is cleared before the detail page opens with market, code and
            // group flag.
            PbGlobalData.getInstance().mCurrentStockArray.clear();

            Intent it = new Intent();
            it.putExtra("market", item.MarketID);
            it.putExtra("code", item.ContractID);
            it.putExtra("groupflag", item.GroupFlag);

            PbUICommand uiCommad = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, mActivity, it, false);
            PbUIManager.getInstance().execUICommand(uiCommad);
        }
    }

    public void setTrade(boolean trade) {
        this.tradeMode = trade;
    }

    public final void initLists() {
        marketTitles = new ArrayList<String>();
        codeInfoList = new ArrayList<PbCodeInfo>();
    }

    public final void initMarketView() {
        marketNameView = (TextView) rootView.findViewById(R.id.tv_biaodiname);
        marketLayout = (LinearLayout) rootView.findViewById(R.id.llayout_biaodi);
        marketLayout.setOnClickListener(this);
    }

    public final void initDateView() {
        dateNameView = (TextView) rootView.findViewById(R.id.tv_date);
        dateLayout = (LinearLayout) rootView.findViewById(R.id.llayout_date);
        dateLayout.setOnClickListener(this);
    }

    public static final int UPDATE_UI = 1;
    /**
     * Messages that preHandleMessage refuses are dropped; UPDATE_UI reloads the rows and notifies
     * the adapter.
     */
    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            final int _what = msg.what;
            if (!preHandleMessage(msg)) {
                return;
            }
            switch (_what) {
                case UPDATE_UI: {
                    refreshFragment();
                    searchAdapter.notifyDataSetChanged();
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Sends UPDATE_UI from a short-lived thread, so the reload runs on the handler's thread
        // and each resume shows the current name tables.
        new Thread(){
            @Override
            public void run() {
                PbQHSelectAllFragment.this.mHandler.sendEmptyMessage(UPDATE_UI);
            }
        }.start();
    }

    /**
     * The null guard makes sure the views and adapter are created only once; asynchronous setup of
     * the search list is started here as well.
     */
    public final void initListView() {
        if (listView == null) {
            listView = (ListView) rootView.findViewById(R.id.listView);
            try {
                PbSearchManager.getInstance().initSearchListAsync();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            listView.setOnItemClickListener(this);
            nameTableItems = new ArrayList<PbNameTableItem>();
            // The adapter receives the same list object that loadELVData refills, and gets
            // !tradeMode as a flag.
            searchAdapter = new PbQHTradeSearchOptionListAdapter(pageContext, nameTableItems, !tradeMode, true);
            listView.setAdapter(searchAdapter);
        }
    }

    public final void refreshFragment() {
        loadELVData();
    }

    public PbBottomTargetListDialog.DialogcallbackTarget marketCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(int which) {
            // which is stored as a markets index, with 0 meaning all markets.
            mCurrentPosition = which;

            if (markets == null) {
                markets = PbGlobalData.getInstance().getQHsettingList();
            }
            if (nameTableItems == null) {
                nameTableItems = new ArrayList<PbNameTableItem>();
            } else {
                nameTableItems.clear();
            }

            if (which == 0) {
                marketNameView.setText(pageContext.getResources().getString(R.string.IDS_Qhquicksearch_all_market));
            } else {
                PbCUserMarket userMarket = markets.get(mCurrentPosition);
                marketNameView.setText(userMarket.mName);
            }

            // Changing the exchange resets the variety to all-code, so a title from the previous
            // exchange does not filter the new one.
            mTitle = pageContext.getResources().getString(R.string.IDS_Qhquicksearch_all_code);
            dateNameView.setText(mTitle);

            refreshFragment();
            searchAdapter.notifyDataSetChanged();
        }
    };

    public PbBottomTargetListDialog.DialogcallbackTarget dateCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(int which) {
            // which indexes a freshly built title list that matches the list shown by onClick.
            dateNameView.setText(buildTitleList(mCurrentPosition).get(which));
            mTitle = buildTitleList(mCurrentPosition).get(which);
            refreshFragment();
            searchAdapter.notifyDataSetChanged();
        }
    };

    /**
     * In all-markets mode the list is the all-code entry followed by menu titles from markets 1
     * onward, and cur is ignored; otherwise it holds the menu titles of markets[cur]. Null titles
     * are skipped, so positions count only non-null titles.
     */
    public final ArrayList<String> buildTitleList(int cur) {
        ArrayList<String> mTitles = new ArrayList<String>();
        String temp;
        if (marketNameView.getText().toString().equalsIgnoreCase(pageContext.getResources().getString(R.string.IDS_Qhquicksearch_all_market))) {
            mTitles.add(pageContext.getResources().getString(R.string.IDS_Qhquicksearch_all_code));
            for (int i = 1; i < markets.size(); i++) {
                PbCUserMarket stockMarket = markets.get(i);
                ArrayList<PbCUserMarketMenu> marketMenus = stockMarket.getMarketMenuList();
                for (int j = 0; j < marketMenus.size(); j++) {
                    PbCUserMarketMenu marketMenu = marketMenus.get(j);
                    temp = marketMenu.mTitle;
                    if (temp != null)
                        mTitles.add(temp);
                }
            }
        } else {
            ArrayList<PbCUserMarketMenu> marketMenus = markets.get(cur).getMarketMenuList();
            int menuCount = marketMenus.size();
            for (int j = 0; j < menuCount; j++) {
                PbCUserMarketMenu marketMenu = marketMenus.get(j);
                temp = marketMenu.mTitle;
                if (temp != null)
                    mTitles.add(temp);
            }
        }
        return mTitles;
    }

    @Override
    public void onThemeChanged() {
        // Reapplies the theme colours to the existing views.
        initViewColors();
    }
}
