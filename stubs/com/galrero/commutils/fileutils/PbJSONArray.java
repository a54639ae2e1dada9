// Stand-in for the maker's client SDK (commutils, not served by any registry): builds a JSON
// array over json-smart; add takes each element as JSON text.
package com.galrero.commutils.fileutils;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONValue;

public class PbJSONArray {
    public JSONArray json = new JSONArray();

    public void add(String jsonText) {
        json.add(jsonText == null ? null : JSONValue.parse(jsonText));
    }

    public String getString() {
        return json.toJSONString();
    }

    @Override
    public String toString() {
        return json.toJSONString();
    }
}
