/*
 * Talks to the cloud-certification server for login, registration, OTP requests, password reset
 * and the image verification code. Each request method first calls utils.checkThread, so it throws
 * on the main thread, then hands a method name and a parameter builder to postRequest or
 * postRequestWithCallback. Those turn the builder's JSONObject into a form-encoded body, post it
 * to baseUrl plus the method name and return the raw reply, or an empty string when no connection
 * was made. Only login passes a result callback, which stores the loginUser object as the token
 * when its returnFlag is 0.
 */
package com.galrero.pbmobile.sdk.pbcloudcertify;

import android.text.TextUtils;
import android.util.Log;

import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.cloudtrade.httputils.BaseHttpBuilder;
import com.galrero.uimanager.data.cloudtrade.httputils.PbHttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 该类封装了登录相关的接口
 */

public class PbLogin implements Ipblogin {
    /**
     * Minute precision; requestGraphicVerifyCode sends the formatted time as the Time query value.
     */
    public static final String TIMESTAMP_FORMAT = "yyyyMMddHHmm";
    public final String moduleName = "pblogin";
    public String port = "";
    public String baseUrl;
    public String jgId = "";
    public String appVersion = "";

    /**
     * Field initialisers run before this body, so port is still empty here and no port is added to
     * the URL.
     */
    public PbLogin() {
        baseUrl = PbGlobalData.getInstance().getCloudCertifyURL()
                + (TextUtils.isEmpty(port) ? "" : ":" + port) + "/";
        // The URL has been given a trailing slash; now the word login is removed wherever it
        // appears and runs of slashes collapse to one, which also turns the scheme's double slash
        // into a single one that the next two lines restore. A cloud URL ending in /login thus
        // ends in a single slash, ready for method names to be appended.
        baseUrl = baseUrl.replace("login", "").replaceAll("/+", "/");
        baseUrl = baseUrl.replace("http:/", "http://");
        baseUrl = baseUrl.replace("https:/", "https://");
        jgId = PbGlobalData.getInstance().getJGID();
        appVersion = PbGlobalData.getInstance().getAppVersion();
    }

    /**
     * 保存用户信息
     */
    public final void saveUserInfo(String userName, String userPassword, boolean cb_remeberPassword,
                              boolean cb_autologin) {
        // Type 4 matches the loginType value that buildBaseParams sends.
        int loginType = 4;
        PbGlobalData.getInstance().setHQUserInfo(userName, userPassword,
                cb_remeberPassword, cb_autologin, loginType);
    }

    /**
     * 创建基础的请求数据
     */
    public final JSONObject buildBaseParams(boolean includePoboNumber, boolean includeOrgNumber,
                                       boolean includeOS, boolean includeVersion, boolean includeLoginType) {
        // Each flag adds one field, and fields left out are absent from the body; poboNumber and
        // loginType are fixed strings, while orgNumber and version come from the constructor.
        JSONObject params = new JSONObject();
        if (includePoboNumber) {
            params.put("poboNumber", "123");
        }

        if (includeOrgNumber) {
            params.put("orgNumber", jgId);
        }

        if (includeOS) {
            params.put("OS", "android");
        }

        if (includeVersion) {
            params.put("version", appVersion);
        }

        if (includeLoginType) {
            params.put("loginType", "4");
        }

        return params;
    }

    /**
     * 通过post请求访问服务器，缺省回调函数
     */
    public final String postRequest(String method, OnConnectionPrepared connectionPreparedCallback) {
        return postRequestWithCallback(method, connectionPreparedCallback, null);
    }

