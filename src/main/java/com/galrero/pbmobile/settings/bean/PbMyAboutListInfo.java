/*
 * Parcelable holder for one row of the about list: its displayed text, an optional link and an
 * optional colour string, carried between components by writing the three strings in a fixed order
 * and reading them back in that same order.
 */
package com.galrero.pbmobile.settings.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PbMyAboutListInfo implements Parcelable{
    public PbMyAboutListInfo(){}
    /**
     * 列表名称
     */
    public String content;
    /**
     * 当前点击所要跳转的地址
     */
    public String link;
    /**
     *  TEXT显示的文字颜色
     */
    public String color;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must stay content, link, color to match the Parcel constructor below.
        dest.writeString(content);
        dest.writeString(link);
        dest.writeString(color);
    }

    /**
     * Reads in the order writeToParcel wrote; changing one side without the other would swap the
     * fields.
     */
    public PbMyAboutListInfo(Parcel in) {
        this.content = in.readString();
        this.link = in.readString();
        this.color = in.readString();
    }
    public PbMyAboutListInfo(String name,String content,String link,String color){
        this.content = content;
        this.link = link;
        this.color = color;
    }

    /**
     * The framework uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<PbMyAboutListInfo> CREATOR = new Creator<PbMyAboutListInfo>() {
        @Override
        public PbMyAboutListInfo createFromParcel(Parcel in) {
            return new PbMyAboutListInfo(in);
        }

        @Override
        public PbMyAboutListInfo[] newArray(int size) {
            return new PbMyAboutListInfo[size];
        }
    };
}
