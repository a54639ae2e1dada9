/*
 * Tracks app versions and decides whether a newer app exists. readVersionConfig compares this
 * launch's version with the one stored at the previous launch. The newest version comes either
 * from the config center (loadAppUpdateInfo) or from the upgrade module's reply
 * (processModuleRepData). Both go through setUpdateInfo, which compares versions, stores the
 * result and, when the remote version is newer, shows a prompt on currentActivity. Choosing to
 * upgrade leads to checkWhetherClickUpdate, which opens Info as a URI. All state lives in the
 * shared instance, so a live activity must be set before a prompt can appear.
 */
package com.galrero.pbmobile.upgrade;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbGlobalData;

import net.minidev.json.JSONObject;

/**
 * 应用升级：记录当前/上次的应用版本（决定是否重新拷贝资源包），从升级模块（90006）的应答或
 * 配置中心的 upgrade 项得到最新版本；有新版本时提示，用户选择升级后打开下载页。
 */
public class PbUpgradeManager {
    /**
     * Preference key holding the app version recorded at the previous launch; readVersionConfig
     * overwrites it with the current one.
     */
    public static final String KEY_PBRES_VERSION = "pbresversion";
    /**
     * Preference key holding the resource version last reported by the upgrade module.
     */
    public static final String KEY_RES_VERSION = "upgraderesver";

    /**
     * 新版本信息
     */
    public static class PbUpdateInfo {
        public boolean bNeedUpdate;
        /** 最新版本号 */
        public String RemoteAppVer;
        /** 新版本说明与下载页地址 */
        public String Info;
    }

    public static PbUpgradeManager instance;

    public Application app;
    public Handler uiHandler;
    public Activity currentActivity;
    public PbUpdateInfo appUpdateInfo;
    public String currentVersion = "";
    public String beforeVersion = "";
    public boolean clickedUpdate;

    public static synchronized PbUpgradeManager getInstance() {
        if (instance == null) {
            instance = new PbUpgradeManager();
        }
        return instance;
    }

    public void initialize(Application app) {
        this.app = app;
    }

    /**
     * 读出当前应用版本和上次拷贝资源包时的版本，并记下当前版本
     */
    public void readVersionConfig() {
        currentVersion = PbGlobalData.getInstance().getAppVersion();
        String pref = PbGlobalData.getInstance().getAppPreferenceName();
        // Read before the save below; calling this twice in one launch makes beforeVersion equal
        // currentVersion.
        beforeVersion = PbPreferenceEngine.getInstance().getString(pref, KEY_PBRES_VERSION, "");
        PbPreferenceEngine.getInstance().saveString(pref, KEY_PBRES_VERSION, currentVersion);
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getBeforeVersion() {
        return beforeVersion;
    }

    /**
     * 升级模块报告过的资源版本，没有时为空串
     */
    public String getCurrentResVer() {
        return PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), KEY_RES_VERSION, "");
    }

    public PbUpdateInfo getAppUpdateInfo() {
        return appUpdateInfo;
    }

    public void setUIHandler(Handler handler) {
        uiHandler = handler;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * 由配置中心 upgrade 项（version、url）判断是否有新版本
     */
    public void loadAppUpdateInfo() {
        String version = PbGlobalData.getInstance().readFromConfigCenter("upgrade", "version");
        if (!TextUtils.isEmpty(version)) {
            // Without a version entry no update info is set, but the interface is still notified
            // below.
            setUpdateInfo(version, PbGlobalData.getInstance().readFromConfigCenter("upgrade", "url"));
        }
        // 检查完成：通知界面（启动页据此继续启动流程）
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(102);
        }
    }

    /**
     * 升级模块的应答：jData 中 RemoteAppVer、Info，可带资源版本 ResVer
     */
    public void processModuleData(Bundle data, Activity activity) {
        if (activity != null) {
            currentActivity = activity;
        }
        processModuleRepData(data);
    }

    public void processModuleRepData(Bundle data) {
        // A missing bundle, a missing jData, or jData that is not a JSON object is ignored.
        Object obj = data == null ? null : data.get("jData");
        if (!(obj instanceof JSONObject)) {
            return;
        }
        JSONObject jData = (JSONObject) obj;
        String resVer = jData.getAsString("ResVer");
        // Only a non-empty ResVer replaces the stored one, so the last reported value stays when a
        // reply lacks it.
        if (!TextUtils.isEmpty(resVer)) {
            PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), KEY_RES_VERSION, resVer);
        }
        String version = jData.getAsString("RemoteAppVer");
        if (!TextUtils.isEmpty(version)) {
            setUpdateInfo(version, jData.getAsString("Info"));
        }
    }

    public final void setUpdateInfo(String remoteVersion, String info) {
        PbUpdateInfo updateInfo = new PbUpdateInfo();
        updateInfo.RemoteAppVer = remoteVersion;
        updateInfo.Info = info;
        // Remote "3.2.10" against installed "3.2.9" compares 10 with 9 and gives 1, so an update
        // is needed; equal versions give 0 and need none.
        updateInfo.bNeedUpdate = compareVersion(remoteVersion, PbGlobalData.getInstance().getAppVersion()) > 0;
        // Stored even when no update is needed, so getAppUpdateInfo always reflects the latest
        // check.
        appUpdateInfo = updateInfo;
        // The prompt needs a live activity; without one the info is still stored but nothing is
        // shown.
        if (updateInfo.bNeedUpdate && currentActivity != null && !currentActivity.isFinishing()) {
            new PbAlertDialog(currentActivity).builder().setTitle("发现新版本")
                    .setMsg("最新版本 " + remoteVersion + "，是否升级？")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("立即升级", v -> {
                        clickedUpdate = true;
                        checkWhetherClickUpdate();
                    })
                    .setNegativeButton("以后再说", v -> PbAlertDialog.ignoreClick(v)).show();
        }
    }

    /**
     * 用户点过“立即升级”时打开新版本的下载页
     */
    public void checkWhetherClickUpdate() {
        // Returns without clearing the flag when no activity or URI is available, so a later call
        // can still open the page.
        if (!clickedUpdate || currentActivity == null || appUpdateInfo == null || TextUtils.isEmpty(appUpdateInfo.Info)) {
            return;
        }
        // Cleared before starting, so each click opens the page at most once.
        clickedUpdate = false;
        currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUpdateInfo.Info)));
    }

    /**
     * 按点分的数字逐段比较版本号，a 新于 b 时为正
     */
    public static int compareVersion(String a, String b) {
        String[] pa = (a == null ? "" : a).split("\\."), pb = (b == null ? "" : b).split("\\.");
        // Missing segments count as 0, so "1.0" equals "1".
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? parse(pa[i]) : 0, vb = i < pb.length ? parse(pb[i]) : 0;
            if (va != vb) {
                // Gives the difference of the first unequal segments, so "2.1" against "2.3" gives
                // -2.
                return va - vb;
            }
        }
        return 0;
    }

    public static int parse(String s) {
        try {
            // Non-digits are stripped, so "10b" reads as 10; a segment with no digits, or one too
            // large for an int, throws and counts as 0.
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
