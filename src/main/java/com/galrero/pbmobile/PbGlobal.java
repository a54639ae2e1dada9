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

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Process-wide holder for SDK start-up: loads resources and config, maps page ids to activities,
 * and counts started activities to tell foreground from background.
 */
public class PbGlobal
{
    public static PbGlobal instance;
    /**
     * Set only at the end of the start-up steps in init, so a second init call skips the whole
     * sequence and the lifecycle callbacks are registered once.
     */
    public boolean initialized = false;
    /**
     * Number of started, not yet stopped activities, plus one when running as a module or SDK (see
     * init). isForeground reads it as foreground whenever it is non-zero.
     */
    public int foregroundCount = 0;
    public final static String POBO_SDK_VERSION ="6.3.0.0";//此处是 java的版本号

    public final static String POBO_INNER_VERSION = "5.3.19.0";
    public final static String POBO_INNER_VERSION_DATE ="2019-09-27";
    public final static String APP_ORIGINAL_PACKAGENAME = "com.galrero.pbmobile";//软件的原始包名

    /**
     * Creates the single instance on first call; every later call returns that same object.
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
        PbPlatMainController.getInstance().initialize(app);
        // Upgrade
        PbUpgradeManager.getInstance().readVersionConfig();
        String curVer = PbUpgradeManager.getInstance().getCurrentVersion();
        String lastVer = PbUpgradeManager.getInstance().getBeforeVersion();
        boolean copy_done = false;

        // 是否测试复位
        if(PbPreferenceEngine.getInstance().getBoolean(PbGlobalData.getInstance().getAppPreferenceName(), "testreset",false))
        {
            // Test reset forces the copy: no previous version is passed and the last flag is true,
            // so the version comparison cannot skip it.
            copy_done = PbPlatMainController.getInstance().copyPbresConf(curVer, null, "pbres.zip",true);
            // The flag is cleared right after use, so the forced copy happens on one start only.
            PbPreferenceEngine.getInstance().saveBoolean(PbGlobalData.getInstance().getAppPreferenceName(), "testreset",false);
        }
        else
        {
            // Normal path: the current and previous versions are passed so the controller can
            // decide whether a copy is needed.
            copy_done = PbPlatMainController.getInstance().copyPbresConf(curVer, lastVer, "pbres.zip",false);
        }

        // appresver is written only when a copy happened; otherwise the stored value stays as it
        // was.
        if(copy_done)
        {
            String appResVer = "";
            if(curVer != null && curVer.isEmpty()==false)
            {
                appResVer = curVer+".0";
            }
            PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "appresver",appResVer);
        }

        //判断其他渠道，读取默认配置
        String JGConf = PbGlobalData.getInstance().getJGID();
        // A JGID that parses to 1000 uses the shared "public" folder; any other id is used as the
        // folder name as it stands.
        if (PbSTD.StringToInt(JGConf) == 1000){
            JGConf = "public";
        }
        String path_native = app.getFilesDir().getAbsolutePath() + "/pbres/native";
        File path_file = new File(path_native);
        // listFiles returns null when the path is missing or not a directory, so the null check
        // below covers both cases.
        File[] file_array = path_file.listFiles();

        // A native folder with at least one entry takes priority; an empty or missing folder falls
        // back to the per-channel conf, for example "pbres/public/conf".
        if (path_file.exists() && file_array != null && file_array.length > 0){
            //本地存在配置文件时优先读取本地配置
            PbGlobalData.CONF_PATH = "pbres/native";
        } else {
            PbGlobalData.CONF_PATH = "pbres/" + JGConf + "/conf";
        }

        // The path must be set before startModule, which loads its modules from this folder.
        PbPlatMainController.getInstance().setModuleConfPath(PbGlobalData.CONF_PATH);
        PbPlatMainController.getInstance().startModule();
    }

    /**
     * 客户化注册UI监听方法
     * 实现UI注册。每个需要响应的PageId在此需要添加
     */
    public final void registerUIListeners(){

        //启动页
        PbUIManager.getInstance().regUIListener(800000, PbStartupActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        // Both main pages are registered before the loop, which is why the loop skips items whose
        // id is 600001 or 600002.
        PbUIManager.getInstance().regUIListener(600001, PbFirstMainActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });

        PbUIManager.getInstance().regUIListener(600002, PbSecondMainActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });

