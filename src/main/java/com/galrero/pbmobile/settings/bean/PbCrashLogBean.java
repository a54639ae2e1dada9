/*
 * Plain data holder with public fields and no behaviour of its own.
 */
package com.galrero.pbmobile.settings.bean;

/**
 * 一个日期的崩溃日志目录：id为目录名（日期数字），dateDirName为显示的日期，dateDirPath为目录路径
 */
public class PbCrashLogBean {
    public int id;
    public String dateDirName;
    public String dateDirPath;
}