    /**
     * 通过post请求访问服务器，带回调函数
     */
    public final String postRequestWithCallback(String method,
                                           OnConnectionPrepared connectionPreparedCallback,
                                           OnRequestReturned returnedCallback) {
        String urlString = baseUrl + method;
        BaseHttpBuilder httpBuilder = PbHttpUtils.getHttpConn(urlString,
                "Content-Type",
                "application/x-www-form-urlencoded");

        // With no connection the method returns an empty string without calling the parameter
        // builder or returnedCallback.
        if (null == httpBuilder) {
            return "";
        }

        JSONObject dataJson = null;
        if (null != connectionPreparedCallback) {
            dataJson = connectionPreparedCallback.onConnectionPrepared();
        }

        StringBuilder strbPostData = new StringBuilder();
        if (null != dataJson) {
            // Iteration follows the JSONObject's hash-map order, not insertion order, so field
            // order in the body is not fixed.
            Iterator iter = dataJson.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                Object tmpObj = entry.getKey();
                String key = (String) tmpObj;
                tmpObj = entry.getValue();
                // Every value must be a String or the cast throws; values are URL encoded before
                // they are joined.
                String value = (String) tmpObj;
                // A null value is appended as the text null, since encodeFormValue passes null
                // through.
                strbPostData.append(key).append("=").append(encodeFormValue(value)).append("&");
            }

            if (!TextUtils.isEmpty(strbPostData)) {
                // 删掉最后的&
                strbPostData.deleteCharAt(strbPostData.length() - 1);
            }
        }

        Log.d(moduleName, "post: " + method);
        // With no fields (no builder, or an empty object) the body falls back to the JSON text,
        // which is {} for an empty object and an empty string when there was no builder.
        String response = httpBuilder.post(!TextUtils.isEmpty(strbPostData) ? strbPostData.toString() : (null != dataJson ? dataJson.toJSONString() : ""),
                null);
        // Only the length is logged, so reply contents never reach the log.
        Log.d(moduleName, "response length: " + (null != response ? response.length() : 0));

        // Called with the reply even when it is null or empty, so the callback has to handle both.
        if (null != returnedCallback) {
            returnedCallback.onRequestReturned(response);
        }

