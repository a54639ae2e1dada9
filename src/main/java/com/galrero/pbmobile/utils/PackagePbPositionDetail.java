/*
 * Holds one position-detail entry as four public string fields that start out empty.
 * PbJSUtils.getLocalOpsitionDetailList fills it from a JSON config and sets a field only when the
 * JSON value is non-empty.
 */
package com.galrero.pbmobile.utils;

public class PackagePbPositionDetail {

    //持仓info详情数据
    public String tag = "";
    public String name = "";
    public String key = "";
    public String type = "";

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public String getType() {
        return type;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setType(String type) {
        this.type = type;
    }
}
