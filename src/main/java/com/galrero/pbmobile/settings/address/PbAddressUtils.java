/*
 * Serves the address settings screen by reading the quote server config (hqserver.cfg) and the
 * trade server config (tradeserver.cfg) as JSON, turning their nodes into AddressBean lists for
 * display, writing user-edited lists back, and running small view animations. Both configs share
 * one layout: a "LoginType" array names the login types, and each type has a "LoginType_<type>"
 * object holding "NodeCount" and numbered "Node1".."NodeN" objects. switchAddressMode and
 * checkIfResUpdated copy the per-mode source files (ZS or FZ) over those two working files and
 * store an MD5 of each copied text in preferences. A later check then rewrites a working file only
 * when its source text has changed. Saving trade addresses also records the chosen node on the
 * first account of that login type.
 */
package com.galrero.pbmobile.settings.address;

import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.utils.device.MD5Utils;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYAccountDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.cloudtrade.httputils.PbHttpUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Every member is static and the class has no fields, so all shared state lives in the config
 * files, the preference store and the account manager.
 */
public class PbAddressUtils {
    /**
     * 获取交易、行情新增地址的Json的Object格式
     */
    public static JSONObject buildNodeObject( JSONObject defaultJsonObject, int nodeId, PbAddressAdapter.AddressBean addressBean ){
        // Returns null when no template node is given; saveTradeServerAddress then skips that node
        // slot.
        JSONObject nodeObject = null;
        if (defaultJsonObject != null) {
            // Works on a new object built from the template's entries, so the puts and removes
            // below land on it rather than on the template node.
            nodeObject = new JSONObject( defaultJsonObject );
            nodeObject.put("AddressCount", 1);
            // The node ID is stored as a string, so nodeId 3 becomes "3".
            nodeObject.put("NodeId", ""+nodeId);
            // The port string is parsed to a long and the same number goes into DefaultPort and
            // into whichever Port1 key the address family below selects.
            long defaultPort = PbSTD.StringToLong(addressBean.port1);
            nodeObject.put("DefaultPort", defaultPort);//交易端口
            String convertIPAddress = convertIPAddress(addressBean.ip);
            nodeObject.put("NodeName", convertIPAddress);//交易地址
            // 添加一个值，用于表示配置文件中是否是手动添加的地址
            nodeObject.put("ManualAdd", "ManualAdd");

            // Only one address family is kept. An IPv4 address fills Address1/Port1 and drops any
            // IPv6 keys inherited from the template. Any other string fills the IPV6_ keys and
            // drops the IPv4 ones.
            if (PbHttpUtils.isValidIPV4ByJDK( addressBean.ip ) )
            {
                nodeObject.put("Address1", addressBean.ip);//交易地址
                nodeObject.put("Port1", PbSTD.StringToLong(addressBean.port1));//交易端口
                nodeObject.remove("IPV6_Address1");
                nodeObject.remove("IPV6_Port1");
            } else {
                nodeObject.put("IPV6_Address1", addressBean.ip);//交易地址
                nodeObject.put("IPV6_Port1", PbSTD.StringToLong(addressBean.port1));//交易端口
                nodeObject.remove("Address1");
                nodeObject.remove("Port1");
            }
        }
        return nodeObject;
    }

    /**
     * 检查当前资源文件是否已经被更新
     */
    public static void checkIfResUpdated( String addressModeStr ){
        // These preference values hold the MD5 of the quote and trade text last copied into the
        // working files. switchAddressMode writes them too.
        String hqMd5Property = PbPreferenceEngine.getInstance().getString("MySettingConfig",
                "pref_key_app_address_hq_server_address", "");
        String jyMd5Property = PbPreferenceEngine.getInstance().getString("MySettingConfig",
                "pref_key_app_address_trade_server_address", "");

        // An unknown mode makes readHQServerConfigByMode return null, and then nothing is copied
        // or stored.
        String[] fileStrList = readHQServerConfigByMode( addressModeStr );
        if (fileStrList == null || fileStrList.length != 2) {
            return;
        }
        String curHqFileContent = fileStrList[0];
        String curJyFileContent = fileStrList[1];

        // Hashing the current source text lets a changed mode file be detected without keeping the
        // old text around.
        String md5Hq = MD5Utils.getMD5String( curHqFileContent );
        String md5Jy = MD5Utils.getMD5String( curJyFileContent );

        // The two files are handled independently, so the quote file can be rewritten while the
        // trade file is left as is, or the other way round.
        if (!hqMd5Property.equals(md5Hq)) {
            String hqFileName = PbGlobalData.getInstance().getPbresConfPathWithFileName( "hqserver.cfg" );
            PbFileService pbFileService = new PbFileService(PbMobileApplication.getInstance());
            pbFileService.saveFileWithPath(hqFileName, curHqFileContent );
            // The new hash is stored after the save call, so the next check with unchanged sources
            // rewrites nothing.
            PbPreferenceEngine.getInstance().saveString("MySettingConfig",
                    "pref_key_app_address_hq_server_address", md5Hq);
        }
        if (!jyMd5Property.equals(md5Jy)) {
            String jyFileName = PbGlobalData.getInstance().getPbresConfPathWithFileName( "tradeserver.cfg" );
            PbFileService pbFileService = new PbFileService(PbMobileApplication.getInstance());
            pbFileService.saveFileWithPath(jyFileName, curJyFileContent );
            PbPreferenceEngine.getInstance().saveString("MySettingConfig",
                    "pref_key_app_address_trade_server_address", md5Jy);
        }
    }

