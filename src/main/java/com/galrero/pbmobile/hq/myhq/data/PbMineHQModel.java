/*
 * Plain data holder for one header entry; its string fields start empty instead of null, so
 * reading them never needs a null check.
 */
package com.galrero.pbmobile.hq.myhq.data;

/**
 * One header of "my quotes": a market page id, its quote type (0 stocks, 1 futures, 2 options,
 * 3 foreign, 4 spot, 5 precious metals, 7 futures options, 8 watch list) and its names. A new
 * model has an empty short name, which the adapters take as the placeholder.
 */
public class PbMineHQModel {
    public int id;
    public int hqType;
    public String marketName = "";
    public String shortName = "";
    public boolean footer;
}