        // A null or empty navigator list takes the else branch below, which maps the fixed set of
        // pages onto PbFirstMainActivity.
        ArrayList<PbMainNavigator> pbMNs =  PbGlobalData.getInstance().getAppNavigator();
        if(pbMNs != null && !pbMNs.isEmpty()) {
            for(int i = 0; i < pbMNs.size(); i++)
            {
                PbMainNavigator pbMainNavigator = pbMNs.get(i);
                if(pbMainNavigator != null) {
                    // Items are read without a null check, so every navigator must hold non-null
                    // items.
                    int length = pbMainNavigator.mNavigatorArray.size();
                    for(int j = 0; j < length; j++)
                    {
                        PbMainNavigatorItem pbMainNavigatorItem = pbMainNavigator.mNavigatorArray.get(j);
                        // A market-quote tab pulls in its whole group of sub-page ids onto the
                        // same host, so pages opened from that tab stay inside it.
                        if(pbMainNavigatorItem.mPageId == 801000) {//行情

                            if(pbMainNavigatorItem.mLevel == 0){
                                PbUIManager.getInstance().regUIListener(801000, PbFirstMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(801100, PbFirstMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(801200, PbFirstMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(801300, PbFirstMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(801400, PbFirstMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(801500, PbFirstMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(801700, PbFirstMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(801310, PbFirstMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });

                                PbUIManager.getInstance().regUIListener(801600, PbFirstMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });
                                PbUIManager.getInstance().regUIListener(801301, PbFirstMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });

                                PbUIManager.getInstance().regUIListener(801302, PbFirstMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });

                                PbUIManager.getInstance().regUIListener(801303, PbFirstMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });

                                PbUIManager.getInstance().regUIListener(801304, PbFirstMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });

                                PbUIManager.getInstance().regUIListener(801305, PbFirstMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });

                                PbUIManager.getInstance().regUIListener(801308, PbFirstMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });

                                PbUIManager.getInstance().regUIListener(801101, PbFirstMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });

                                PbUIManager.getInstance().regUIListener(801111, PbFirstMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });

                                PbUIManager.getInstance().regUIListener(801112, PbFirstMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });

                                PbUIManager.getInstance().regUIListener(801113, PbFirstMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });
                            }else{
                                PbUIManager.getInstance().regUIListener(801000, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(801100, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(801200, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(801300, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(801400, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(801500, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(801700, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(801310, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(801600, PbSecondMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });
                                PbUIManager.getInstance().regUIListener(801301, PbSecondMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });

                                PbUIManager.getInstance().regUIListener(801302, PbSecondMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });

                                PbUIManager.getInstance().regUIListener(801303, PbSecondMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });

                                PbUIManager.getInstance().regUIListener(801304, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });

                                PbUIManager.getInstance().regUIListener(801305, PbSecondMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });

                                PbUIManager.getInstance().regUIListener(801308, PbSecondMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });

                                PbUIManager.getInstance().regUIListener(801101, PbSecondMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });


                                PbUIManager.getInstance().regUIListener(801111, PbSecondMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });

