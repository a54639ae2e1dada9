/*
 * Sets up the app process once. init prepares preferences, shared app data, statistics, the UI
 * manager's polling loop, the upgrade manager, the platform module and the theme, then pairs page
 * ids with the activity or dialog classes that show them. initPlatformModule decides whether the
 * bundled pbres.zip is copied and which folder under pbres supplies module configuration, storing
 * that choice in PbGlobalData.CONF_PATH before the module starts. registerUIListeners reads the
 * navigator list from PbGlobalData to decide, tab by tab, whether the tab's pages are paired with
 * PbFirstMainActivity or PbSecondMainActivity. Activity lifecycle callbacks keep a start/stop
 * counter in foregroundCount, and isForeground reads that counter.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.constants.PbAppConstants;
import com.galrero.pbmobile.customui.PbDefaultUIHandler;
import com.galrero.pbmobile.customui.PbQuickTradeDialog;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.home.PbPrivacyPolicyActivity;
import com.galrero.pbmobile.home.PbSecondMainActivity;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;
import com.galrero.pbmobile.home.PbWebViewWithNativeTitleActivity;
import com.galrero.pbmobile.hq.PbBondsReverseRepoActivity;
import com.galrero.pbmobile.hq.PbHQPaiXuActivity;
import com.galrero.pbmobile.hq.PbQHQQSaiXuanActivity;
import com.galrero.pbmobile.news.PbNewsActivity;
import com.galrero.pbmobile.news.PbNewsDetailActivity;
import com.galrero.pbmobile.sdk.PbSDKConst;
import com.galrero.pbmobile.sdk.PbSDKModular;
import com.galrero.pbmobile.sdk.minihq.PbHQandTrade;
import com.galrero.pbmobile.sdk.utils.PbSdkData;
import com.galrero.pbmobile.search.PbQuickSearchActivity;
import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.pbmobile.selfstock.PbSelfStockEditActivity;
import com.galrero.pbmobile.selfstock.multicolumn.MultiColumnSelfStockActivity;
import com.galrero.pbmobile.settings.PbAccountManagementActivity;
import com.galrero.pbmobile.settings.PbAlertRingSelectionActivity;
import com.galrero.pbmobile.settings.PbHqLoginActivity;
import com.galrero.pbmobile.settings.PbLogUploadActivity;
import com.galrero.pbmobile.settings.PbMimaModifyActivity;
import com.galrero.pbmobile.settings.PbMsgCenterActivity;
import com.galrero.pbmobile.settings.PbMyTradeSettingActivity;
import com.galrero.pbmobile.settings.PbPrivacySettingActivity;
import com.galrero.pbmobile.settings.PbSettingAboutActivity;
import com.galrero.pbmobile.settings.PbSystemSettingActivity;
import com.galrero.pbmobile.settings.PbUserCenterActivity;
import com.galrero.pbmobile.settings.address.PbSystemAddressActivity;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.pbmobile.stockdetail.PbLandscapeDetailActivity;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.pbmobile.trade.PbQqBdsdActivity;
import com.galrero.pbmobile.trade.PbRZRQTradeXQHQActivity;
import com.galrero.pbmobile.trade.PbTradeJSDActivity;
import com.galrero.pbmobile.trade.PbTradeJSDWebActivity;
import com.galrero.pbmobile.trade.PbTradeLoginOtherActivity;
import com.galrero.pbmobile.trade.PbTradeMoreActivity;
import com.galrero.pbmobile.trade.PbTradeOtherActivity;
import com.galrero.pbmobile.trade.PbTradePwdChangeActivity;
import com.galrero.pbmobile.trade.PbTradeSgsgActivity;
import com.galrero.pbmobile.trade.PbTradeSmsVerificationActivity;
import com.galrero.pbmobile.trade.PbTradeXgsgActivity;
import com.galrero.pbmobile.trade.eligibility.PbEligibilityNotifyActivity;
import com.galrero.pbmobile.trade.eligibility.PbMyEligibilityActivity;
import com.galrero.pbmobile.trade.fingerprint.PbFingerPrintOpenupActivity;
import com.galrero.pbmobile.trade.fingerprint.PbHDFingerPrintManageActivity;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyActivity;
import com.galrero.pbmobile.trade.optionandstockpages.customviews.PbQQTradeOptionSelectActivity;
import com.galrero.pbmobile.trade.optionandstockpages.hebingxingquan.PbOptionHBXQActivity;
import com.galrero.pbmobile.trade.personalinfo.PbPersonalInfoActivity;
import com.galrero.pbmobile.trade.threev.Pb3vFenxiActivity;
import com.galrero.pbmobile.trade.threev.ThreeVWuDangActivity;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.pbmobile.trade.tradephonemanage.PbTradePhoneManageActivity;
import com.galrero.pbmobile.trade.yun.PbCloudBindDialogActivity;
import com.galrero.pbmobile.upgrade.PbConfigCenterUtils;
import com.galrero.pbmobile.upgrade.PbUpgradeManager;
import com.galrero.pbmobile.utils.PbUmengMonitor;
import com.galrero.pbmobile.ytz.pbytzui.PbCloudBindProgressActivity;
import com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement.PbYTZDialogManagementActivity;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMainNavigator;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIDataObject;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Process-wide singleton reached through getInstance. Its state is plain public fields, and
 * foregroundCount is changed by the activity lifecycle callbacks that init registers. Android
 * delivers those callbacks on the main thread.
 */
