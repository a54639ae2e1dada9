/*
 * Keeps a list of market entries keyed by MarketId, where each entry carries its trading-time
 * groups. Callers add or replace entries, look a market up by id, or pick one of its groups by
 * code or by position. Every method locks the instance, so these operations do not interleave with
 * each other.
 */
package com.galrero.uimanager.data;

import java.util.ArrayList;

/**
 * The markets the quote server describes, each with its trading-time groups; looked up by market
 * id and by group code or offset.
 */
public class PbMarketInfo {
    public ArrayList<PbMarketBasicInfo> mMarketList = new ArrayList<PbMarketBasicInfo>();

    /** Adds the market, replacing an earlier entry with the same id. */
    public synchronized void add(PbMarketBasicInfo info) {
        // A linear scan. When the id matches, the entry is replaced in place, so the list keeps
        // its order and never holds two entries for one id.
        for (int i = 0; i < mMarketList.size(); i++) {
            if (mMarketList.get(i).MarketId == info.MarketId) {
                mMarketList.set(i, info);
                return;
            }
        }
        mMarketList.add(info);
    }

    public synchronized void clear() {
        mMarketList.clear();
    }

    /**
     * Returns the first entry whose MarketId matches, or null when none matches.
     */
    public synchronized PbMarketBasicInfo getItemByMarket(int marketId) {
        for (PbMarketBasicInfo info : mMarketList) {
            if (info.MarketId == marketId) return info;
        }
        return null;
    }

    /**
     * The group of the market whose Code equals groupCode; with a null or empty groupCode, the
     * group at groupOffset.
     */
    public synchronized PbMarketBasicInfo.PbMarketGroupInfo searchMarketGroupInfo(int marketId, String groupCode, short groupOffset) {
        // Calling getItemByMarket here is fine even though it is synchronized, because Java
        // monitors are reentrant and this thread already holds the lock.
        PbMarketBasicInfo info = getItemByMarket(marketId);
        if (info == null || info.mGroupList == null) return null;
        // A non-empty code always takes precedence and is compared ignoring case. If no group
        // matches, the result is null; the method does not fall back to the offset.
        if (groupCode != null && !groupCode.isEmpty()) {
            for (PbMarketBasicInfo.PbMarketGroupInfo group : info.mGroupList) {
                if (groupCode.equalsIgnoreCase(group.Code)) return group;
            }
            return null;
        }
        // The offset is used as a list index: with three groups, offset 2 returns the third group,
        // while -1 or 3 returns null.
        return groupOffset >= 0 && groupOffset < info.mGroupList.size() ? info.mGroupList.get(groupOffset) : null;
    }
}
