/*
 * Shows the trade settings screen: a title bar with a back button, a horizontal tab strip of
 * market names, and one settings fragment per tab placed in flayout_content_main. initData reads
 * the caller's qqTrade flag and collects the supported trade types, which only decide whether the
 * tab strip is visible, while initTabList builds the tab titles separately from the login market
 * list. A tab click goes through selectTabIfPresent and showTabAtIndex, which match the title text
 * to a FRAGMENT_ constant, and showFragment then swaps in a cached fragment created on first use.
 * The title back button and the Back key both call initZDCDTimeConfig on the auto-cancel manager,
 * and when the screen was opened with qqTrade it sets result code 222 for the caller.
 */
package com.galrero.pbmobile.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbHorizontalListView;
import com.galrero.pbmobile.hq.adapter.PbHLVAdapter;
import com.galrero.pbmobile.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLogintMarkets;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

/**
 * 我的-交易设置界面
 */
public class PbMyTradeSettingActivity extends PbBaseActivity implements View.OnClickListener {

    ////TABLIST的CONTENT
    public static final int FRAGMENT_FUTURES = 0;
    public static final int FRAGMENT_STOCK = 1;
    public static final int FRAGMENT_OPTION = 2;
    public static final int FRAGMENT_PRECIOUS_METAL = 3;
    public static final int FRAGMENT_SPOT = 4;//现货
    public static final int FRAGMENT_OVERSEAS = 5;//外盘

    /**
     * Filled by initData with one FRAGMENT_ constant per supported trade type; only its size is
     * read, in initTabList, to decide whether the tab strip is visible.
     */
    public List<Integer> tradeTypes;

    public ImageView backButton;//标题栏返回按钮
    public TextView titleView;//标题栏标题

    ///TABLIST 标题
    public PbHorizontalListView tabListView;
    /**
     * Tab titles in display order, built by initTabList; showTabAtIndex maps them back to
     * fragments by exact string match, so every title added here must equal one of the literals
     * checked there.
     */
    public ArrayList<String> tabNames;
    public PbHLVAdapter tabAdapter;
    public String[] allTabNames = new String[]{"期货", "股票", "股票期权", "贵金属", "现货", "外盘"};

    /**
     * Holds the last clicked tab index until showFragment overwrites it with a FRAGMENT_ constant;
     * it starts at 0, so the first tab is shown on entry whatever its title.
     */
    public int mCurrentPosition = FRAGMENT_FUTURES;//默认显示第一个标签

    /**
     * Fragment now in flayout_content_main, passed to turnToFragment as the one being replaced;
     * null until the first tab is shown.
     */
    public Fragment currentFragment = null;

    /**
     * Each of these fragments is created on first use in showFragment and then kept, so returning
     * to a tab reuses the same instance.
     */
    public PbQHTradeSettingFragment mPbQHTradeSettingFragment;//期货
    public PbQQTradeSettingFragment mPbQQTradeSettingFragment;//股票期权
    public PbZQTradeSettingFragment mPbZQTradeSettingFragment;//股票
    public PbGJSTradeSettingFragment mPbGJSTradeSettingFragment;//贵金属
    public PbXHTradeSettingFragment mPbXHTradeSettingFragment;//现货
    public PbWPTradeSettingFragment mPbWPTradeSettingFragment;//外盘

    /**
     * Set from the qqTrade intent extra; when true, leaving sets result code 222 so the opener can
     * tell where the user came back from.
     */
    public boolean fromQQTrade = false;

    @Override
    public void onPreCreated() {
        super.onPreCreated();

        setContentView(R.layout.pb_my_trade_setting_activity);
        // initData must run before initView, because initView calls initTabList, which reads
        // tradeTypes to decide tab strip visibility.
        initData();

        initView();
        initViewColors();
    }

