/*
 * Runs a stock search screen where a custom letter or digit keyboard writes into the search box.
 * Each text change hides the tab strip and asks the shared search manager for matches, and the
 * manager's callback fills the result list on the UI thread. With an empty box the screen shows
 * either the saved search history or, when another header tab is chosen, one of three quick-search
 * fragments hosted in one frame. Picking a result puts it at the front of the history, rewrites
 * the history file and opens the stock detail page with market, code and group flag. The history
 * list always ends in a placeholder row that opens the clear-history dialog, so code that walks or
 * saves it stops one short of the end. onPreCreated must load data before building views and
 * lists, because the views use the search manager and the history adapter wraps the list read from
 * the file.
 */
package com.galrero.pbmobile.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbByteBuffer;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbOptionBaseDataCheck;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.keyboard.PbNewStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbNewStockZMKeyBoard;
import com.galrero.pbmobile.hq.PbQHQQSelectAllFragment;
import com.galrero.pbmobile.hq.PbQHSelectAllFragment;
import com.galrero.pbmobile.hq.PbQQSelectAllFragment;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbSearchManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import net.minidev.json.JSONObject;

/**
 * Acts as click listener for its own cancel, clear-history and delete views and as checked-change
 * listener for the header tab group; keyboard keys go through the separate mClickListener instead.
 */
