/*
 * Plain data holder pairing a title with a list of Arr entries. Each entry has three string fields
 * that start as the empty string, not null. The getters and setters only read and write the public
 * fields, so callers can also touch those fields directly.
 */
package com.galrero.pbmobile.utils;

import java.util.ArrayList;
import java.util.List;

public class PackagePbSound {
    public String title = "";
    public ArrayList<Arr> arr = new ArrayList<>();

    public List<Arr> getArr() {
        return arr;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Replaces the list reference itself. getArr hands back that same list typed as List, so
     * changes made through it alter this object.
     */
    public void setArr(ArrayList<Arr> arr) {
        this.arr = arr;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static class Arr {
        public String detail = "";
        public String iphoneFileEName = "";
        public String iphoneFileName = "";

        public String getDetail() {
            return detail;
        }

        public String getIphoneFileEName() {
            return iphoneFileEName;
        }

        public String getIphoneFileName() {
            return iphoneFileName;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setIphoneFileEName(String iphoneFileEName) {
            this.iphoneFileEName = iphoneFileEName;
        }

        public void setIphoneFileName(String iphoneFileName) {
            this.iphoneFileName = iphoneFileName;
        }
    }
}