    /**
     * Builds tradeTypes from PbGlobalData.isTradeSupport; each supported type code adds one
     * constant in a fixed order, so the list holds between 0 and 6 entries.
     */
    public final void initData() {

        tradeTypes = new ArrayList<Integer>();

        Intent intent = getIntent();
        // Defaults to false when the extra is absent.
        fromQQTrade = intent.getBooleanExtra("qqTrade", false);

        // 期货
        if (PbGlobalData.getInstance()
                .isTradeSupport("8")) {
            tradeTypes.add(FRAGMENT_FUTURES);
        }
        // 股票
        if (PbGlobalData.getInstance().isTradeSupport(
                "0")) {
            tradeTypes.add(FRAGMENT_OPTION);
        }
        // 股票期权
        if (PbGlobalData.getInstance().isTradeSupport(
                "6")) {
            tradeTypes.add(FRAGMENT_STOCK);
        }
        // 贵金属
        if (PbGlobalData.getInstance().isTradeSupport(
                "7")) {
            tradeTypes.add(FRAGMENT_PRECIOUS_METAL);
        }
        // 现货
        if (PbGlobalData.getInstance().isTradeSupport(
                "10")) {
            tradeTypes.add(FRAGMENT_SPOT);
        }
        // 外盘
        if (PbGlobalData.getInstance().isTradeSupport(
                "9")) {
            tradeTypes.add(FRAGMENT_OVERSEAS);
        }
    }

    public final void initView() {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_JiaoYiSheZhi);
        titleView.setVisibility(View.VISIBLE);

        tabListView = (PbHorizontalListView) findViewById(R.id.hlv_listview);

