/*
 * Builds the title-settings screen: a horizontal tab strip whose labels depend on which market
 * codes global data reports as supported, and a content area that swaps in one settings fragment
 * per tab. onPreCreated inflates the layout, then runs initData, initView (which calls
 * initListView) and initViewColors in that order. A tab tap goes from the list click listener
 * through selectTabAt and selectByName, which turns the tapped label back into a TAB_ constant,
 * and on to showFragment. Before every switch, and when the back button is pressed, saveAllEdits
 * saves the fragment being shown if it still has unsaved edits.
 */
package com.galrero.pbmobile.settings;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbHorizontalListView;
import com.galrero.pbmobile.hq.adapter.PbHQHLVAdapter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

/**
 * 我的行情-标题设置
 */
public class PbTitleSettingActivity extends PbBaseActivity implements View.OnClickListener {
    /* 返回按钮 */
    public ImageView backButton;
    /* 标题 */
    public TextView titleView;

    // 标题数组
    public ArrayList<String> tabNames;
    /* 顶部滚动tab */
    public PbHorizontalListView listView;
    /**
     * Created once in initListView over tabNames and reused on later calls; the click listener
     * also uses it to highlight the tapped tab.
     */
    public PbHQHLVAdapter adapter;

    /**
     * Tab labels by index; initListView picks entries from here by fixed index, but selectByName
     * compares shown labels against literal copies of these texts, so a label edited here without
     * editing those literals opens no fragment.
     */
    public String[] allTabNames = new String[]{"期货", "期货期权", "股票期权", "股票", "贵金属", "现货", "外盘", "自选"};

    /**
     * Fragment selectors passed to showFragment; selectTabAt also switches on these same values,
     * treating them as positions in the tab strip rather than as fragment kinds.
     */
    public static final int TAB_FUTURES = 0;
    public static final int TAB_FUTURES_OPTION = 1;
    public static final int TAB_STOCK = 2;
    public static final int TAB_STOCK_OPTION = 3;
    public static final int TAB_PRECIOUS_METAL = 4;
    public static final int TAB_SPOT = 5;
    public static final int TAB_OUTER_DISK = 6;
    public static final int TAB_SELF_SELECT = 7;

    /**
     * Filled by initData; within this class only its size is read, to hide the tab strip when it
     * holds a single entry.
     */
    public List<Integer> tabIndexes;
    /* 当前选择 tab */
    public int mCurrentPosition = TAB_FUTURES;

    /**
     * Fragment now attached to the content container; it stays null until the first showFragment,
     * so the first saveAllEdits call matches no fragment and saves nothing.
     */
    public Fragment currentFragment = null;
    /**
     * One field per tab, each created on first use in showFragment and then reused, so a tab's
     * fragment instance and its isSaved flag survive switching away and back.
     */
    public PbQHTitleSettingFragment futuresFragment = null;
    public PbQQTitleSettingFragment stockOptionFragment = null;
    public PbWPTitleSettingFragment outerDiskFragment = null;
    public PbXHTitleSettingFragment spotFragment = null;
    public PbGPTitleSettingFragment stockFragment = null;
    public PbGoldTitleSettingFragment preciousMetalFragment = null;
    public PbQHQQTitleSettingFragment futuresOptionFragment = null;
    public PbSELFTitleSettingFragment selfSelectFragment = null;

    public PbTitleSettingActivity() {

    }

