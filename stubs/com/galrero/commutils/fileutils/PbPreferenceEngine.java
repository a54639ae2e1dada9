// Stand-in for the maker's client SDK (commutils, not served by any registry): named preference
// files over SharedPreferences.
package com.galrero.commutils.fileutils;

import android.content.Context;
import android.content.SharedPreferences;

public class PbPreferenceEngine {
    public static PbPreferenceEngine instance;
    public Context context;

    public static synchronized PbPreferenceEngine getInstance() {
        if (instance == null) instance = new PbPreferenceEngine();
        return instance;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public SharedPreferences prefs(String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public int getInt(String file, String key, int def) {
        try {
            return prefs(file).getInt(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public boolean getBoolean(String file, String key, boolean def) {
        try {
            return prefs(file).getBoolean(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public String getString(String file, String key, String def) {
        try {
            return prefs(file).getString(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public void saveInt(String file, String key, int value) {
        prefs(file).edit().putInt(key, value).apply();
    }

    public void saveBoolean(String file, String key, boolean value) {
        prefs(file).edit().putBoolean(key, value).apply();
    }

    public void saveString(String file, String key, String value) {
        prefs(file).edit().putString(key, value).apply();
    }

    public boolean containsKey(String file, String key) {
        return prefs(file).contains(key);
    }

    public void removeKey(String file, String key) {
        prefs(file).edit().remove(key).apply();
    }
}
