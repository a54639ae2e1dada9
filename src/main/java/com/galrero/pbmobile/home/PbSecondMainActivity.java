/*
 * Builds the level-1 main screen with a bottom tab bar. onPreCreated inflates the layout, then
 * initNavMenu fills mNavMenuList from the global level-1 navigator config or from built-in tabs,
 * picks the default tab, and registers a navigator model with the shared navigator manager.
 * initView then builds the bottom menu panel from that list and checks the tab of mCurrentPageID,
 * so initNavMenu has to run first. Theme colours are applied last, and destroying the activity
 * also closes the quote connection.
 */
package com.galrero.pbmobile.home;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbBottomMenuPanel;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMainNavigator;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.theme.PbThemeManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.util.ArrayList;

public class PbSecondMainActivity extends PbBaseMainActivity {

    public PbSecondMainActivity() {
        super();
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be inflated before initView, because its findViewById lookups need the
        // bottom panel container and the connection-state views.
        setContentView(R.layout.pb_activity_main_second);

        // Order matters here: initView hands mNavMenuList to the bottom panel and checks the tab
        // of mCurrentPageID, and initNavMenu sets both of them.
        initNavMenu();
        initView();
        getGotoPageInfo();
        initViewColors();
    }

    public final void initNavMenu() {
        // Each call starts from a new list, and the config's items are added into it, so later
        // additions here do not touch the config's own array.
        mNavMenuList = new ArrayList<PbMainNavigatorItem>();

        PbMainNavigator mainNavMenuList = PbGlobalData.getInstance().getAppNavigatorByLevel(1);
        if (mainNavMenuList != null) {
            if (mainNavMenuList.mNavigatorArray != null) {
                mNavMenuList.addAll(mainNavMenuList.mNavigatorArray);
            }

        }

        // This fallback runs when there is no config or the config has no items. It builds five
        // tabs for the homepage, self-stock, HQ, trade-homepage and mine page ids, each with jump
        // type 0 and its own unselected and selected image names.
        if (mNavMenuList.isEmpty()) {
            PbMainNavigatorItem item = new PbMainNavigatorItem();
            item.mPageId = PbUIPageDef.PBPAGE_ID_HOMEPAGE;
            item.mItemName = "首页";
            item.mJumpType = 0;
            item.mImgNormal = "pb_tab_shouye_unselect";
            item.mImgSelected = "pb_tab_shouye_select";
            mNavMenuList.add(item);

            item = new PbMainNavigatorItem();
            item.mPageId = PbUIPageDef.PBPAGE_ID_SELFSTOCK;
            item.mItemName = "自选";
            item.mJumpType = 0;
            item.mImgNormal = "pb_tab_zixuan_unselect";
            item.mImgSelected = "pb_tab_zixuan_select";
            mNavMenuList.add(item);

            item = new PbMainNavigatorItem();
            item.mPageId = PbUIPageDef.PBPAGE_ID_HQ;
            item.mItemName = "行情";
            item.mJumpType = 0;
            item.mImgNormal = "pb_tab_hangqing_unselect";
            item.mImgSelected = "pb_tab_hangqing_select";
            mNavMenuList.add(item);

            item = new PbMainNavigatorItem();
            item.mPageId = PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE;
            item.mItemName = "交易";
            item.mJumpType = 0;
            item.mImgNormal = "pb_tab_jiaoyi_unselect";
            item.mImgSelected = "pb_tab_jiaoyi_select";
            mNavMenuList.add(item);

            item = new PbMainNavigatorItem();
            item.mPageId = PbUIPageDef.PBPAGE_ID_MINE;
            item.mItemName = "我的";
            item.mJumpType = 0;
            item.mImgNormal = "pb_tab_myself_unselect";
            item.mImgSelected = "pb_tab_myself_select";
            mNavMenuList.add(item);
        }

        int defaultIndex;
        // The default index comes from the config's mDefaultItem. It falls back to 1, the second
        // tab, when there is no config or the index is out of range; for example, mDefaultItem 7
        // with five tabs gives 1.
        if (mainNavMenuList != null) {
            mDefaultItemIndex = mainNavMenuList.mDefaultItem;
            if (mDefaultItemIndex < 0 || mDefaultItemIndex >= mNavMenuList.size()) {
                defaultIndex = 1;
                mDefaultItemIndex = defaultIndex;
            }
        } else {
            mDefaultItemIndex = 1;
        }
        mCurrentPageID = mNavMenuList.get(mDefaultItemIndex).mPageId;

        // 默认页不可用时取第一个可用页
        if (mCurrentPageID == PbUIPageDef.PBPAGE_ID_FIRST_NAVIGATOR) {
            // The scan takes the first item whose page id is not the first-navigator id. If every
            // item has that id, the loop finds none and the default index and page stay as they
            // were.
            for (int i = 0; i < mNavMenuList.size(); i++) {
                if (mNavMenuList.get(i).mPageId != PbUIPageDef.PBPAGE_ID_FIRST_NAVIGATOR) {
                    mDefaultItemIndex = i;
                    mCurrentPageID = mNavMenuList.get(i).mPageId;
                    break;
                }
            }
        }

        // The model copies the chosen index and the list at level 1. It is appended to the
        // manager's shared list on every call, so calling initNavMenu again adds another entry.
        PbMainNavigatorModel mainNavigatorModel = new PbMainNavigatorModel();
        mainNavigatorModel.mDefaultItemIndex = mDefaultItemIndex;
        mainNavigatorModel.mLevel = 1;
        mainNavigatorModel.setNavMenuList(mNavMenuList);
        (PbMainNavgatorManager.getInstance()).mNavigatorModelList.add(mainNavigatorModel);
    }


    public final void initView() {
        mllayout_bottompanel = (LinearLayout) findViewById(R.id.llayout_bottom_panel);

        RelativeLayout.LayoutParams paneLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The panel is built from mNavMenuList and fills the bottom container. The activity then
        // registers itself as the panel's callback.
        mPbBottomMenuPanel = new PbBottomMenuPanel(mContext, null, mNavMenuList);
        mllayout_bottompanel.addView(mPbBottomMenuPanel, paneLayoutParams);
        mPbBottomMenuPanel.setBottomCallback(this);
        // Checks the button of mCurrentPageID, the default page, so the checked tab matches it.
        mPbBottomMenuPanel.defaultBtnChecked(mCurrentPageID);

        // These connection-state views are coloured by initViewColors, which finds them by the
        // same ids.
        mConnectStateLayout = (RelativeLayout) findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView) findViewById(R.id.tv_hq_connect_state);
    }

    @Override
    public void initViewColors() {
        // Colours are looked up by theme colour id through the theme manager, so these views
        // follow the current theme.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_hq_connect_state, "c_8_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_hq_connect_state_top,
                "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_hq_connect_state_bottom,
                "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_hq_connect_state, "c_1_5");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 关闭行情连接
        PbActivityStack.getInstance().closeHQConnection();
    }

}
