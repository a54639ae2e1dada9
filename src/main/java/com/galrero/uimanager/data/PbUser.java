/*
 * Holds one trading login's account identity, trade server, node settings and navigation styling
 * as public mutable fields with accessors. The shorter constructors delegate to the eight-argument
 * one, so unset strings become "" and cid becomes -1. getAccountKey joins login type, account
 * type, account and account group into one underscore-separated key. The setters for the node
 * login info and node system type store "0" for null, and their first-character getters also reset
 * a null field to "0" before taking a substring. The navigation color comes from the theme manager
 * when one is set, and from a fixed default otherwise.
 */
package com.galrero.uimanager.data;

import android.graphics.Color;
import android.text.TextUtils;

import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbUser {
    public String account;  //交易账号
    public String accountType; //账号类型
    public String loginType;

    public String tradeServerName;
    public String tradeServerIP;

    public Integer cid;
    public String nodeId;// 登录节点id
    public String ppfType;// 用户类型
    public String mKHH = "";
    public String zjzh = "";
    /**
     * Defaults to "0" and forms the last segment of getAccountKey.
     */
    public String mAccountGroup = "0";

    public String xwlb;
    public String regToken;   //注册token
    public String passwordToken;   //密码token
    public String increQueryFlag;        //增量查询标识，为空时取"0"
    /**
     * 用于标识是否支持指纹登录
     */
    public boolean bNodeSupportFingerPrint = false;

    //节点登录信息，首位为登录信息类型
    public String nodeLoginInfo = "0";

    /**
     * For example, loginType "1", accountType "0", account "123" and group "0" give "1_0_123_0". A
     * null field appears as the text "null" through string concatenation.
     */
    public String getAccountKey() {
        return loginType + "_" + accountType + "_" + account + "_" + mAccountGroup;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getAccount() {
        return account;
    }

    public String getTradeServerName() {
        return tradeServerName;
    }

    public String getTradeServerIP() {
        return tradeServerIP;
    }

    public Integer getCid() {
        return cid;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getPPFType() {
        return ppfType;
    }

    public String getXwlb() {
        return xwlb;
    }

    public void setXwlb(String xwlb) {
        this.xwlb = xwlb;
    }

    public String getIncreQueryFlag() {
        return increQueryFlag;
    }

    /**
     * TextUtils.isEmpty covers both null and "", so either is stored as "0" and the getter never
     * returns null after this setter runs.
     */
    public void setIncreQueryFlag(String increQueryFlag) {
        if (TextUtils.isEmpty(increQueryFlag)) {
            this.increQueryFlag = "0";
        } else {
            this.increQueryFlag = increQueryFlag;
        }
    }

    public String getNodeLoginInfo() {
        return nodeLoginInfo;
    }

    /**
     * Resets a null field to "0" before the substring, so this getter also changes state. A value
     * such as "2abc" yields "2".
     */
    public String getNodeLoginInfoType() {
        if (nodeLoginInfo == null) {
            nodeLoginInfo = "0";
        }
        return nodeLoginInfo.substring(0, 1);
    }
    /**
     * Null is stored as "0". Any other value, including "", is kept as given.
     */
    public void setNodeLoginInfo(String nodeLoginInfo) {
        if (nodeLoginInfo == null) {
            this.nodeLoginInfo = "0";
        } else {
            this.nodeLoginInfo = nodeLoginInfo;
        }
    }

    //节点系统类型，首位为系统类型编号
    public String nodeSystemType = "0";

    public String getNodeSystemType() {
        return nodeSystemType;
    }

    /**
     * Same pattern as getNodeLoginInfoType: a null field is reset to "0", and only the first
     * character is returned.
     */
    public String getNodeSystemTypeNum() {
        if (nodeSystemType == null) {
            nodeSystemType = "0";
        }
        return nodeSystemType.substring(0, 1);
    }

    public void setNodeSystemType(String nodeSystemType) {
        if (nodeSystemType == null) {
            this.nodeSystemType = "0";
        } else {
            this.nodeSystemType = nodeSystemType;
        }
    }

    public String getZJZH() {
        return zjzh;
    }

    public void setZJZH(String zjzh) {
        this.zjzh = zjzh;
    }

    //节点导航背景颜色值
    public String nodeNavColor;
    //节点导航标题
    public String nodeNavTitle;

    public String getNodeNavTitle() {
        return nodeNavTitle;
    }

    public void setNodeNavTitle(String nodeNavTitle) {
        this.nodeNavTitle = nodeNavTitle;
    }

    /**
     * True only when nodeNavColor is neither null nor "".
     */
    public boolean needChangeNavColor() {
        return !TextUtils.isEmpty(nodeNavColor);
    }

    public void setNodeNavColor(String nodeNavColor) {
        this.nodeNavColor = nodeNavColor;
    }

    /**
     * A set color is treated as an id and resolved by the theme manager's singleton. Otherwise the
     * fixed "#3366cc" is parsed into an ARGB int.
     */
    public int getNodeNavColor() {
        if (needChangeNavColor()) {
            return PbThemeManager.getInstance().getColorById(nodeNavColor);
        } else {
            return Color.parseColor("#3366cc");
        }
    }

    public void setKHH(String khh) {
        this.mKHH = khh;
    }

    public void setCid(Integer cid) {
        this.cid = cid;
    }

    public void setPPFType(String ppfType) {
        this.ppfType = ppfType;
    }

    /**
     * Delegates with "" for server name, server IP, node id and user type, and -1 for cid.
     */
    public PbUser(String loginType, String accountType, String account) {
        this(loginType, accountType, account, "", "", "", "", -1);
    }

    public PbUser(String loginType, String accountType, String account, String tradeServerName, String tradeServerIP) {
        this(loginType, accountType, account, tradeServerName, "", tradeServerIP, "", -1);
    }

    public PbUser(String loginType, String accountType, String account, String tradeServerName, String tradeServerIP, String nodeId) {
        this(loginType, accountType, account, tradeServerName, tradeServerIP, nodeId, "", -1);
    }

    public PbUser(String loginType, String accountType, String account, String tradeServerName, String tradeServerIP, String nodeId, String ppfType) {
        this(loginType, accountType, account, tradeServerName, tradeServerIP, nodeId, ppfType, -1);
    }


    /**
     * The int cid is autoboxed into the Integer field. Fields not set here keep their
     * initializers, such as mAccountGroup "0" and nodeSystemType "0".
     */
    public PbUser(String loginType, String accountType, String account, String tradeServerName, String tradeServerIP, String nodeId, String ppfType, int cid) {
        this.account = account;
        this.accountType = accountType;
        this.loginType = loginType;

        this.tradeServerName = tradeServerName;
        this.tradeServerIP = tradeServerIP;
        this.cid = cid;
        this.nodeId = nodeId;
        this.ppfType = ppfType;
    }

    @Override
    public String toString() {
        return "account:" + account + "accountType:" + accountType + " loginType:" + loginType + " tradeServerName:" + tradeServerName + " tradeServerIP:" + tradeServerIP + " cid：" + cid
                + " nodeId:" + nodeId + " ppfType:" + ppfType;
    }

}
