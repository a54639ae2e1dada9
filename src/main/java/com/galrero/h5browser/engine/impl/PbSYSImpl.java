/*
 * Gives web pages a JavaScript bridge into native storage, config, files, audio recording,
 * fingerprint checks, permissions and UI requests. Most methods first pass the inherited
 * hasPermission() gate and then hand the work to a singleton store, recorder, log manager or file
 * service. When the gate fails they return an empty string, false or a negative code. Requests
 * that need the native side, such as messages, circle views, permission prompts, location and
 * sharing, are posted as numbered Messages to the engine's handler instead of being handled here.
 * The status bar height is measured once and kept in a static field that every instance shares.
 */
package com.galrero.h5browser.engine.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.data.PbEWebStoreData;
import com.galrero.h5browser.engine.impl.audiorecordermanager.PbAudioRecorder;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.h5browser.engine.impl.confmanager.h5Log.PbH5LogManager;
import com.galrero.h5browser.engine.interfaces.sys.SYSInterface;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.fingerprint.PbFingerPrintManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Reads engine, engine.activity and engine.mHandler from the PbBaseModule base class, and methods
 * that post messages or measure the screen check these for null first.
 */
public class PbSYSImpl extends PbBaseModule implements SYSInterface
{

    public PbSYSImpl(PbEngine engine)
    {
        super(engine);
    }

    /**
     * Public keys live in PbLocalDataAccess and private keys in PbEWebStoreData, so the public*
     * and private* methods never see each other's data; a denied caller gets "" rather than null.
     */
    @Override
    @JavascriptInterface
    public String getPublicData(String key)
    {
        if (!hasPermission()) return "";
        return PbLocalDataAccess.getInstance().get(key);
    }

    @Override
    @JavascriptInterface
    public String getPrivateData(String key)
    {
        if (!hasPermission()) return "";
        return PbEWebStoreData.getInstance().get(key);
    }

    @Override
    @JavascriptInterface
    public boolean storePublicData(String key, String data)
    {
        if (!hasPermission()) return false;
        // Public values must be non-empty and at most 1024 characters, so a 1025-character string
        // or "" returns false without touching the store; the private store has no such check
        // here.
        if (!TextUtils.isEmpty(data) && data.length() <= 1024 * 1)
        {
            return PbLocalDataAccess.getInstance().put(key, data);
        }
        return false;
    }

    @Override
    @JavascriptInterface
    public boolean storePrivateData(String key, String data)
    {
        if (!hasPermission()) return false;
        return PbEWebStoreData.getInstance().put(key, data);
    }

    @Override
    @JavascriptInterface
    public void publicClear()
    {
        if (!hasPermission()) return;
        PbLocalDataAccess.getInstance().clear();

    }

    @Override
    @JavascriptInterface
    public void privateClear()
    {
        if (!hasPermission()) return;
        PbEWebStoreData.getInstance().clear();
    }

    @Override
    @JavascriptInterface
    public void clearAuthData()
    {
        if (!hasPermission()) return;
        PbLocalDataAccess.getInstance().clearAuthData();
    }

    @Override
    @JavascriptInterface
    public String getProcessUUID(String uuid)
    {
        if (!hasPermission()) return "";
        return PbLocalDataAccess.getInstance().getProcessUUID(uuid);
    }

    @Override
    @JavascriptInterface
    public String getAppCertifyInfo(String params)
    {
        if (!hasPermission()) return "";
        return PbLocalDataAccess.getInstance().getAppCertifyInfo(params);
    }

    @Override
    @JavascriptInterface
    public String getCloudReqAuthInfo()
    {
        if (!hasPermission()) return "";
        return PbLocalDataAccess.getInstance().getCloudReqAuthInfo();
    }

    @Override
    @JavascriptInterface
    public String getDeviceJsonInfo(String params)
    {
        if (!hasPermission()) return "";
        return PbLocalDataAccess.getInstance().getDeviceJsonInfo(params);
    }

    /**
     * PbH5Utils turns the pair into handler message 5000; showCircleView and hideCircleView share
     * code 5001 and differ only in that hide sends empty params.
     */
    @Override
    @JavascriptInterface
    public void sendMessageToNative(String action, String params)
    {
        if (!hasPermission()) return;
        PbH5Utils.sendH5Msg(action, params, 5000, getHandler());

    }

    @Override
    @JavascriptInterface
    public void showCircleView(String key, String params)
    {
        if (!hasPermission()) return;
        PbH5Utils.sendH5Msg(key, params, 5001, getHandler());

    }

    @Override
    @JavascriptInterface
    public void hideCircleView(String key)
    {
        if (!hasPermission()) return;
        PbH5Utils.sendH5Msg(key, "", 5001, getHandler());

    }

    @Override
    public PbMODULE_NAME getCurrentModuleEnum()
    {
        return PbMODULE_NAME.SYS;
    }

