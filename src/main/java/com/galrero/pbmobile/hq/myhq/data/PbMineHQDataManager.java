/*
 * Loads a market catalogue from an XML file in the app's files directory into the shared static
 * allMarkets and defaultSettingMarkets lists. It then builds one default list per group by
 * matching ids from PbGlobalData settings against allMarkets. The user's ordered selection is kept
 * in a JSON file, and each group's unselected list is that group's defaults minus the user's
 * picks. setContextAndData must run first, because it sets context, parses the XML and builds the
 * group lists. initMyHqSettingData then loads or resets the selection and derives the unselected
 * lists, and saveMyHqSettingData writes the selection back and empties the per-instance lists.
 */
package com.galrero.pbmobile.hq.myhq.data;

import android.content.Context;
import android.util.Xml;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockMenuSettingData;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.xmlpull.v1.XmlPullParser;

/**
 * Holds the market-setting state behind getInstance; the constructor is also public, and any new
 * instance re-creates the static lists.
 */
public class PbMineHQDataManager {
    /**
     * The user's chosen markets in display order, filled by loadUserSelection or copied from
     * defaultSettingMarkets, and written out by saveUserSelection.
     */
    public ArrayList<PbMineHQModel> userSelectedMarket;
    //存储分组下还未被选中的行情
    public ArrayList<PbMineHQModel> unSelectedMarketQH;
    public ArrayList<PbMineHQModel> unSelectedMarketQHQQ;
    public ArrayList<PbMineHQModel> unSelectedMarketWP;
    public ArrayList<PbMineHQModel> unSelectedMarketGPQQ;
    public ArrayList<PbMineHQModel> unSelectedMarketGP;
    public ArrayList<PbMineHQModel> unSelectedMarketGJS;
    public ArrayList<PbMineHQModel> unSelectedMarketXH;

    /**
     * Every pbmarket element of the XML, whether checked or not; each build method and
     * loadUserSelection look up ids here, so it must be filled before they run.
     */
    public static ArrayList<PbMineHQModel> allMarkets;
    /**
     * Only the pbmarket entries whose checked attribute parses to 1, used as the fallback
     * selection when no valid user file exists.
     */
    public static ArrayList<PbMineHQModel> defaultSettingMarkets;
    /**
     * The group default lists are static and rebuilt by the build methods; each of those methods
     * returns early when its support flag is off, leaving its list as it was.
     */
    public static ArrayList<PbMineHQModel> defaultMarketQH;
    public static ArrayList<PbMineHQModel> defaultMarketQHQQ;
    public static ArrayList<PbMineHQModel> defaultMarketWP;
    public static ArrayList<PbMineHQModel> defaultMarketGPQQ;
    public static ArrayList<PbMineHQModel> defaultMarketGP;
    public static ArrayList<PbMineHQModel> defaultMarketGJS;
    public static ArrayList<PbMineHQModel> defaultMarketXH;

    /**
     * The group defaults concatenated by rebuildAllMarkets in a fixed group order.
     */
    public ArrayList<PbMineHQModel> selectedMarkets;
    /**
     * Set from the pbmarkets root attribute on each XML parse and written into the user file; a
     * saved file whose version differs is rejected on load.
     */
    public String version = "1.0";
    public Context context;
    public static PbMineHQDataManager instance;

