/*
 * Account login, registration, verification-code and password-reset calls each return a String;
 * setCustomCertifyPage takes a raw Class.
 */
package com.galrero.pbmobile.sdk.pbcloudcertify;

/**
 * 云认证登录相关接口
 */
public interface Ipblogin {
    String loginCloudCertifyServerWithUserAccount(String loginName, String password, String deviceId);

    String registerCloudCertifyAccount(String phone, String password, String otp, String deviceId);

    String requestGraphicVerifyCode();

    String requestOTPforPasswordReset(String phoneNumber, String verifyCode, String serialNumber, String deviceId);

    String requestOTPforRegisterByCode(String phoneNumber, String verifyCode, String serialNumber);

    String resetCloudCertifyPassword(String loginName, String password, String uuid, String deviceId, String verifyCode);

    /**
     * Because the Class type is raw, any class is accepted without compile-time checks.
     */
    void setCustomCertifyPage(Class clazz);
}