    /**
     * Shared by all instances. -1 means not yet measured, and a stored value is in
     * density-independent units, not pixels.
     */
    public static float cachedStatusBarHeight = -1;

    @Override
    public int getStatusBarHeight()
    {
        // After the first successful measurement, later calls skip reflection and return the
        // cached value truncated to int.
        if (cachedStatusBarHeight != -1)
        {
            return (int) cachedStatusBarHeight;
        }
        // With no activity there are no resources or display to measure, so 22 is returned and
        // nothing is cached, letting a later call try again.
        if (engine.activity == null) return 22;
        try
        {
            // The status bar dimen id is read by reflection from the internal R$dimen class. If
            // this or the parse throws, the cache stays -1 and -1 is returned, so the next call
            // retries.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            cachedStatusBarHeight = engine.activity.getResources().getDimensionPixelSize(x);
            DisplayMetrics metric = new DisplayMetrics();
            engine.activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
            // Pixels are divided by density to give dp; for example, 72 px at density 3.0 becomes
            // 24.0 and is returned as 24.
            cachedStatusBarHeight = cachedStatusBarHeight / metric.density;
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return (int) (cachedStatusBarHeight);
    }

    /**
     * The "permisson" value 0 asks for the camera, 1 for the microphone and 2 for both. Any other
     * value builds empty lists, so the loop finds nothing missing and 1 is returned.
     */
    @Override
    @JavascriptInterface
    public int getPermissionInfo(String json)
    {
        // With no handler a prompt could not be posted, so 0 (not granted) is returned before the
        // JSON is parsed.
        if (engine.mHandler == null) return 0;
        JSONObject jsonObject = (JSONObject) JSONValue.parse(json);
        int Pb_Permission = (int) jsonObject.get("permisson");

        ArrayList<String> permissionsArr = new ArrayList<>();
        ArrayList<String> permissionNameArr = new ArrayList<>();
        if (Pb_Permission == 0)
        {
            permissionsArr.add("android.permission.CAMERA");
            permissionNameArr.add("相机");
        } else if (Pb_Permission == 1)
        {
            permissionsArr.add("android.permission.RECORD_AUDIO");
            permissionNameArr.add("麦克风");
        } else if (Pb_Permission == 2)
        {
            permissionsArr.add("android.permission.CAMERA");
            permissionNameArr.add("相机");
            permissionsArr.add("android.permission.RECORD_AUDIO");
            permissionNameArr.add("麦克风");
        }

        // The loop stops at the first permission that is not granted. Below API 23 every
        // permission counts as granted, because runtime permissions do not exist there.
        boolean hasUnAllow = false;
        for (int i = 0; i < permissionsArr.size(); i++)
        {
            int granted = -1;
            Context context = PbGlobalData.getInstance().getContext();
            //Android6.0（API23）开始支持运行时权限（运行时请求权限）
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                    selfPermissionGranted(context, permissionsArr.get(i)))
            {
                granted = 1;
            } else
            {
                granted = 0;
            }

            if (granted == 0)
            {
                hasUnAllow = true;
                break;
            }
        }

        if (hasUnAllow)
        {
            // Message 5006 carries the whole requested permission and display-name arrays, not
            // only the missing ones, and the page gets 0 at once without waiting for the user.
            Message msg = engine.mHandler.obtainMessage();
            msg.what = 5006;
            Bundle b = new Bundle();
            b.putStringArray("Pbkey_H5_PERMISSION", permissionsArr.toArray(new String[0]));
            b.putStringArray("Pbkey_H5_PERMISSION_NAME", permissionNameArr.toArray(new String[0]));
            msg.setData(b);
            engine.mHandler.sendMessage(msg);
            return 0; //未获取权限
        } else
        {
            return 1; //已获取权限
        }
    }

    /**
     * Return codes are -4 for denied or an empty string, -2 for a code outside 1..5, -3 for text
     * that is too long, and 0 after the save. Codes 1 and 2 allow up to 3,145,728 characters and
     * codes 3 to 5 up to 307,200, so code 4 with 400,000 characters returns -3.
     */
    @Override
    @JavascriptInterface
    public int writeLocalFile(String appKey, int code, String string)
    {
        if (!hasPermission()) return -4;
        if (TextUtils.isEmpty(string))
        {
            PbLog.e("write local file failed: string is empty");
            return -4;
        }
        if (code >= 1 && code <= 2)
        {
            if (string.length() > 1024 * 1024 * 3)
            {
                PbLog.e("write local file failed: string length is out of range");
                return -3;
            }
        } else if (code >= 3 && code <= 5)
        {
            if (string.length() > 1024 * 300)
            {
                PbLog.e("write local file failed: string length is out of range");
                return -3;
            }
        } else
        {
            PbLog.e("code is invalid, range: 1~5");
            return -2;
        }

        // 构建保存字符串的文件名
        String fileName = PbGlobalData.getInstance().getJGID().concat("-").concat(appKey).concat("-").concat(String.valueOf(code));

        // 保存存储文件
        PbFileService service = new PbFileService(PbGlobalData.getInstance().getContext());
        service.saveFileWithPath(fileName, string);
        return 0;
    }