    /**
     * Calls initMarketLists, which replaces the static lists too, so constructing any instance
     * empties the catalogue that the singleton reads.
     */
    public PbMineHQDataManager() {
        initMarketLists();
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static PbMineHQDataManager getInstance() {
        if (instance == null) {
            instance = new PbMineHQDataManager();
        }
        return instance;
    }

    public static ArrayList<PbMineHQModel> getDefaultMarketGJS() {
        return defaultMarketGJS;
    }

    public static ArrayList<PbMineHQModel> getDefaultMarketGP() {
        return defaultMarketGP;
    }

    public static ArrayList<PbMineHQModel> getDefaultMarketGPQQ() {
        return defaultMarketGPQQ;
    }

    public static ArrayList<PbMineHQModel> getDefaultMarketQH() {
        return defaultMarketQH;
    }

    public static ArrayList<PbMineHQModel> getDefaultMarketQHQQ() {
        return defaultMarketQHQQ;
    }

    public static ArrayList<PbMineHQModel> getDefaultMarketWP() {
        return defaultMarketWP;
    }

    public static ArrayList<PbMineHQModel> getDefaultMarketXH() {
        return defaultMarketXH;
    }

    /**
     * Returns the checked pbmarket entries in document order, and refills allMarkets with every
     * entry as a side effect; returns null when context is not set.
     */
    public final ArrayList<PbMineHQModel> loadDefaultMarkets() {
        InputStream inputStream = null;
        try {
            if (context != null) {
                //应用内部文件目录
                String currntPath = context.getFilesDir().getAbsolutePath();
                //构建出配置文件的路径
                String strPath = currntPath + "/" + PbGlobalData.getInstance().
                        getPbresConfPathWithFileName("PbMineHQDefaultTitle.xml");
                File xmlFile = new File(strPath);
                inputStream = new FileInputStream(xmlFile);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        PbMineHQModel marketItem = null;
        PbMineHQModel market = null;
        ArrayList<PbMineHQModel> markets = null;
        XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
        try {
            parser.setInput(inputStream, "UTF-8");               //设置输入流 并指明编码方式
            // Pull loop: each iteration handles one event, then advances with next() until
            // END_DOCUMENT.
            int eventType = parser.getEventType();
            boolean isMark = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        //文档开始
                        if (markets == null) {
                            markets = new ArrayList<PbMineHQModel>();
                        } else {
                            markets.clear();
                        }
                        if (allMarkets == null) {
                            allMarkets = new ArrayList<PbMineHQModel>();
                        } else {
                            allMarkets.clear();
                        }
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // For checked="1" the entry goes into both markets and allMarkets; for any
                        // other value it goes only into allMarkets. In both cases id and
                        // hqTitleType are converted to int.
                        if (name.equalsIgnoreCase("pbmarket")) {
                            String pbmarketname = parser.getAttributeValue(null, "name");
                            String id = parser.getAttributeValue(null, "id");
                            String hqTitleType = parser.getAttributeValue(null, "hqTitleType");
                            String checkState = parser.getAttributeValue(null, "checked");
                            isMark = ((int) PbSTD.StringToValue(checkState) == 1);
                            if (isMark) {
                                market = new PbMineHQModel();

                                market.shortName = pbmarketname;
                                market.id = PbSTD.StringToInt(id);
                                market.hqType = PbSTD.StringToInt(hqTitleType);
                            }
                            marketItem = new PbMineHQModel();
                            marketItem.shortName = pbmarketname;
                            marketItem.id = PbSTD.StringToInt(id);
                            marketItem.hqType = PbSTD.StringToInt(hqTitleType);
                        } else if (name.equalsIgnoreCase("pbmarkets")) {
                            // getAttributeValue gives null when the root has no version attribute;
                            // version then matches no saved file, and loadUserSelection rejects
                            // it.
                            version = parser.getAttributeValue(null, "version");
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Entries are added when their element closes, pairing each with the
                        // objects made at its start tag; isMark still holds that element's checked
                        // state.
                        if (parser.getName().equalsIgnoreCase("pbmarket")) {
                            if (isMark) {
                                markets.add(market);
                                market = null;
                            }
                            allMarkets.add(marketItem);
                            marketItem = null;
                        }
                        break;
                }
                eventType = parser.next();
            }
            // The stream is closed only when parsing finishes without an exception.
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return markets;
    }

    /**
     * Adds at most one entry with the fixed id 607 and hqType 7 to defaultMarketQHQQ, gated by
     * support flag "8", the same flag as buildQHMarkets. If allMarkets has no id 607 the list
     * stays empty. The name is the fixed string, and the short name comes from the XML entry.
     */
    public final void buildFuturesOptionMarket() {
        if (!PbGlobalData.getInstance().isHQSupport("8")) {
            return;
        }
        if (defaultMarketQHQQ != null) {
            defaultMarketQHQQ.clear();
        }
        //期货期权没有子行情,id为固定id
        String marketName = "期货期权";
        PbMineHQModel firstMarket = new PbMineHQModel();
        firstMarket.marketName = marketName;
        firstMarket.shortName = marketName;
        firstMarket.id = 607;
        firstMarket.hqType = 7;
        // Stops at the first allMarkets entry whose id matches, so a duplicate id in the XML adds
        // only one entry.
        for (int i = 0; i < allMarkets.size(); i++) {
            PbMineHQModel market = allMarkets.get(i);
            if (market.id == firstMarket.id) {
                PbMineHQModel cMarket = new PbMineHQModel();
                cMarket.marketName = firstMarket.marketName;
                cMarket.shortName = market.shortName;
                cMarket.id = market.id;
                cMarket.hqType = 7;
                defaultMarketQHQQ.add(cMarket);
                break;
            }
        }
    }

    /**
     * 根据allMarkets重新拼装defaultMarket行情数据。防止使用拔掉模块的数据
     */
    public final void rebuildAllMarkets() {
        buildQHMarkets();
        buildFuturesOptionMarket();
        buildWPMarkets();
        buildStockOptionMarket();
        buildGPMarkets();
        buildGJSMarkets();
        buildXHMarkets();
        //装配所有数据
        selectedMarkets.addAll(defaultMarketQH);
        selectedMarkets.addAll(defaultMarketQHQQ);
        selectedMarkets.addAll(defaultMarketWP);
        selectedMarkets.addAll(defaultMarketGPQQ);
        selectedMarkets.addAll(defaultMarketGP);
        selectedMarkets.addAll(defaultMarketGJS);
        selectedMarkets.addAll(defaultMarketXH);
    }

    /**
     * 初始化所有列表
     */
    public final void initMarketLists() {
        allMarkets = new ArrayList<>();
        defaultSettingMarkets = new ArrayList<>();
        defaultMarketQH = new ArrayList<>();//期货
        defaultMarketQHQQ = new ArrayList<>();//期货期权
        defaultMarketWP = new ArrayList<>();//外盘
        defaultMarketGPQQ = new ArrayList<>();//股票期权
        defaultMarketGP = new ArrayList<>();//个股
        defaultMarketGJS = new ArrayList<>();
        defaultMarketXH = new ArrayList<>();//现货
        selectedMarkets = new ArrayList<>();
        userSelectedMarket = new ArrayList<>();
        unSelectedMarketQH = new ArrayList<>();
        unSelectedMarketQHQQ = new ArrayList<>();
        unSelectedMarketWP = new ArrayList<>();
        unSelectedMarketGPQQ = new ArrayList<>();
        unSelectedMarketGP = new ArrayList<>();
        unSelectedMarketGJS = new ArrayList<>();
        unSelectedMarketXH = new ArrayList<>();
    }

    /**
     * 重新加载默认行情设置表单
     */
    public final void reloadDefaultMarkets() {
        if (PbMineHQDataManager.defaultSettingMarkets != null) {
            PbMineHQDataManager.defaultSettingMarkets.clear();
        }
        ArrayList<PbMineHQModel> localDefaultMines = loadDefaultMarkets();
        if (localDefaultMines != null) {
            PbMineHQDataManager.defaultSettingMarkets.addAll(localDefaultMines);
        }
    }

    /**
     * Builds defaultMarketGJS from the global GJS setting list when flag "7" is supported,
     * creating that list first if it is null. Each setting's mIds is parsed to an int id and kept
     * only if allMarkets has it, in setting order. Example: setting name "A" with mIds "601", and
     * allMarkets holding id 601 with shortName "B", gives {marketName "A", shortName "B", id 601,
     * hqType 5}. A setting whose id is absent from allMarkets is dropped.
     */
    public final void buildGJSMarkets() {
        if (!PbGlobalData.getInstance().isHQSupport("7")) {
            return;
        }
        ArrayList<PbMineHQModel> marketsGJS = new ArrayList<PbMineHQModel>();
        if (PbGlobalData.getInstance().getGJSsettingList() == null) {
            PbGlobalData.getInstance().initGjsHqSetting();
        }
        ArrayList<PbCUserMarket> gjSsettingList = PbGlobalData.getInstance().getGJSsettingList();
        for (int j = 0; j < gjSsettingList.size(); j++) {
            PbMineHQModel market = new PbMineHQModel();
            market.marketName = gjSsettingList.get(j).mName;
            market.id = (int) PbSTD.StringToValue(gjSsettingList.get(j).mIds);
            market.hqType = 5;
            marketsGJS.add(market);
        }
        // Cleared only after the early return, so while flag "7" is off the list keeps its
        // previous contents.
        if (defaultMarketGJS != null) {
            defaultMarketGJS.clear();
        }
        for (PbMineHQModel firstMarket : marketsGJS) {
            for (int i = 0; i < allMarkets.size(); i++) {
                PbMineHQModel market = allMarkets.get(i);
                if (market.id == firstMarket.id) {
                    PbMineHQModel cMarket = new PbMineHQModel();
                    cMarket.marketName = firstMarket.marketName;
                    cMarket.shortName = market.shortName;
                    cMarket.id = market.id;
                    cMarket.hqType = 5;
                    defaultMarketGJS.add(cMarket);
                    break;
                }
            }
        }
    }

    /**
     * 获取用户自定义行情设置，如果没有设置就把默认行情赋值给用户设置
     *
     * @return MineHQUserSettingInfos
     */
    public ArrayList<PbMineHQModel> getMineHQUserSettingInfos() {
        boolean isGetSetOK = (loadUserSelection() >= 0);
        if (!isGetSetOK) {
            // 如果配置文件解析失败,则认为是用户选择不存在或者配置版本改变,需要重建用户默认设置
            userSelectedMarket.clear();
            userSelectedMarket.addAll(defaultSettingMarkets);
            saveUserSelection();
        }
        // Pruning runs on both paths, so a selection saved while a module was enabled loses that
        // module's markets once its flag is off.
        pruneUnavailableSelections();
        return userSelectedMarket;
    }

    public ArrayList<PbMineHQModel> getUnSelectedMarketGJS() {
        return unSelectedMarketGJS;
    }

    public ArrayList<PbMineHQModel> getUnSelectedMarketGP() {
        return unSelectedMarketGP;
    }

    public ArrayList<PbMineHQModel> getUnSelectedMarketGPQQ() {
        return unSelectedMarketGPQQ;
    }

    public ArrayList<PbMineHQModel> getUnSelectedMarketQH() {
        return unSelectedMarketQH;
    }

    public ArrayList<PbMineHQModel> getUnSelectedMarketQHQQ() {
        return unSelectedMarketQHQQ;
    }

    public ArrayList<PbMineHQModel> getUnSelectedMarketWP() {
        return unSelectedMarketWP;
    }

    public ArrayList<PbMineHQModel> getUnSelectedMarketXH() {
        return unSelectedMarketXH;
    }

    public ArrayList<PbMineHQModel> getUserSelectedMarket() {
        return userSelectedMarket;
    }

    /**
     * Builds defaultMarketGP when flag "0" or "5" is supported. With stock menus present, it keeps
     * only the checked menus whose id exists in allMarkets, named after the menu. Without stock
     * menus, it uses a fixed six-entry fallback. Every entry gets hqType 0.
     */
    public final void buildGPMarkets() {
        if (!PbGlobalData.getInstance().isHQSupport("0") && !PbGlobalData.getInstance().isHQSupport("5")) {
            return;
        }
        ArrayList<PbStockMenuSettingData> stockMenus = PbGlobalData.getInstance().getStockMenus();
        // The list is cleared before the stockMenus check, so both branches start from empty.
        if (defaultMarketGP != null) {
            defaultMarketGP.clear();
        }
        if (stockMenus != null) {

            for (PbStockMenuSettingData stockSet : stockMenus) {
                if (!stockSet.checked) {
                    continue;
                }
                int id = stockSet.id;
                String name = stockSet.name;
                for (int i = 0; i < allMarkets.size(); i++) {
                    PbMineHQModel market = allMarkets.get(i);
                    if (market.id == id) {
                        PbMineHQModel cMarket = new PbMineHQModel();
                        cMarket.marketName = name;
                        cMarket.shortName = market.shortName;
                        cMarket.id = id;
                        cMarket.hqType = 0;
                        defaultMarketGP.add(cMarket);
                        break;
                    }
                }
            }

        } else {
            //默认构建一份股票菜单
            LinkedHashMap<Integer, Object> map = new LinkedHashMap<>();
            map.put(615, "概览");
            map.put(610, "个股");
            map.put(611, "指数");
            map.put(612, "行业");
            map.put(613, "地区");
            map.put(614, "主题");

            Set<Map.Entry<Integer, Object>> entryseSet = map.entrySet();
            for (Map.Entry<Integer, Object> entry : entryseSet) {
                int id = entry.getKey();
                String name = (String) entry.getValue();
                for (int i = 0; i < allMarkets.size(); i++) {
                    PbMineHQModel market = allMarkets.get(i);
                    if (market.id == id) {
                        PbMineHQModel cMarket = new PbMineHQModel();
                        cMarket.marketName = name;
                        cMarket.shortName = market.shortName;
                        cMarket.id = id;
                        cMarket.hqType = 0;
                        defaultMarketGP.add(cMarket);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Same pattern as buildFuturesOptionMarket, with flag "6", fixed id 608 and hqType 2, giving
     * defaultMarketGPQQ zero or one entry.
     */
    public final void buildStockOptionMarket() {
        if (!PbGlobalData.getInstance().isHQSupport("6")) {
            return;
        }
        if (defaultMarketGPQQ != null) {
            defaultMarketGPQQ.clear();
        }
        //股票期权没有子行情,id为固定id
        String marketName = "股票期权";
        PbMineHQModel firstMarket = new PbMineHQModel();
        firstMarket.marketName = marketName;
        firstMarket.shortName = marketName;
        firstMarket.id = 608;
        firstMarket.hqType = 2;
        for (int i = 0; i < allMarkets.size(); i++) {
            PbMineHQModel market = allMarkets.get(i);
            if (market.id == firstMarket.id) {
                PbMineHQModel cMarket = new PbMineHQModel();
                cMarket.marketName = firstMarket.marketName;
                cMarket.shortName = market.shortName;
                cMarket.id = market.id;
                cMarket.hqType = 2;
                defaultMarketGPQQ.add(cMarket);
                break;
            }
        }
    }

    /**
     * The selection must be loaded before rebuildUnselectedMarkets, because that method subtracts
     * userSelectedMarket from the group defaults.
     */
    public void initMyHqSettingData() {
        getMineHQUserSettingInfos();
        rebuildUnselectedMarkets();
    }

    /**
     * 判定所有行情中是否包含自选行情
     *
     * @return 是否包含自选行情
     */
    public boolean isSelfHQSupport() {
        for (PbMineHQModel market : allMarkets) {
            if (market.hqType == 8) {
                return true;
            }
        }
        return false;
    }


    /**
     * 判断当前选择的行情有无自选行情
     *
     * @return 有无自选行情
     */
    public boolean isUserSelectZX() {
        boolean isSelfMarketExits = false;
        for (PbMineHQModel market : userSelectedMarket) {
            if (market.hqType == 8) {
                isSelfMarketExits = true;
                break;
            }
        }
        return isSelfMarketExits;
    }

    /**
     * 读取用户配置
     *
     * @return 读取用户配置结果
     */
    public final int loadUserSelection() {
        if (context == null) {
            return -1;
        }
        PbFileService fileService = new PbFileService(context);
        int fileSize = fileService.getFileSize("PbMineHQUserSelectTitle.json");
        if (fileSize < 0) {
            return -1;
        }
        // The buffer is one byte longer than the reported file size, and the whole buffer is
        // decoded as UTF-8.
        byte[] szBuf = new byte[fileSize + 1];
        int readedSize = fileService.readFile("PbMineHQUserSelectTitle.json", szBuf);
        if (readedSize == -1) {
            return -1;
        }
        JSONObject jsonObjectAll;
        try {
            String str = new String(szBuf, "UTF-8");
            jsonObjectAll = (JSONObject) JSONValue.parse(str);
            if (jsonObjectAll != null) {
                String str_title = jsonObjectAll.getAsString("pbmarkets");
                String str_count = jsonObjectAll.getAsString("count");
                String str_version = jsonObjectAll.getAsString("version");
                if (str_count == null || str_title == null || str_version == null || str_version.isEmpty()) {
                    return -1;
                }
                // Example: a file saved with version "1.0" and an XML declaring "1.1" gives -1, so
                // getMineHQUserSettingInfos rebuilds the selection from the XML defaults.
                if (!str_version.equalsIgnoreCase(version)) {
                    return -1;
                }
                // pbmarkets holds the array as JSON text, as written by saveUserSelection, so it
                // needs this second parse.
                JSONArray array = (JSONArray) JSONValue.parse(str_title);
                if (array == null) {
                    return -1;
                }
                //如果文件中的数据源正常
                if (userSelectedMarket == null) {
                    userSelectedMarket = new ArrayList<>();
                }
                // The list is cleared only after every check above has passed; earlier failures
                // leave it unchanged.
                userSelectedMarket.clear();
                PbMineHQModel mMarket;
                ArrayList<PbMineHQModel> localCollectMarkets = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    JSONObject jmine = (JSONObject) array.get(i);
                    mMarket = new PbMineHQModel();
                    String marketName = jmine.getAsString("name");
                    String shortMarketName = jmine.getAsString("shortname");
                    String id = jmine.getAsString("id");
                    String hqTitleType = jmine.getAsString("hqTitleType");
                    mMarket.marketName = marketName;
                    mMarket.shortName = shortMarketName;
                    mMarket.id = (int) PbSTD.StringToValue(id);
                    mMarket.hqType = (int) PbSTD.StringToValue(hqTitleType);
                    localCollectMarkets.add(mMarket);
                }
                // Saved entries are re-resolved against allMarkets in saved order. The name comes
                // from the file, while shortName and hqType come from the catalogue, and ids no
                // longer in the catalogue are dropped.
                for (PbMineHQModel firstMarket : localCollectMarkets) {
                    for (int i = 0; i < allMarkets.size(); i++) {
                        PbMineHQModel market = allMarkets.get(i);
                        if (market.id == firstMarket.id) {
                            PbMineHQModel cMarket = new PbMineHQModel();
                            cMarket.marketName = firstMarket.marketName;
                            cMarket.shortName = market.shortName;
                            cMarket.id = market.id;
                            cMarket.hqType = market.hqType;
                            userSelectedMarket.add(cMarket);
                            break;
                        }
                    }
                }
            }

        } catch (Exception e) {
            return -1;
        }
        return 0;
    }

    /**
     * Same pattern as buildGJSMarkets, with flag "8", the QH setting list and hqType 1, filling
     * defaultMarketQH.
     */
    public final void buildQHMarkets() {
        if (!PbGlobalData.getInstance().isHQSupport("8")) {
            return;
        }

        ArrayList<PbMineHQModel> marketsQH = new ArrayList<PbMineHQModel>();
        if (PbGlobalData.getInstance().getQHsettingList() == null) {
            PbGlobalData.getInstance().initQhHqSetting();
        }
        ArrayList<PbCUserMarket> qHsettingList = PbGlobalData.getInstance().getQHsettingList();
        for (int j = 0; j < qHsettingList.size(); j++) {
            PbMineHQModel market = new PbMineHQModel();
            market.marketName = qHsettingList.get(j).mName;
            market.id = (int) PbSTD.StringToValue(qHsettingList.get(j).mIds);
            market.hqType = 1;
            marketsQH.add(market);
        }
        if (defaultMarketQH != null) {
            defaultMarketQH.clear();
        }
        for (PbMineHQModel firstMarket : marketsQH) {
            for (int i = 0; i < allMarkets.size(); i++) {
                PbMineHQModel market = allMarkets.get(i);
                if (market.id == firstMarket.id) {
                    PbMineHQModel cMarket = new PbMineHQModel();
                    cMarket.marketName = firstMarket.marketName;
                    cMarket.shortName = market.shortName;
                    cMarket.id = market.id;
                    cMarket.hqType = 1;
                    defaultMarketQH.add(cMarket);
                    break;
                }
            }
        }

    }

    /**
     * Rebuilds each group's unselected list as a copy of its defaults, then removes each user pick
     * from the list chosen by its hqType. Example: defaultMarketQH ids [601, 602, 603] and a pick
     * {hqType 1, id 602} give unSelectedMarketQH [601, 603]. A pick with another hqType, such as
     * 8, removes nothing.
     */
    public final void rebuildUnselectedMarkets() {
        unSelectedMarketQH.clear();
        unSelectedMarketQHQQ.clear();
        unSelectedMarketWP.clear();
        unSelectedMarketGP.clear();
        unSelectedMarketGPQQ.clear();
        unSelectedMarketGJS.clear();
        unSelectedMarketXH.clear();
        //初始化defaultMarket未被选中的行情
        unSelectedMarketQH.addAll(defaultMarketQH);
        unSelectedMarketQHQQ.addAll(defaultMarketQHQQ);
        unSelectedMarketWP.addAll(defaultMarketWP);
        unSelectedMarketGP.addAll(defaultMarketGP);
        unSelectedMarketGPQQ.addAll(defaultMarketGPQQ);
        unSelectedMarketGJS.addAll(defaultMarketGJS);
        unSelectedMarketXH.addAll(defaultMarketXH);

        //去除defaultMarket已被选中的行情
        for (int i = 0; i < userSelectedMarket.size(); i++) {
            PbMineHQModel market = userSelectedMarket.get(i);
            int hqType = market.hqType;
            switch (hqType) {
                case 1:
                    // The scan runs from the end and stops at the first match, so one pick removes
                    // exactly one entry even if an id repeats.
                    for (int a = unSelectedMarketQH.size() - 1; a >= 0; a--) {
                        if (unSelectedMarketQH.get(a).id == market.id) {
                            unSelectedMarketQH.remove(a);
                            break;
                        }
                    }
                    break;
                case 7:
                    for (int a = unSelectedMarketQHQQ.size() - 1; a >= 0; a--) {
                        if (unSelectedMarketQHQQ.get(a).id == market.id) {
                            unSelectedMarketQHQQ.remove(a);
                            break;
                        }
                    }
                    break;
                case 3:
                    for (int a = unSelectedMarketWP.size() - 1; a >= 0; a--) {
                        if (unSelectedMarketWP.get(a).id == market.id) {
                            unSelectedMarketWP.remove(a);
                            break;
                        }
                    }
                    break;
                case 2:
                    for (int a = unSelectedMarketGPQQ.size() - 1; a >= 0; a--) {
                        if (unSelectedMarketGPQQ.get(a).id == market.id) {
                            unSelectedMarketGPQQ.remove(a);
                            break;
                        }
                    }
                    break;
                case 0:
                    for (int a = unSelectedMarketGP.size() - 1; a >= 0; a--) {
                        if (unSelectedMarketGP.get(a).id == market.id) {
                            unSelectedMarketGP.remove(a);
                            break;
                        }
                    }
                    break;
                case 5:
                    for (int a = unSelectedMarketGJS.size() - 1; a >= 0; a--) {
                        if (unSelectedMarketGJS.get(a).id == market.id) {
                            unSelectedMarketGJS.remove(a);
                            break;
                        }
                    }
                    break;
                case 4:
                    for (int a = unSelectedMarketXH.size() - 1; a >= 0; a--) {
                        if (unSelectedMarketXH.get(a).id == market.id) {
                            unSelectedMarketXH.remove(a);
                            break;
                        }
                    }
                    break;

            }
        }
    }

    /**
     * Same pattern as buildGJSMarkets, with flag "9", the WP setting list and hqType 3, filling
     * defaultMarketWP.
     */
    public final void buildWPMarkets() {
        ArrayList<PbMineHQModel> marketsWP = new ArrayList<PbMineHQModel>();

        if (!PbGlobalData.getInstance().isHQSupport("9")) {
            return;
        }

        if (PbGlobalData.getInstance().getWPsettingList() == null) {
            PbGlobalData.getInstance().initWpHqSetting();
        }
        ArrayList<PbCUserMarket> wPsettingList = PbGlobalData.getInstance().getWPsettingList();
        for (int j = 0; j < wPsettingList.size(); j++) {
            PbMineHQModel market = new PbMineHQModel();
            market.marketName = wPsettingList.get(j).mName;
            market.id = (int) PbSTD.StringToValue(wPsettingList.get(j).mIds);
            market.hqType = 3;
            marketsWP.add(market);
        }

        if (defaultMarketWP != null) {
            defaultMarketWP.clear();
        }

        for (PbMineHQModel firstMarket : marketsWP) {
            for (int i = 0; i < allMarkets.size(); i++) {
                PbMineHQModel market = allMarkets.get(i);
                if (market.id == firstMarket.id) {
                    PbMineHQModel cMarket = new PbMineHQModel();
                    cMarket.marketName = firstMarket.marketName;
                    cMarket.shortName = market.shortName;
                    cMarket.id = market.id;
                    cMarket.hqType = 3;
                    defaultMarketWP.add(cMarket);
                    break;
                }
            }
        }

    }

    /**
     * Same pattern, with flag "10", the XH setting list and hqType 4, filling defaultMarketXH.
     */
    public final void buildXHMarkets() {
        ArrayList<PbMineHQModel> marketsXH = new ArrayList<PbMineHQModel>();

        if (!PbGlobalData.getInstance().isHQSupport("10")) {
            return;
        }

        if (PbGlobalData.getInstance().getXHsettingList() == null) {
            PbGlobalData.getInstance().initXhHqSetting();
        }
        ArrayList<PbCUserMarket> xHsettingList = PbGlobalData.getInstance().getXHsettingList();
        for (int j = 0; j < xHsettingList.size(); j++) {
            PbMineHQModel market = new PbMineHQModel();
            market.marketName = xHsettingList.get(j).mName;
            market.id = (int) PbSTD.StringToValue(xHsettingList.get(j).mIds);
            market.hqType = 4;
            marketsXH.add(market);
        }

        if (defaultMarketXH != null) {
            defaultMarketXH.clear();
        }

        for (PbMineHQModel firstMarket : marketsXH) {
            for (int i = 0; i < allMarkets.size(); i++) {
                PbMineHQModel market = allMarkets.get(i);
                if (market.id == firstMarket.id) {
                    PbMineHQModel cMarket = new PbMineHQModel();
                    cMarket.marketName = firstMarket.marketName;
                    cMarket.shortName = market.shortName;
                    cMarket.id = market.id;
                    cMarket.hqType = 4;
                    defaultMarketXH.add(cMarket);
                    break;
                }
            }
        }

    }

    /**
     * 去除已经被拔掉的模块的行情
     */
    public final void pruneUnavailableSelections() {
        if (userSelectedMarket == null || userSelectedMarket.isEmpty()) {
            return;
        }
        // Iterating backwards keeps indexes valid after a removal; a forward loop would skip the
        // element that shifts into the removed slot.
        for (int i = userSelectedMarket.size() - 1; i >= 0; i--) {
            PbMineHQModel market = userSelectedMarket.get(i);
            if (!isMarketEnabled(market)) {
                userSelectedMarket.remove(i);
            }
        }
    }

    /**
     * Maps hqType to the same support flag its builder checks for types 1, 2, 3, 4, 5 and 7, and
     * checks flag "0" for type 0. Any other type, including 8, is always treated as enabled.
     */
    public final boolean isMarketEnabled(PbMineHQModel model) {
        int hqType = model.hqType;
        switch (hqType) {
            case 0:
                return PbGlobalData.getInstance().isHQSupport("0");
            case 1:
            case 7:
                return PbGlobalData.getInstance().isHQSupport("8");
            case 3:
                return PbGlobalData.getInstance().isHQSupport("9");
            case 4:
                return PbGlobalData.getInstance().isHQSupport("10");
            case 2:
                return PbGlobalData.getInstance().isHQSupport("6");
            case 5:
                return PbGlobalData.getInstance().isHQSupport("7");
            default:
                return true;
        }
    }

    /**
     * 保存用户配置文件
     */
    public final void saveUserSelection() {
        if (userSelectedMarket == null) {
            PbLog.e("MyHq_________", "writeMyHqSettingToFile Error!");
            return;
        }
        JSONArray array = new JSONArray();
        for (int i = 0; i < userSelectedMarket.size(); i++) {
            PbMineHQModel market = userSelectedMarket.get(i);
            JSONObject jobj = new JSONObject();
            jobj.put("name", market.marketName);
            jobj.put("shortName", market.shortName);
            // id and hqType are stored as strings; loadUserSelection converts them back with
            // PbSTD.StringToValue.
            jobj.put("id", "" + market.id);
            jobj.put("hqTitleType", "" + market.hqType);
            array.add(jobj);
        }
        JSONObject jsonObject = new JSONObject();
        // The array is stored as a JSON string inside the outer object, and count is its size as
        // text. Both are required by the load-side checks.
        jsonObject.put("pbmarkets", array.toJSONString());
        jsonObject.put("count", "" + array.size());
        jsonObject.put("version", version);
        byte[] szBuf = jsonObject.toString().getBytes();
        PbFileService fileService = new PbFileService(context);
        try {
            fileService.saveToFile("PbMineHQUserSelectTitle.json", szBuf, szBuf.length);
            PbLog.i("MyHq_________", "writeMyHqSettingToFile Success!");
        } catch (Exception e) {
            PbLog.e("MyHq_________", "writeMyHqSettingToFile Error!");
        }

    }

    /**
     * 用户配置页面点击确定后保存数据
     *
     * @param selectMarkets 当前选择的行情列表
     */
    public void saveMyHqSettingData(ArrayList<PbMineHQModel> selectMarkets) {
        userSelectedMarket.clear();
        userSelectedMarket.addAll(selectMarkets);
        saveUserSelection();
        clearAllLists();
    }


    /**
     * 设置 Context
     *
     * @param context 上下文
     */
    public void setContextAndData(Context context) {
        this.context = context;
        reloadDefaultMarkets();
        rebuildAllMarkets();
    }

    /**
     * 清空每个列表的数据
     */
    public final void clearAllLists() {
        userSelectedMarket.clear();
        unSelectedMarketQH.clear();
        unSelectedMarketQHQQ.clear();
        unSelectedMarketWP.clear();
        unSelectedMarketGPQQ.clear();
        unSelectedMarketGP.clear();
        unSelectedMarketGJS.clear();
        unSelectedMarketXH.clear();
    }
}
