/*
 * Holds process-wide SDK settings in one lazily created singleton: a page-jump callback with its
 * custom-login flag, three back flags, a loading flag, an upload-log flag and a type string. Every
 * field is public and mutable behind plain getters and setters. Only getInstance is synchronized,
 * so all callers share and change the same instance.
 */
package com.galrero.pbmobile.sdk.utils;

import com.galrero.pbmobile.sdk.option.PbPageJumpInter;

public class PbSdkData {

    /**
     * Public and not final, so callers can replace it or reset it to null. After a reset, the next
     * getInstance call builds a fresh instance with default values.
     */
    public static PbSdkData instance;

    public static final synchronized PbSdkData getInstance() {
        if (instance == null) {
            instance = new PbSdkData();
        }
        return instance;
    }

    public PbPageJumpInter pageJumpCallback;
    public boolean useCustomLoginPage;

    public boolean sdkTBack = false;
    public boolean vixBack = false;
    public boolean seetingBack = false;

    public PbPageJumpInter getPbPageJumpInter() {
        return pageJumpCallback;
    }

    /**
     * Sets the callback and the login-page flag together; neither has a setter of its own.
     */
    public void setPageJumpCallback(PbPageJumpInter pageJumpCallback, boolean useCustomLoginPage) {
        this.pageJumpCallback = pageJumpCallback;
        this.useCustomLoginPage = useCustomLoginPage;
    }

    public boolean isUseCustomLoginPage() {
        return useCustomLoginPage;
    }

    public String sdkType = "";

    public boolean getSdkTBack() {
        return sdkTBack;
    }

    public void setSdkTBack(boolean sdkTBack) {
        this.sdkTBack = sdkTBack;
    }

    public boolean getVixBack() {
        return vixBack;
    }

    public void setVixBack(boolean vixBack) {
        this.vixBack = vixBack;
    }

    public boolean getSeetingBack() {
        return seetingBack;
    }

    public void setSeetingBack(boolean seetingBack) {
        this.seetingBack = seetingBack;
    }

    /**
     * By default the loading indicator is shown and logs are not uploaded.
     */
    public boolean showLoading = true;
    public boolean uploadLog = false;

    public boolean getUploadLog() {
        return uploadLog;
    }

    public void setUploadLog(boolean uploadLog) {
        this.uploadLog = uploadLog;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public String getSdkType() {
        return sdkType;
    }

    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }
}