    /**
     * setContentView must come first because initView and initViewColors look views up by id;
     * initData must run before initView, since initListView reads tabIndexes, which initData
     * creates.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_my_title_setting_activity);

        initData();
        initView();
        initViewColors();
    }

    /**
     * 初始化数据
     */
    public final void initData() {
        //先加自选，再按支持的市场添加
        tabIndexes = new ArrayList<Integer>();
        // Self-select is always added first, so the list is never empty; each later entry is added
        // only when its isHQSupport check on a market code passes, in a fixed order.
        tabIndexes.add(TAB_SELF_SELECT);
        if (PbGlobalData.getInstance().isHQSupport("8")) {
            tabIndexes.add(TAB_FUTURES);
        }
        // This entry needs both the same support check as the one above and a non-empty market
        // list from the main configuration.
        if (PbGlobalData.getInstance().isHQSupport("8")
                && PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg().size() > 0) {
            tabIndexes.add(TAB_OUTER_DISK);
        }
        if (PbGlobalData.getInstance().isHQSupport("6")) {
            tabIndexes.add(TAB_STOCK);
        }
        if (PbGlobalData.getInstance().isHQSupport("0")) {
            tabIndexes.add(TAB_PRECIOUS_METAL);
        }
        if (PbGlobalData.getInstance().isHQSupport("7")) {
            tabIndexes.add(TAB_SPOT);
        }
        if (PbGlobalData.getInstance().isHQSupport("10")) {
            tabIndexes.add(TAB_STOCK_OPTION);
        }
        if (PbGlobalData.getInstance().isHQSupport("9")) {
            tabIndexes.add(TAB_FUTURES_OPTION);
        }

    }

    /**
     * 初始化控件
     */
    public final void initView() {
        // The back button is wired to this activity's onClick, which saves the current fragment
        // before closing the screen.
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_Title_Setting);
        titleView.setVisibility(View.VISIBLE);

