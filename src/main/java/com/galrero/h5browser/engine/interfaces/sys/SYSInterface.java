/*
 * Lists the system calls open to a page. They cover paired public and private key-value stores
 * with their clear methods, local files addressed by appKey and code, recording control,
 * fingerprint and location prompts, and loading and circle indicators. They also cover the trade
 * confirmation flags, H5 log access and settings lookups. Only primitives and strings cross this
 * boundary.
 */
package com.galrero.h5browser.engine.interfaces.sys;

/**
 * H5 系统接口：页面经 PbEngine 注入的 pbESYS 调用，由 PbSYSImpl 实现。
 */
public interface SYSInterface {
    String getPublicData(String key);
    String getPrivateData(String key);
    /**
     * The store methods report success as a boolean, while the matching get methods return the
     * stored string.
     */
    boolean storePublicData(String key, String data);
    boolean storePrivateData(String key, String data);
    void publicClear();
    void privateClear();
    void clearAuthData();
    String getProcessUUID(String uuid);
    String getAppCertifyInfo(String params);
    String getCloudReqAuthInfo();
    String getDeviceJsonInfo(String params);
    void sendMessageToNative(String action, String params);
    void showCircleView(String key, String params);
    void hideCircleView(String key);
    int getStatusBarHeight();
    int getPermissionInfo(String json);
    int writeLocalFile(String appKey, int code, String string);
    String readLocalFile(String appKey, int code);
    boolean isHasLocalFile(String appKey, int code);
    void removeRecord(String filepath);
    int cancelRecord();
    String getTheLastRecordPath();
    int startRecord();
    int stopRecord();
    int startFingerprintAuthentication(String title);
    int canFingerprintAuthentication();
    void startLoading();
    void stopLoading();
    void startLocation();
    void callShareFunction(String jsonStr);
    String readConfig(String path);
    void writeH5Log(String log);
    String readH5Log(String isClear);
    boolean showOptionTradeConfrim();
    boolean showFutureTradeConfirm();
    boolean showSpotTradeConfrim();
    boolean showMetalTradeConfrim();
    boolean showOutsideTradeConfirm();
    String getSettingForH5(String parentKey, String key);
    String getRecordBase64String(String path);
}
