/*
 * Keeps the current H5 settings file filled and up to date from the copy shipped in the resource
 * package, and reports the config-center and native-download steps as done.
 * checkConfigInPbresAndFiles fills an empty current file with the text from
 * readConfigCenterInPbRes. compareAndCacheInGlobalData then adds keys that exist only in the
 * shipped copy and makes the global data reload. The two request methods set their static done
 * flags and call their callbacks at once on the caller's thread, so a ready handler runs before
 * the request method returns.
 */
package com.galrero.pbmobile.upgrade;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uidefine.PbGlobalDef;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.util.Map;

/**
 * 配置中心：应用文件目录下的 PbSettingForH5.json 为当前使用的配置，资源包（pbres）里带一份出厂配置。
 * 启动时两份合并（资源包里新增的项补进当前配置），再通知启动流程继续。
 * 本应用的资源里没有配置中心服务器和原生页下载列表，所以这两步以本地配置立即完成。
 */
public class PbConfigCenterUtils {
    /** 配置中心请求已完成 */
    public static volatile boolean isWorkDone;
    /** 原生页批量下载已完成 */
    public static volatile boolean isNativeDone;

    public interface OnConfigCenterCallback {
        void onConfigCenterReady();
    }

    public interface OnBatNativeCallback {
        void onBatNativeReady();
    }

    public OnConfigCenterCallback configCenterCallback;
    public OnBatNativeCallback batNativeCallback;

    /**
     * 当前配置不存在时，用资源包里的配置
     */
    public static void checkConfigInPbresAndFiles() {
        PbFileService fileService = new PbFileService(PbMobileApplication.getInstance());
        // An empty or missing current file counts as absent, and a non-empty one is never replaced
        // here, so later changes in the shipped copy reach it only through
        // compareAndCacheInGlobalData.
        if (TextUtils.isEmpty(fileService.readFileWithPath(PbGlobalDef.PBFILE_H5_CONFIG_CENTER))) {
            String content = readConfigCenterInPbRes();
            if (!TextUtils.isEmpty(content)) {
                fileService.saveFileWithPath(PbGlobalDef.PBFILE_H5_CONFIG_CENTER, content);
            }
        }
    }

    public static String readConfigCenterInPbRes() {
        String text = new PbFileService(PbMobileApplication.getInstance())
                .readFileWithPath(PbGlobalData.getInstance().getPbresConfPathWithFileName(PbGlobalDef.PBFILE_H5_CONFIG_CENTER));
        // A null read is turned into an empty string, so callers need only test for empty.
        return text == null ? "" : text;
    }

    /**
     * 资源包配置 clientConfig 中当前配置 cached 没有的一级项补进当前配置，有变化时写回并让全局数据重新读取
     */
    public static void compareAndCacheInGlobalData(String clientConfig, Map cached) {
        // Empty text, or text that is not a JSON object, ends the merge with nothing written.
        Object client = TextUtils.isEmpty(clientConfig) ? null : JSONValue.parse(clientConfig);
        if (!(client instanceof JSONObject)) {
            return;
        }
        JSONObject merged = new JSONObject();
        if (cached != null) {
            // Cached values are copied first, so they win on every key the two copies share:
            // shipped {"a":1,"b":2} and cached {"a":9} give {"a":9,"b":2}.
            merged.putAll(cached);
        }
        boolean changed = false;
        for (Map.Entry<String, Object> entry : ((JSONObject) client).entrySet()) {
            if (!merged.containsKey(entry.getKey())) {
                merged.put(entry.getKey(), entry.getValue());
                changed = true;
            }
        }
        // The file is written and the global data reloaded only when a key was added, so a merge
        // that adds nothing costs no write.
        if (changed) {
            new PbFileService(PbMobileApplication.getInstance()).saveFileWithPath(PbGlobalDef.PBFILE_H5_CONFIG_CENTER, merged.toJSONString());
            PbGlobalData.getInstance().initSettingsFromConfigCenter();
        }
    }

    public void requestConfigCenter(Context context, OnConfigCenterCallback callback) {
        configCenterCallback = callback;
        // The flag is set before the callback runs, so the callback already sees this step as
        // done.
        isWorkDone = true;
        if (configCenterCallback != null) {
            configCenterCallback.onConfigCenterReady();
        }
    }

    public void clearConfigCenterCallback() {
        configCenterCallback = null;
    }

    public void batDownloadNativeData(Context context, OnBatNativeCallback callback) {
        batNativeCallback = callback;
        isNativeDone = true;
        if (batNativeCallback != null) {
            batNativeCallback.onBatNativeReady();
        }
    }

    public void clearBatNativeCallback() {
        batNativeCallback = null;
    }

    /**
     * 配置已合并好：全局数据按新配置重新读取
     */
    public void onConfigCenterReady() {
        // Reloads the global settings from the config file as it now stands on disk.
        PbGlobalData.getInstance().initSettingsFromConfigCenter();
    }
}