        return response;
    }

    /**
     * URLEncoder turns spaces into + and other reserved characters into percent escapes of their
     * UTF-8 bytes.
     */
    private static String encodeFormValue(String value) {
        if (null == value) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 保存登录票据信息
     */
    public final void saveCloudCertifyToken(JSONObject tokenInfo) {
        PbGlobalData.getInstance().setCloudCertifyTokenInfo(tokenInfo);
    }

    /**
     * 处理登录返回参数
     */
    private void handleLoginResponse(String response) {
        // Runs as the login result callback on the caller's thread, before the reply is returned.
        if (null == response) {
            return;
        }

        JSONObject jsonResponse = JSONValue.parse(response, JSONObject.class);
        if (null == jsonResponse) {
            return;
        }
        JSONObject loginUserJson = (JSONObject) jsonResponse.get("loginUser");
        try {
            // If loginUser or its returnFlag is missing, this call throws inside the try and is
            // only printed, so nothing is saved.
            if (loginUserJson.getAsNumber("returnFlag").intValue() != 0) {
                return;
            }

            // save token data
            saveCloudCertifyToken(loginUserJson);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用用户账号登录云认证服务器
     *
     * @param loginName 登录账号
     * @param password  登录密码
     * @param deviceId  设备ID
     * @return 服务器端的返回值
     */
    @Override
    public String loginCloudCertifyServerWithUserAccount(String loginName, String password, String deviceId) {
        // Throws on the main thread; every request method in this class starts with this check.
        utils.checkThread();
        // The only request here with a result callback, so a successful login stores the token
        // before the raw reply is returned.
        return postRequestWithCallback("login",
                () -> buildLoginParams(loginName, password, deviceId),
                this::handleLoginResponse);
    }

    private JSONObject buildLoginParams(String loginName, String password, String deviceId) {
        // Sends all five base fields plus the credentials and the device id.
        JSONObject params = buildBaseParams(true, true, true, true, true);
        params.put("loginName", loginName);
        params.put("pwd", password);
        params.put("deviceId", deviceId);
        return params;
    }

    /**
     * 使用手机号注册未注册账号
     *
     * @param phone          电话号码
     * @param password       登录密码
     * @param otp            验证码
     * @param deviceId       设备ID
     * @return 服务器端的返回值
     */
    @Override
    public String registerCloudCertifyAccount(String phone, String password, String otp, String deviceId) {
        utils.checkThread();
        return postRequest("checkRegister",
                () -> buildRegisterParams(phone, password, otp, deviceId));
    }

    private JSONObject buildRegisterParams(String phone, String password, String otp, String deviceId) {
        JSONObject params = buildBaseParams(true, true, false, false, true);
        params.put("loginName", phone);
        params.put("pwd", password);
        params.put("OTP", otp);
        params.put("deviceId", deviceId);
        return params;
    }

    /**
     * 用户请求图形验证码
     *
     * @return 服务器端响应的参数
     */
    @Override
    public String requestGraphicVerifyCode() {
        utils.checkThread();
        long currentTimeMillis = System.currentTimeMillis();
        // Locale.CHINA fixes the digits used; the time zone is still the device default.
        SimpleDateFormat sdf = new SimpleDateFormat(TIMESTAMP_FORMAT,
                Locale.CHINA);
        String timestamps = sdf.format(new Date(currentTimeMillis));
        String method = "getCode?Time=" + timestamps;
        String urlString = baseUrl + method;

        // Unlike the posts, this request is a GET with no Content-Type header and no body.
        BaseHttpBuilder httpBuilder = PbHttpUtils.getHttpConn(urlString);

        if (null == httpBuilder) {
            return "";
        }

        // A null reply becomes an empty string, so this method never returns null.
        String resultBase64 = httpBuilder.get(null);
        if (resultBase64 == null)
            return "";
        return resultBase64;
    }

    /**
     * 获取密码重置所需的OTP
     *
     * @param phoneNumber 电话号码
     * @param verifyCode  验证码
     * @param serialNumber 请求验证码的流水号
     * @param deviceId    设备ID
     * @return 服务器端的返回值
     */
    @Override
    public String requestOTPforPasswordReset(String phoneNumber, String verifyCode, String serialNumber, String deviceId) {
        utils.checkThread();
        return postRequest("getOtpByCode",
                () -> buildOtpByCodeParams(phoneNumber, deviceId, verifyCode, serialNumber));
    }

    private JSONObject buildOtpByCodeParams(String phoneNumber, String deviceId, String verifyCode, String serialNumber) {
        // The verify code goes out under the key code and the serial number under codeId.
        JSONObject params = buildBaseParams(true, true, false, false, true);
        params.put("loginName", phoneNumber);
        params.put("deviceId", deviceId);
        params.put("code", verifyCode);
        params.put("codeId", serialNumber);
        return params;
    }

    /**
     * 请求注册账号的的OTP
     *
     * @param phoneNumber 电话号码
     * @param verifyCode  验证码
     * @param serialNumber 请求验证码的流水号
     * @return 服务器端的返回值
     */
    @Override
    public String requestOTPforRegisterByCode(String phoneNumber, String verifyCode, String serialNumber) {
        utils.checkThread();
        return postRequest("registerByCode",
                () -> buildRegisterByCodeParams(phoneNumber, verifyCode, serialNumber));
    }

    private JSONObject buildRegisterByCodeParams(String phoneNumber, String verifyCode, String serialNumber) {
        // Unlike the other builders, this one omits loginType and sends no device id.
        JSONObject params = buildBaseParams(true, true, true, true, false);
        params.put("loginName", phoneNumber);
        params.put("code", verifyCode);
        params.put("codeId", serialNumber);
        return params;
    }

    /**
     * 为服务器端设置云认证登录密码
     *
     * @param loginName 登录账号
     * @param password  登录密码
     * @param uuid      重置密码的UUID
     * @param deviceId  设备ID
     * @param verifyCode 验证码
     * @return 服务器端的返回值
     */
    @Override
    public String resetCloudCertifyPassword(String loginName, String password, String uuid, String deviceId, String verifyCode) {
        utils.checkThread();
        return postRequest("changePwd",
                () -> buildResetPwdParams(loginName, password, verifyCode, uuid, deviceId));
    }

    private JSONObject buildResetPwdParams(String loginName, String password, String verifyCode, String uuid, String deviceId) {
        // The verify code is sent under OTP and the UUID under uid.
        JSONObject params = buildBaseParams(true, true, true, true, true);
        params.put("loginName", loginName);
        params.put("pwd", password);
        params.put("OTP", verifyCode);
        params.put("uid", uuid);
        params.put("deviceId", deviceId);
        return params;
    }

    /**
     * 设置用户登录界面：
     * 用户实现模块内定义了登录模块的Activity时，通过此函数设置主框架使用用户定义的Activity显示登录界面
     * @param clazz 用户定义的Activity类
     */
    @Override
    public void setCustomCertifyPage(Class clazz){
        // Only stores the class; no thread check here, since no request is made.
        PbGlobalData.getInstance().registerCustomCertifyPage(clazz);
    }
}