    public static String convertIPAddress(String addictAddress) {
        if ( addictAddress == null ){
            return null;
        }
        // The dot test runs first, so a string holding both dots and colons is masked by dots.
        if (addictAddress.contains(".")) {
            // split takes a regular expression, so the dot is escaped. A bare dot would match
            // every character.
            String [] array = addictAddress.split("\\.");

            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i< array.length; i++ ) {

                // The first part keeps its separator, each middle part becomes a fixed mask with a
                // separator, and the last part is appended with no separator after it.
                if (i == 0) {
                    stringBuilder.append(array[i]);
                    stringBuilder.append(".");
                } else if (i != array.length - 1) {
                    stringBuilder.append("xx.");
                } else {
                    stringBuilder.append(array[i]);
                }
            }

            addictAddress = stringBuilder.toString();
        } else if (addictAddress.contains(":")) {
            String [] array = addictAddress.split("\\:");
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i< array.length; i++ ) {

                if (i == 0) {
                    stringBuilder.append(array[i]);
                    stringBuilder.append(":");
                } else if (i != array.length - 1) {
                    stringBuilder.append("xxxx:");
                } else {
                    stringBuilder.append(array[i]);
                }
            }

            addictAddress = stringBuilder.toString();
        }
        return addictAddress;
    }

    /**
     * Driven by showAnimation's integer animator running from 1 to 4. Odd values show the
     * highlight colour and even values put back the saved background, so the view flashes. The
     * cast expects an int-valued animator.
     */
    public static void toggleBackground(View view,
                                        ColorDrawable colorDrawable,
                                        Drawable background,
                                        ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        if (value % 2 != 0) {
            view.setBackground(colorDrawable);
        } else {
            view.setBackground(background);
        }
    }

    public static void slideViewX( View view, View.OnClickListener onClickListener, int width, float x, ValueAnimator valueAnimator ) {
        // The animator is float-valued, and its values run from 0 down to the negative view width
        // set by showDeleteAnimation.
        float curValue = (float) valueAnimator.getAnimatedValue();
        view.setX(curValue);
        // The last frame gives the end value exactly, 0 + 1 × width, so the exact float comparison
        // matches there. The view is put back at its saved x before the listener runs, and the
        // listener receives a null view.
        if (onClickListener != null && curValue == width) {
            view.setX(x);
            onClickListener.onClick(null);
        }
    }

    /**
     * Builds the display list from the working hqserver.cfg, using only the first listed login
     * type. It gives an empty list when the file is empty or unparsable, has no login type, or has
     * a non-numeric NodeCount.
     */
    public static ArrayList<PbAddressAdapter.AddressBean> getHqServerSite(){
        ArrayList<PbAddressAdapter.AddressBean> nodeList = new ArrayList<>();
        String model = PbPreferenceEngine.getInstance().getString("MySettingConfig",
                "pref_key_app_address_mode", "PBFILE_MODE_ZS");
        TextUtils.equals(model, "PBFILE_MODE_FZ" );
        String hqFileName = PbGlobalData.getInstance().getPbresConfPathWithFileName( "hqserver.cfg" );
        PbFileService pbFileService = new PbFileService(PbGlobalData.getInstance().getContext());
        String sourceContent = pbFileService.readFileWithPath( hqFileName );

        if ( sourceContent != null && !sourceContent.isEmpty() ) {
            JSONObject hqServerObject = (JSONObject) JSONValue.parse(sourceContent);
            if ( hqServerObject != null) {
                JSONArray loginTypeArray = (JSONArray) hqServerObject.get("LoginType");

                if ( loginTypeArray != null && loginTypeArray.size() >= 1 ) {
                    // 行情仅取第一个登录类型
                    String loginType = String.valueOf(loginTypeArray.get(0));
                    // The file must hold a LoginType_<first type> object. Otherwise the next line
                    // dereferences null.
                    JSONObject loginTypeObject = (JSONObject) hqServerObject.get("LoginType_" + loginType);
                    // Here NodeCount is expected as a JSON string, which is how saveHqSiteFile
                    // writes it back.
                    String nodeCount = (String) loginTypeObject.get("NodeCount");
                    if (!TextUtils.isEmpty(nodeCount) && PbViewTools.isNumeric(nodeCount)) {
                        int count = PbSTD.StringToInt(nodeCount);

                        // Nodes are numbered from 1.
                        for ( int i = 1; i <= count; i++ ) {
                            String nodeName = null;
                            String port = null;
                            String pushPort = null;

                            JSONObject nodeObject = (JSONObject) loginTypeObject.get("Node" + i);
                            // The first missing NodeN ends reading, and the nodes gathered so far
                            // are returned.
                            if ( nodeObject == null ){
                                return nodeList;
                            }
                            nodeName = (String) nodeObject.get("NodeName");
                            port = (String) nodeObject.get("Port1");
                            pushPort = (String) nodeObject.get("PushPort1");

                            // 节点名称和端口都为空时，停止读取后续站点
                            if ( TextUtils.isEmpty(nodeName) && TextUtils.isEmpty(port) && TextUtils.isEmpty(pushPort) ) {
                                return nodeList;
                            }

                            PbAddressAdapter.AddressBean addressBean = new PbAddressAdapter.AddressBean();
                            // ip is filled from NodeName, which getJsonObject writes in masked
                            // form, not from Address1.
                            addressBean.ip = nodeName;
                            // Falls back to the IPv6 keys, so each bean carries one port pair
                            // whichever family the node uses.
                            if ( TextUtils.isEmpty(port) ) {
                                port = (String) nodeObject.get("IPV6_Port1");
                            }
                            addressBean.port1 = port;

                            if ( TextUtils.isEmpty(pushPort) ) {
                                pushPort = (String) nodeObject.get("IPV6_PushPort1");
                            }
                            addressBean.port2 = pushPort;
                            // SiteType becomes source. saveHqSiteFile treats nodes whose SiteType
                            // is "ManualAdd" as user-added.
                            String siteType = (String) nodeObject.get("SiteType");
                            addressBean.source = siteType;
                            nodeList.add(addressBean);
                        }
                    }
                }
            }
        }
        return nodeList;
    }

    /**
     * Returns Node1 of the first login type, read fresh from the working hqserver.cfg, for use as
     * a template. It returns null when the file is empty, has no login type, has a non-numeric
     * NodeCount or one below 1, or has no Node1.
     */
    public static JSONObject getHqSitePlate() {
        String hqFileName = PbGlobalData.getInstance().getPbresConfPathWithFileName( "hqserver.cfg" );
        PbFileService pbFileService = new PbFileService(PbGlobalData.getInstance().getContext());
        String sourceContent = pbFileService.readFileWithPath( hqFileName );

        if ( sourceContent != null && !sourceContent.isEmpty() ) {
            JSONObject hqServerObject = (JSONObject) JSONValue.parse(sourceContent);
            if ( hqServerObject != null) {
                JSONArray loginTypeArray = (JSONArray) hqServerObject.get("LoginType");

                if ( loginTypeArray != null && loginTypeArray.size() >= 1 ) {
                    // 行情仅取第一个登录类型
                    String loginType = String.valueOf(loginTypeArray.get(0));
                    JSONObject loginTypeObject = (JSONObject) hqServerObject.get("LoginType_" + loginType);
                    String nodeCount = (String) loginTypeObject.get("NodeCount");
                    if (!TextUtils.isEmpty(nodeCount) && PbViewTools.isNumeric(nodeCount)) {

                        int count = PbSTD.StringToInt(nodeCount);
                        if ( 1  <= count ) {
                            JSONObject jsonObject = (JSONObject) loginTypeObject.get("Node" + 1);
                            if (jsonObject == null) {
                                return null;
                            }
                            return jsonObject;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Starts from a freshly parsed copy of Node1, or from an empty object, so the edits here never
     * change the file itself. The node keeps only the address family matching bean.ip. Ports
     * are kept as the strings held by the bean.
     */
    public static JSONObject getJsonObject(PbAddressAdapter.AddressBean bean) {
        JSONObject jsonObject = getHqSitePlate();
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        jsonObject.put("NodeName", convertIPAddress(bean.ip));
        // Unlike buildNodeObject, the ports here stay as the bean's strings, so a port of 8080 is
        // stored as "8080".
        jsonObject.put("DefaultPort", bean.port1);
        jsonObject.put("DefaultPushPort", bean.port2);
        jsonObject.put("AddressCount", "1");
        // 需要根据IP地址来判断使用IPV4还是IPV6模式
        if (PbHttpUtils.isValidIPV4ByJDK( bean.ip ) ) {
            jsonObject.remove("IPV6_Address1");
            jsonObject.remove("IPV6_Port1");
            jsonObject.remove("IPV6_PushPort1");
            jsonObject.put("Address1", bean.ip);
            jsonObject.put("Port1", bean.port1);
            jsonObject.put("PushPort1", bean.port2);
        } else {
            jsonObject.remove("Address1");
            jsonObject.remove("Port1");
            jsonObject.remove("PushPort1");
            jsonObject.put("IPV6_Address1", bean.ip);
            jsonObject.put("IPV6_Port1", bean.port1);
            jsonObject.put("IPV6_PushPort1", bean.port2);
        }
        // A bean whose source is "ManualAdd" gives a node that the next saveHqSiteFile call drops
        // as user-added before it rewrites the list.
        jsonObject.put("SiteType", bean.source);
        return jsonObject;
    }

    /**
     * Looks up the given login type rather than the first one. It returns null when the object is
     * null, the type is not listed, NodeCount is not above 0, or Node1 is missing.
     */
    public static String getNode1Name( JSONObject hqObject, String mLoginType ){
        if ( hqObject != null ) {
            // The LoginType array must be present, because contains is called on it without a null
            // check.
            JSONArray loginTypeArray = (JSONArray) hqObject.get("LoginType");
            String loginType = mLoginType;
            if ( !loginTypeArray.contains( mLoginType ) ) {
                return null;
            }
            JSONObject loginTypeObject = (JSONObject) hqObject.get("LoginType_" + loginType);
            // NodeCount must be held as an Integer here, or the cast fails. saveTradeServerAddress
            // writes it as a number.
            int loginTypeCount = (int) loginTypeObject.get("NodeCount");
            if (loginTypeCount > 0) {
                JSONObject jsonObject = (JSONObject) loginTypeObject.get("Node" + 1);
                return jsonObject !=null ? jsonObject.getAsString("NodeName") : null;
            }
        }
        return null;
    }

    /**
     * 获取当前账号列表中对应登录类型选中的节点ID
     */
    public static String getTradeSelectNodeId( String mLoginType ) {
        ArrayList<PbUser> myTradeAccountList = PbJYAccountDataManager.getInstance().getAccountListByLoginType(mLoginType);
        String selectNodeId = "";
        if (myTradeAccountList != null && !myTradeAccountList.isEmpty()) {
            selectNodeId = myTradeAccountList.get(0).getNodeId();
        }
        return selectNodeId;
    }

    /**
     * Returns a two-element array: [0] is the ArrayList of AddressBean and [1] is the Integer
     * index of the node whose NodeId equals nodeId. It returns null when the object is null or the
     * login type is not listed.
     */
    public static Object[] getTradeServerByLoginType(JSONObject serverJsonObject, String login, String nodeId){
        if (serverJsonObject != null){
            Object[] returnValue = new Object[2];
            // The LoginType array and the LoginType_<login> object must both exist, because
            // neither is null-checked before use.
            JSONArray loginTypeArray = (JSONArray) serverJsonObject.get("LoginType");
            if ( loginTypeArray.contains(login)) {
                ArrayList<PbAddressAdapter.AddressBean> serverList = new ArrayList<>();
                JSONObject loginTypeObject = (JSONObject) serverJsonObject.get("LoginType_" + login);
                // Stays 0 when no node matches. When several nodes match, the last one wins.
                int selectedIndex = 0;

                // As in getNode1Name, NodeCount must be an Integer for this cast.
                int loginTypeCount = (int) loginTypeObject.get("NodeCount");
                for ( int i = 1; i < (loginTypeCount+1); i++ ) {
                    JSONObject jsonObject = (JSONObject) loginTypeObject.get("Node" + i);
                    // Missing node numbers are skipped rather than ending the loop.
                    if ( jsonObject != null ) {
                        String nodeName = jsonObject.getAsString("NodeName");
                        String defaultPort = jsonObject.getAsString("DefaultPort");
                        String node2Id = jsonObject.getAsString("NodeId");
                        PbAddressAdapter.AddressBean addressBean = new PbAddressAdapter.AddressBean();
                        addressBean.ip = nodeName;
                        addressBean.port1 = defaultPort;
                        // extra carries the NodeId, which saveTradeSelectNode later stores as the
                        // account's selected node.
                        addressBean.extra = node2Id;
                        serverList.add(addressBean);
                        // source is non-empty only for nodes carrying the ManualAdd marker that
                        // buildNodeObject writes. saveTradeServerAddress writes back only beans
                        // with a non-empty source.
                        addressBean.source = jsonObject.getAsString("ManualAdd");
                        if (nodeId != null && nodeId.equals(node2Id)) {
                            // The index comes from the node number, so a match on Node3 gives 2.
                            selectedIndex = i-1;
                        }
                    }
                }
                returnValue[0] = serverList;
                returnValue[1] = selectedIndex;
            } else {
                return null;
            }
            return returnValue;
        }
        return null;
    }

    /**
     * Maps the listed trade type codes to their labels. Any other code, or null, gives "".
     */
    public static final String getTradeTypeName(String TradeType) {
        String Name = "";

        if ("0".equals(TradeType)) {
            Name = "股票";
        } else if ("5".equals(TradeType)) {
            Name = "融资融券";
        } else if ("6".equals(TradeType)) {
            Name = "股票期权";
        } else if ("7".equals(TradeType)) {
            Name = "黄金";
        } else if ("8".equals(TradeType)) {
            Name = "期货";
        } else if ("9".equals(TradeType)) {
            Name = "外盘";
        } else if ("10".equals(TradeType)) {
            Name = "现货";
        }

        return Name;
    }

    /**
     * Returns the quote text at [0] and the trade text at [1], read from the mode's own source
     * files. It returns null for any mode other than the two known ones, and both callers bail out
     * when that happens.
     */
    public static String[] readHQServerConfigByMode(String mode) {
        String hqServerAddressFileName;
        String tradeServerAddressFileName;

        if ("PBFILE_MODE_ZS".equals(mode)) {
            hqServerAddressFileName = "hqserver_ZS.cfg";
            tradeServerAddressFileName = "tradeserver_ZS.cfg";
        } else if ("PBFILE_MODE_FZ".equals(mode)) {
            hqServerAddressFileName = "hqserver_FZ.cfg";
            tradeServerAddressFileName = "tradeserver_FZ.cfg";
        } else {
            return null;
        }

        String curHqFileContent = new PbFileService(PbMobileApplication.getInstance()).readFileWithPath(PbGlobalData.getInstance().getPbresConfPathWithFileName(hqServerAddressFileName));
        String curJyFileContent = new PbFileService(PbMobileApplication.getInstance()).readFileWithPath(PbGlobalData.getInstance().getPbresConfPathWithFileName(tradeServerAddressFileName));
        return new String[]{curHqFileContent, curJyFileContent};
    }

    /**
     * Loads the trade server list from the speed service as JSON. It returns null on a logged
     * error code, on empty text, or on text that does not parse, and in that last case it also
     * shows a toast.
     */
    public static JSONObject readTradeServer(PbTradeSpeedService pbTradeSpeedService){
        byte[] bufAddress = new byte[1024];

        String strAddressResult = "";
        // The first call uses a 1024-byte buffer. A positive result is taken as the length the
        // service needs, and the call is repeated with a buffer one byte larger.
        int result = pbTradeSpeedService.TSP_GetServerFromFile(1024, bufAddress);
        if (result > 0) {
            bufAddress = new byte[result+1];
            result = pbTradeSpeedService.TSP_GetServerFromFile(result+1, bufAddress);
        }
        // Only -1 and -3 are treated as errors here. Any other result carries on with the buffer
        // as it stands.
        if (result == -1) {
            PbLog.e("PbTradeLoginFragment", "tradespeed file error!");
            return null;
        } else if (result == -3) {
            PbLog.e("PbTradeLoginFragment", "tradespeed file parse error!");
            return null;
        }

        if ( bufAddress.length == 0 ) {
            return null;
        }
        // Trims trailing zero bytes so only the text reaches the parser. For example, a buffer
        // ending in three zero bytes loses those three.
        int i = bufAddress.length-1;
        while ( i >= 0) {
            if (bufAddress[i]==0) {
                i--;
            } else {
                break;
            }
        }
        if (i < 0) {
            i = 0;
        }
        // Decodes with the platform default charset.
        strAddressResult = new String(bufAddress, 0, i + 1);
        if (strAddressResult.isEmpty()) {
            PbLog.e("PbTradeLoginFragment", "tradespeed test error!");
            return null;
        }
        // A top-level JSON value that is not an object would fail this cast.
        JSONObject jsonObject = (JSONObject) JSONValue.parse(strAddressResult);
        if (jsonObject == null) {
            Toast.makeText(PbActivityStack.getInstance().currentActivity(), "配置文件有误", Toast.LENGTH_SHORT).show();
        }
        return jsonObject;
    }

    // 更新行情本地hqserver文件的配置
    public static void saveHqSiteFile(ArrayList<JSONObject> serverList) {
        String hqFileName = PbGlobalData.getInstance().getPbresConfPathWithFileName( "hqserver.cfg" );
        PbFileService readPbFileService = new PbFileService(PbGlobalData.getInstance().getContext());
        String sourceContent = readPbFileService.readFileWithPath( hqFileName );
        PbFileService pbFileService = new PbFileService(PbMobileApplication.getInstance());
        if ( sourceContent != null && !sourceContent.isEmpty() ) {
            try {
                JSONObject hqServerObject = (JSONObject) JSONValue.parse(sourceContent);
                if ( hqServerObject != null) {
                    JSONArray loginTypeArray = (JSONArray) hqServerObject.get("LoginType");

                    if ( loginTypeArray != null && loginTypeArray.size() >= 1 ) {
                        // 行情仅取第一个登录类型
                        String loginType = String.valueOf(loginTypeArray.get(0));
                        JSONObject loginTypeObject = (JSONObject) hqServerObject.get("LoginType_" + loginType);
                        String nodeCount = (String) loginTypeObject.get("NodeCount");
                        if (!TextUtils.isEmpty(nodeCount) && PbViewTools.isNumeric(nodeCount)) {
                            int count = PbSTD.StringToInt(nodeCount);

                            int realEnableNode = 0;// 表示保留的非手动添加地址的数量
                            ArrayList<JSONObject> keepNodeList = new ArrayList<>();
                            ArrayList<JSONObject> curServiceList = new ArrayList<>();
                            int usedServerCount = serverList.size();

                            for ( int i = count; i > 0; i-- ) {
                                JSONObject nodeObject = (JSONObject) loginTypeObject.get("Node" + i);
                                if ( nodeObject != null ){
                                    String siteType = (String) nodeObject.get("SiteType");
                                    if (TextUtils.equals(siteType, "ManualAdd")) {
                                        loginTypeObject.remove("Node" + i);
                                    } else {
                                        keepNodeList.add(nodeObject);
                                    }
                                }
                            }
                            realEnableNode = keepNodeList.size();

                            String maxServerCountStr = (String)loginTypeObject.get("MaxServerCount");
                            // The rewrite and the save happen only when MaxServerCount is a
                            // numeric string. Otherwise the file stays untouched.
                            if ( !TextUtils.isEmpty( maxServerCountStr ) && PbViewTools.isNumeric(maxServerCountStr)) {
                                int maxServerCount = PbSTD.StringToInt(maxServerCountStr);
                                // Both counts are only ever raised. For example, with NodeCount 3,
                                // one marked node and two new entries, 2 kept + 2 new makes
                                // NodeCount "4".
                                if (maxServerCount < realEnableNode + usedServerCount) {
                                    loginTypeObject.put("MaxServerCount", (realEnableNode + usedServerCount)+"");
                                }
                                if (count < realEnableNode + usedServerCount) {
                                    loginTypeObject.put("NodeCount", (realEnableNode + usedServerCount)+"");
                                }

                                Collections.reverse(curServiceList);
                                Collections.reverse(keepNodeList);
                                if ( serverList.size() == 0 ) {
                                    curServiceList.clear();
                                } else {
                                    curServiceList.addAll(serverList);
                                }
                                // Kept nodes take Node1..NodeK. For example, Node1 built-in, Node2
                                // marked and Node3 built-in give Node1 = old Node1 and Node2 = old
                                // Node3.
                                for( int i = 1; i <= keepNodeList.size(); i++ ) {
                                    loginTypeObject.put("Node" + (i), keepNodeList.get(i-1));
                                }

                                if ( curServiceList.size() > 0 ) {
                                    // New entries follow on from NodeK+1. The list index is i−K−1,
                                    // so with K = 2 the first new entry lands in Node3.
                                    for ( int i = keepNodeList.size() + 1; i <= (keepNodeList.size() + curServiceList.size()); i++ ) {
                                        loginTypeObject.put("Node" + (i), curServiceList.get(i-(keepNodeList.size())-1)) ;
                                    }
                                }
                                String content = hqServerObject.toJSONString();
                                pbFileService.saveFileWithPath(hqFileName, content);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存当前选中的地址到保存账号信息的配置文件中
     */
    public static void saveTradeSelectNode(PbAddressAdapter.AddressBean addressBean, String loginType ) {
        String nodeName = convertIPAddress( addressBean.ip );
        String selectNodeId = addressBean.extra;
        ArrayList<PbUser> pbUsers = PbJYAccountDataManager.getInstance().getAccountListByLoginType( loginType );
        // When no account exists for the login type, the new record gets an empty account and a
        // default account-type label. Otherwise it copies these from the first account.
        String account = ""; String account_type = "资金账号";
        if ( pbUsers != null && pbUsers.size() > 0) {
            PbUser pbUser = pbUsers.get(0);
            account = pbUser.getAccount();
            account_type = pbUser.getAccountType();
        }
        PbUser pbUser = new PbUser(loginType, account_type , account , nodeName  , "", selectNodeId, "");
        PbJYAccountDataManager.getInstance().AddToMyTradeAccount( pbUser, 0 );
    }

    /**
     * Returns 1 after writing, -4 for a null list, -1 when the login type is not listed, and -2
     * when its LoginType_ object is missing. serverJsonObject must be non-null.
     */
    public static int saveTradeServerAddress( ArrayList<PbAddressAdapter.AddressBean> serverList,
                                        int selectPosition,JSONObject serverJsonObject ,
                                        String loginType, String nodeId) {
        if ( serverList != null ) {
            JSONArray loginTypeArray = (JSONArray) serverJsonObject.get("LoginType");
            if ( !loginTypeArray.contains(loginType ) ) {
                return -1;
            }

            JSONObject loginTypeObject = (JSONObject) serverJsonObject.get("LoginType_" + loginType);
            if (loginTypeObject == null) {
                return -2;
            }
            // getAsString then parse accepts NodeCount whether it is held as a number or as a
            // string.
            int nodeCount = PbSTD.StringToInt(loginTypeObject.getAsString("NodeCount"));
            int manualAddCount = 0;
            // Drops nodes that carry a non-empty ManualAdd value and counts the rest. New nodes
            // are then numbered straight after that count, which assumes the unmarked nodes fill
            // Node1..NodeK.
            for (int i = 1; i <= nodeCount; i++) {
                JSONObject jsonObject = (JSONObject) loginTypeObject.get("Node" + i);
                // 删除用户手动添加的地址
                if (jsonObject != null) {
                    String manualAdd = jsonObject.getAsString("ManualAdd");
                    if (TextUtils.isEmpty(manualAdd)) {
                        manualAddCount++;
                    } else {
                        loginTypeObject.remove("Node"+i);// 移除手动添加的地址
                    }
                }
            }

            // Only beans with a non-empty source are written back. Beans read from the file carry
            // the ManualAdd value there, and built-in ones carry none.
            ArrayList<PbAddressAdapter.AddressBean> serverList_temp = new ArrayList<>();
            for ( PbAddressAdapter.AddressBean addressBean: serverList ) {
                if (!TextUtils.isEmpty(addressBean.source)) {
                    serverList_temp.add(addressBean);
                }
            }
            if ( serverList_temp.size() > 0 ) {
                int count = manualAddCount + serverList_temp.size();
                // Node1 is the template for every new node. If Node1 is missing, buildNodeObject
                // returns null and each slot is skipped without being written.
                JSONObject server = (JSONObject)loginTypeObject.get("Node" + 1);
                for (int i = manualAddCount +1; i<= count; i++) {
                    JSONObject newServer = null;
                    PbAddressAdapter.AddressBean addressBean = serverList_temp.get(i-manualAddCount-1);
                    // For example, 2 unmarked nodes and 3 user beans give Node3, Node4 and Node5,
                    // with NodeCount 5 and MaxServerCount 50.
                    newServer = buildNodeObject(server, i, addressBean);
                    if (newServer != null) {
                        loginTypeObject.put("Node" + i, newServer);
                        // Updating extra to the new node number lets the selected bean, saved
                        // below, point at its renumbered node.
                        addressBean.extra = i+"";
                    } else {
                        continue;
                    }
                }
                loginTypeObject.put("MaxServerCount", (count)*10);
                loginTypeObject.put("NodeCount", count);
            }

            String tradeServerFileName = PbGlobalData.getInstance().getPbresConfPathWithFileName( "tradeserver.cfg" );
            String content = serverJsonObject.toJSONString();
            PbFileService pbFileService = new PbFileService(PbMobileApplication.getInstance());
            pbFileService.saveFileWithPath(tradeServerFileName, content);
            // Runs after the file write. selectPosition must be a valid index into serverList, or
            // get throws.
            saveTradeSelectNode(serverList.get(selectPosition), loginType );
            return 1;
        } else {
            return -4;
        }
    }

    /**
     * 背景色切换动画
     */
    public static void showAnimation( View view ) {
        if (view != null) {
            // Values 1 to 4 over one second give the toggle in toggleBackground odd and even
            // steps. The last frame gives 4, which is even, so the view ends on its own
            // background.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 4);
            valueAnimator.setDuration(1000);
            // The original background is captured before the animation starts, so the even steps
            // can restore it.
            Drawable background = view.getBackground();
            ColorDrawable colorDrawable = new ColorDrawable( PbThemeManager.getInstance().getColorById( "c_1_1" ) );
            valueAnimator.addUpdateListener(animation -> toggleBackground(view, colorDrawable, background, animation));
            valueAnimator.start();
        }
    }

    /**
     * 节点移除动画
     */
    public static void showDeleteAnimation( View view , View.OnClickListener onClickListener){
        if ( view != null ) {
            // The starting x is saved so slideViewX can put the view back before calling the
            // listener.
            float x = view.getX();
            // The end value is the negative measured width, so the view slides fully off to the
            // left. The animation starts from x = 0, not from the saved x. If the view has no
            // measured width yet, every frame equals 0 and the listener runs on each frame.
            int width = -view.getMeasuredWidth();
            ValueAnimator valueAnimator = ValueAnimator.ofFloat( 0, width
            );
            valueAnimator.setDuration(500);
            valueAnimator.addUpdateListener(valueAnimator1 -> {
                slideViewX( view, onClickListener, width, x, valueAnimator1);
            });
            valueAnimator.start();
        }
    }

    /**
     * 模拟震动的动画
     */
    public static void showVibrateAnimation( View view ){
        if ( view != null ) {
            // A horizontal shift between -10 and 10 pixels.
            Animation shakeAnimation = new TranslateAnimation(-10, 10, 0, 0);
            // The cycle interpolator repeats the shift six times within the 500 ms duration, which
            // gives the shake.
            CycleInterpolator cycleInterpolator = new CycleInterpolator(6);
            shakeAnimation.setInterpolator(cycleInterpolator);
            shakeAnimation.setDuration(500);
            view.setAnimation(shakeAnimation);
            shakeAnimation.start();
        }
    }

    /**
     * Copies the mode's source files over the working files and stores their hashes before it
     * checks anything. A failed check therefore leaves the new files and hashes in place while the
     * previously stored mode is kept.
     */
    public static void switchAddressMode(String mode) {
        String hqServerAddressFileName = PbGlobalData.getInstance().getPbresConfPathWithFileName( "hqserver.cfg" );
        String tradeServerAddressFileName = PbGlobalData.getInstance().getPbresConfPathWithFileName( "tradeserver.cfg" );
        String[] fileStrList = readHQServerConfigByMode( mode );
        if (fileStrList == null || fileStrList.length != 2) {
            return;
        }
        String curHqFileContent = fileStrList[0];
        String curJyFileContent = fileStrList[1];
        new PbFileService(PbMobileApplication.getInstance()).saveFileWithPath(hqServerAddressFileName, curHqFileContent);
        // Storing these hashes makes a later checkIfResUpdated for the same mode find no change
        // and skip the copy.
        PbPreferenceEngine.getInstance().saveString("MySettingConfig",
                "pref_key_app_address_hq_server_address",
                MD5Utils.getMD5String(curHqFileContent));
        PbPreferenceEngine.getInstance().saveString("MySettingConfig",
                "pref_key_app_address_trade_server_address",
                MD5Utils.getMD5String(curJyFileContent));
        new PbFileService(PbMobileApplication.getInstance()).saveFileWithPath(tradeServerAddressFileName, curJyFileContent);

        // The check path is built by appending the resolved config path to the app files
        // directory.
        String hqServerAddressFilePath = PbMobileApplication.getInstance().getFilesDir().getAbsolutePath() + "/" + hqServerAddressFileName;
        String jyServerAddressFilePath = PbMobileApplication.getInstance().getFilesDir().getAbsolutePath() + "/" + tradeServerAddressFileName;

        long hqServerAddressFileSize = new File(hqServerAddressFilePath).length();
        long jyServerAddressFileSize = new File(jyServerAddressFilePath).length();
        // A missing file also reports length 0, so it fails this check as well.
        if((hqServerAddressFileSize <= 0)||(jyServerAddressFileSize <= 0)) {
            Toast.makeText(PbMobileApplication.getInstance(), "文件校验失败!", Toast.LENGTH_LONG).show();
            return;
        }

        // 保存当前行情模式
        PbPreferenceEngine.getInstance().saveString("MySettingConfig",
                "pref_key_app_address_mode", mode);
    }

}
