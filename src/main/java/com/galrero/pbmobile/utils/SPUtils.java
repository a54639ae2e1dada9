/*
 * Stores a string map as a single JSON text in the app preferences under a given key, and reads it
 * back.
 */
package com.galrero.pbmobile.utils;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.uimanager.data.PbGlobalData;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.util.HashMap;
import java.util.Map;

/**
 * 以JSON文本在应用偏好中保存字符串映射
 */
public class SPUtils {
    public static HashMap<String, String> getMap(String key) {
        HashMap<String, String> map = new HashMap<>();
        String text = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), key, "");
        // Empty text, unparsable text, or JSON that is not an object gives an empty map.
        Object obj = text == null || text.isEmpty() ? null : JSONValue.parse(text);
        if (obj instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) obj).entrySet()) {
                // Non-string values are turned into text, so a stored 5 reads back as "5"; null
                // values stay null.
                map.put(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        }
        return map;
    }

    public static void saveMap(String key, Map<String, String> map) {
        // Replaces the whole stored map for the key.
        PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), key, new JSONObject(map).toJSONString());
    }
}
