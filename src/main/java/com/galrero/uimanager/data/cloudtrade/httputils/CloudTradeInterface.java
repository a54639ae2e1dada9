/*
 * Builds URLs and JSON bodies for the cloud-trade server's registration, account-binding and
 * condition endpoints. Each endpoint method builds its URL on buildBaseUrl() and passes it to
 * getRegHttpConn, which gets a builder from PbHttpUtils.getHttpConn and adds the user id and
 * session token as headers. The param methods return JSON text for request bodies. The base URL
 * sits in a static field, filled lazily from PbGlobalData or set by setCloudTradeUrl, and shared
 * by all URL-building methods.
 */
package com.galrero.uimanager.data.cloudtrade.httputils;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;

import net.minidev.json.JSONObject;

public class CloudTradeInterface {
    public static final String PLATFORM = "android";
    public static final String MOBILE_PHONE = "mobile";
    public static final String ACCOUNT = "account";
    public static final String ACCOUNT_TYPE = "accountType";
    public static final String LOGIN_TYPE = "loginType";
    public static final String PASSWORD = "pwd";
    public static final String SEAT_NUMBER = "seatNum";
    public static final String USER_ID = "uid";
    public static final String SESSION_ID = "sid";
    public static final String CONDITION_VALUE = "conditionValue";
    public static final String TYPE_KEY = "type";
    public static final String SUB_TYPE_KEY = "subType";
    public static final String CONTRACT_NAME = "contractName";
    public static final String BIND_ID = "bindID";
    public static final String NAME = "name";
    public static final String STATUS = "status";
    public static final String CONDITION_ID = "conditionID";
    public static final String COMMAND = "command";
    public static final String CLIENT_INFO = "clientInfo";
    public static final String TRADE_TOKEN = "tradeToken";
    /**
     * Values for the type and subType fields sent in condition bodies.
     */
    public static final String TYPE_CONDI = "1";
    public static final String TYPE_ZSZY = "2";
    public static final String TYPE_ALERT = "3";
    public static final String SUB_TYPE_LINE = "a";
    /**
     * Null until buildBaseUrl first runs or setCloudTradeUrl is called. It is static, so one value
     * serves the whole process.
     */
    public static String cloudTradeUrl;

    /**
     * Example: with base B and JGID 7 this returns B + "android/7/". The base is appended as is,
     * so it must end with its own '/'. A new StringBuilder is returned each time, so callers can
     * append a path.
     */
    public static StringBuilder buildBaseUrl() {
        // PbGlobalData is read only while the field is null; after that, only setCloudTradeUrl
        // changes the base.
        if (cloudTradeUrl == null) {
            cloudTradeUrl = PbGlobalData.getInstance().getCloudTradeUrl();
        }
        return new StringBuilder(cloudTradeUrl)
                .append(PLATFORM).append('/')
                .append(PbGlobalData.getInstance().getJGID()).append('/');
    }

    /**
     * An instance method that writes the static field, so the new base applies to every caller.
     */
    public final void setCloudTradeUrl(String url) {
        CloudTradeInterface.cloudTradeUrl = url;
    }

    /**
     * Returns null when PbHttpUtils.getHttpConn gives null, and each endpoint method passes that
     * null on to its caller. Otherwise it sets the uid and sid headers from the stored cloud
     * certification id and token.
     */
    public static BaseHttpBuilder getRegHttpConn(String regUrl) {
        BaseHttpBuilder httpConn = PbHttpUtils.getHttpConn(regUrl);
        if (httpConn == null) {
            return null;
        }
        httpConn.setRequestProperty(USER_ID, PbSTD.LongtoString(PbGlobalData.getInstance().getCloudCertifyUserId()));
        httpConn.setRequestProperty(SESSION_ID, PbGlobalData.getInstance().getCloudCertifyToken());
        return httpConn;
    }

    public static BaseHttpBuilder postRegistration() {
        return getRegHttpConn(buildBaseUrl().append("registration/detail").toString());
    }

