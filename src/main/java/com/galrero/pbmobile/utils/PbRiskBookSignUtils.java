/*
 * Handles the signing of a risk disclosure for the current trade account. requestRiskBook compares
 * the version held in the current trade data with the version last signed for the same account and
 * login type, read from a serialized list in the app's files directory, and asks for the
 * disclosure only when the new version compares higher. proc6080Response joins the texts of the
 * reply into one dialog; rejecting logs the account out and accepting sends a signing request for
 * that version. proc6081Response, on success, updates or adds the account's record in
 * PbGlobalData.mRiskSignDatas and writes the whole list back to the same file.
 */
package com.galrero.pbmobile.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.ProfitCheckManager;
import com.galrero.pbmobile.trade.eligibility.PbRiskConfirmDialog;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbRiskSignAccountInfo;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbRiskBookSignUtils {
    public static boolean signed;

    /**
     * Rows are cast to JSONObject, so a non-object row throws ClassCastException. Non-empty "188"
     * texts are joined with no separator, e.g. "A", "" and "B" give "AB"; an empty array or no
     * text shows no dialog. The "187" value of each row is read and stored as the trade data's
     * risk warning version until a non-null value is found.
     */
    public static void proc6080Response(JSONArray respArray) {
        int count = respArray.size();

        String version = null;
        JSONObject json;
        String desc;
        StringBuilder builder = null;
        if (count > 0) {
            for (int i = 0; i < respArray.size(); i++) {
                json = (JSONObject) respArray.get(i);
                desc = json.getAsString("188");

                if (!TextUtils.isEmpty(desc)) {
                    if (builder == null) {
                        builder = new StringBuilder();
                    }
                    builder.append(desc);
                }
                if (version == null) {
                    version = json.getAsString("187");
                    PbJYDataManager.getInstance().getCurrentTradeData().setRiskWarningVersion(version);
                }
            }
        }

        if (builder != null && !TextUtils.isEmpty(builder.toString())) {
            // The lambda below needs an effectively final value, and version is reassigned inside
            // the loop.
            String signVersion = version;
            // 风险揭示书
            new PbRiskConfirmDialog.Builder()
                .setLeftBtn("拒绝", PbRiskBookSignUtils::onRejectRisk)
                .setRightBtn("确定", view -> PbRiskBookSignUtils.onAcceptRisk(signVersion, view))
                .setContent(builder.toString())
                .build()
                .show(PbActivityStack.getInstance().currentActivity());
        }
    }

    public static void onRejectRisk(View view) {
        PbRiskBookSignUtils.logoutAndExit(PbJYDataManager.getInstance().getCurrentCid());
    }

    public static void onAcceptRisk(String version, View view) {
        PbJYDataManager.getInstance().Request_riskWarningBookSign(version, PbUIPageDef.PBPAGE_ID_TRADE, PbUIPageDef.PBPAGE_ID_TRADE);
    }

    /**
     * When cid is the current account and the top page satisfies PbHandler.isJYPage, it also
     * clears the current cid and contract map, then either finishes the trade detail activity or
     * opens the trade login page. In any other case it only logs out cid and leaves the UI alone.
     */
    public static void logoutAndExit(int cid) {
        if (PbJYDataManager.getInstance().getCurrentCid() == cid && PbHandler.isJYPage(PbUIManager.getInstance().getTopPageId())) {
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
            int currentCid = PbJYDataManager.getInstance().getCurrentCid();
            PbJYDataManager.getInstance().logoutAccount(currentCid);
            PbJYDataManager.getInstance().clearCurrentCid();
            ProfitCheckManager.getInstance().clearContractMap();

            if (PbActivityStack.getInstance().currentActivity() instanceof PbTradeDetailActivity)
            {
                PbActivityStack.getInstance().currentActivity().finish();
            }
            else
            {
                Intent intent = new Intent();
                intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_LOGIN);
                PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbActivityStack.getInstance().currentActivity(), intent, false);
                PbUIManager.getInstance().execUICommand(command);
            }
        } else {
            PbJYDataManager.getInstance().logoutAccount(cid);
        }
    }

    /**
     * A non-negative return code in "1" counts as success. The version recorded is the trade
     * data's pending version, or "" when there is no trade data. The loop does not break, so every
     * record matching account and login type is updated.
     */
    public static void proc6081Response(JSONObject respJson) {
        int retCode = PbSTD.StringToInt(respJson.getAsString("1"));

        if (retCode >= 0)
        {
            PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
            String version = "";
            if (data != null) {
                version = data.getRiskWarningVersion();
            }
            int cid = PbJYDataManager.getInstance().getCurrentCid();
            String type = PbJYDataManager.getInstance().getLoginTypeByCid(cid);
            String account = PbJYDataManager.getInstance().getCurrentUser().getAccount();
            if (PbGlobalData.getInstance().mRiskSignDatas == null) {
                PbGlobalData.getInstance().mRiskSignDatas = new ArrayList<PbRiskSignAccountInfo>();
            }
            boolean isExist = false;
            for (int i = 0; i < PbGlobalData.getInstance().mRiskSignDatas.size(); i++) {
                PbRiskSignAccountInfo info = PbGlobalData.getInstance().mRiskSignDatas.get(i);
                if (account.equals(info.account) && type.equals(info.loginType)) {
                    info.version = version;
                    isExist = true;
                }
            }
            if (!isExist) {
                PbRiskSignAccountInfo info = new PbRiskSignAccountInfo();
                info.version = version;
                info.account = account;
                info.loginType = type;
                PbGlobalData.getInstance().mRiskSignDatas.add(info);
            }

            // Must stay the same file name that requestRiskBook reads; the app's files directory
            // is the same whichever activity supplies it.
            String fileName = PbActivityStack.getInstance().currentActivity().getFilesDir().getAbsolutePath().concat(File.separator).concat("pb_risk_book_sign_info.txt");
            try
            {
                // The list is serialized with ObjectOutputStream, so PbRiskSignAccountInfo must
                // stay Serializable for requestRiskBook to read it back. A write failure is only
                // printed, and the in-memory list keeps the update.
                ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(fileName));
                oos.writeObject(PbGlobalData.getInstance().mRiskSignDatas);
                oos.close();
            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns without a request when there is no trade data for cid or no current user. A missing
     * or unreadable file is caught and leaves the stored version at "" and mRiskSignDatas
     * unchanged.
     */
    public static void requestRiskBook(int cid, Context context, int requestPageId, int requestFunctionId) {
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        if (data != null) {
            PbUser user = PbJYDataManager.getInstance().getCurrentUser();
            if (user == null) {
                return;
            }
            String account = user.getAccount();
            String type = PbJYDataManager.getInstance().getLoginedTypeByCid(cid);
            String newVersion = data.getRiskWarningVersion();
            String version = "";

            String fileName = context.getFilesDir().getAbsolutePath().concat(File.separator).concat("pb_risk_book_sign_info.txt");
            try {
                ObjectInputStream ois = new ObjectInputStream(new FileInputStream(fileName));
                ArrayList<PbRiskSignAccountInfo> objList = (ArrayList<PbRiskSignAccountInfo>) ois.readObject();
                // The loaded list replaces the in-memory one, so proc6081Response later updates
                // and rewrites what was on disk. With several matching records the last one's
                // version is used.
                PbGlobalData.getInstance().mRiskSignDatas = objList;
                if (objList != null) {
                    PbRiskSignAccountInfo info;
                    for (int i = 0; i < objList.size(); i++) {
                        info = objList.get(i);
                        if (account.equals(info.account) && type.equals(info.loginType)) {
                            version = info.version;
                        }
                    }
                }
                ois.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (PbDataTools.versionCompare(newVersion, version) > 0) {
                PbJYDataManager.getInstance().Request_riskWarning(cid, requestPageId, requestFunctionId, newVersion);
            }
        }
    }

}