    /**
     * Uses the same JGID-appKey-code naming, so JGID "A", key "k" and code 2 read the file "A-k-2"
     * through PbFileService.
     */
    @Override
    @JavascriptInterface
    public String readLocalFile(String appKey, int code)
    {
        if (!hasPermission()) return "";

        // 拼接要读取存储的文件名
        String fileName = PbConfManager.getInstance().getJGID().concat("-").concat(appKey).concat("-").concat(String.valueOf(code));
        PbFileService service = new PbFileService(PbGlobalData.getInstance().getContext());
        return service.readFileWithPath(fileName);
    }

    @Override
    @JavascriptInterface
    public boolean isHasLocalFile(String appKey, int code)
    {
        if (!hasPermission()) return false;
        String fileName = PbConfManager.getInstance().getJGID() + "-" + appKey + "-" + code;
        // Only codes 1 to 5, the range writeLocalFile accepts, are looked up; any other code
        // returns false without building a lookup.
        if (code >= 1 && code <= 5)
        {
            return PbLocalDataAccess.getInstance().isHasLocalFile(fileName);
        } else
        {
            return false;
        }
    }

    /**
     * The check depends on the app's target SDK. Targets of 23 and above use
     * Context.checkSelfPermission, and older targets use the support library PermissionChecker,
     * which also takes app-ops into account.
     */
    public boolean selfPermissionGranted(Context context, String permission)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)  // 6.0以下没有运行时权限，视为已授权
        {
            return true;
        }

        int targetSdkVersion = getTargetSdkVersion(context);

        return (targetSdkVersion >= Build.VERSION_CODES.M) ?
                (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) :
                (PermissionChecker.checkSelfPermission(
                        context, permission) == PermissionChecker.PERMISSION_GRANTED
                );
    }

    /**
     * Returns 0 when the package info cannot be found, which selfPermissionGranted treats as an
     * old target and sends to PermissionChecker.
     */
    public final int getTargetSdkVersion(Context context)
    {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info;
        try
        {
            info = pm.getPackageInfo(context.getPackageName(), 0).applicationInfo;
            return info.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    @JavascriptInterface
    public void removeRecord(String filepath)
    {
        if (!hasPermission()) return;
        PbAudioRecorder.getInstance().removeRecord(filepath);
    }

    @Override
    @JavascriptInterface
    public int cancelRecord()
    {
        if (!hasPermission()) return -1;
        return PbAudioRecorder.getInstance().cancelRecord();
    }

    @Override
    @JavascriptInterface
    public String getTheLastRecordPath()
    {
        if (!hasPermission()) return "";
        return PbAudioRecorder.getInstance().getLastRecordPath();

    }

    /**
     * Every start first calls Create(44100) on the shared recorder and then returns start()'s
     * result; denied callers get -1, the same as cancelRecord and stopRecord.
     */
    @Override
    @JavascriptInterface
    public int startRecord()
    {
        if (!hasPermission()) return -1;
        PbAudioRecorder.getInstance().Create(44100);
        return PbAudioRecorder.getInstance().start();
    }

    @Override
    @JavascriptInterface
    public int stopRecord()
    {
        if (!hasPermission()) return -1;
        return PbAudioRecorder.getInstance().close();
    }

    @Override
    @JavascriptInterface
    public int startFingerprintAuthentication(String title)
    {
        // The fingerprint calls are not behind hasPermission; only the title comes from the page,
        // with an empty first argument and a null callback argument.
        return PbFingerPrintManager.getInstance().startFingerprintAuthentication("", title, null);
    }

    @Override
    @JavascriptInterface
    public int canFingerprintAuthentication()
    {
        return PbFingerPrintManager.getInstance().canFingerprintAuthentication();
    }

    @Override
    @JavascriptInterface
    public void startLoading()
    {

    }

    @Override
    @JavascriptInterface
    public void stopLoading()
    {

    }

    @Override
    @JavascriptInterface
    public void startLocation()
    {
        // The method returns nothing itself; the request goes to the handler as message 5005, and
        // nothing is posted when the handler is null.
        if (engine.mHandler == null) return;
        PbLog.d("PBGETLOCATION", "startLocation");
        engine.mHandler.sendMessage(
                engine.mHandler.obtainMessage(5005));
    }

    @Override
    @JavascriptInterface
    public void callShareFunction(String jsonStr)
    {
        // Empty JSON or a null handler drops the call silently. Otherwise the raw JSON is posted
        // under "Pbkey_H5_SHARE_NEW" with code 5000, the same code sendMessageToNative uses.
        if (TextUtils.isEmpty(jsonStr))
        {
            return;
        }

        if (engine.mHandler == null)
        {
            return;
        }
        Message message = engine.mHandler.obtainMessage();

        message.what = 5000;
        Bundle bundle = new Bundle();
        bundle.putString("Pbkey_H5_SHARE_NEW", jsonStr);
        message.setData(bundle);
        engine.mHandler.sendMessage(message);
    }

    @Override
    @JavascriptInterface
    public String readConfig(String path)
    {
        if (!hasPermission()) return "";
        // Any path that contains native, web0 or web1 anywhere goes straight under pbres/. Other
        // paths are prefixed with the JGID, passed through redirectToUrl, and have 1000/ replaced
        // by public/. For example, with JGID "A" and no redirect, "1000/x.json" becomes
        // "pbres/A/public/x.json".
        if (path.contains("native") || path.contains("web0") || path.contains("web1")) {
            path = "pbres".concat("/").concat(path);
        } else {
            // 拼接基础路径
            String basePath = PbConfManager.getInstance().getJGID().concat("/").concat(path);

            // 文件重定向
            basePath = PbConfManager.getInstance().redirectToUrl(basePath);

            // 针对所有网站的文件，将1000替换成public
            basePath = basePath.replace("1000/", "public/");
            path = "pbres".concat("/").concat(basePath);

            path = path.replace("/{1,}", "/");
        }

        return PbLocalDataAccess.getInstance().readConfig(path);
    }

    @Override
    @JavascriptInterface
    public void writeH5Log(String log)
    {
        if (!hasPermission()) return;
        PbH5LogManager.getInstance().writeLog(log);
    }

    @Override
    @JavascriptInterface
    public String readH5Log(String isClear)
    {
        if (!hasPermission()) return "";
        return PbH5LogManager.getInstance().readLog();
    }

    /**
     * Each show*Confirm method returns the store's flag for one trade type, or false when the
     * caller is denied.
     */
    @Override
    @JavascriptInterface
    public boolean showOptionTradeConfrim()
    {
        if(!hasPermission()) return false;
        return PbLocalDataAccess.getInstance().showOptionTradeConfrim();
    }

    @Override
    @JavascriptInterface
    public boolean showFutureTradeConfirm()
    {
        if(!hasPermission()) return false;
        return PbLocalDataAccess.getInstance().showFutureTradeConfirm();
    }

    @Override
    @JavascriptInterface
    public boolean showSpotTradeConfrim() {
        if(!hasPermission()) return false;
        return PbLocalDataAccess.getInstance().showSpotTradeConfrim();
    }

    @Override
    @JavascriptInterface
    public boolean showMetalTradeConfrim() {
        if(!hasPermission()) return false;
        return PbLocalDataAccess.getInstance().showMetalTradeConfrim();
    }

    @Override
    @JavascriptInterface
    public boolean showOutsideTradeConfirm() {
        if(!hasPermission()) return false;
        return PbLocalDataAccess.getInstance().showOutsideTradeConfrim();
    }

    /**
     * 读取配置中心body下parentKey分组中的key配置项
     */
    @Override
    @JavascriptInterface
    public String getSettingForH5(String parentKey, String key) {
        // A null key, a missing config map, or a missing "body" or parentKey group all give null,
        // not "". getAsString returns a non-string value in its string form.
        if (parentKey == null || key == null) {
            return null;
        }
        String result = null;
        HashMap configJson = PbGlobalData.getInstance().getConfigCenterJson();
        if (configJson != null) {
            JSONObject dataJson = (JSONObject)configJson.get("body");
            if (dataJson != null) {
                JSONObject parentJson = (JSONObject)dataJson.get(parentKey);
                if (parentJson != null) {
                    result = parentJson.getAsString(key);
                }
            }
        }
        return result;
    }

    @Override
    @JavascriptInterface
    public String getRecordBase64String(String path) {
        // Only existing files that PbAudioRecorder accepts as record paths are read. A missing
        // file, a rejected path, an empty file or a read error gives null, while a denied caller
        // gets "".
        if(!hasPermission()) return "";
        File file = new File(path);
        if (!file.exists() || !PbAudioRecorder.isRecordPath(path)) {
            return null;
        }
        BufferedInputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            out = new ByteArrayOutputStream();
            int len;
            // Bytes are copied one at a time through the buffered stream and then encoded with
            // Base64.DEFAULT, which adds line breaks to the output.
            while ((len = in.read()) != -1) {
                out.write(len);
            }
            byte[] bytes = out.toByteArray();
            if(bytes.length == 0) {
                return null;
            }
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed here on every path, including the early null return for an
            // empty file.
            PbH5Utils.closeStream(in, out);
        }
        return null;
    }

}