public class PbStockSearchActivity extends PbBaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    // 显示软键盘消息
    public static final int MSG_SHOW_SOFT_INPUT = 10001;
    // 显示字母键盘消息
    public static final int MSG_SHOW_ZM_KEYBOARD = 54321;

    /**
     * Its input type switches between none, while the custom keyboards are used, and plain text,
     * when the system keyboard is forced up.
     */
    public EditText mSearchEditText;
    public ImageView mClearBtn;

    public PbSearchManager mSearchManager;
    /**
     * History rows, newest first; the last element is a placeholder (null after reading the file,
     * an empty item after clearing) that stands for the clear-history row.
     */
    public ArrayList<PbStockSearchDataItem> mSearchItems;
    /**
     * Current search hits; filled in place by updateSearchResults and handed to the fast search
     * adapter in initListViews.
     */
    public ArrayList<PbStockSearchDataItem> mSearchResultItems;

    public ListView mFastSearchListView;
    public PbStockSearchAdapter mFastSearchAdapter;

    public static final int MAX_COUNT_SEARCH_RESULT = 100;

    /**
     * Name of the history file read, written and deleted through PbFileService.
     */
    public static final String FILENAME_SEARCH_HISTORY = "pb_searchhistory.dat";

    public Context mAcitivityContext;

    /**
     * View whose window anchors both keyboard popups at bottom centre.
     */
    public View mKeyBoardOwnerView;
    public PbNewStockDigitKeyBoard mDigitKeyBoard;
    public PbNewStockZMKeyBoard mZMKeyBoard;

    public ListView mHistoryListView;
    public PbStockSearchAdapter mHistoryAdapter;
    public TextView mHistoryTV;
    /**
     * True while one of the quick-search fragment tabs is selected; set by switchFragment, reset
     * by the history tab, and read by applyVisibility to choose between the history list and the
     * fragment frame.
     */
    public boolean mIsSearchResultShown = false;
    public View mCancelBtn;

    public String mThemeId;
    /**
     * Built with an empty callback, so it is used only to start option base data checks from
     * checkQuickSearchData.
     */
    public PbOptionBaseDataCheck mBaseDataChecker;
    
    /* 快搜切换选项卡 */
	public RadioGroup headerRadioGroup;
	/**
	 * Titles in header order: history first, then option, futures and futures-option as the market
	 * support checks allow; the title at index i belongs to the radio button whose id is i.
	 */
	public ArrayList<String> tabTitles;
	public HorizontalScrollView headScrollView;
	public RadioGroup radioGroup;


	/**
	 * Created once in initView and attached to the frame only the first time switchFragment
	 * selects each one.
	 */
	public PbQQSelectAllFragment qqFragment;
    public PbQHQQSelectAllFragment qhqqFragment;
    public PbQHSelectAllFragment qhFragment;
    public FragmentManager fragmentManager;
    public View fragementFrameLayout;

    /**
     * Also installed as the base handler; once preHandleMessage lets a message through, only the
     * two local what codes do anything, and the delayed letter keyboard message from
     * sendDelayedShowHistory arrives here.
     */
    public PbHandler mHandler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (null == bundle) {
                return;
            }
            // A false answer from preHandleMessage ends handling here.
            if (!preHandleMessage(msg))
                return;

            int moduleId = bundle.getInt("moduleId");
            int reservId = bundle.getInt("reservId");
            int functionNo = bundle.getInt("functionNO");
            JSONObject jData = (JSONObject) bundle.getSerializable("jData");

            switch (msg.what) {
                case MSG_SHOW_SOFT_INPUT:
                    showSoftInputMethod(mSearchEditText);
                    break;
                case MSG_SHOW_ZM_KEYBOARD:
                    showZmKeyboard();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * initData sets mSearchManager and reads history before initView registers the result listener
     * and initListViews wraps mSearchItems in an adapter; initListViews also calls
     * applyVisibility, which needs views found in initView.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();

        setContentView(R.layout.pb_search_activity);

        // Keeps the system keyboard down on entry; the letter keyboard appears later from the
        // delayed message posted in onResume.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mAcitivityContext = this;

        initData();
        initView();
        initListViews();
        initViewColors();

        // Recorded after the colours are applied so onResume can detect a theme change made while
        // the screen was away.
        mThemeId = PbThemeManager.getInstance().getCurrentThemeId();
        //行情反馈基础数据用
        mBaseDataChecker = new PbOptionBaseDataCheck(() -> {});
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes whichever list is on screen: results when the box has text, history otherwise.
        if (mSearchEditText.getText().length() > 0){
            mFastSearchAdapter.notifyDataSetChanged();
        }else{
            mHistoryAdapter.notifyDataSetChanged();
        }

        String currentThemeId = PbThemeManager.getInstance().getCurrentThemeId();
        // A reference comparison of the two id strings, so any other String object counts as a
        // change and reapplies all colours.
        if (mThemeId != currentThemeId){
            mThemeId = currentThemeId;
            onThemeChanged();
        }

        // Runs on every resume, so the letter keyboard comes back each time the screen returns.
        sendDelayedShowHistory();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Calls exitSearching on the shared manager before the base teardown, since the same
        // instance is used through getInstance elsewhere.
        PbSearchManager.getInstance().exitSearching();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the system keyboard when the screen leaves the foreground.
        if (mSearchEditText != null) {
            hideSoftInputMethod(mSearchEditText);
        }
    }

    /**
     * Reapplies layout and tab colours, then passes the change to each created fragment through
     * notifyFragmentThemeChanged.
     */
    public void onThemeChanged() {
        initViewColors();
        updateTabColors();

        if (qqFragment != null) {
            notifyFragmentThemeChanged(qqFragment);
        }
        if (qhqqFragment != null) {
            notifyFragmentThemeChanged(qhqqFragment);
        }
        if (qhFragment != null) {
            notifyFragmentThemeChanged(qhFragment);
        }
    }

    public final void initData() {
        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_SEARCH;
        // An InterruptedException from starting the async load is only printed and the rest of
        // setup continues.
        try {
            mSearchManager = PbSearchManager.getInstance();
            mSearchManager.initSearchListAsync();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Must exist before initListViews builds the result adapter around it.
        mSearchResultItems = new ArrayList<PbStockSearchDataItem>();

        readHistoryFile();
    }

    public final void initView() {
        // Routes base class messages to this screen's handler.
        mBaseHandler = mHandler;
        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_SEARCH;

        mKeyBoardOwnerView = findViewById(R.id.llayout_fastsearch);

        mCancelBtn = findViewById(R.id.pb_hq_search_tv_cancel);
        // The cancel view finishes the activity through onClick.
        mCancelBtn.setVisibility(View.VISIBLE);
        mCancelBtn.setOnClickListener(this);

        mClearBtn = (ImageView) findViewById(R.id.img_public_search_edittext_delete);
        mClearBtn.setOnClickListener(this);

        // 搜索框
        mSearchEditText = (EditText) findViewById(R.id.edit_public_head_middle);
        mSearchEditText.setVisibility(View.VISIBLE);
        mSearchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger lift the input type is set to none so tapping the box does not raise
                // the system keyboard, which is also hidden, and the letter keyboard is shown
                // instead; returning false lets the EditText still take the touch for focus and
                // caret.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // edittext点击，弹出自定义键盘
                    mSearchEditText.setInputType(InputType.TYPE_NULL);
                    hideSoftInputMethod(mSearchEditText);
                    showZmKeyboard();
                }
                return false;
            }
        });

        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every key from the custom keyboards goes through setText, so each press lands
                // here: visibility follows whether the box is empty and a search runs for the full
                // text, including the empty string.
                String text = mSearchEditText.getText().toString();
                boolean isResultShow = !text.isEmpty();
                applyVisibility(isResultShow);
                searchByKeyword(text);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the caret after the last character following every change, including
                // whole-text replacements from setText.
                mSearchEditText.setSelection(s.length());
            }
        });

        //及时搜索回调
        mSearchManager.setOnResultListener(list -> postSearchResults(list));

        // 初始化
        fragmentManager = getSupportFragmentManager();
        // Fragments are created here but added to the frame only when first selected in
        // switchFragment.
        qqFragment = new PbQQSelectAllFragment();
        qhqqFragment = new PbQHQQSelectAllFragment();
        qhFragment = new PbQHSelectAllFragment();
        fragementFrameLayout = findViewById(R.id.search_framelayout);

        // 初始化头部选项卡
        initHeadTabs();
    }

    /**
     * Each list is built only once thanks to the null guards, and the method ends in the empty-box
     * layout.
     */
    public final void initListViews() {
        // 创建搜索结果列表
        if (mFastSearchListView == null) {
            mFastSearchListView = (ListView) findViewById(R.id.fast_search_lv);
            mFastSearchAdapter = new PbStockSearchAdapter(
                    getApplicationContext(), mSearchResultItems, false);
            mFastSearchListView.setAdapter(mFastSearchAdapter);
            mFastSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A visitor without a token is sent to registration instead whenever the
                    // detail page needs a login check.
                    if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL), false)) {
                        PbRegisterManager.getInstance().showRegisterPage(false);
                        return;
                    }
                    PbStockSearchDataItem temp = (PbStockSearchDataItem) mSearchResultItems.get(position);
                    // Only picks from the live result list are added to history; picks from the
                    // history list just navigate.
                    addToHistory(temp);
                    // The global current-stock array is emptied before the detail page opens for
                    // this single code.
                    PbGlobalData.getInstance().mCurrentStockArray.clear();
                    Intent intent = new Intent();
                    intent.putExtra("market", temp.market);
                    intent.putExtra("code", temp.code);
                    intent.putExtra("groupflag", temp.groupFlag);
                    PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL,
                            PbStockSearchActivity.this, intent, false);
                    PbUIManager.getInstance().execUICommand(uiCommand);
                }
            });
        }

        if (mHistoryListView == null) {
            mHistoryListView = (ListView) findViewById(R.id.lv_fast_search_history);
            mHistoryAdapter = new PbStockSearchAdapter(
                    getApplicationContext(), mSearchItems, true);
            mHistoryListView.setAdapter(mHistoryAdapter);
            mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The last row is the placeholder, so it opens the clear dialog; this also
                    // holds when history is empty and the placeholder is the only row.
                    if (position == mSearchItems.size() - 1){
                        showClearHistoryDialog();
                    }else{
                        PbStockSearchDataItem temp = (PbStockSearchDataItem) mSearchItems.get(position);
                        // Guards against a null entry at any other position.
                        if (temp == null) return;
                        if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL), false)) {
                            PbRegisterManager.getInstance().showRegisterPage(false);
                            return;
                        }
                        PbGlobalData.getInstance().mCurrentStockArray.clear();
                        Intent intent = new Intent();
                        intent.putExtra("market", temp.market);
                        intent.putExtra("code", temp.code);
                        intent.putExtra("groupflag", temp.groupFlag);
                        PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL,
                                PbStockSearchActivity.this, intent, false);
                        PbUIManager.getInstance().execUICommand(uiCommand);
                    }
                }
            });
        }
        mHistoryTV = (TextView) findViewById(R.id.tv_history);
        // Starts in the empty-box layout: history visible, results, clear button and fragment
        // frame hidden.
        applyVisibility(false);
    }
    
    /**
     * Builds the header tabs in code: history is always present, the others depend on market
     * support. Widths share the screen by weight, each normal tab counting 1 and the
     * futures-option tab 1.4; on a 1080-pixel screen with all four tabs the weights add to 4.4,
     * giving tabWidth 245 and 343 for the futures-option tab.
     */
    public final void initHeadTabs(){
    	headScrollView = (HorizontalScrollView)findViewById(R.id.pb_search_headscroll);
		headerRadioGroup = new RadioGroup(this);
		headerRadioGroup.setOrientation(RadioGroup.HORIZONTAL);
		headerRadioGroup.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.pb_hq_pixel101)));
		
		tabTitles = new ArrayList<String>();
		tabTitles.add(getResources().getString(R.string.IDS_SouSuoJiLu));

        double tabPortion = 1.0;
        // Market support for "6" adds the option tab and "8" the futures tab.
        if (PbGlobalData.getInstance().isHQSupport("6")) {
            tabTitles.add(getResources().getString(R.string.IDS_Qqquicksearch));
            tabPortion += 1.0;
        }
        if (PbGlobalData.getInstance().isHQSupport("8")) {
            tabTitles.add(getResources().getString(R.string.IDS_Qhquicksearch));
            tabPortion += 1.0;
        }
        // The futures-option tab needs market "8" and at least one futures-option market in the
        // main config, and adds 1.4 to the weight sum.
        if (PbGlobalData.getInstance().isHQSupport("8") && PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg().size() > 0) {
            tabTitles.add(getResources().getString(R.string.IDS_QhQqquicksearch));
            tabPortion += 1.4;
        }

        // Integer truncation may leave a few pixels of the screen width unused.
        int tabWidth = (int)(getResources().getDisplayMetrics().widthPixels / tabPortion);

		for (int i = 0; i < tabTitles.size(); i++) {
            RadioButton rb = new RadioButton(this);
			String tabText = tabTitles.get(i);
			rb.setText(tabText);
			rb.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.pb_xxh_font33));
			rb.setGravity(Gravity.CENTER);
			// The button id equals the title index, which onCheckedChanged uses both as child
			// position and for routing.
			rb.setId(i);
			int tabHeight = (int) getResources().getDimension(R.dimen.pb_hq_pixel101);
			RadioGroup.LayoutParams rb_param = null;
			// The tab is found by its title text, so its wider size follows the same string as the
			// weight added above.
			if (getResources().getString(R.string.IDS_QhQqquicksearch).equals(tabText)) { // 期货期权快搜宽度为普通快搜的1.4倍
			    rb_param = new RadioGroup.LayoutParams((int)(tabWidth * 1.4), tabHeight);
            } else {
                rb_param = new RadioGroup.LayoutParams(tabWidth, tabHeight);
            }
			rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Unchecked colour; the first tab gets the checked colour after the loop.
			rb.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
			headerRadioGroup.addView(rb, rb_param);

			bindTabClick(rb);


			// A one-pixel divider follows every button, so buttons sit at even child indexes 0, 2,
			// 4, 6 and dividers at odd ones; it reuses id i, which lets updateTabColors tell
			// dividers apart from views without an id.
			View divideView = new View(this);
			divideView.setId(i);
			RadioGroup.LayoutParams divideParam =new RadioGroup.LayoutParams(1, RadioGroup.LayoutParams.MATCH_PARENT);
			divideParam.gravity = Gravity.CENTER_VERTICAL;
			divideParam.topMargin = 5;
			divideParam.bottomMargin =5;
			divideView.setLayoutParams(divideParam);
			divideView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_2"));
			headerRadioGroup.addView(divideView);
		}

        // Replaces the earlier layout params: the width becomes the full screen width and the
        // height is converted through dip2px.
        headerRadioGroup.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDisplayMetrics().widthPixels, PbViewTools.dip2px(this, getResources().getDimension(R.dimen.pb_hq_pixel101))));
        headerRadioGroup.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
		
		// History is checked before the listener is attached, so this first selection does not run
		// onCheckedChanged.
		RadioButton fistButton = (RadioButton) headerRadioGroup.getChildAt(0);
		fistButton.setChecked(true);
		fistButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
		headerRadioGroup.setOnCheckedChangeListener(this);
		headScrollView.addView(headerRadioGroup);
	}
    
    /**
     * Checked buttons get the highlight colour and the rest the normal colour; children that are
     * not buttons but have an id, the dividers, get the divider colour.
     */
    public void updateTabColors() {
		if (headerRadioGroup != null) {

			headerRadioGroup
					.setBackgroundColor(PbThemeManager.getInstance()
							.getColorById("c_3_1"));

			for (int i = 0; i < headerRadioGroup.getChildCount(); i++) {
				View v = headerRadioGroup.getChildAt(i);
				if (v instanceof RadioButton) {
					RadioButton rb_tab = (RadioButton) v;
					if (rb_tab.isChecked()) {
						rb_tab.setTextColor(PbThemeManager.getInstance()
								.getColorById("c_1_1"));
					} else {
						rb_tab.setTextColor(PbThemeManager.getInstance()
								.getColorById("c_1_6"));
					}
				} else {
					if (v.getId() != RadioButton.NO_ID) {
						v.setBackgroundColor(PbThemeManager.getInstance()
								.getColorById("c_3_2"));
					}
				}
			}
		}
	}

	/**
	 * Applies palette ids to fixed layout views only; tab buttons and fragments are recoloured by
	 * updateTabColors and the fragment listeners.
	 */
	public final void initViewColors() {
	    PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.llayout_fastsearch, "c_4_1");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.include_search_head, "c_2_1");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.edit_public_head_middle, "c_2_2");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.edit_public_head_middle, "c_1_11");
		PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(this, R.id.edit_public_head_middle, "c_1_11");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.pb_hq_search_tv_cancel, "c_1_4");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_search_headscroll, "c_3_1");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.divider, "c_3_2");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_history, "c_1_7");
	}

    /**
     * Notifies only once some fragment has been shown (getCurrentFragment not null), and then
     * tells the passed fragment whether or not it is the current one; fragments that do not
     * implement the listener are skipped.
     */
    public final void notifyFragmentThemeChanged(Fragment fragment) {
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            if (fragment instanceof PbOnThemeChangedListener) {
                ((PbOnThemeChangedListener) fragment).onThemeChanged();
            }
        }
    }

    /**
	 * 绑定快搜切换标签事件
	 */
	public final void bindTabClick(final RadioButton rb) {
		// This click listener sits beside the checked-change listener, so it fires on every tap,
		// even on a tab that is already checked.
		rb.setOnClickListener(v -> checkQuickSearchData(rb,v));
	}

	/**
	 * For the option and futures-option tabs, starts the option base data check only when the
	 * matching quote store holds no entries; the history and futures tabs do nothing here.
	 */
	private void checkQuickSearchData(RadioButton rb, View v){
		//期权行情数据为空时检查期权基础数据
		if (rb.getText().equals(getResources().getString(R.string.IDS_Qqquicksearch))) {
			if(PbHQDataManager.getInstance().getHQData_QQ().getNum() > 0){
				return;
			}
			mBaseDataChecker.checkOptionDataReturn();
			//期货期权行情数据为空时检查期权基础数据
		}else if (rb.getText().equals(getResources().getString(R.string.IDS_QhQqquicksearch))) {
			if(PbHQDataManager.getInstance().getHQData_QHQQ().getNum() > 0){
				return;
			}
			mBaseDataChecker.checkOptionDataReturn();
		}
	}


	private void postSearchResults(ArrayList<PbStockSearchDataItem> result) {
    	// Marshals the callback's list onto the UI thread before the adapter is touched.
    	runOnUiThread(()->{
    		updateSearchResults(result);
		});
	}

	/**
	 * Replaces the contents in place so the list given to the result adapter in initListViews is
	 * the one that changes.
	 */
	private void updateSearchResults(ArrayList<PbStockSearchDataItem> items){
		mSearchResultItems.clear();
		mSearchResultItems.addAll(items);
		mFastSearchAdapter.notifyDataSetChanged();
	}

    /**
     * Returns an empty string if UTF-8 were refused, which cannot happen since every Java platform
     * must support UTF-8.
     */
    public final String decodeUtf8(byte[] bytes) {
        String str = "";
        try {
            str = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * History entries whose code starts with one of these prefixes are dropped while reading the
     * file.
     */
    public final boolean isSpecialCode(String code) {
        return code.startsWith("SP ") || code.startsWith("SPC ")
                || code.startsWith("SPD ") || code.startsWith("IPS");
    }

    /**
     * Rebuilds mSearchItems from the file and returns 0, or -1 when reading fails, leaving just
     * the placeholder. Layout: a 2-byte count, then per entry a 2-byte market, code, extcode and
     * name each as a 2-byte length plus UTF-8 bytes, and a 2-byte group flag; for one entry with a
     * 6-byte code, empty extcode and 4-byte name the offset runs 2, 4, 6, 12, 14, 14, 16, 20, 22.
     */
    public final int readHistoryFile() {
        if (mSearchItems == null)
            mSearchItems = new ArrayList<PbStockSearchDataItem>();
        mSearchItems.clear();
        PbFileService fileService = new PbFileService(getApplicationContext());
        int nFileSize = fileService.getFileSize(FILENAME_SEARCH_HISTORY);
        byte[] buf = new byte[nFileSize+1];

        int nReadByte = fileService.readFile(FILENAME_SEARCH_HISTORY, buf);
        if (nReadByte == -1) {
            // 文件读取失败
            mSearchItems.add(null);
            return -1;
        }

        // The count at offset 0 includes entries later dropped by isSpecialCode.
        short nCount = PbByteBuffer.getShort(buf, 0);
        int nOffset = 2;
        for (int i = 0; i < nCount; i++) {
            short nTempShort = PbByteBuffer.getShort(buf, nOffset);
            short market = nTempShort;
            nOffset += 2;
            nTempShort = PbByteBuffer.getShort(buf, nOffset);
            short codeLen = nTempShort;
            nOffset += 2;
            byte[] code = new byte[codeLen];
            PbByteBuffer.getBytes(buf, nOffset, code, 0, codeLen);
            String sCode = decodeUtf8(code);
            nOffset += codeLen;

            nTempShort = PbByteBuffer.getShort(buf, nOffset);
            short nExtCodeLen = nTempShort;
            nOffset += 2;
            byte[] extCode = new byte[nExtCodeLen];
            PbByteBuffer.getBytes(buf, nOffset, extCode, 0, nExtCodeLen);
            String nExtCode = decodeUtf8(extCode);
            nOffset += nExtCodeLen;

            nTempShort = PbByteBuffer.getShort(buf, nOffset);
            short codeNameLen = nTempShort;
            nOffset += 2;
            byte[] codeName = new byte[codeNameLen];
            PbByteBuffer.getBytes(buf, nOffset, codeName, 0, codeNameLen);
            String sCodeName = decodeUtf8(codeName);
            nOffset += codeNameLen;
            
            nTempShort = PbByteBuffer.getShort(buf, nOffset);
            short groupflag = nTempShort;
            nOffset += 2;

            // Filtered entries are still consumed from the buffer, so the offset stays aligned for
            // the next one.
            if (!isSpecialCode(sCode)) {
                PbStockSearchDataItem item = new PbStockSearchDataItem();
                item.market = market;
                item.code = sCode;
                item.extcode = nExtCode;
                item.name = sCodeName;
                item.groupFlag = groupflag;
                mSearchItems.add(item);
            }
        }
        // The placeholder row goes last, after every kept entry.
        mSearchItems.add(null);

        return 0;
    }

    /**
     * Writes every element but the last placeholder in the layout readHistoryFile parses, encoding
     * strings with getBytes() in the platform default charset; null entries are skipped, and only
     * the first nOffset bytes reach the file.
     */
    public final void saveHistory() {
        int nCount = mSearchItems.size() - 1;
        // Reserves 100 bytes per entry plus 2 for the count.
        byte[] buf = new byte[nCount * 100 + 2];
        int nOffset = 0;

        byte[] currentStockCode = null;

        PbByteBuffer.putShort(buf, nOffset, (short) nCount);
        nOffset += 2;

        for (int i = 0; i < nCount; i++) {
            PbStockSearchDataItem item = mSearchItems.get(i);
            if (item == null) {
                continue;
            }
            PbByteBuffer.putShort(buf, nOffset, item.market);
            nOffset += 2;
            currentStockCode = item.code.getBytes();
            PbByteBuffer.putShort(buf, nOffset, (short) currentStockCode.length);
            nOffset += 2;
            PbByteBuffer.putBytes(buf, nOffset, currentStockCode, 0, currentStockCode.length);
            nOffset += currentStockCode.length;
            
            currentStockCode = item.extcode.getBytes();
            PbByteBuffer.putShort(buf, nOffset, (short) currentStockCode.length);
            nOffset += 2;
            PbByteBuffer.putBytes(buf, nOffset, currentStockCode, 0, currentStockCode.length);
            nOffset += currentStockCode.length;

            currentStockCode = item.name.getBytes();
            PbByteBuffer.putShort(buf, nOffset, (short) currentStockCode.length);
            nOffset += 2;
            PbByteBuffer.putBytes(buf, nOffset, currentStockCode, 0, currentStockCode.length);
            nOffset += currentStockCode.length;
            PbByteBuffer.putShort(buf, nOffset, item.groupFlag);
            nOffset += 2;
        }

        PbFileService fileService = new PbFileService(getApplicationContext());

        try {
            // A failure is only logged; the in-memory history is left as it is.
            fileService.saveToFile(FILENAME_SEARCH_HISTORY, buf, nOffset);
            PbLog.i("SearchActivity", "saveHistorySearchResultToFile Success!");
        } catch (Exception e) {
            PbLog.e("SearchActivity", "saveHistorySearchResultToFile Error!");
        }
    }

    /**
     * Undoes the TYPE_NULL set on touch so the system keyboard can type; SHOW_FORCED asks for it
     * even though focus came from code, and the ResultReceiver is tied to mHandler's thread.
     */
    public void showSoftInputMethod(EditText editText) {
        // 将光标移到文字最后
        editText.setSelection(editText.getText().length());
        // 弹出软键盘
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        InputMethodManager inm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        editText.requestFocus();// EditText获取焦点
        inm.showSoftInput(editText, InputMethodManager.SHOW_FORCED,
                new ResultReceiver(mHandler));
    }

    public void hideSoftInputMethod(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // isActive() with no argument says whether the input method is active at all, not whether
        // it serves this box.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Returns on a finishing activity, since the delayed message from onResume can arrive after
     * finish. The popup is built on first use and later rebound to the search box with
     * ResetKeyboard; it is not focusable, so the EditText keeps focus, and outside touches are
     * allowed.
     */
    public final void showZmKeyboard() {
        if (isFinishing()) {
            return;
        }
        if (mZMKeyBoard == null) {
            mZMKeyBoard = new PbNewStockZMKeyBoard(mAcitivityContext, mClickListener,
                    mSearchEditText, false);
            mZMKeyBoard.setOutsideTouchable(true);
            mZMKeyBoard.setFocusable(false);
            mZMKeyBoard.showAtLocation(mKeyBoardOwnerView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        } else {
            mZMKeyBoard.ResetKeyboard(mSearchEditText);
            mZMKeyBoard.setOutsideTouchable(true);
            mZMKeyBoard.setFocusable(false);
            mZMKeyBoard.showAtLocation(mKeyBoardOwnerView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Same lifecycle as the letter keyboard: built once, rebound on later calls, never focusable.
     */
    public final void showDigitKeyboard() {
        if (isFinishing()) {
            return;
        }
        if (null == mDigitKeyBoard) {
            mDigitKeyBoard = new PbNewStockDigitKeyBoard(mAcitivityContext, mClickListener, mSearchEditText);
            mDigitKeyBoard.setOutsideTouchable(true);
            mDigitKeyBoard.setFocusable(false);
            mDigitKeyBoard.showAtLocation(mKeyBoardOwnerView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        } else {
            mDigitKeyBoard.ResetKeyboard(mSearchEditText);
            mDigitKeyBoard.setOutsideTouchable(true);
            mDigitKeyBoard.setFocusable(false);
            mDigitKeyBoard.showAtLocation(mKeyBoardOwnerView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        }
    }

    /**
     * Shared by both keyboards: character keys append their own label, delete drops the last
     * character, clear empties the box, and switch keys dismiss one popup before showing the
     * other. Each setText runs the TextWatcher, so every key press starts a new search.
     */
    public View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.btn_digit_0:
                case R.id.btn_digit_1:
                case R.id.btn_digit_2:
                case R.id.btn_digit_3:
                case R.id.btn_digit_4:
                case R.id.btn_digit_5:
                case R.id.btn_digit_6:
                case R.id.btn_digit_7:
                case R.id.btn_digit_8:
                case R.id.btn_digit_9: {
                    String tag = ((TextView) view).getText().toString();
                    // With an empty box the label becomes the whole text, otherwise it is
                    // appended.
                    if (mSearchEditText.getText().length() == 0) {
                        mSearchEditText.setText(tag);
                    } else {
                        if (null != tag) {
                            String text = mSearchEditText.getText().toString() + tag;
                            mSearchEditText.setText(text);
                        }
                    }
                }
                break;
                // Prefix keys append their whole label at once, so one press can add several
                // characters.
                case R.id.btn_digit_600:
                case R.id.btn_digit_601:
                case R.id.btn_digit_000:
                case R.id.btn_digit_002:
                case R.id.btn_digit_300:{
                    String tag = ((TextView) view).getText().toString();
                    if (mSearchEditText.getText().length() == 0) {
                        mSearchEditText.setText(tag);
                    } else {
                        if (null != tag) {
                            String text = mSearchEditText.getText().toString() + tag;
                            mSearchEditText.setText(text);
                        }
                    }
                }
                break;
                case R.id.btn_sz_0:
                case R.id.btn_sz_1:
                case R.id.btn_sz_2:
                case R.id.btn_sz_3:
                case R.id.btn_sz_4:
                case R.id.btn_sz_5:
                case R.id.btn_sz_6:
                case R.id.btn_sz_7:
                case R.id.btn_sz_8:
                case R.id.btn_sz_9:

                    // 数字键盘按键
                    String tag = ((Button) view).getText().toString();
                    if (mSearchEditText.getText().length() == 0) {
                        mSearchEditText.setText(tag);
                    } else {
                        if (null != tag) {
                            String text = mSearchEditText.getText().toString() + tag;
                            mSearchEditText.setText(text);
                        }
                    }
                    break;

                // Removes one character from the end; an empty box is left unchanged and no search
                // runs.
                case R.id.btn_digit_del:
                    if (mSearchEditText.getText().length() > 0) {
                        String curStr = mSearchEditText.getText().toString();
                        String dStr = curStr.substring(0, curStr.length() - 1);
                        mSearchEditText.setText(dStr);
                    }
                    break;
                case R.id.btn_digit_clear:
                    mSearchEditText.setText("");
                    break;
                // Only valid while the digit popup exists, since that is where this key lives.
                case R.id.btn_digit_ABC:
                    // 字母键盘
                    mDigitKeyBoard.dismiss();
                    showZmKeyboard();
                    break;
                case R.id.btn_zm_a:
                case R.id.btn_zm_b:
                case R.id.btn_zm_c:
                case R.id.btn_zm_d:
                case R.id.btn_zm_e:
                case R.id.btn_zm_f:
                case R.id.btn_zm_g:
                case R.id.btn_zm_h:
                case R.id.btn_zm_i:
                case R.id.btn_zm_j:
                case R.id.btn_zm_k:
                case R.id.btn_zm_l:
                case R.id.btn_zm_m:
                case R.id.btn_zm_n:
                case R.id.btn_zm_o:
                case R.id.btn_zm_p:
                case R.id.btn_zm_q:
                case R.id.btn_zm_r:
                case R.id.btn_zm_s:
                case R.id.btn_zm_t:
                case R.id.btn_zm_u:
                case R.id.btn_zm_v:
                case R.id.btn_zm_w:
                case R.id.btn_zm_x:
                case R.id.btn_zm_y:
                case R.id.btn_zm_z:
                    // 字母键盘按键
                    String zmTag = ((Button) view).getText().toString();
                    if (mSearchEditText.getText().length() == 0) {
                        mSearchEditText.setText(zmTag);
                    } else {
                        if (null != zmTag) {
                            String text = mSearchEditText.getText().toString() + zmTag;
                            mSearchEditText.setText(text);
                        }
                    }
                    break;
                case R.id.btn_sz_gan:
                    if (mSearchEditText.getText().length() == 0) {
                        mSearchEditText.setText("-");
                    } else {
                        String tempText = mSearchEditText.getText().toString() + "-";
                        mSearchEditText.setText(tempText);
                    }
                    break;
                case R.id.btn_zm_space:
                    if (mSearchEditText.getText().length() == 0) {
                        mSearchEditText.setText(" ");
                    } else {
                        String tempText = mSearchEditText.getText().toString() + " ";
                        mSearchEditText.setText(tempText);
                    }
                    break;
                // Mirror of the letter-to-digit switch: the letter popup closes and the digit
                // popup opens.
                case R.id.btn_zm_123:
                    //由字母切换至数字
                    mZMKeyBoard.dismiss();
                    showDigitKeyboard();
                    break;
                // Confirm and pb_next_setting only close the digit popup; the typed text stays.
                case R.id.btn_digit_confirm:
                    mDigitKeyBoard.dismiss();
                    break;
                case R.id.pb_next_setting:
                    mDigitKeyBoard.dismiss();
                    break;
                case R.id.btn_zm_confirm:
                    mZMKeyBoard.dismiss();
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Cancel finishes the screen, the clear-history view asks for confirmation, and the delete
     * icon empties the box only when it has text, so an empty box does not trigger another search.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.pb_hq_search_tv_cancel) {
            finish();

        } else if (i == R.id.tv_clear_history) {
            showClearHistoryDialog();

        } else if (i == R.id.img_public_search_edittext_delete) {
            if (mSearchEditText.getText().length() > 0) {
                mSearchEditText.setText("");
            }
        }
    }

    /**
     * 切换 Fragment
     */
    public final void switchFragment(int page) {

        if(page == 0){
            mIsSearchResultShown = true;
            // The class name serves as the fragment tag.
            String tag = qqFragment.getClass().getName();

            FragmentTransaction fTransaction = fragmentManager.beginTransaction();
            if (qqFragment.isAdded()) {
                fTransaction.hide(mCurrentFragment).show(qqFragment);
            } else {
                // On the first switch there is no current fragment, so nothing is hidden.
                if (mCurrentFragment != null) {
                    fTransaction.add(R.id.search_framelayout, qqFragment, tag)
                            .hide(mCurrentFragment);
                } else {
                    fTransaction.add(R.id.search_framelayout, qqFragment, tag);
                }
            }
            fTransaction.commitAllowingStateLoss();
            mCurrentFragment = qqFragment;

        } else if (page == 1) {
            mIsSearchResultShown = true;
            String tag = qhFragment.getClass().getName();
            FragmentTransaction fTransaction = fragmentManager.beginTransaction();
            if (qhFragment.isAdded()) {
                fTransaction.hide(mCurrentFragment).show(qhFragment);
            } else {
                if (mCurrentFragment != null) {
                    fTransaction.add(R.id.search_framelayout, qhFragment, tag)
                            .hide(mCurrentFragment);
                } else {
                    fTransaction.add(R.id.search_framelayout, qhFragment, tag);
                }
            }
            fTransaction.commitAllowingStateLoss();
            mCurrentFragment = qhFragment;
        } else if (page == 2) {
            mIsSearchResultShown = true;
            String tag = qhqqFragment.getClass().getName();

            FragmentTransaction fTransaction = fragmentManager.beginTransaction();
            if (qhqqFragment.isAdded()) {
                fTransaction.hide(mCurrentFragment).show(qhqqFragment);
            } else {
                if (mCurrentFragment != null) {
                    fTransaction.add(R.id.search_framelayout, qhqqFragment, tag)
                            .hide(mCurrentFragment);
                } else {
                    fTransaction.add(R.id.search_framelayout, qhqqFragment, tag);
                }
            }
            fTransaction.commitAllowingStateLoss();
            mCurrentFragment = qhqqFragment;
            
        }
    }

    public final Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    public final void searchByKeyword(String keyword) {
        try {
            mSearchManager.getSearchResultWithCallBack(keyword);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets all tab labels to the normal colour, highlights the button at child index checkedId *
     * 2, then routes by title. Tab 0 is history: it leaves fragment mode, refreshes the list and
     * searches again with the current text. Other tabs map their title to a switchFragment page,
     * so routing needs the resource strings to equal these literal texts exactly.
     */
    @Override
    public void onCheckedChanged(RadioGroup rg, int checkedId) {
		/* 重置RadioButton文字颜色 */
        for (int j = 0; tabTitles != null && j < tabTitles.size(); j++){
            RadioButton rb = (RadioButton) headerRadioGroup.getChildAt(j*2);
            rb.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
        //设置选中的字体颜色
        RadioButton rb = (RadioButton) headerRadioGroup.getChildAt(checkedId*2);
        rb.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
		/* Tab切换 */
        switch (checkedId) {
            case 0:
                mIsSearchResultShown = false;
                refreshHistoryList();
                searchByKeyword(mSearchEditText.getText().toString());
                break;
            case 1:
                // When a guard returns, the applyVisibility call below is skipped.
                if (tabTitles.size() <= 0) return;
                if (tabTitles.get(1).toString().equals("期权快搜")){
                    switchFragment(0);
                } else if (tabTitles.get(1).toString().equals("期货快搜")){
                    switchFragment(1);
                } else if (tabTitles.get(1).toString().equals("期货期权快搜")){
                    switchFragment(2);
                }
                break;
            case 2:
                if (tabTitles.size() <= 1) return;
                if (tabTitles.get(2).toString().equals("期权快搜")){
                    switchFragment(0);
                } else if (tabTitles.get(2).toString().equals("期货快搜")){
                    switchFragment(1);
                } else if (tabTitles.get(2).toString().equals("期货期权快搜")){
                    switchFragment(2);
                }
                break;
            case 3:
                if (tabTitles.size() <= 2) return;
                if (tabTitles.get(3).toString().equals("期权快搜")){
                    switchFragment(0);
                } else if (tabTitles.get(3).toString().equals("期货快搜")){
                    switchFragment(1);
                } else if (tabTitles.get(3).toString().equals("期货期权快搜")){
                    switchFragment(2);
                }
                break;
        }
        // With an empty box this shows history or the fragment frame according to
        // mIsSearchResultShown.
        applyVisibility(false);
    }

    /**
     * Duplicates match on case-insensitive code and equal market and stay where they are; a new
     * item goes to the front, or into an empty list followed by a null placeholder. Either way the
     * file is rewritten and the history list refreshed.
     */
    public void addToHistory(PbStockSearchDataItem newItem) {
        if (mSearchItems == null) mSearchItems = new ArrayList<PbStockSearchDataItem>();
        boolean isNewItem = true;
        // Stops before the last element so the placeholder is never read as an entry.
        for (int i = 0; i < mSearchItems.size() - 1; i++) {
            String itemCode = mSearchItems.get(i).code;
            int itemMarket = mSearchItems.get(i).market;
            if (newItem.code.equalsIgnoreCase(itemCode) && newItem.market == itemMarket) {
                isNewItem = false;
                break;
            }
        }

        if (isNewItem) {
            // Inserting at index 0 keeps the existing placeholder at the end.
            if (mSearchItems.size() > 0) {
                mSearchItems.add(0, newItem);
            } else {
                mSearchItems.add(newItem);
                mSearchItems.add(null);
            }
        }
        saveHistory();
        refreshHistoryList();
    }

    /**
     * Only notifies the adapter when there is at least one row.
     */
    public final void refreshHistoryList() {
        // 需要更新历史记录数列表
        if (mSearchItems.size() > 0) {
            mHistoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Two inputs decide the layout: isResultShow (box not empty) and mIsSearchResultShown (a
     * fragment tab chosen). Typing shows results and the clear icon and hides history, tabs and
     * frame; with an empty box the tabs return and either history (history tab) or the fragment
     * frame (other tabs) appears.
     */
    public final void applyVisibility(boolean isResultShow) {
        mHistoryTV.setVisibility(mIsSearchResultShown || isResultShow ? View.GONE : View.VISIBLE);
        // The history list always copies the heading's visibility.
        mHistoryListView.setVisibility(mHistoryTV.getVisibility());
        mFastSearchListView.setVisibility(isResultShow ? View.VISIBLE : View.GONE);
        headScrollView.setVisibility(isResultShow ? View.GONE : View.VISIBLE);
        fragementFrameLayout.setVisibility(isResultShow || !mIsSearchResultShown ? View.GONE :View.VISIBLE);
        mClearBtn.setVisibility(isResultShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Confirming replaces the list with one empty item that takes over the placeholder's last-row
     * role, refreshes the adapter and deletes the file; cancelling does nothing.
     */
    public final void showClearHistoryDialog() {
        new PbAlertDialog(mAcitivityContext)
                .builder()
                .setMsg(mAcitivityContext.getResources().getString(R.string.IDS_QingChuSouSuoJiLu))
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(mAcitivityContext.getResources().getString(R.string.IDS_QueRenQingChu), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mSearchItems == null) return;
                        mSearchItems.clear();
                        PbStockSearchDataItem item = new PbStockSearchDataItem();
                        // extcode and groupFlag are not set on this placeholder.
                        item.market = 0;
                        item.code = "";
                        item.name = "";
                        mSearchItems.add(item);
                        mHistoryAdapter.notifyDataSetChanged();
                        deleteHistoryFile();
                    }
                }).setNegativeButton(mAcitivityContext.getResources().getString(R.string.IDS_QuXiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    public final void deleteHistoryFile(){
        PbFileService fileService = new PbFileService(getApplicationContext());
        int nFileSize = fileService.getFileSize(FILENAME_SEARCH_HISTORY);
        // A negative size is taken to mean there is no file, so nothing is deleted.
        if( nFileSize < 0 ) return;

        fileService.deleteFile(FILENAME_SEARCH_HISTORY);
    }

    public final void sendDelayedShowHistory() {
        // Posts MSG_SHOW_ZM_KEYBOARD, so the letter keyboard appears 500 ms later through
        // mHandler.
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_ZM_KEYBOARD, 500);
    }
}