        //滚动tab
        listView = (PbHorizontalListView) findViewById(R.id.hlv_listview);
        // initListView relies on listView being assigned just above and on tabIndexes already
        // built by initData.
        initListView();

    }

    /**
     * Applies theme colors to five views by resource id, four as backgrounds and one as text
     * color, each looked up by a theme color key; it must run after setContentView so the ids
     * resolve to inflated views.
     */
    public final void initViewColors() {

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,
                R.id.llayout_title_set, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,
                R.id.ind_my_title_set_head, "c_2_1");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,
                R.id.tv_public_head_middle_name, "c_1_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,
                R.id.line_title_down, "c_3_2");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,
                R.id.hlv_listview, "c_3_1");
    }

    /**
     * 接收服务器返回的数据
     */
    public PbHandler handler = new PbHandler() {
        // Messages with no data bundle, or rejected by preHandleMessage, are dropped before any
        // field is read; only what 1002 with functionNO 56005 is acted on, passing the jData
        // payload and reservId to processPopWindow, and every other message is ignored.
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            if (!preHandleMessage(msg)) {
                return;
            }
            // context的id
            int reservId = bundle.getInt("reservId");
            int functionNO = bundle.getInt("functionNO");
            // The cast expects the jData entry to be a JSONObject; when the entry is absent, null
            // is passed on unchanged.
            JSONObject addData = (JSONObject) bundle.getSerializable("jData");
            switch (msg.what) {
                case 1002:
                    if (functionNO == 56005) {
                        processPopWindow(addData, reservId);
                    }
                    break;
            }
        }
    };

    /* 处理返回操作 */
    @Override
    public void onClick(View v) {
        // Only the header back button is handled; saving before finish keeps any unsaved edits on
        // the tab being shown when the screen closes.
        int id = v.getId();
        if (id == R.id.img_public_head_left_back) {
            saveAllEdits();

            finish();
        }
    }

    /**
     * Every branch follows the same order: record a position value, save the outgoing fragment
     * while currentFragment still points to it, create the target fragment on first use, swap it
     * in with turnToFragment, then update currentFragment. Assigning currentFragment before
     * saveAllEdits would check the incoming fragment instead of the one being left. A value
     * matching no TAB_ constant does nothing.
     */
    public final void showFragment(int position) {
        if (position == TAB_FUTURES) {
            // The value stored here differs per branch and is not always the TAB_ constant:
            // futures 0, outer disk 1, stock option 2, spot 3, stock 4, precious metal 5, futures
            // option 6, self-select 7. Inside this class it is read only by initListView's first
            // selectTabAt call.
            mCurrentPosition = 0;
            saveAllEdits();

            if (futuresFragment == null) {
                futuresFragment = new PbQHTitleSettingFragment();
            }
            turnToFragment(currentFragment, futuresFragment, R.id.flayout_content_main, null);
            currentFragment = futuresFragment;
        } else if (position == TAB_FUTURES_OPTION) {
            mCurrentPosition = 6;
            saveAllEdits();

            if (futuresOptionFragment == null) {
                futuresOptionFragment = new PbQHQQTitleSettingFragment();
            }
            turnToFragment(currentFragment, futuresOptionFragment, R.id.flayout_content_main, null);
            currentFragment = futuresOptionFragment;
        } else if (position == TAB_STOCK) {
            mCurrentPosition = 4;
            saveAllEdits();

            if (stockFragment == null) {
                stockFragment = new PbGPTitleSettingFragment();
            }
            turnToFragment(currentFragment, stockFragment, R.id.flayout_content_main, null);
            currentFragment = stockFragment;
        } else if (position == TAB_STOCK_OPTION) {
            mCurrentPosition = 2;
            saveAllEdits();

            if (stockOptionFragment == null) {
                stockOptionFragment = new PbQQTitleSettingFragment();
            }
            turnToFragment(currentFragment, stockOptionFragment, R.id.flayout_content_main, null);
            currentFragment = stockOptionFragment;
        } else if (position == TAB_PRECIOUS_METAL) {
            mCurrentPosition = 5;
            saveAllEdits();

            if (preciousMetalFragment == null) {
                preciousMetalFragment = new PbGoldTitleSettingFragment();
            }
            turnToFragment(currentFragment, preciousMetalFragment, R.id.flayout_content_main, null);
            currentFragment = preciousMetalFragment;
        } else if (position == TAB_SPOT) {
            mCurrentPosition = 3;
            saveAllEdits();

            if (spotFragment == null) {
                spotFragment = new PbXHTitleSettingFragment();
            }
            turnToFragment(currentFragment, spotFragment, R.id.flayout_content_main, null);
            currentFragment = spotFragment;
        } else if (position == TAB_OUTER_DISK) {
            mCurrentPosition = 1;
            saveAllEdits();

            if (outerDiskFragment == null) {
                outerDiskFragment = new PbWPTitleSettingFragment();
            }
            turnToFragment(currentFragment, outerDiskFragment, R.id.flayout_content_main, null);
            currentFragment = outerDiskFragment;
        } else if (position == TAB_SELF_SELECT) {
            mCurrentPosition = 7;
            saveAllEdits();

            if (selfSelectFragment == null) {
                selfSelectFragment = new PbSELFTitleSettingFragment();
            }
            turnToFragment(currentFragment, selfSelectFragment, R.id.flayout_content_main, null);
            currentFragment = selfSelectFragment;
        }
    }

    /**
     * 按标题名称切换对应页面
     *
     * @param position 当前选中的位置
     */
    public final void selectByName(int position) {
        // Each branch reads the label at the given strip position and maps it by text to a TAB_
        // constant, so the effect is showFragment for the label at that position. For example,
        // with tabNames [自选, 期货], position 1 reads 期货 and opens TAB_FUTURES. Positions outside 0
        // to 7 do nothing, and so do labels matching none of the eight texts. Callers must keep
        // the position below tabNames.size(), as selectTabAt does.
        if (position == 0) {
            if (tabNames.get(0).toString().equals("期货")) {
                showFragment(TAB_FUTURES);
            } else if (tabNames.get(0).toString().equals("期货期权")) {
                showFragment(TAB_FUTURES_OPTION);
            } else if (tabNames.get(0).toString().equals("股票")) {
                showFragment(TAB_STOCK);
            } else if (tabNames.get(0).toString().equals("股票期权")) {
                showFragment(TAB_STOCK_OPTION);
            } else if (tabNames.get(0).toString().equals("贵金属")) {
                showFragment(TAB_PRECIOUS_METAL);
            } else if (tabNames.get(0).toString().equals("现货")) {
                showFragment(TAB_SPOT);
            } else if (tabNames.get(0).toString().equals("外盘")) {
                showFragment(TAB_OUTER_DISK);
            } else if (tabNames.get(0).toString().equals("自选")) {
                showFragment(TAB_SELF_SELECT);
            }

        } else if (position == 1) {
            if (tabNames.get(1).toString().equals("期货")) {
                showFragment(TAB_FUTURES);
            } else if (tabNames.get(1).toString().equals("期货期权")) {
                showFragment(TAB_FUTURES_OPTION);
            } else if (tabNames.get(1).toString().equals("股票")) {
                showFragment(TAB_STOCK);
            } else if (tabNames.get(1).toString().equals("股票期权")) {
                showFragment(TAB_STOCK_OPTION);
            } else if (tabNames.get(1).toString().equals("贵金属")) {
                showFragment(TAB_PRECIOUS_METAL);
            } else if (tabNames.get(1).toString().equals("现货")) {
                showFragment(TAB_SPOT);
            } else if (tabNames.get(1).toString().equals("外盘")) {
                showFragment(TAB_OUTER_DISK);
            } else if (tabNames.get(1).toString().equals("自选")) {
                showFragment(TAB_SELF_SELECT);
            }

        } else if (position == 2) {
            if (tabNames.get(2).toString().equals("期货")) {
                showFragment(TAB_FUTURES);
            } else if (tabNames.get(2).toString().equals("期货期权")) {
                showFragment(TAB_FUTURES_OPTION);
            } else if (tabNames.get(2).toString().equals("股票")) {
                showFragment(TAB_STOCK);
            } else if (tabNames.get(2).toString().equals("股票期权")) {
                showFragment(TAB_STOCK_OPTION);
            } else if (tabNames.get(2).toString().equals("贵金属")) {
                showFragment(TAB_PRECIOUS_METAL);
            } else if (tabNames.get(2).toString().equals("现货")) {
                showFragment(TAB_SPOT);
            } else if (tabNames.get(2).toString().equals("外盘")) {
                showFragment(TAB_OUTER_DISK);
            } else if (tabNames.get(2).toString().equals("自选")) {
                showFragment(TAB_SELF_SELECT);
            }

        } else if (position == 3) {
            if (tabNames.get(3).toString().equals("期货")) {
                showFragment(TAB_FUTURES);
            } else if (tabNames.get(3).toString().equals("期货期权")) {
                showFragment(TAB_FUTURES_OPTION);
            } else if (tabNames.get(3).toString().equals("股票")) {
                showFragment(TAB_STOCK);
            } else if (tabNames.get(3).toString().equals("股票期权")) {
                showFragment(TAB_STOCK_OPTION);
            } else if (tabNames.get(3).toString().equals("贵金属")) {
                showFragment(TAB_PRECIOUS_METAL);
            } else if (tabNames.get(3).toString().equals("现货")) {
                showFragment(TAB_SPOT);
            } else if (tabNames.get(3).toString().equals("外盘")) {
                showFragment(TAB_OUTER_DISK);
            } else if (tabNames.get(3).toString().equals("自选")) {
                showFragment(TAB_SELF_SELECT);
            }

        } else if (position == 4) {
            if (tabNames.get(4).toString().equals("期货")) {
                showFragment(TAB_FUTURES);
            } else if (tabNames.get(4).toString().equals("期货期权")) {
                showFragment(TAB_FUTURES_OPTION);
            } else if (tabNames.get(4).toString().equals("股票")) {
                showFragment(TAB_STOCK);
            } else if (tabNames.get(4).toString().equals("股票期权")) {
                showFragment(TAB_STOCK_OPTION);
            } else if (tabNames.get(4).toString().equals("贵金属")) {
                showFragment(TAB_PRECIOUS_METAL);
            } else if (tabNames.get(4).toString().equals("现货")) {
                showFragment(TAB_SPOT);
            } else if (tabNames.get(4).toString().equals("外盘")) {
                showFragment(TAB_OUTER_DISK);
            } else if (tabNames.get(4).toString().equals("自选")) {
                showFragment(TAB_SELF_SELECT);
            }

        } else if (position == 5) {
            if (tabNames.get(5).toString().equals("期货")) {
                showFragment(TAB_FUTURES);
            } else if (tabNames.get(5).toString().equals("期货期权")) {
                showFragment(TAB_FUTURES_OPTION);
            } else if (tabNames.get(5).toString().equals("股票")) {
                showFragment(TAB_STOCK);
            } else if (tabNames.get(5).toString().equals("股票期权")) {
                showFragment(TAB_STOCK_OPTION);
            } else if (tabNames.get(5).toString().equals("贵金属")) {
                showFragment(TAB_PRECIOUS_METAL);
            } else if (tabNames.get(5).toString().equals("现货")) {
                showFragment(TAB_SPOT);
            } else if (tabNames.get(5).toString().equals("外盘")) {
                showFragment(TAB_OUTER_DISK);
            } else if (tabNames.get(5).toString().equals("自选")) {
                showFragment(TAB_SELF_SELECT);
            }

        } else if (position == 6) {
            if (tabNames.get(6).toString().equals("期货")) {
                showFragment(TAB_FUTURES);
            } else if (tabNames.get(6).toString().equals("期货期权")) {
                showFragment(TAB_FUTURES_OPTION);
            } else if (tabNames.get(6).toString().equals("股票")) {
                showFragment(TAB_STOCK);
            } else if (tabNames.get(6).toString().equals("股票期权")) {
                showFragment(TAB_STOCK_OPTION);
            } else if (tabNames.get(6).toString().equals("贵金属")) {
                showFragment(TAB_PRECIOUS_METAL);
            } else if (tabNames.get(6).toString().equals("现货")) {
                showFragment(TAB_SPOT);
            } else if (tabNames.get(6).toString().equals("外盘")) {
                showFragment(TAB_OUTER_DISK);
            } else if (tabNames.get(6).toString().equals("自选")) {
                showFragment(TAB_SELF_SELECT);
            }

        } else if (position == 7) {
            if (tabNames.get(7).toString().equals("期货")) {
                showFragment(TAB_FUTURES);
            } else if (tabNames.get(7).toString().equals("期货期权")) {
                showFragment(TAB_FUTURES_OPTION);
            } else if (tabNames.get(7).toString().equals("股票")) {
                showFragment(TAB_STOCK);
            } else if (tabNames.get(7).toString().equals("股票期权")) {
                showFragment(TAB_STOCK_OPTION);
            } else if (tabNames.get(7).toString().equals("贵金属")) {
                showFragment(TAB_PRECIOUS_METAL);
            } else if (tabNames.get(7).toString().equals("现货")) {
                showFragment(TAB_SPOT);
            } else if (tabNames.get(7).toString().equals("外盘")) {
                showFragment(TAB_OUTER_DISK);
            } else if (tabNames.get(7).toString().equals("自选")) {
                showFragment(TAB_SELF_SELECT);
            }

        }
    }

    /**
     * 切换selection
     *
     * @param position
     */
    public final void selectTabAt(int position) {
        // Each case passes the same number on to selectByName, but only when tabNames has more
        // entries than that number, so a position past the end of the strip is ignored instead of
        // read; values outside 0 to 7 reach default and do nothing.
        switch (position) {
            case TAB_FUTURES:
                if (tabNames.size() <= 0) {
                    return;
                }
                selectByName(0);
                break;
            case TAB_FUTURES_OPTION:
                if (tabNames.size() <= 1) {
                    return;
                }
                selectByName(1);
                break;
            case TAB_STOCK:
                if (tabNames.size() <= 2) {
                    return;
                }
                selectByName(2);
                break;
            case TAB_STOCK_OPTION:
                if (tabNames.size() <= 3) {
                    return;
                }
                selectByName(3);
                break;
            case TAB_PRECIOUS_METAL:
                if (tabNames.size() <= 4) {
                    return;
                }
                selectByName(4);
                break;
            case TAB_SPOT:
                if (tabNames.size() <= 5) {
                    return;
                }
                selectByName(5);
                break;
            case TAB_OUTER_DISK:
                if (tabNames.size() <= 6) {
                    return;
                }
                selectByName(6);
                break;
            case TAB_SELF_SELECT:
                if (tabNames.size() <= 7) {
                    return;
                }
                selectByName(7);
                break;

            default:
                break;
        }
    }

    public final void initListView() {
        // The strip is shown only when initData produced more than one entry; tabNames is built
        // below under the same market checks, so both lists end up the same length.
        if (tabIndexes.size() > 1) {
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
        }
        // 标题列表
        if (tabNames == null) {
            tabNames = new ArrayList<>();
        }
        //先加自选
        tabNames.add(allTabNames[7]);
        // Labels are appended in the same order and under the same checks as initData, each taken
        // from allTabNames by fixed index. For example, when only this first check passes,
        // tabNames becomes [自选, 期货] and the strip is visible.
        if (PbGlobalData.getInstance().isHQSupport("8")) {
            tabNames.add(allTabNames[0]);
        }
        if (PbGlobalData.getInstance().isHQSupport("8")
                && PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg().size() > 0) {
            tabNames.add(allTabNames[1]);
        }
        if (PbGlobalData.getInstance().isHQSupport("6")) {
            tabNames.add(allTabNames[2]);
        }
        if (PbGlobalData.getInstance().isHQSupport("0")) {
            tabNames.add(allTabNames[3]);
        }
        if (PbGlobalData.getInstance().isHQSupport("7")) {
            tabNames.add(allTabNames[4]);
        }
        if (PbGlobalData.getInstance().isHQSupport("10")) {
            tabNames.add(allTabNames[5]);
        }
        if (PbGlobalData.getInstance().isHQSupport("9")) {
            tabNames.add(allTabNames[6]);
        }

        // The adapter receives tabNames and its size at this moment; it is built only on the first
        // call and reused afterwards.
        if (adapter == null) {
            adapter = new PbHQHLVAdapter(this, tabNames, listView, tabNames.size());
        }
        // At start-up mCurrentPosition is TAB_FUTURES (0), so the selectTabAt call below reads
        // tabNames[0], which is always 自选. It therefore opens the self-select fragment, and
        // showFragment sets mCurrentPosition to 7.
        listView.setAdapter(adapter);

        //选中默认tab
        selectTabAt(mCurrentPosition);
        // A tap highlights the position in the adapter, stores it in mCurrentPosition and forwards
        // it to selectTabAt; showFragment then overwrites mCurrentPosition with its own branch
        // value.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                adapter.setSeclection(position);
                //刷新tab状态
                adapter.notifyDataSetChanged();
                mCurrentPosition = position;

                selectTabAt(position);
            }
        });
    }

    /**
     * Each check also requires the fragment to be currentFragment, so only the fragment being
     * shown can be saved, and only when its isSaved flag is false. With currentFragment null, as
     * before the first switch, nothing is saved.
     */
    public final void saveAllEdits() {
        if (futuresFragment != null && currentFragment == futuresFragment) {
            if (!futuresFragment.isSaved)
                futuresFragment.saveEdit();
        }

        if (selfSelectFragment != null && currentFragment == selfSelectFragment) {
            if (!selfSelectFragment.isSaved)
                selfSelectFragment.saveEdit();
        }

        if (outerDiskFragment != null && currentFragment == outerDiskFragment) {
            if (!outerDiskFragment.isSaved)
                outerDiskFragment.saveEdit();
        }

        if (stockOptionFragment != null && currentFragment == stockOptionFragment) {
            if (!stockOptionFragment.isSaved)
                stockOptionFragment.saveEdit();
        }

        if (spotFragment != null && currentFragment == spotFragment) {
            if (!spotFragment.isSaved)
                spotFragment.saveEdit();
        }

        if (stockFragment != null && currentFragment == stockFragment) {
            if (!stockFragment.isSaved)
                stockFragment.saveEdit();
        }

        if (preciousMetalFragment != null && currentFragment == preciousMetalFragment) {
            if (!preciousMetalFragment.isSaved)
                preciousMetalFragment.saveEdit();
        }

        if (futuresOptionFragment != null && currentFragment == futuresOptionFragment) {
            if (!futuresOptionFragment.isSaved)
                futuresOptionFragment.saveEdit();
        }
    }
}
