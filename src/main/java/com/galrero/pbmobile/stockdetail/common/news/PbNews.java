/*
 * A plain data holder whose text fields start as empty strings rather than null, while Type
 * defaults to 0.
 */
package com.galrero.pbmobile.stockdetail.common.news;

/**
 * 一条资讯: its id, type and title, as listed on a detail screen and passed to the detail page.
 */
public class PbNews {
    public String NewsID = "";
    public int Type;
    public String Title = "";
}