        // Tabs are built last so tabListView has already been found when initTabList sets its
        // visibility and adapter.
        initTabList();
    }

    /**
     * Applies theme colors by color id to the content background, the header, the title text, the
     * divider line and the tab strip.
     */
    public final void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                this, R.id.llayout_trade_setting, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                this, R.id.ind_my_trade_set_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,
                R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                this, R.id.line_trade_setting_down, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                this, R.id.hlv_listview, "c_3_1");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_public_head_left_back) {
            // The title back button and the Back key both make this call before the screen closes.
            PbAutoCancelTransactionManager.getInstance().initZDCDTimeConfig();
            if (fromQQTrade) {
                // The result is set before finish() so that it reaches the caller's
                // onActivityResult.
                setResult(222);
            }
            finish();
            // 交易设置，标题返回按钮
        }
    }

    // 监听Back键按下事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the Back key triggers initZDCDTimeConfig, but the result below is set for any key
        // when fromQQTrade is true; super then handles the key, which on Back closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PbAutoCancelTransactionManager.getInstance().initZDCDTimeConfig();
        }

        if (fromQQTrade) {
            setResult(222);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示tab对应的需要显示的fragment
     *
     * @param fragmentPosition 所需要显示tab的position
     *                         FRAGMENT_FUTURES = 0,
     *                         FRAGMENT_STOCK = 1,
     *                         FRAGMENT_OPTION = 2,
     *                         FRAGMENT_PRECIOUS_METAL = 3,
     *                         FRAGMENT_SPOT = 4,
     *                         FRAGMENT_OVERSEAS = 5;
     */
    public final void showFragment(int fragmentPosition) {
        // Each branch records mCurrentPosition, creates its fragment on first use, swaps it in
        // with turnToFragment and then updates currentFragment; that update must follow the swap
        // so the next call knows which fragment to replace. FRAGMENT_STOCK shows the ZQ fragment
        // but stores FRAGMENT_OPTION, FRAGMENT_OPTION shows the QQ fragment but stores
        // FRAGMENT_STOCK, and an unknown position changes nothing.
        if (fragmentPosition == FRAGMENT_FUTURES) {
            mCurrentPosition = FRAGMENT_FUTURES;
            if (null == mPbQHTradeSettingFragment) {
                mPbQHTradeSettingFragment = new PbQHTradeSettingFragment();
            }
            turnToFragment(currentFragment, mPbQHTradeSettingFragment,
                    R.id.flayout_content_main, null);
            currentFragment = mPbQHTradeSettingFragment;
        } else if (fragmentPosition == FRAGMENT_STOCK) {
            mCurrentPosition = FRAGMENT_OPTION;
            if (null == mPbZQTradeSettingFragment) {
                mPbZQTradeSettingFragment = new PbZQTradeSettingFragment();
            }
            turnToFragment(currentFragment, mPbZQTradeSettingFragment,
                    R.id.flayout_content_main, null);
            currentFragment = mPbZQTradeSettingFragment;
        } else if (fragmentPosition == FRAGMENT_OPTION) {
            mCurrentPosition = FRAGMENT_STOCK;
            if (null == mPbQQTradeSettingFragment) {
                mPbQQTradeSettingFragment = new PbQQTradeSettingFragment();
            }
            turnToFragment(currentFragment, mPbQQTradeSettingFragment,
                    R.id.flayout_content_main, null);
            currentFragment = mPbQQTradeSettingFragment;
        } else if (fragmentPosition == FRAGMENT_PRECIOUS_METAL) {
            mCurrentPosition = FRAGMENT_PRECIOUS_METAL;
            if (null == mPbGJSTradeSettingFragment) {
                mPbGJSTradeSettingFragment = new PbGJSTradeSettingFragment();
            }
            turnToFragment(currentFragment, mPbGJSTradeSettingFragment,
                    R.id.flayout_content_main, null);
            currentFragment = mPbGJSTradeSettingFragment;
        } else if (fragmentPosition == FRAGMENT_SPOT) {
            mCurrentPosition = FRAGMENT_SPOT;
            if (null == mPbXHTradeSettingFragment) {
                mPbXHTradeSettingFragment = new PbXHTradeSettingFragment();
            }
            turnToFragment(currentFragment, mPbXHTradeSettingFragment,
                    R.id.flayout_content_main, null);
            currentFragment = mPbXHTradeSettingFragment;
        } else if (fragmentPosition == FRAGMENT_OVERSEAS) {
            mCurrentPosition = FRAGMENT_OVERSEAS;
            if (null == mPbWPTradeSettingFragment) {
                mPbWPTradeSettingFragment = new PbWPTradeSettingFragment();
            }
            turnToFragment(currentFragment, mPbWPTradeSettingFragment,
                    R.id.flayout_content_main, null);
            currentFragment = mPbWPTradeSettingFragment;
        }
    }

    public final void showTabAtIndex(int index) {
        // Maps the title at tabNames[index] to a FRAGMENT_ constant by exact text. For example,
        // with tabNames [期货, 股票], index 1 matches 股票 and shows FRAGMENT_STOCK. A title that
        // matches none, or an index above 5, shows nothing, and the caller must ensure that index
        // is less than tabNames.size().
        if (index == 0) {
            if (tabNames.get(0).toString().equals("期货")) {
                showFragment(FRAGMENT_FUTURES);
            } else if (tabNames.get(0).toString().equals("股票")) {
                showFragment(FRAGMENT_STOCK);
            } else if (tabNames.get(0).toString().equals("股票期权")) {
                showFragment(FRAGMENT_OPTION);
            } else if (tabNames.get(0).toString().equals("贵金属")) {
                showFragment(FRAGMENT_PRECIOUS_METAL);
            } else if (tabNames.get(0).toString().equals("现货")) {
                showFragment(FRAGMENT_SPOT);
            } else if (tabNames.get(0).toString().equals("外盘")) {
                showFragment(FRAGMENT_OVERSEAS);
            }
        } else if (index == 1) {
            if (tabNames.get(1).toString().equals("期货")) {
                showFragment(FRAGMENT_FUTURES);
            } else if (tabNames.get(1).toString().equals("股票")) {
                showFragment(FRAGMENT_STOCK);
            } else if (tabNames.get(1).toString().equals("股票期权")) {
                showFragment(FRAGMENT_OPTION);
            } else if (tabNames.get(1).toString().equals("贵金属")) {
                showFragment(FRAGMENT_PRECIOUS_METAL);
            } else if (tabNames.get(1).toString().equals("现货")) {
                showFragment(FRAGMENT_SPOT);
            } else if (tabNames.get(1).toString().equals("外盘")) {
                showFragment(FRAGMENT_OVERSEAS);
            }
        } else if (index == 2) {
            if (tabNames.get(2).toString().equals("期货")) {
                showFragment(FRAGMENT_FUTURES);
            } else if (tabNames.get(2).toString().equals("股票")) {
                showFragment(FRAGMENT_STOCK);
            } else if (tabNames.get(2).toString().equals("股票期权")) {
                showFragment(FRAGMENT_OPTION);
            } else if (tabNames.get(2).toString().equals("贵金属")) {
                showFragment(FRAGMENT_PRECIOUS_METAL);
            } else if (tabNames.get(2).toString().equals("现货")) {
                showFragment(FRAGMENT_SPOT);
            } else if (tabNames.get(2).toString().equals("外盘")) {
                showFragment(FRAGMENT_OVERSEAS);
            }
        } else if (index == 3) {
            if (tabNames.get(3).toString().equals("期货")) {
                showFragment(FRAGMENT_FUTURES);
            } else if (tabNames.get(3).toString().equals("股票")) {
                showFragment(FRAGMENT_STOCK);
            } else if (tabNames.get(3).toString().equals("股票期权")) {
                showFragment(FRAGMENT_OPTION);
            } else if (tabNames.get(3).toString().equals("贵金属")) {
                showFragment(FRAGMENT_PRECIOUS_METAL);
            } else if (tabNames.get(3).toString().equals("现货")) {
                showFragment(FRAGMENT_SPOT);
            } else if (tabNames.get(3).toString().equals("外盘")) {
                showFragment(FRAGMENT_OVERSEAS);
            }
        } else if (index == 4) {
            if (tabNames.get(4).toString().equals("期货")) {
                showFragment(FRAGMENT_FUTURES);
            } else if (tabNames.get(4).toString().equals("股票")) {
                showFragment(FRAGMENT_STOCK);
            } else if (tabNames.get(4).toString().equals("股票期权")) {
                showFragment(FRAGMENT_OPTION);
            } else if (tabNames.get(4).toString().equals("贵金属")) {
                showFragment(FRAGMENT_PRECIOUS_METAL);
            } else if (tabNames.get(4).toString().equals("现货")) {
                showFragment(FRAGMENT_SPOT);
            } else if (tabNames.get(4).toString().equals("外盘")) {
                showFragment(FRAGMENT_OVERSEAS);
            }
        } else if (index == 5) {
            if (tabNames.get(5).toString().equals("期货")) {
                showFragment(FRAGMENT_FUTURES);
            } else if (tabNames.get(5).toString().equals("股票")) {
                showFragment(FRAGMENT_STOCK);
            } else if (tabNames.get(5).toString().equals("股票期权")) {
                showFragment(FRAGMENT_OPTION);
            } else if (tabNames.get(5).toString().equals("贵金属")) {
                showFragment(FRAGMENT_PRECIOUS_METAL);
            } else if (tabNames.get(5).toString().equals("现货")) {
                showFragment(FRAGMENT_SPOT);
            } else if (tabNames.get(5).toString().equals("外盘")) {
                showFragment(FRAGMENT_OVERSEAS);
            }
        }
    }

    public final void selectTabIfPresent(int position) {
        // Guards showTabAtIndex by passing a position from 0 to 5 on only when tabNames has more
        // entries than that position; with two tabs, position 2 returns without change, and a
        // negative position or one above 5 does nothing.
        if (position == 0) {
            if (tabNames.size() <= 0) {
                return;
            }
            showTabAtIndex(0);
        } else if (position == 1) {
            if (tabNames.size() <= 1) {
                return;
            }
            showTabAtIndex(1);
        } else if (position == 2) {
            if (tabNames.size() <= 2) {
                return;
            }
            showTabAtIndex(2);
        } else if (position == 3) {
            if (tabNames.size() <= 3) {
                return;
            }
            showTabAtIndex(3);
        } else if (position == 4) {
            if (tabNames.size() <= 4) {
                return;
            }
            showTabAtIndex(4);
        } else if (position == 5) {
            if (tabNames.size() <= 5) {
                return;
            }
            showTabAtIndex(5);
        }
    }

    public final void initTabList() {
        // The strip is shown only when initData found more than one supported trade type and is
        // hidden otherwise, even though tabNames is built below from a different source.
        if (tradeTypes.size() > 1) {
            tabListView.setVisibility(View.VISIBLE);
        } else {
            tabListView.setVisibility(View.GONE);
        }

        // The list is created once and then appended to, with titles added in the order
        // getSupportLoginType returns the markets.
        if (tabNames == null) {
            tabNames = new ArrayList<String>();
        }

        ArrayList<PbLogintMarkets> logintMarkets = PbGlobalData.getInstance().getSupportLoginType();

        for (int i = 0; i < logintMarkets.size(); i++) {
            // Each known HQ type code maps to one title, and unknown codes add no tab, so tab
            // indexes count only recognized markets.
            String type = logintMarkets.get(i).getSupportHQType();
            String title = "";
            switch (type) {
                case "0": // 股票
                    title = "股票";
                    tabNames.add(title);
                    break;
                case "6": // 股票期权
                    title = "股票期权";
                    tabNames.add(title);
                    break;
                case "8": // 期货
                    title = "期货";
                    tabNames.add(title);
                    break;
                case "7": // 贵金属
                    title = "贵金属";
                    tabNames.add(title);
                    break;
                case "10": // 现货
                    title = "现货";
                    tabNames.add(title);
                    break;
                case "9": // 外盘
                    title = "外盘";
                    tabNames.add(title);
                    break;
                default:
                    break;
            }
        }

        // The adapter is built once, from the tab list and its size at this point.
        if (tabAdapter == null) {
            tabAdapter = new PbHLVAdapter(this, tabNames,
                    tabListView, tabNames.size());
        }
        tabListView.setAdapter(tabAdapter);

        // mCurrentPosition is 0 on first run, so the first tab's fragment is shown; with no tabs,
        // nothing is shown.
        selectTabIfPresent(mCurrentPosition);

        tabListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The highlight moves to the clicked tab before the fragment is swapped;
                // mCurrentPosition takes the tab index here and is then overwritten by
                // showFragment with a FRAGMENT_ constant.
                tabAdapter.setSeclection(position);
                tabAdapter.notifyDataSetChanged();
                mCurrentPosition = position;
                selectTabIfPresent(mCurrentPosition);
            }
        });
    }

    /**
     * Handles results delivered to this screen; a message with no data bundle, or one that
     * preHandleMessage rejects, is dropped before any field is read.
     */
    public PbHandler messageHandler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            boolean bResult = preHandleMessage(msg);
            if (!bResult) {
                return;
            }

            // reservId and functionNO read as 0 when missing from the bundle, and jData may be
            // null.
            int reservId = bundle.getInt("reservId");
            int functionNO = bundle.getInt("functionNO");
            JSONObject jResult = (JSONObject) bundle
                    .getSerializable("jData");

            // Only a message with what 1002 and function number 56005 is acted on; its JSON result
            // and reservId are passed to processPopWindow.
            if (msg.what == 1002 && functionNO == 56005) {
                processPopWindow(jResult, reservId);
            }
        }
    };

}
