/*
 * Loads a page's JSON column configuration from a file under the app's files directory. When the
 * file is missing or unreadable, it falls back to the subclass's default JSON. The result lives in
 * conf, from which the "dealings", "entrust" and "position" arrays are read. Loading runs from the
 * constructor, so getConfFileName and getDefaultConfJson are called before subclass constructors
 * run and must not rely on subclass fields.
 */
package com.galrero.pbmobile.trade.optionandstockpages;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public abstract class BaseConfig {
    public File         configFile;
    public JSONObject   conf;

    public BaseConfig() {
        initFile();
    }

    /**
     * Returns null for empty input; a top-level value that is not an object fails the cast.
     */
    public final JSONObject parseJson(String json){
        if (TextUtils.isEmpty(json))return null;
        return (JSONObject) JSONValue.parse(json);
    }

    @Nullable
    public JSONObject getConfJson() {
        return conf;
    }

    public JSONArray getDealingsJson() {
        if (conf == null) return null;
        return (JSONArray) conf.get("dealings");
    }

    public JSONArray getEntrustJson() {
        if (conf == null) return null;
        return (JSONArray) conf.get("entrust");
    }

    public JSONArray getPositionJson() {
        if (conf == null) return null;
        return (JSONArray) conf.get("position");
    }

    public abstract String getDefaultConfJson();

    public abstract String getConfFileName();

    public void initDefaultConfig() {
        conf = parseJson(getDefaultConfJson());
    }

    public void initFile() {
        String confFilePath = PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath() + "/";
        File infoFile = new File(confFilePath + PbGlobalData.CONF_PATH);
        configFile = new File(infoFile, getConfFileName());

        // parseConfig already assigns conf, so only the null case needs handling here.
        JSONObject config = parseConfig();
        if (config == null) {
            initDefaultConfig();
        }
    }

    /**
     * Lines are joined without separators. A read or parse failure, including a non-object top
     * level, is caught and returns null, which makes initFile load the default.
     */
    public JSONObject parseConfig(){
        if(configFile == null || !configFile.exists()) return null;
        BufferedReader reader = null;
        JSONObject confJson = null;
        try {
            reader = new BufferedReader(new FileReader(configFile));
            StringBuilder jsonStr = new StringBuilder();

            String readline;
            while ((readline = reader.readLine()) != null) {
                jsonStr.append(readline);
            }
            conf = parseJson(jsonStr.toString());
            confJson = conf;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            PbH5Utils.closeStream(reader);
        }
        return confJson;
    }
}