    /**
     * The body holds only the phone number, under "mobile".
     */
    public static String getRegistrationParam() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(MOBILE_PHONE, PbGlobalData.getInstance().getPhoneNum());
        return jsonObject.toJSONString();
    }

    /**
     * tradeToken is added only when a current user exists; otherwise the key is absent. clientInfo
     * carries the device info from PbLocalDataAccess.
     */
    public static String getBindingParam(PbBindAccountManager.BasicUserInfo info) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(ACCOUNT, info.tradeAccount);
        jsonObject.put(ACCOUNT_TYPE, info.type);
        jsonObject.put(LOGIN_TYPE, info.loginType);
        jsonObject.put(PASSWORD, info.pwd);
        jsonObject.put(SEAT_NUMBER, info.seatNumber);
        jsonObject.put(CLIENT_INFO, PbLocalDataAccess.getInstance().getDeviceJsonInfo());
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null) {
            jsonObject.put(TRADE_TOKEN, user.regToken);
        }
        return jsonObject.toJSONString();
    }

    /**
     * Unlike the two-argument overload, this one sends no clientInfo.
     */
    public static String getBindingModificationParam(PbBindAccountManager.BasicUserInfo info) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(PASSWORD, info.pwd);
        jsonObject.put(SEAT_NUMBER, info.seatNumber);
        return jsonObject.toJSONString();
    }

    public static String getBindingModificationParam(String password, String seatNumber) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(PASSWORD, password);
        jsonObject.put(SEAT_NUMBER, seatNumber);
        jsonObject.put(CLIENT_INFO, PbLocalDataAccess.getInstance().getDeviceJsonInfo());
        return jsonObject.toJSONString();
    }

    public static BaseHttpBuilder postBinding() {
        return getRegHttpConn(buildBaseUrl().append("binding/detail").toString());
    }

    /**
     * The query values are appended without encoding, unlike in buildQuery.
     */
    public static BaseHttpBuilder getBindingQuery(String accountType, String loginType) {
        StringBuilder builder = buildBaseUrl();
        builder.append("binding/")
                .append("list?")
                .append(ACCOUNT_TYPE).append('=').append(accountType)
                .append('&')
                .append(LOGIN_TYPE).append('=').append(loginType);
        return getRegHttpConn(builder.toString());
    }

    /**
     * Example: type "1", loginType "0", seat "S", account "A" give base +
     * "binding/list?accountType=1&loginType=0&seatNum=S&account=A", with the values appended
     * unencoded.
     */
    public static BaseHttpBuilder getBindingQuery(PbBindAccountManager.BasicUserInfo info) {
        StringBuilder builder = buildBaseUrl();
        builder.append("binding/")
                .append("list?")
                .append(ACCOUNT_TYPE).append('=').append(info.type)
                .append('&')
                .append(LOGIN_TYPE).append('=').append(info.loginType)
                .append('&')
                .append(SEAT_NUMBER).append('=').append(info.seatNumber)
                .append('&')
                .append(ACCOUNT).append('=').append(info.tradeAccount);
        PbLog.d("==>request bind status ==" + builder.toString());
        return getRegHttpConn(builder.toString());

    }

    /**
     * putBindingModification and deleteBinding build the same URL, base + "binding/detail/" + id;
     * they differ only in which request method is then called on the returned builder.
     */
    public static BaseHttpBuilder putBindingModification(String bindingId) {
        return getRegHttpConn(buildBaseUrl().append("binding/detail").append('/').append(bindingId).toString());
    }

    public static BaseHttpBuilder deleteBinding(String bindingId) {
        return getRegHttpConn(buildBaseUrl().append("binding/detail").append('/').append(bindingId).toString());
    }

    /**
     * type is fixed to TYPE_CONDI and subType to SUB_TYPE_LINE, so this builds only that kind of
     * condition.
     */
    public static String getNewConditionParam(String value, String name, String bindId, String contractName) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(CONDITION_VALUE, value);
        jsonObject.put(TYPE_KEY, TYPE_CONDI);
        jsonObject.put(SUB_TYPE_KEY, SUB_TYPE_LINE);
        jsonObject.put(CONTRACT_NAME, name);
        jsonObject.put(BIND_ID, bindId);
        jsonObject.put(NAME, contractName);
        return jsonObject.toJSONString();
    }

    public static BaseHttpBuilder postNewCondition() {
        return getRegHttpConn(buildBaseUrl().append("condition/detail").toString());
    }

    public static BaseHttpBuilder getUnDoneList(int start, int end, String bindId, String subType) {
        StringBuilder builder = buildBaseUrl();
        builder.append("condition/")
                .append("undonelist?")
                .append(TYPE_KEY).append('=').append(bindId);
        if (!TextUtils.isEmpty(subType)) {
            builder.append('&')
                    .append("bindId").append('=').append(subType);
        }
        return getRegHttpConn(builder.toString());
    }

    public static BaseHttpBuilder getAllUnDoneList(String bindId, String subType) {
        return getUnDoneList(1, -1, bindId, subType);
    }

    /**
     * The first three query pairs are always appended; a null value among them becomes the text
     * "null". contractName adds the last pair only when it is non-empty.
     */
    public static BaseHttpBuilder getContractUnDoneList(String bindId, String subType, String contractName, String beginTime) {
        StringBuilder builder = buildBaseUrl();
        builder.append("condition/")
                .append("undonelist?")
                .append(TYPE_KEY).append('=').append(bindId).append('&')
                .append(SUB_TYPE_KEY).append('=').append(subType).append('&')
                .append("contractCode").append('=').append(beginTime);
        if (!TextUtils.isEmpty(contractName)) {
            builder.append('&');
            builder.append("bindId").append('=').append(contractName);
        }


        return getRegHttpConn(builder.toString());
    }

    public static BaseHttpBuilder getDoneList(int start, int end, String bindId, String subType) {

        StringBuilder builder = buildBaseUrl();
        builder.append("condition/")
                .append("donelist?")
                .append(TYPE_KEY).append('=').append(bindId);
        if (!TextUtils.isEmpty(subType)) {
            builder.append('&')
                    .append("bindId").append('=').append(subType);
        }
        return getRegHttpConn(builder.toString());
    }

    public static BaseHttpBuilder getAllDoneList(String bindId, String subType) {
        return getDoneList(1, -1, bindId, subType);
    }

    /**
     * URL is base + "condition/detail/" + conditionId.
     */
    public static BaseHttpBuilder putReviseCondition(String conditionId) {
        return getRegHttpConn(buildBaseUrl().append("condition/detail/").append(conditionId).toString());
    }

    /**
     * subType is the literal "a", the same value as SUB_TYPE_LINE.
     */
    public static String getReviseConditionParam(String conditionValue, String bindId, String conditionType, String contractName, String conditionName) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(CONDITION_VALUE, conditionValue);
        jsonObject.put(TYPE_KEY, TYPE_CONDI);
        jsonObject.put(SUB_TYPE_KEY, "a");
        jsonObject.put("bindID", conditionType);
        jsonObject.put(CONTRACT_NAME, bindId);
        jsonObject.put(NAME, contractName);
        jsonObject.put(STATUS, conditionName);
        return jsonObject.toJSONString();
    }

    /**
     * Puts status under the "command" key with type TYPE_CONDI, and returns JSON text rather than
     * a request.
     */
    public static String postConditonStatus(String status) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(COMMAND, status);
        jsonObject.put(TYPE_KEY, TYPE_CONDI);
        return jsonObject.toJSONString();

    }

    /**
     * URL is base + "condition/status/" + commond.
     */
    public static BaseHttpBuilder startCondition(String commond) {
        return getRegHttpConn(buildBaseUrl().append("condition/").append(STATUS).append("/").append(commond).toString());
    }
}
