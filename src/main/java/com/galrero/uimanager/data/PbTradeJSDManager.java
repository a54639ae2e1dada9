/*
 * Decides when the current trading account must fetch its settlement statement, sends the query
 * and confirmation requests, and keeps the returned text. A lazily created singleton holds a show
 * flag, a set of user keys already requested and a map of statement text, all keyed by
 * getCurrentUserKey. Decisions compare the trade date saved in preferences for that key with the
 * current trade data's date. Replies become text in parseJSDContent and are opened by
 * parseAndJumpToJSD.
 */
package com.galrero.uimanager.data;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbTradeJSDManager {
    public static final String HAVE_JSD_CONTENT = "have_new_jsd";

    /**
     * The class-level lock keeps two threads calling this method from creating separate instances.
     */
    public static final synchronized PbTradeJSDManager getInstance() {
        if (instance == null) {
            instance = new PbTradeJSDManager();
        }
        return instance;
    }

    public int requestId;//确认单请求

    public boolean jsdShowFlag = false;

    public void setJSDShowFlag(boolean jsdShowFlag) {
        this.jsdShowFlag = jsdShowFlag;
    }

    /**
     * True only when the show flag is set and isTradeDateChanged reports a differing or missing
     * date.
     */
    public final boolean shouldRequestJSD() {
        return jsdShowFlag && isTradeDateChanged();
    }

    public boolean isErrorJSDMessage(String error) {
        if (error == null)
            return false;
        String errorPart = "CTP:结算结果未确认";
        return error.contains(errorPart);
    }

    public static PbTradeJSDManager instance;
    public HashSet<String> requestedKeys = new HashSet<>();
    public HashMap<String, String> jsdContents = new HashMap<>();

    /**
     * Joins login type, account type and account with no separator. With no current user the key
     * is empty, and the JSD content methods below then do nothing or return empty.
     */
    public final String getCurrentUserKey() {
        String key = "";
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null) {
            key = user.getLoginType() + user.getAccountType() + user.getAccount();
        }
        return key;
    }

    public void saveCurrentUserJSDContent(String jsd) {
        if (TextUtils.isEmpty(jsd)) {
            return;
        }
        String tmpKey = getCurrentUserKey();
        if (!TextUtils.isEmpty(tmpKey))
            jsdContents.put(tmpKey, jsd);
    }

    public void clearCurrentJSDContent() {
        String tmpKey = getCurrentUserKey();
        if (!TextUtils.isEmpty(tmpKey))
            jsdContents.remove(tmpKey);
    }

    /**
     * Returns empty when there is no user key, but null when a key exists and nothing was saved
     * for it, since HashMap.get returns null for a missing key.
     */
    public String getCurrentUserJSDContent() {
        String result = "";
        String tmpKey = getCurrentUserKey();
        if (!TextUtils.isEmpty(tmpKey))
            result = jsdContents.get(tmpKey);
        return result;
    }

    public final boolean isLoginType8(String loginType) {
        return "8".equalsIgnoreCase(loginType);
    }

    public final boolean isLoginType6(String loginType) {
        return "6".equalsIgnoreCase(loginType);
    }

    /**
     * Returns false when no current user exists, like needsJSDRequest, which checks for null
     * first.
     */
    public final boolean isTradeDateChanged() {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null) {
            return false;
        }
        if (!isLoginType8(user.getLoginType()) && !isLoginType6(user.getLoginType())) {
            return false;
        }
        boolean result = false;
        String savedDate = getSavedTradeDate();
        String lastTradeDate = getLastTradeDate();
        // A missing date on either side counts as changed, so a user with no saved date needs the
        // statement. The comparison ignores case.
        if (TextUtils.isEmpty(savedDate) || TextUtils.isEmpty(lastTradeDate) || !savedDate.equalsIgnoreCase(lastTradeDate)) {
            result = true;
        }
        return result;
    }

    /**
     * Nothing is written when the date is empty, so the next check still sees a change.
     */
    public void saveLoginTradeDate() {
        String lastTradeDate = getLastTradeDate();
        if (!TextUtils.isEmpty(lastTradeDate)) {
            PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), getCurrentUserKey(), lastTradeDate);
        }
    }

    public void checkMissingJSD(String error) {
        if (shouldRequestJSD() || isErrorJSDMessage(error)) {
            PbLog.d("PBJSD", " check missing jsd true. error:" + error);
            requestTradeStatements(PbUIPageDef.SEPERATE_JSD_PAGEID);
        }
    }

    public final String getSavedTradeDate() {
        return PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), getCurrentUserKey(), "");
    }

    /**
     * Prefers last_trade_date and falls back to trade_date when that is null or empty. With no
     * trade data the result is empty.
     */
    public final String getLastTradeDate() {
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        String date = "";
        if (data != null) {
            if (data.last_trade_date != null && !data.last_trade_date.isEmpty()) {
                date = data.last_trade_date;
            } else {
                date = data.trade_date;
            }
        }
        return date;
    }

    public final void markJSDRequested(String userKey){
        requestedKeys.add(userKey);
    }

    public final boolean hasRequestedJSD(String userKey){
        return requestedKeys.contains(userKey);
    }

    /**
     * Login types other than 8 and 6 never qualify. Type 6 qualifies only when the global JSD type
     * is above 0, and then only compares the saved and current dates.
     */
    public final boolean needsJSDRequest(int moduleId) {
        boolean needRequest = false;
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null) {
            return false;
        }
        if (!isLoginType8(user.getLoginType())) {
            if (!isLoginType6(user.getLoginType()) || PbGlobalData.getInstance().getTradeJSDType() <= 0) {//6号登录 jsdType大于0时才有确认单
                return false;
            }
        }
        boolean loginRequest = (moduleId == 0 || moduleId == 2);
        String savedDate = getSavedTradeDate();
        String lastTradeDate = getLastTradeDate();
        if (isLoginType6(user.loginType)) {
            return TextUtils.isEmpty(savedDate) || TextUtils.isEmpty(lastTradeDate) || !savedDate.equalsIgnoreCase(lastTradeDate);
        } else {
            if (TextUtils.isEmpty(lastTradeDate)) {
                String userKey = getCurrentUserKey();
                // With no current date, a type 8 user gets one request per user key, and only from
                // a moduleId other than 0 or 2. The key is marked so later calls return false.
                if (!hasRequestedJSD(userKey) && !loginRequest) {//第一次请求
                    markJSDRequested(userKey);
                    needRequest = true;
                }
            } else {
                // Any moduleId other than 0 or 2 requests regardless of dates. For example, equal
                // saved and current dates give false for moduleId 0 and true for moduleId 1.
                needRequest = TextUtils.isEmpty(savedDate) || TextUtils.isEmpty(lastTradeDate) || !savedDate.equalsIgnoreCase(lastTradeDate) || !loginRequest;
            }
            return needRequest;
        }
    }

    public boolean processSeperateJYSJD(int moduleId) {
        if (needsJSDRequest(moduleId)) {
            requestId = requestTradeStatements(PbUIPageDef.SEPERATE_JSD_PAGEID);
            PbLog.d("PBJSD", " request jsd trade statement");
            return true;
        }
        return false;
    }

    /**
     * Looks up the trade module through the platform controller and returns -1 when it is absent.
     * Otherwise it returns the id that WTRequest gives.
     */
    public int requestTradeStatements(int pageId) {
        PbModuleObject obj = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, obj);
        PbTradeRequestService mTradeRequest = (PbTradeRequestService) obj.mModuleObj;
        if (mTradeRequest == null) {
            return -1;
        }

        JSONObject json = new JSONObject();
        json.put("229", "1");
        String startDate = "";
        String endDate = "";
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // Start and end are both the last trade date with hyphens removed, so the query covers
        // that single day. Without that date both are sent empty.
        if (currentTradeData != null && currentTradeData.last_trade_date != null && !currentTradeData.last_trade_date.isEmpty()) {
            startDate = currentTradeData.last_trade_date.replaceAll("-", "");
            endDate = currentTradeData.last_trade_date.replaceAll("-", "");
        }
        json.put("171", startDate);//开始日期
        json.put("172", endDate);//结束日期
        return mTradeRequest.WTRequest(pageId, pageId, PbJYDataManager.getInstance().getCurrentCid(), 6072, json.toJSONString());
    }

    /**
     * Builds today's date from the device calendar as yyyyMMdd, padding month and day to two
     * digits. Calendar months start at 0, hence the +1, so month index 2 becomes 03 and day 5
     * becomes 05.
     */
    public void confirmTradeStatements(int pageId) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        String monthStr = month < 10 ? ("0" + month) : (month + "");
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String dayStr = day < 10 ? ("0" + day) : (day + "");
        String date = String.format("%d%s%s", year, monthStr, dayStr);

        String strQry = String.format("%s:%s", "248", date);

        PbJYDataManager.getInstance().Request_ListQuery(6071, pageId, pageId, -1, strQry);
        // Clears the flag right after sending, without waiting for a reply, so shouldRequestJSD
        // stays false until setJSDShowFlag(true) is called again.
        setJSDShowFlag(false);
    }

    public void jumpToJSD(Activity act) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean(PbTradeJSDManager.HAVE_JSD_CONTENT, true);
        intent.putExtras(bundle);
        PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_JSDTXT, act, intent, false);
        PbUIManager.getInstance().execUICommand(command);
    }

    /**
     * Content is saved under the user key even when act is null; in that case only the navigation
     * is skipped.
     */
    public void parseAndJumpToJSD(Activity act, JSONObject json) {
        String jsdContent = parseJSDContent(json);
        saveCurrentUserJSDContent(jsdContent);
        if (act != null)
            jumpToJSD(act);
    }

    /**
     * Concatenates field 360 of each element of the data array, in order. A missing or empty array
     * yields an empty string, and each element must be a JSONObject or the cast fails.
     */
    public String parseJSDContent(JSONObject json) {
        String result = "";
        JSONArray list = (JSONArray) json.get("data");
        if (list != null && list.size() > 0) {
            StringBuilder builder = new StringBuilder();
            int i, length = list.size();
            for (i = 0; i < length; i++) {
                JSONObject itemObj = (JSONObject) list.get(i);
                builder.append(itemObj.getAsString("360"));
            }
            result = builder.toString();
        }
        return result;
    }
}
