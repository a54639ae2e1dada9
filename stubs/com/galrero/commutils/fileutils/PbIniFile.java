// Stand-in for the maker's client SDK (commutils, not served by any registry): reads an ini file
// ([section], key=value, ';' or '#' comments) from the app's files or, failing that, its assets.
package com.galrero.commutils.fileutils;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PbIniFile {
    public LinkedHashMap<String, LinkedHashMap<String, String>> sections = new LinkedHashMap<>();

    public void setFilePathAndName(Context context, String path) {
        sections.clear();
        String section = "";
        for (String line : new PbFileService(context).readFileWithPath(path).split("\r?\n")) {
            line = line.trim();
            if (line.startsWith("\uFEFF")) line = line.substring(1);
            if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) continue;
            if (line.startsWith("[") && line.endsWith("]")) {
                section = line.substring(1, line.length() - 1).trim();
            } else if (line.indexOf('=') > 0) {
                int eq = line.indexOf('=');
                LinkedHashMap<String, String> s = sections.get(section);
                if (s == null) sections.put(section, s = new LinkedHashMap<>());
                s.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
    }

    public String ReadString(String section, String key, String def) {
        LinkedHashMap<String, String> s = sections.get(section);
        String v = s == null ? null : s.get(key);
        return v == null ? def : v;
    }

    public int ReadInt(String section, String key, int def) {
        String v = ReadString(section, key, null);
        return v == null || v.isEmpty() ? def : com.galrero.commutils.strbuf.PbSTD.StringToInt(v);
    }

    /** The key=value lines of a section, in file order; null when there is no such section. */
    public ArrayList<String> readSection(String section) {
        LinkedHashMap<String, String> s = sections.get(section);
        if (s == null) return null;
        ArrayList<String> lines = new ArrayList<>();
        for (String k : s.keySet()) lines.add(k + "=" + s.get(k));
        return lines;
    }
}