public class PbGlobal
{
    /**
     * Holds the shared instance. It is public and not final, so getInstance creates it lazily.
     * Code that assigns it directly replaces all the state below, including the initialized flag.
     */
    public static PbGlobal instance;
    /**
     * Guards init so the setup, including the lifecycle callback registration, runs at most once
     * per instance. It is set only after every setup step has returned, so an exception partway
     * leaves it false and a later init call repeats the setup from the beginning.
     */
    public boolean initialized = false;
    /**
     * Counts activities that have started but not yet stopped. onActivityStarted raises it and
     * onActivityStopped lowers it. In SDK or modular mode, init adds one before any activity is
     * counted, which shifts the thresholds traced in the callbacks below.
     */
    public int foregroundCount = 0;
    public final static String POBO_SDK_VERSION ="6.3.0.0";//此处是 java的版本号

    /**
     * Handed to PbGlobalData.initAppComm during init, together with the version text read from the
     * app's string resources.
     */
    public final static String POBO_INNER_VERSION = "5.3.19.0";
    public final static String POBO_INNER_VERSION_DATE ="2019-09-27";
    public final static String APP_ORIGINAL_PACKAGENAME = "com.galrero.pbmobile";//软件的原始包名

    /**
     * The first caller creates the instance and later callers get that same object. Calling this
     * before init still returns an instance, but with initialized false and foregroundCount zero,
     * so isForeground reports false until init and the callbacks have run.
     */
    public static PbGlobal getInstance(){
        if (instance == null) {
            instance = new PbGlobal();
        }

        return instance;
    }

    /**
     * 初始化平台模块，并且调用pbres.zip更新代码
     */
    public final void initPlatformModule(Application app)
    {
        // Runs first in this method. The later copyPbresConf, setModuleConfPath and startModule
        // calls all go to this same controller instance.
        PbPlatMainController.getInstance().initialize(app);
        // Upgrade
        PbUpgradeManager.getInstance().readVersionConfig();
        // readVersionConfig runs just before these two reads, so both values come from the freshly
        // read configuration. curVer is the running version. lastVer is the previously recorded
        // one, and only the normal path below passes it to copyPbresConf.
        String curVer = PbUpgradeManager.getInstance().getCurrentVersion();
        String lastVer = PbUpgradeManager.getInstance().getBeforeVersion();
        // Becomes true only when copyPbresConf returns true. It alone decides whether the
        // appresver preference is rewritten below.
        boolean copy_done = false;

        // 是否测试复位
        if(PbPreferenceEngine.getInstance().getBoolean(PbGlobalData.getInstance().getAppPreferenceName(), "testreset",false))
        {
            // Test reset path, taken when the testreset preference is true. The copy is requested
            // with a null previous version and a final argument of true. The normal path instead
            // passes lastVer and false.
            copy_done = PbPlatMainController.getInstance().copyPbresConf(curVer, null, "pbres.zip",true);
            // The flag is cleared whether or not the forced copy succeeded. The next start
            // therefore takes the normal path unless testreset is set to true again.
            PbPreferenceEngine.getInstance().saveBoolean(PbGlobalData.getInstance().getAppPreferenceName(), "testreset",false);
        }
        else
        {
            // Normal start: the current and previous versions both go to copyPbresConf, and its
            // boolean result is stored in copy_done.
            copy_done = PbPlatMainController.getInstance().copyPbresConf(curVer, lastVer, "pbres.zip",false);
        }

        // After a copy, the version of the unpacked resources is saved under appresver, so that
        // preference follows the last successful copy. When no copy happened, the stored value is
        // left as it was.
        if(copy_done)
        {
            String appResVer = "";
            // A null or empty current version skips the suffix, and appResVer stays as the empty
            // string it was given above. That empty string is what gets saved.
            if(curVer != null && curVer.isEmpty()==false)
            {
                // Appends a fourth component to the app version. For example, a curVer of 2.1.4 is
                // stored as 2.1.4.0.
                appResVer = curVer+".0";
            }
            PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "appresver",appResVer);
        }

        //判断其他渠道，读取默认配置
        String JGConf = PbGlobalData.getInstance().getJGID();
        // The JG id from PbGlobalData names the channel config folder. When it converts to the
        // integer 1000, the folder name becomes public instead. Any other id is used as written:
        // an id of 2005 stays 2005 and leads to pbres/2005/conf below.
        if (PbSTD.StringToInt(JGConf) == 1000){
            JGConf = "public";
        }
        // Absolute path of the native config folder inside the app's private files directory. It
        // is only probed here; the value stored in CONF_PATH below is the shorter form
        // pbres/native.
        String path_native = app.getFilesDir().getAbsolutePath() + "/pbres/native";
        File path_file = new File(path_native);
        // File.listFiles returns null when the path does not exist, is not a directory, or cannot
        // be read. The null check below is therefore needed before the length test.
        File[] file_array = path_file.listFiles();

