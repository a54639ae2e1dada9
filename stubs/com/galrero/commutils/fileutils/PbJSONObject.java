// Stand-in for the maker's client SDK (commutils, not served by any registry): builds a JSON
// object over json-smart; put(key, value, true) takes value as JSON text, false as a plain string.
package com.galrero.commutils.fileutils;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbJSONObject {
    public JSONObject json = new JSONObject();

    public void put(String key, String value, boolean isJson) {
        json.put(key, isJson && value != null ? JSONValue.parse(value) : value);
    }

    public String getString() {
        return json.toJSONString();
    }

    public String toJSONString() {
        return json.toJSONString();
    }

    @Override
    public String toString() {
        return json.toJSONString();
    }
}
