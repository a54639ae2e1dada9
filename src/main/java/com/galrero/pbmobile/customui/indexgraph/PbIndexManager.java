/*
 * Keeps the indicator definitions and the user's chosen main-chart and sub-chart indicators,
 * saving choices and parameters as JSON strings in the MySettingConfig preferences. getInstance
 * builds the singleton and parses INDEX_DEFINES into beans; selections start from the defaults and
 * are replaced only when readUserIndicatorsFromLocal finds saved JSON. The selected lists hold ids
 * in display order and beans are looked up from them on every call, so callers get new lists that
 * share the same bean objects.
 */
package com.galrero.pbmobile.customui.indexgraph;

import android.content.Context;

import com.galrero.commutils.fileutils.PbPreferenceEngine;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * K线指标管理：全部指标的定义、用户选用的主图/副图指标（有序）和用户参数，保存在应用偏好中
 */
public class PbIndexManager {
    public static final String PREF_FILE = "MySettingConfig";
    public static final String KEY_MAIN = "pref_key_indicator_main_selected";
    public static final String KEY_SUB = "pref_key_indicator_sub_selected";
    public static final String KEY_PARAMS = "pref_key_indicator_user_params";

    /**
     * 指标定义：id|图(0主图,1副图)|参数1名,最小,最大,默认;参数2...
     */
    public static final String[] INDEX_DEFINES = {
            "MA|0|MA1,1,250,5;MA2,1,250,10;MA3,1,250,20;MA4,1,250,60",
            "EXPMA|0|M1,1,250,12;M2,1,250,50",
            "BOLL|0|N,5,100,20;P,1,10,2",
            "VOL|1|MA1,1,250,5;MA2,1,250,10",
            "MACD|1|SHORT,2,200,12;LONG,2,200,26;M,2,200,9",
            "KDJ|1|N,1,100,9;M1,2,40,3;M2,2,40,3",
            "RSI|1|N1,2,120,6;N2,2,120,12;N3,2,120,24",
            "WR|1|N,2,100,10;N1,2,100,6",
            "BIAS|1|N1,1,250,6;N2,1,250,12;N3,1,250,24",
            "CCI|1|N,2,100,14",
            "OBV|1|M,2,100,30"};
    /**
     * Copied into selectedMain and selectedSub, so these lists are never modified.
     */
    public static final List<String> DEFAULT_MAIN = Arrays.asList("MA", "BOLL");
    public static final List<String> DEFAULT_SUB = Arrays.asList("VOL", "MACD", "KDJ", "RSI");

    /**
     * Created lazily in getInstance, which is synchronized so two threads cannot both build one.
     */
    public static PbIndexManager instance;

    public final ArrayList<PbIndexBean> allIndexes = new ArrayList<>();
    /**
     * Ids in display order, exactly as passed to saveSelected.
     */
    public final ArrayList<String> selectedMain = new ArrayList<>(DEFAULT_MAIN);
    public final ArrayList<String> selectedSub = new ArrayList<>(DEFAULT_SUB);

    public static synchronized PbIndexManager getInstance() {
        if (instance == null) {
            instance = new PbIndexManager();
            // Only definitions load here; saved selections and parameters are applied by
            // readUserIndicatorsFromLocal.
            instance.initIndexFromFile(null);
        }
        return instance;
    }

    /**
     * 载入全部指标的定义
     */
    public void initIndexFromFile(Context context) {
        // Cleared so a second call rebuilds rather than duplicates; the new beans have no user
        // parameters, so any set on the old ones are dropped.
        allIndexes.clear();
        for (String define : INDEX_DEFINES) {
            String[] parts = define.split("\\|");
            PbIndexBean bean = new PbIndexBean();
            bean.setIndexId(parts[0]);
            bean.setType(Integer.parseInt(parts[1]));
            // Example: BOLL|0|N,5,100,20;P,1,10,2 gives hints N and P, ranges (5 -- 100) and (1 --
            // 10), and defaults 20 and 2.
            for (String param : parts[2].split(";")) {
                String[] p = param.split(",");
                bean.prevHint.add(p[0]);
                bean.nextHint.add("(" + p[1] + " -- " + p[2] + ")");
                bean.defaultParams.add(p[3]);
            }
            allIndexes.add(bean);
        }
    }