                                PbUIManager.getInstance().regUIListener(801112, PbSecondMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });

                                PbUIManager.getInstance().regUIListener(801113, PbSecondMainActivity.class,  new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                                    }
                                });
                            }

                        }else if(pbMainNavigatorItem.mPageId == 803000){//自选

                        }else if(pbMainNavigatorItem.mPageId == 802000){//交易

                            // A trade tab and a user-center tab (902000 below) register the same
                            // set of account and trade ids, so either tab can host login and the
                            // trade sub-pages.
                            if(pbMainNavigatorItem.mLevel == 0){
                                PbUIManager.getInstance().regUIListener(802002, PbFirstMainActivity.class, new PbUIListener() {//账户管理(登陆)
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(902000, PbFirstMainActivity.class, new PbUIListener() {//用户中心(登陆)
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(802300, PbFirstMainActivity.class, new PbUIListener() {//资金持仓
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(802200, PbFirstMainActivity.class, new PbUIListener() {//已成委托
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(802100, PbFirstMainActivity.class, new PbUIListener() {//当日委托
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(802500, PbFirstMainActivity.class, new PbUIListener() {//融资融券
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(802600, PbFirstMainActivity.class, new PbUIListener() {//银证转账
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(802700, PbFirstMainActivity.class, new PbUIListener() {//期权
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });
                                PbUIManager.getInstance().regUIListener(802800, PbFirstMainActivity.class, new PbUIListener() {//云配资
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                            }else{
                                PbUIManager.getInstance().regUIListener(802002, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(902000, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(802300, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(802200, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(802100, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(802500, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(802600, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(802700, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });
                                PbUIManager.getInstance().regUIListener(802800, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });
                            }

                        }else if(pbMainNavigatorItem.mPageId == 902000){//用户中心
                            if(pbMainNavigatorItem.mLevel == 0){
                                PbUIManager.getInstance().regUIListener(902000, PbFirstMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(802002, PbFirstMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(802300, PbFirstMainActivity.class, new PbUIListener() {//资金持仓
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(802200, PbFirstMainActivity.class, new PbUIListener() {//已成委托
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(802100, PbFirstMainActivity.class, new PbUIListener() {//当日委托
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(802500, PbFirstMainActivity.class, new PbUIListener() {//融资融券
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(802600, PbFirstMainActivity.class, new PbUIListener() {//银证转账
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(802700, PbFirstMainActivity.class, new PbUIListener() {//期权
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });
                                PbUIManager.getInstance().regUIListener(802800, PbFirstMainActivity.class, new PbUIListener() {//云配资
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                            }else{
                                PbUIManager.getInstance().regUIListener(902000, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(802002, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(802300, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(802200, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(802100, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(802500, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(802600, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(802700, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });

                                PbUIManager.getInstance().regUIListener(802800, PbSecondMainActivity.class, new PbUIListener() {
                                    @Override
                                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                                    }
                                });
                            }
                        }else if(pbMainNavigatorItem.mPageId == 805001){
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

                        } else if (pbMainNavigatorItem.mPageId == 906000) { //本站资讯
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
                        }else if(pbMainNavigatorItem.mPageId == 600001 || pbMainNavigatorItem.mPageId == 600002){
                            // 已在循环前注册
                        }else {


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
                        }
                    }
                }
            }
        }else{
            //导航栏初始化
            PbUIManager.getInstance().regUIListener(900001, PbFirstMainActivity.class, new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            //行情首页
            PbUIManager.getInstance().regUIListener(801000, PbFirstMainActivity.class,  new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            PbUIManager.getInstance().regUIListener(801100, PbFirstMainActivity.class,  new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            PbUIManager.getInstance().regUIListener(801200, PbFirstMainActivity.class,  new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            PbUIManager.getInstance().regUIListener(801300, PbFirstMainActivity.class,  new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            PbUIManager.getInstance().regUIListener(801400, PbFirstMainActivity.class,  new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            PbUIManager.getInstance().regUIListener(801500, PbFirstMainActivity.class,  new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            PbUIManager.getInstance().regUIListener(801700, PbFirstMainActivity.class,  new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            PbUIManager.getInstance().regUIListener(801310, PbFirstMainActivity.class,  new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            PbUIManager.getInstance().regUIListener(801600, PbFirstMainActivity.class,  new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            PbUIManager.getInstance().regUIListener(801301, PbFirstMainActivity.class,  new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            PbUIManager.getInstance().regUIListener(801302, PbFirstMainActivity.class,  new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            PbUIManager.getInstance().regUIListener(801303, PbFirstMainActivity.class,  new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            PbUIManager.getInstance().regUIListener(801304, PbFirstMainActivity.class, new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            PbUIManager.getInstance().regUIListener(801305, PbFirstMainActivity.class,  new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            PbUIManager.getInstance().regUIListener(801308, PbFirstMainActivity.class,  new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            PbUIManager.getInstance().regUIListener(801101, PbFirstMainActivity.class,  new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            PbUIManager.getInstance().regUIListener(801111, PbFirstMainActivity.class,  new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            PbUIManager.getInstance().regUIListener(801112, PbFirstMainActivity.class,  new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            PbUIManager.getInstance().regUIListener(801113, PbFirstMainActivity.class,  new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            //自选首页
            PbUIManager.getInstance().regUIListener(803000, PbFirstMainActivity.class,  new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                }
            });

            //交易平台首页
            PbUIManager.getInstance().regUIListener(802002, PbFirstMainActivity.class, new PbUIListener() {//账户管理(登陆)
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                }
            });

            PbUIManager.getInstance().regUIListener(902000, PbFirstMainActivity.class, new PbUIListener() {//用户中心(登陆)
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                }
            });

            PbUIManager.getInstance().regUIListener(802300, PbFirstMainActivity.class, new PbUIListener() {//资金持仓
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                }
            });

            PbUIManager.getInstance().regUIListener(802200, PbFirstMainActivity.class, new PbUIListener() {//已成委托
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                }
            });

            PbUIManager.getInstance().regUIListener(802100, PbFirstMainActivity.class, new PbUIListener() {//当日委托
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                }
            });

            PbUIManager.getInstance().regUIListener(802500, PbFirstMainActivity.class, new PbUIListener() {//融资融券
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                }
            });

            PbUIManager.getInstance().regUIListener(802600, PbFirstMainActivity.class, new PbUIListener() {//银证转账
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                }
            });

            PbUIManager.getInstance().regUIListener(802700, PbFirstMainActivity.class, new PbUIListener() {//期权
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                }
            });

            PbUIManager.getInstance().regUIListener(802800, PbFirstMainActivity.class, new PbUIListener() {//云配资
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                }
            });

            PbUIManager.getInstance().regUIListener(805001, PbFirstMainActivity.class, new PbUIListener() {//本站
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                }
            });

            //本站资讯入口页
            PbUIManager.getInstance().regUIListener(906000, PbFirstMainActivity.class, new PbUIListener() {
                @Override
                public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
                }
            });
        }

        //公共板块
        PbUIManager.getInstance().regUIListener(803002, PbPublicNoTitleActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(803003, MultiColumnSelfStockActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        /**************************
         * 自选编辑
         **************************/
        PbUIManager.getInstance().regUIListener(803001, PbSelfStockEditActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        /**************************
         * 短信验证认证页面
         **************************/
        PbUIManager.getInstance().regUIListener(802006, PbTradeSmsVerificationActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(801003, PbStockSearchActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        /**************************
         * 修改密码
         **************************/
        PbUIManager.getInstance().regUIListener(802004, PbTradePwdChangeActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });


        /**************************
         * 交易平台共用页面
         **************************/
        PbUIManager.getInstance().regUIListener(802101, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(802102, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(902103, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902104, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902106, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902105, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902107, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(802501, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(802502, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(802503, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(802504, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(802505, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(802506, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(802507, PbRZRQTradeXQHQActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(902508, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902509, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902510, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902512, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902511, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902513, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(802150, PbTradeXgsgActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });

        PbUIManager.getInstance().regUIListener(802151, PbTradeSgsgActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(802201, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902203, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902202, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(802215, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902206, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902007, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        // Registered again unconditionally, so the self-stock page maps to PbFirstMainActivity
        // whatever the navigator says.
        PbUIManager.getInstance().regUIListener(803000, PbFirstMainActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(804002, PbFirstMainActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(804003, PbFirstMainActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(802210, Pb3vFenxiActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(802211, ThreeVWuDangActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(802212, PbOptionCombinedStrategyActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(802213, PbOptionCombinedStrategyActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(802214, PbOptionHBXQActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(802204, PbTradeOtherActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(802209, PbTradeOtherActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(902205, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(802207, PbQQTradeOptionSelectActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(802208, PbQqBdsdActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(805023, PbTradePhoneManageActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(805024, PbHqLoginActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(805026, PbPrivacySettingActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });


        PbUIManager.getInstance().regUIListener(802301, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902302, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902303, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902305, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902306, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902307, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902308, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        //快速查询页面
        PbUIManager.getInstance().regUIListener(802313, PbQuickSearchActivity.class,new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(802310, PbTradeOtherActivity.class,new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(802311, PbTradeOtherActivity.class,new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(802314, PbHDFingerPrintManageActivity.class,new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(802315, PbFingerPrintOpenupActivity.class,new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });



        /**************************
         * 云配资
         **************************/
        PbUIManager.getInstance().regUIListener(802801, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(802802, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(802803, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(802804, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902805, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902806, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(802601, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902602, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902603, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902604, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902605, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902606, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902607, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902608, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902609, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902613, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902610, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902611, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902612, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(802701, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902702, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902703, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902704, PbTradeDetailActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902705, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902706, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(902707, PbTradeMoreActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        // 快速交易对话框
        PbUIManager.getInstance().regUIListener(802400, PbQuickTradeDialog.class,new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });

        PbUIManager.getInstance().regUIListener(904000, PbNewsActivity.class,new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(904001, PbNewsActivity.class,new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(904002, PbNewsDetailActivity.class,new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });

        PbUIManager.getInstance().regUIListener(801001, PbMarketDetailActivity.class, new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(801203, PbMarketDetailActivity.class, new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(801306, PbMarketDetailActivity.class, new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(801702, PbMarketDetailActivity.class, new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(801402, PbMarketDetailActivity.class, new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(801109, PbMarketDetailActivity.class, new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(801502, PbMarketDetailActivity.class, new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(801313, PbMarketDetailActivity.class, new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });

        PbUIManager.getInstance().regUIListener(801002, PbLandscapeDetailActivity.class, new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(801204, PbLandscapeDetailActivity.class, new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(801307, PbLandscapeDetailActivity.class, new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(801703, PbLandscapeDetailActivity.class, new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(801403, PbLandscapeDetailActivity.class, new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(801110, PbLandscapeDetailActivity.class, new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });
        PbUIManager.getInstance().regUIListener(801503, PbLandscapeDetailActivity.class, new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });

        //注册行情排序活动
        PbUIManager.getInstance().regUIListener(801107,PbHQPaiXuActivity.class,new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });

        PbUIManager.getInstance().regUIListener(801201,PbFirstMainActivity.class,new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });

        //注册金融期货筛选页面
        PbUIManager.getInstance().regUIListener(801311,PbQHQQSaiXuanActivity.class,new PbUIListener(){
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList){}
        });

        PbUIManager.getInstance().regUIListener(804004, PbFirstMainActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });

        PbUIManager.getInstance().regUIListener(905002, PbUserCenterActivity.class,  new PbUIListener() {//登录账户管理
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(905010, PbMimaModifyActivity.class,  new PbUIListener() {//修改密码
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(905003, PbMsgCenterActivity.class,  new PbUIListener() {//消息列表
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(805006, PbMyTradeSettingActivity.class,  new PbUIListener() {//我的交易偏好
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(805007, PbSystemSettingActivity.class,  new PbUIListener() {//系统偏好设置
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(805008, PbSystemAddressActivity.class,  new PbUIListener() {//行情服务器编辑
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });

        PbUIManager.getInstance().regUIListener(805021, PbPrivacyPolicyActivity.class,  new PbUIListener() {//隐私协议
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });
        PbUIManager.getInstance().regUIListener(805022, PbPrivacyPolicyActivity.class,  new PbUIListener() {//服务协议
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });

        PbUIManager.getInstance().regUIListener(805009, PbSettingAboutActivity.class,  new PbUIListener() {//关于
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });

        PbUIManager.getInstance().regUIListener(805011, PbAccountManagementActivity.class,  new PbUIListener() {//我的账户管理
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });

        // 内置浏览器
        PbUIManager.getInstance().regUIListener(900004, PbWebViewWithNativeTitleActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });
        PbUIManager.getInstance().regUIListener(900005, PbWebViewNoNativeTitleActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });
        PbUIManager.getInstance().regUIListener(800001, PbWebViewNoNativeTitleActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });

        PbUIManager.getInstance().regUIListener(802312, PbTradeJSDActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });

        PbUIManager.getInstance().regUIListener(802309, PbTradeJSDWebActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });

        // 云绑定界面
        PbUIManager.getInstance().regUIListener(802340, PbCloudBindDialogActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });

        // 云绑定开户进度界面
        PbUIManager.getInstance().regUIListener(802341, PbCloudBindProgressActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });

        // 测试体验和多链接管理
        PbUIManager.getInstance().regUIListener(808000, PbYTZDialogManagementActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });

        PbUIManager.getInstance().regUIListener(802005, PbTradeLoginOtherActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        // 铃声设置
        PbUIManager.getInstance().regUIListener(804001,
                PbAlertRingSelectionActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });

        PbUIManager.getInstance().regUIListener(
                802152, PbBondsReverseRepoActivity.class,
                new PbUIListener() {
                    @Override
                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                    }
                });

        PbUIManager.getInstance().regUIListener(
                902210, PbTradeMoreActivity.class, new PbUIListener() {
                    @Override
                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                    }
                });
        PbUIManager.getInstance().regUIListener(902211, PbTradeMoreActivity.class,
                new PbUIListener() {
                    @Override
                    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

                    }
                });

        PbUIManager.getInstance().regUIListener(820000, PbPersonalInfoActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {

            }
        });

        PbUIManager.getInstance().regUIListener(820010, PbMyEligibilityActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(820020, PbEligibilityNotifyActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        PbUIManager.getInstance().regUIListener(905012, PbLogUploadActivity.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });
        PbUIManager.getInstance().regUIListener(820110, PbHQandTrade.class, new PbUIListener() {
            @Override
            public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
            }
        });

        // 传递默认的注册UI监听
        PbUIManager.getInstance().getDefaultListner().regHandler(new PbDefaultUIHandler());

    }

    /**
     * Runs the start-up sequence once per process. The order matters: preferences are set up
     * before anything reads them, the platform module gets its conf path before the UI listeners
     * are registered, and the flag is set before lifecycle callbacks begin counting.
     */
    public void init(Application app) {
        if (initialized) {
            return;
        }

        // When running as a modular build or with an SDK type set, the count starts at one, so
        // isForeground reports true even before any activity of this app starts. In that mode the
        // counter never falls back to zero, so the "font to back" log does not fire.
        if(TextUtils.equals(PbSDKModular.getInstance().isModular(), PbSDKConst.VALUE_TRUE) || !TextUtils.isEmpty(PbSdkData.getInstance().getSdkType())) {
            foregroundCount += 1;
        }

        //集成sdk时按配置开启本地日志
        if(!TextUtils.isEmpty(PbSdkData.getInstance().getSdkType())){
            // With an SDK type set, the crash handler needs both debug mode and log upload turned
            // on; otherwise debug mode alone is enough.
            if (PbAppConstants.DEBUG_MODE && PbSdkData.getInstance().getUploadLog()) {
                PbCrashHandler.getInstance().init(app);
            }
        } else {
            //开启未捕获的异常处理，收集日志，DEBUG时有用
            if (PbAppConstants.DEBUG_MODE) {
                PbCrashHandler.getInstance().init(app);
            }
        }

        // Must come before initAppComm and initPlatformModule, which read and write values through
        // the preference engine.
        PbPreferenceEngine.getInstance().init(app);
        // The inner version passed here is the constant above, not the version string from
        // resources.
        PbGlobalData.getInstance().initAppComm(app, app.getResources().getString(R.string.IDS_APP_VERSION_INFO), PbGlobal.POBO_INNER_VERSION);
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

        // Set before the callbacks are registered and after all steps succeed; if a step throws,
        // initialized stays false and a later call runs the sequence again.
        initialized = true;

        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The post-increment tests the old value: only the move from zero to one, the
                // first activity start, logs the return to foreground.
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
                // The pre-decrement tests the new value: only the move to zero, the last activity
                // stopping, logs the move to background.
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
     * True while any activity is started, and always true in modular or SDK mode because of the
     * extra count added in init.
     */
    public boolean isForeground() {
        return foregroundCount != 0;
    }

    public boolean isSelect = false;
    public int select = -1;

}