        // The native folder is chosen only when it exists and holds at least one entry. An empty
        // or unreadable folder falls back to the channel folder. Any entry counts, including a
        // subfolder, because the contents are not inspected.
        if (path_file.exists() && file_array != null && file_array.length > 0){
            //本地存在配置文件时优先读取本地配置
            PbGlobalData.CONF_PATH = "pbres/native";
        } else {
            // Channel fallback. For example, with JGConf equal to public the path becomes
            // pbres/public/conf. The value goes into the static PbGlobalData.CONF_PATH, where code
            // running after this method can read it.
            PbGlobalData.CONF_PATH = "pbres/" + JGConf + "/conf";
        }

        // The path is handed to the controller before startModule, so the module starts with the
        // folder chosen above. Swapping the two calls would start the module before any path had
        // been set in this run.
        PbPlatMainController.getInstance().setModuleConfPath(PbGlobalData.CONF_PATH);
        PbPlatMainController.getInstance().startModule();
    }

    /**
     * 客户化注册UI监听方法
     * 实现UI注册。每个需要响应的PageId在此需要添加
     */
    public final void registerUIListeners(){

        //启动页
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_LOADING, PbStartupActivity.class, new PbUIListener() {
            // Every listener registered in this method has an empty OnRefresh body, so each call
            // only pairs a page id with the class beside it. Here the loading page id is paired
            // with PbStartupActivity.
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        // The two navigator container pages are registered unconditionally, before the navigator
        // loop. The loop skips items whose id is one of these two, so these pairings are not made
        // again there.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_FIRST_NAVIGATOR, PbFirstMainActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_SECOND_NAVIGATOR, PbSecondMainActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });

        // The navigator configuration drives the tab pages. Each PbMainNavigator holds items whose
        // mPageId names a page and whose mLevel chooses the host activity. A null or empty list
        // goes to the fallback branch, which registers a fixed set of tabs, all on
        // PbFirstMainActivity.
        ArrayList<PbMainNavigator> pbMNs =  PbGlobalData.getInstance().getAppNavigator();
        if(pbMNs != null && !pbMNs.isEmpty()) {
            // Every navigator and every item in it is visited. A page id that appears in two
            // navigators is therefore registered once per appearance, and the later appearance
            // makes the last call with its own level.
            for(int i = 0; i < pbMNs.size(); i++)
            {
                PbMainNavigator pbMainNavigator = pbMNs.get(i);
                // Null navigator entries are skipped, and their items are never read.
                if(pbMainNavigator != null) {
                    // The item count is read once before the inner loop, so the list is not
                    // expected to change while it is being walked.
                    int length = pbMainNavigator.mNavigatorArray.size();
                    for(int j = 0; j < length; j++)
                    {
                        // mLevel 0 selects PbFirstMainActivity as host, and any other value
                        // selects PbSecondMainActivity. For example, an HQ item with level 0 sends
                        // all nineteen HQ ids to the first activity, and the same item with level
                        // 2 sends them to the second.
                        PbMainNavigatorItem pbMainNavigatorItem = pbMainNavigator.mNavigatorArray.get(j);
                        // An HQ item registers the HQ page itself plus eighteen sub-page ids, from
                        // HQ_STOCK through HQ_STOCK_ZT. All of them get the same host as the HQ
                        // tab.
                        if(pbMainNavigatorItem.mPageId == PbUIPageDef.PBPAGE_ID_HQ) {//行情

                            if(pbMainNavigatorItem.mLevel == 0){
                                // Level 0: the nineteen HQ ids below are all paired with
                                // PbFirstMainActivity, starting with the HQ tab id itself.
                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ, PbFirstMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK, PbFirstMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                // The OPTION, QH, XH, GJS and WAIPAN sub-ids are paired with the
                                // same host as the HQ tab rather than with activities of their
                                // own.
                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_OPTION, PbFirstMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH, PbFirstMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_XH, PbFirstMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_GJS, PbFirstMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_WAIPAN, PbFirstMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                // QHQQ_TX and HQ_MINE also take the HQ tab's host. The same two
                                // ids appear in the other level branch and in the fallback list.
                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QHQQ_TX, PbFirstMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_MINE, PbFirstMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });
                                // The six HQ_QH_ ids registered from here are separate calls.
                                // Their order carries no meaning beyond which call comes last for
                                // a given id.
                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_ZLHY, PbFirstMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_ZJS, PbFirstMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_SQS, PbFirstMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_ZSS, PbFirstMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_DSS, PbFirstMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_NYZX, PbFirstMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });

                                // The four HQ_STOCK_ sub-ids end the level 0 list. The same four
                                // end the nonzero-level list and the fallback HQ list, so all
                                // three lists hold the same nineteen ids.
                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS, PbFirstMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_HY, PbFirstMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_DQ, PbFirstMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_ZT, PbFirstMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });
                            }else{
                                // Nonzero level: the same nineteen HQ ids, in the same order, are
                                // paired with PbSecondMainActivity. A new HQ sub-page needs adding
                                // here, to the level 0 list and to the fallback list, or it gets a
                                // host only under some configurations.
                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_OPTION, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_XH, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_GJS, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_WAIPAN, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QHQQ_TX, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                // Same HQ_MINE and HQ_QH_ sub-ids as in the level 0 list, now on
                                // the second activity.
                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_MINE, PbSecondMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });
                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_ZLHY, PbSecondMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_ZJS, PbSecondMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_SQS, PbSecondMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_ZSS, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_DSS, PbSecondMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_NYZX, PbSecondMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });

                                // The HQ_STOCK_ sub-ids end this list as they end the other two.
                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS, PbSecondMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });


                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_HY, PbSecondMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_DQ, PbSecondMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_ZT, PbSecondMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });
                            }

                        }else if(pbMainNavigatorItem.mPageId == PbUIPageDef.PBPAGE_ID_SELFSTOCK){//自选

                        }else if(pbMainNavigatorItem.mPageId == PbUIPageDef.PBPAGE_ID_TRADE){//交易

                            // A TRADE item registers nine trade ids on its host: LOGIN, HOMEPAGE,
                            // FUTURE, OPTION, STOCK, STOCK_RZRQ, GOLD, CASH and WAIPAN. A
                            // SELFSTOCK item, handled just above, registers nothing in this loop.
                            // PBPAGE_ID_SELFSTOCK is instead paired with PbFirstMainActivity
                            // unconditionally among the shared pages further down.
                            if(pbMainNavigatorItem.mLevel == 0){
                                // At level 0, all nine trade ids are paired with
                                // PbFirstMainActivity, with LOGIN first.
                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbFirstMainActivity.class, new PbUIListener() {//账户管理(登陆)
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE, PbFirstMainActivity.class, new PbUIListener() {//用户中心(登陆)
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE, PbFirstMainActivity.class, new PbUIListener() {//资金持仓
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION, PbFirstMainActivity.class, new PbUIListener() {//已成委托
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK, PbFirstMainActivity.class, new PbUIListener() {//当日委托
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ, PbFirstMainActivity.class, new PbUIListener() {//融资融券
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD, PbFirstMainActivity.class, new PbUIListener() {//银证转账
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CASH, PbFirstMainActivity.class, new PbUIListener() {//期权
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });
                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN, PbFirstMainActivity.class, new PbUIListener() {//云配资
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                            }else{
                                // Nonzero level: the nine trade ids go to PbSecondMainActivity, in
                                // the same order as the level 0 list.
                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CASH, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });
                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });
                            }

                        }else if(pbMainNavigatorItem.mPageId == PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE){//用户中心
                            // A TRADE_HOMEPAGE item registers the same nine ids as a TRADE item,
                            // only with HOMEPAGE before LOGIN. A navigator may use either id for
                            // the trade tab and get the same pages on the chosen host. If both ids
                            // appear, both sets of calls are made, and the later item's calls come
                            // last.
                            if(pbMainNavigatorItem.mLevel == 0){
                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE, PbFirstMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbFirstMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                // The remaining seven trade ids follow in the same order as in the
                                // TRADE branch.
                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE, PbFirstMainActivity.class, new PbUIListener() {//资金持仓
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION, PbFirstMainActivity.class, new PbUIListener() {//已成委托
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK, PbFirstMainActivity.class, new PbUIListener() {//当日委托
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ, PbFirstMainActivity.class, new PbUIListener() {//融资融券
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD, PbFirstMainActivity.class, new PbUIListener() {//银证转账
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CASH, PbFirstMainActivity.class, new PbUIListener() {//期权
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });
                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN, PbFirstMainActivity.class, new PbUIListener() {//云配资
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                            }else{
                                // Nonzero level for a TRADE_HOMEPAGE item: the nine trade ids go
                                // to PbSecondMainActivity.
                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CASH, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });
                            }
                        }else if(pbMainNavigatorItem.mPageId == PbUIPageDef.PBPAGE_ID_MINE){
                            // A MINE item registers only its own id, read from mPageId, on the
                            // host chosen by its level. The LICAI branch below and the final else
                            // branch do the same for their ids.
                            if(pbMainNavigatorItem.mLevel == 0){
                                PbUIManager.getInstance().regUIListener(pbMainNavigatorItem.mPageId, PbFirstMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });
                            }else{
                                PbUIManager.getInstance().regUIListener(pbMainNavigatorItem.mPageId, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });
                            }

                        } else if (pbMainNavigatorItem.mPageId == PbUIPageDef.PBPAGE_ID_LICAI) { //本站资讯
                            // LICAI item: its single id goes to PbFirstMainActivity at level 0 and
                            // to PbSecondMainActivity otherwise, as the generic branch would also
                            // do.
                            if (pbMainNavigatorItem.mLevel == 0) {
                                PbUIManager.getInstance().regUIListener(pbMainNavigatorItem.mPageId, PbFirstMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });
                            } else {
                                PbUIManager.getInstance().regUIListener(pbMainNavigatorItem.mPageId, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });
                            }
                        }else if(pbMainNavigatorItem.mPageId == PbUIPageDef.PBPAGE_ID_FIRST_NAVIGATOR || pbMainNavigatorItem.mPageId == PbUIPageDef.PBPAGE_ID_SECOND_NAVIGATOR){
                            // 已在循环前注册
                        }else {


                            // Generic case for any other id in the navigator, such as
                            // PBPAGE_ID_HOMEPAGE: one registration of that id on the host its
                            // level selects. The two container ids are excluded by the branch just
                            // above, so they keep the pairings made before the loop.
                            if(pbMainNavigatorItem.mLevel == 0){
                                PbUIManager.getInstance().regUIListener(pbMainNavigatorItem.mPageId, PbFirstMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });
                            }else{
                                // Nonzero level on the generic path.
                                PbUIManager.getInstance().regUIListener(pbMainNavigatorItem.mPageId, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }else{
            //导航栏初始化
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HOMEPAGE, PbFirstMainActivity.class, new PbUIListener() {
                // Fallback when the navigator list is null or empty. A fixed tab set is
                // registered, every page on PbFirstMainActivity because there is no level to read,
                // starting with the HOMEPAGE page.
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            //行情首页
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ, PbFirstMainActivity.class,  new PbUIListener() {
                // The HQ tab and its eighteen sub-ids, the same nineteen the navigator branches
                // register, all on PbFirstMainActivity here.
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK, PbFirstMainActivity.class,  new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_OPTION, PbFirstMainActivity.class,  new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH, PbFirstMainActivity.class,  new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_XH, PbFirstMainActivity.class,  new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_GJS, PbFirstMainActivity.class,  new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_WAIPAN, PbFirstMainActivity.class,  new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QHQQ_TX, PbFirstMainActivity.class,  new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_MINE, PbFirstMainActivity.class,  new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_ZLHY, PbFirstMainActivity.class,  new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_ZJS, PbFirstMainActivity.class,  new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_SQS, PbFirstMainActivity.class,  new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_ZSS, PbFirstMainActivity.class, new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_DSS, PbFirstMainActivity.class,  new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_NYZX, PbFirstMainActivity.class,  new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS, PbFirstMainActivity.class,  new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_HY, PbFirstMainActivity.class,  new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_DQ, PbFirstMainActivity.class,  new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_ZT, PbFirstMainActivity.class,  new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            //自选首页
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_SELFSTOCK, PbFirstMainActivity.class,  new PbUIListener() {
                // SELFSTOCK is paired here and again among the shared pages after this if/else,
                // both times with PbFirstMainActivity, so the two calls agree.
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            //交易平台首页
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbFirstMainActivity.class, new PbUIListener() {//账户管理(登陆)
                // The nine trade ids from the TRADE branch, again all on PbFirstMainActivity.
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                }
            });

            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE, PbFirstMainActivity.class, new PbUIListener() {//用户中心(登陆)
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                }
            });

            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE, PbFirstMainActivity.class, new PbUIListener() {//资金持仓
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                }
            });

            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION, PbFirstMainActivity.class, new PbUIListener() {//已成委托
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                }
            });

            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK, PbFirstMainActivity.class, new PbUIListener() {//当日委托
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                }
            });

            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ, PbFirstMainActivity.class, new PbUIListener() {//融资融券
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                }
            });

            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD, PbFirstMainActivity.class, new PbUIListener() {//银证转账
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                }
            });

            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CASH, PbFirstMainActivity.class, new PbUIListener() {//期权
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                }
            });

            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN, PbFirstMainActivity.class, new PbUIListener() {//云配资
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                }
            });

            // MINE and LICAI close the fallback set. Together with HOMEPAGE and SELFSTOCK, they
            // cover the single-id tabs that the navigator path would register one at a time.
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_MINE, PbFirstMainActivity.class, new PbUIListener() {//本站
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                }
            });

            //本站资讯入口页
            PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_LICAI, PbFirstMainActivity.class, new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                }
            });
        }

        //公共板块
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_SELFSTOCK_BACK, PbPublicNoTitleActivity.class, new PbUIListener() {
            // Pages from here on are registered in every configuration, after the tab pages. Each
            // gets a fixed class regardless of navigator levels; for example, the self stock back
            // page is paired with PbPublicNoTitleActivity.
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        // The multi-column self stock page has its own activity class, separate from the self
        // stock tab's host.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_SELFSTOCK_MULTICOLUMN, MultiColumnSelfStockActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        /**************************
         * 自选编辑
         **************************/
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_SELFSTOCK_EDIT, PbSelfStockEditActivity.class, new PbUIListener() {
            // Self stock editing maps to its own activity.
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        /**************************
         * 短信验证认证页面
         **************************/
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_SMS_REGIS, PbTradeSmsVerificationActivity.class, new PbUIListener() {
            // SMS verification, stock search and trade password change each pair one id with one
            // dedicated activity.
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_SEARCH, PbStockSearchActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        /**************************
         * 修改密码
         **************************/
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CHANGE_PWD, PbTradePwdChangeActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });


        /**************************
         * 交易平台共用页面
         **************************/
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY, PbTradeDetailActivity.class, new PbUIListener() {
            // Stock trade pages: BUY, SELL, WT, CC and CJ all share PbTradeDetailActivity, while
            // MORE and YZZZ share PbTradeMoreActivity. Changing either class therefore affects
            // every id paired with it.
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_SELL, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_WT, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CC, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CJ, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_MORE, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_YZZZ, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        // RZRQ pages use the same split. BUY, SELL, RZMR, MQHQ, RQMC and MQHK go to
        // PbTradeDetailActivity here, and WT, CC and CJ follow further down. XJHK, MORE and DBPHZ
        // go to PbTradeMoreActivity.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_BUY, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_SELL, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_RZMR, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_MQHQ, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_RQMC, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_MQHK, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        // XQHQ is the only RZRQ id with an activity of its own.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_XQHQ, PbRZRQTradeXQHQActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_XJHK, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_WT, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_CC, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_CJ, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_MORE, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_DBPHZ, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        // XGSG and its SGSG sub-page get separate activities.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG, PbTradeXgsgActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG_SGSG, PbTradeSgsgActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        // Option trade pages XD, WT, CJ, KC, CC and 3V all share PbTradeDetailActivity.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_WT, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_CJ, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_KC, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_CC, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_3V, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        // Second pairing of SELFSTOCK with PbFirstMainActivity, made whatever the navigator
        // configuration is, so it always comes after any tab registration. ANALYSE_VIX and
        // ANALYSE_STRATEGY below are also paired with PbFirstMainActivity.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_SELFSTOCK, PbFirstMainActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_ANALYSE_VIX, PbFirstMainActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_ANALYSE_STRATEGY, PbFirstMainActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        // The two 3V pages, Fenxi and WuDang, each have their own activity.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_THREE_V_Fenxi, Pb3vFenxiActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_THREE_V_WuDang, ThreeVWuDangActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        // The SH and SZ combined strategy ids share PbOptionCombinedStrategyActivity, followed by
        // HBXQ on its own class.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SH, PbOptionCombinedStrategyActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SZ, PbOptionCombinedStrategyActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_HBXQ, PbOptionHBXQActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        // XQ and ZDXQ both go to PbTradeOtherActivity. The FUTOPTN XQ and ZDC pages further down
        // use the same class.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XQ, PbTradeOtherActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZDXQ, PbTradeOtherActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        // Option MORE joins the ids paired with PbTradeMoreActivity.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_MORE, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        // Option select, BDSD, phone modify, HQ login and private setting pages each pair one id
        // with a dedicated class.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_SELECT, PbQQTradeOptionSelectActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD, PbQqBdsdActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_PHONE_MODIFY, PbTradePhoneManageActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_LOGIN, PbHqLoginActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_PRIVATE_SETTING, PbPrivacySettingActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });


        // Future trade pages: XD, WT, CJ and CC go to PbTradeDetailActivity, and MORE, ZJXZ and
        // YQZZ go to PbTradeMoreActivity.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_WT, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CJ, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CC, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_MORE, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_ZJXZ, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_YQZZ, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        //快速查询页面
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_QUICK_SEARCH, PbQuickSearchActivity.class,new PbUIListener(){
            // Quick search, the two FUTOPTN pages and the two fingerprint pages. FUTOPTN XQ and
            // ZDC reuse PbTradeOtherActivity.
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTOPTN_XQ, PbTradeOtherActivity.class,new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTOPTN_ZDC, PbTradeOtherActivity.class,new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FINGERPRING_BIND, PbHDFingerPrintManageActivity.class,new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FINGER_OPEN, PbFingerPrintOpenupActivity.class,new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });



        /**************************
         * 云配资
         **************************/
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_XD, PbTradeDetailActivity.class, new PbUIListener() {
            // WAIPAN trade pages: XD, WT, CJ and CC go to PbTradeDetailActivity, and MORE and ZJXZ
            // go to PbTradeMoreActivity.
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_WT, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_CJ, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_CC, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_MORE, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_ZJXZ, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        // GOLD trade pages: XD, WT, CJ and CC go to PbTradeDetailActivity. Nine ids from MORE
        // through YYZZ go to PbTradeMoreActivity, the largest group sharing one class in this
        // method.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_WT, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_CJ, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_CC, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_MORE, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_KCCX, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_THSQ, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_THCX, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_LSCJ, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_LSWT, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_JGSB, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_YGZZ, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_YYZZ, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        // CASH trade pages: XD, WT, CJ and CC go to PbTradeDetailActivity, and MORE, ZJXZ and CRJ
        // go to PbTradeMoreActivity.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CASH_WT, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CASH_CJ, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CASH_CC, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CASH_MORE, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CASH_ZJXZ, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CASH_CRJ, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        // 快速交易对话框
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_QUICK_TRADE, PbQuickTradeDialog.class,new PbUIListener(){
            // The quick trade id is paired with a dialog class rather than an activity. This call
            // only records the pairing in the same way as the others.
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });

        // The news list and CJRL ids share PbNewsActivity, while news detail has its own class.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_NEWS_LIST, PbNewsActivity.class,new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_NEWS_CJRL, PbNewsActivity.class,new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_NEWS_DETAIL, PbNewsDetailActivity.class,new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });

        // Eight portrait detail ids, the generic one and one per market kind, all go to
        // PbMarketDetailActivity.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, PbMarketDetailActivity.class, new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIQUAN, PbMarketDetailActivity.class, new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIHUO, PbMarketDetailActivity.class, new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_WAIPAN, PbMarketDetailActivity.class, new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_XIANHUO, PbMarketDetailActivity.class, new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_GUPIAO, PbMarketDetailActivity.class, new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_GJS, PbMarketDetailActivity.class, new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QHQQ, PbMarketDetailActivity.class, new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });

        // Seven landscape detail ids go to PbLandscapeDetailActivity. Two of them are spelled with
        // a STOCK_DETAIL_LANDSCAPE_DETAIL prefix, which matters when searching for them.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL, PbLandscapeDetailActivity.class, new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIQUAN, PbLandscapeDetailActivity.class, new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIHUO, PbLandscapeDetailActivity.class, new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_WAIPAN, PbLandscapeDetailActivity.class, new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_LANDSCAPE_DETAIL_XIANHUO, PbLandscapeDetailActivity.class, new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_GUPIAO, PbLandscapeDetailActivity.class, new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_LANDSCAPE_DETAIL_GJS, PbLandscapeDetailActivity.class, new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });

        //注册行情排序活动
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST,PbHQPaiXuActivity.class,new PbUIListener(){
            // The HS list page goes to PbHQPaiXuActivity, while the option SX page right after it
            // is hosted by PbFirstMainActivity.
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_OPTION_SX,PbFirstMainActivity.class,new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });

        //注册金融期货筛选页面
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QHQQ_SX,PbQHQQSaiXuanActivity.class,new PbUIListener(){
            // QHQQ SX has a dedicated activity. ANALYSE_PIANDU below joins the pages paired with
            // PbFirstMainActivity.
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_ANALYSE_PIANDU, PbFirstMainActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });

        // Account and settings pages: user center, password change, message center, trade and
        // system preferences, and server address each pair one id with one activity.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_USER_CENTER, PbUserCenterActivity.class,  new PbUIListener() {//登录账户管理
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_CHANGE_PWD, PbMimaModifyActivity.class,  new PbUIListener() {//修改密码
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_MSG_CENTER, PbMsgCenterActivity.class,  new PbUIListener() {//消息列表
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_JY_SETTING, PbMyTradeSettingActivity.class,  new PbUIListener() {//我的交易偏好
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_SYS_SETTING, PbSystemSettingActivity.class,  new PbUIListener() {//系统偏好设置
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_SYS_ADDRESS, PbSystemAddressActivity.class,  new PbUIListener() {//行情服务器编辑
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });

        // Privacy policy and user agreement share PbPrivacyPolicyActivity, so that one class is
        // paired with two different ids.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_PRIVACY_POLICY, PbPrivacyPolicyActivity.class,  new PbUIListener() {//隐私协议
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_USER_AGREEMENT, PbPrivacyPolicyActivity.class,  new PbUIListener() {//服务协议
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });

        // About and account manager pages, each on its own activity.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_ABOUT, PbSettingAboutActivity.class,  new PbUIListener() {//关于
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_ACCOUNT_MANAGER, PbAccountManagementActivity.class,  new PbUIListener() {//我的账户管理
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });

        // 内置浏览器
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_H5_NATIVE, PbWebViewWithNativeTitleActivity.class, new PbUIListener() {
            // Web pages: H5_NATIVE uses the activity with a native title bar, while H5 and
            // HOME_AUTH share the one without.
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_H5, PbWebViewNoNativeTitleActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HOME_AUTH, PbWebViewNoNativeTitleActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });

        // The two JSD pages, a text form and a web form, use separate activities.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_JSDTXT, PbTradeJSDActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_JSDWEB, PbTradeJSDWebActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });

        // 云绑定界面
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_BIND_YJY_DIALOG, PbCloudBindDialogActivity.class, new PbUIListener() {
            // The cloud bind dialog page and its progress page use separate classes, followed by
            // the YTZ management page.
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });

        // 云绑定开户进度界面
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_BIND_YJY_PROGRESS, PbCloudBindProgressActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });

        // 测试体验和多链接管理
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_YTZ_MANAGEMENT, PbYTZDialogManagementActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });

        // LOGIN_SUB is a separate id from the trade LOGIN tab id, which is hosted by one of the
        // main activities above.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN_SUB, PbTradeLoginOtherActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        // 铃声设置
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_RING_SELECTION,
                PbAlertRingSelectionActivity.class, new PbUIListener() {
            // Ring selection page, followed by the GZNHG page on PbBondsReverseRepoActivity.
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });

        PbUIManager.getInstance().regUIListener(
                PbUIPageDef.PBPAGE_ID_TRADE_STOCK_GZNHG, PbBondsReverseRepoActivity.class,
                new PbUIListener() {
                    @Override
                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                    }
                });

        PbUIManager.getInstance().regUIListener(
                PbUIPageDef.PBPAGE_ID_TRADE_OPTION_YYZZ, PbTradeMoreActivity.class, new PbUIListener() {
                    // Option YYZZ and ZJLS join the ids paired with PbTradeMoreActivity.
                    @Override
                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                    }
                });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZJLS, PbTradeMoreActivity.class,
                new PbUIListener() {
                    @Override
                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                    }
                });

        // Personal info page, then the risk capability test and its notification page.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_PERSONAL_INFO, PbPersonalInfoActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_RISK_CAP_TEST, PbMyEligibilityActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_RISK_CAP_NOTIFY, PbEligibilityNotifyActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        // Log upload page.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_LOG_UPLOAD, PbLogUploadActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        // MINI_HQ is the last page pairing. Right after it, a PbDefaultUIHandler is registered on
        // the UI manager's default listener, so that handler is in place when this method returns.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.MINI_HQ, PbHQandTrade.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        // 传递默认的注册UI监听
        PbUIManager.getInstance().getDefaultListner().regHandler(new PbDefaultUIHandler());

    }

    /**
     * Called with the Application on start. After one successful run, further calls return at
     * once.
     */
    public void init(Application app) {
        if (initialized) {
            return;
        }

        // In modular SDK mode, or when an SDK type is set, the counter starts at one before any
        // activity is counted. Trace: the first onActivityStarted sees 1, logs nothing and makes
        // it 2. The matching onActivityStopped brings it back to 1, not 0, so isForeground keeps
        // returning true and neither transition log is written.
        if(TextUtils.equals(PbSDKModular.getInstance().isModular(), PbSDKConst.VALUE_TRUE) || !TextUtils.isEmpty(PbSdkData.getInstance().getSdkType())) {
            foregroundCount += 1;
        }

        //集成sdk时按配置开启本地日志
        if(!TextUtils.isEmpty(PbSdkData.getInstance().getSdkType())){
            // With an SDK type set, the crash handler needs both debug mode and the SDK's
            // upload-log setting. Without an SDK type, debug mode alone is enough.
            if (PbAppConstants.DEBUG_MODE && PbSdkData.getInstance().getUploadLog()) {
                PbCrashHandler.getInstance().init(app);
            }
        } else {
            //开启未捕获的异常处理，收集日志，DEBUG时有用
            if (PbAppConstants.DEBUG_MODE) {
                PbCrashHandler.getInstance().init(app);
            }
        }

        // Preferences and shared app data are set up before initPlatformModule, which reads the
        // testreset and appresver preferences and the JG id. They are also set up before
        // registerUIListeners, which reads the navigator list from PbGlobalData.
        PbPreferenceEngine.getInstance().init(app);
        // The app data receives the version text from the app's string resources together with the
        // inner version constant.
        PbGlobalData.getInstance().initAppComm(app, app.getResources().getString(R.string.IDS_APP_VERSION_INFO), PbGlobal.POBO_INNER_VERSION);
        // Statistics, the UI manager's polling loop and the upgrade manager come next. The upgrade
        // manager is initialized before initPlatformModule, which calls its readVersionConfig and
        // version getters. Page registration runs after the platform module has started and before
        // the config file check and theme setup.
        PbUmengMonitor.initUMmengStatistic(app);
        //网络轮询启动
        PbUIManager.getInstance().startLoop();
        //版本更新初始化
        PbUpgradeManager.getInstance().initialize(app);
        // 初始化算法平台
        initPlatformModule(app);
        // 注册UI Listener
        registerUIListeners();
        //检查config.xml文件，不存在则将pbres资源中的config.xml文件拷贝进去
        PbConfigCenterUtils.checkConfigInPbresAndFiles();

        //初始化皮肤设置
        PbThemeManager.getInstance().init(app);

        // Set only after every setup step has returned. The lifecycle callbacks are registered
        // after this point, so they are added once per instance.
        initialized = true;

        // Only activity starts and stops that happen after this registration change
        // foregroundCount. Create, resume, pause, save and destroy events leave it alone.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Post-increment compares the old value. Going from 0 to 1 is the first started
                // activity after none, logged as a return to the foreground; with an old value of
                // 2, nothing is logged.
                if (foregroundCount++ == 0) {
                    PbLog.d("==> back to font");
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Pre-decrement compares the new value. Going from 1 to 0 means the last started
                // activity stopped, logged as a move to the background. When switching between two
                // activities, the new one starts before the old one stops, so the count goes 1, 2,
                // 1 and nothing is logged.
                if (--foregroundCount == 0) {
                    PbLog.d("==> font to back");
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * True while at least one counted activity is started. In SDK or modular mode it is also true
     * from init onward because of the extra initial count. Before init has run it is false, since
     * the counter is still zero.
     */
    public boolean isForeground() {
        return foregroundCount != 0;
    }

    public boolean isSelect = false;
    public int select = -1;

}