    public PbIndexBean getIndexByID(String indexId) {
        for (PbIndexBean bean : allIndexes) {
            // Case-insensitive, unlike unselectedOf, which compares ids exactly.
            if (bean.getIndexId().equalsIgnoreCase(indexId)) {
                return bean;
            }
        }
        return null;
    }

    public final ArrayList<PbIndexBean> beansOf(List<String> ids) {
        ArrayList<PbIndexBean> list = new ArrayList<>();
        for (String id : ids) {
            PbIndexBean bean = getIndexByID(id);
            // Ids with no definition, such as an unknown id read back from preferences, are
            // skipped.
            if (bean != null) {
                list.add(bean);
            }
        }
        return list;
    }

    public final ArrayList<PbIndexBean> unselectedOf(int type, List<String> selected) {
        ArrayList<PbIndexBean> list = new ArrayList<>();
        for (PbIndexBean bean : allIndexes) {
            // Type 0 is the main chart and 1 the sub chart; the result keeps definition order.
            if (bean.getType() == type && !selected.contains(bean.getIndexId())) {
                list.add(bean);
            }
        }
        return list;
    }

    public ArrayList<PbIndexBean> getSelectedMainIndexs() {
        return beansOf(selectedMain);
    }

    public ArrayList<PbIndexBean> getSelectedSubIndex() {
        return beansOf(selectedSub);
    }

    public ArrayList<PbIndexBean> getUnSelectedMainIndexs() {
        return unselectedOf(0, selectedMain);
    }

    public ArrayList<PbIndexBean> getUnSelectedSubIndexs() {
        return unselectedOf(1, selectedSub);
    }

    public void updateMainIndicatorSelected(Context context, List<PbIndexBean> indexes) {
        saveSelected(selectedMain, KEY_MAIN, indexes);
    }

    public void updateSubIndicatorSelected(Context context, List<PbIndexBean> indexes) {
        saveSelected(selectedSub, KEY_SUB, indexes);
    }

    public final void saveSelected(ArrayList<String> target, String key, List<PbIndexBean> indexes) {
        // Replaces the in-memory list, then stores it as a JSON array of ids such as
        // ["MA","BOLL"].
        target.clear();
        for (PbIndexBean bean : indexes) {
            target.add(bean.getIndexId());
        }
        JSONArray array = new JSONArray();
        array.addAll(target);
        PbPreferenceEngine.getInstance().saveString(PREF_FILE, key, array.toJSONString());
    }

    /**
     * 读出用户选用的指标和用户参数；没有保存过的保持默认
     */
    public void readUserIndicatorsFromLocal(Context context) {
        readSelected(selectedMain, KEY_MAIN);
        readSelected(selectedSub, KEY_SUB);
        // Parameters are stored as one JSON object mapping each id to its value list; anything
        // that is not such an object leaves every bean unchanged.
        Object params = JSONValue.parse(PbPreferenceEngine.getInstance().getString(PREF_FILE, KEY_PARAMS, ""));
        if (params instanceof JSONObject) {
            for (PbIndexBean bean : allIndexes) {
                // Ids missing from the saved object keep their current parameters.
                Object list = ((JSONObject) params).get(bean.getIndexId());
                if (list instanceof List) {
                    ArrayList<String> values = new ArrayList<>();
                    for (Object v : (List<?>) list) {
                        // Values become strings, so numbers saved as JSON numbers come back as
                        // text.
                        values.add(String.valueOf(v));
                    }
                    bean.setUserParams(values);
                }
            }
        }
    }

    public final void readSelected(ArrayList<String> target, String key) {
        Object saved = JSONValue.parse(PbPreferenceEngine.getInstance().getString(PREF_FILE, key, ""));
        // Only a JSON array replaces the current list; a missing key or any other content keeps
        // the defaults or the earlier selection.
        if (saved instanceof List) {
            target.clear();
            for (Object id : (List<?>) saved) {
                target.add(String.valueOf(id));
            }
        }
    }

    public void writeUserIndicatorsToLocal(Context context) {
        JSONObject params = new JSONObject();
        for (PbIndexBean bean : allIndexes) {
            // Beans the user never set are left out, so they keep following their defaults after
            // the next read.
            if (bean.userParams != null) {
                JSONArray values = new JSONArray();
                values.addAll(bean.userParams);
                params.put(bean.getIndexId(), values);
            }
        }
        PbPreferenceEngine.getInstance().saveString(PREF_FILE, KEY_PARAMS, params.toJSONString());
    }
}
