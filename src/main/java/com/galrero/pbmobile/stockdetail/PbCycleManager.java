/*
 * Reads and writes two user-chosen lists of chart-cycle codes, a common list and a "more" list,
 * each kept in preferences as a comma-separated string of codes. When nothing is stored, the
 * defaults come from the two built-in arrays. Each getter re-reads the preference and parses it
 * into PbCycleBean objects, from which the label and code lists are taken in the same order.
 */
package com.galrero.pbmobile.stockdetail;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class PbCycleManager {
    /**
     * Default common list; joined, it becomes "21,3,6,8".
     */
    public int[] commonCycleTypes = {21, 3, 6, 8};
    public int[] moreCycleTypes = {
            7, 15, 9,
            10, 11, 12,
            13, 4, 5, 16,
            17,};

    public final String getCommonCycleSetting() {
        String commonQHCycle = PbPreferenceEngine.getInstance().getString("MySettingConfig",
                "PREF_KEY_COMMON_QH_CYCLE", "");
        // An unset or empty preference falls back to the joined defaults; dropping the trailing
        // comma needs the array to be non-empty.
        if (TextUtils.isEmpty(commonQHCycle)) {
            StringBuilder sb = new StringBuilder();
            for (int type : commonCycleTypes) {
                sb.append(type).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            commonQHCycle = sb.toString();
        }
        return commonQHCycle;
    }

    public final String getMoreCycleSetting() {
        String moreQHCycle = PbPreferenceEngine.getInstance().getString("MySettingConfig",
                "PREF_KEY_MORE_QH_CYCLE", "");
        if (TextUtils.isEmpty(moreQHCycle)) {
            StringBuilder sb = new StringBuilder();
            for (int type : moreCycleTypes) {
                sb.append(type).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            moreQHCycle = sb.toString();
        }
        return moreQHCycle;
    }

    @NotNull
    public ArrayList<String> getCommonCycleStrings() {
        ArrayList<PbCycleBean> commonCycles = getCommonCycles();
        ArrayList<String> list = new ArrayList<>();
        for (PbCycleBean bean : commonCycles) {
            list.add(bean.viewTypeString);
        }
        return list;
    }

    @NotNull
    public ArrayList<Integer> getCommonCycleTypes() {
        ArrayList<PbCycleBean> commonCycles = getCommonCycles();
        ArrayList<Integer> list = new ArrayList<>();
        for (PbCycleBean bean : commonCycles) {
            list.add(bean.viewType);
        }
        return list;
    }

    @NotNull
    public ArrayList<PbCycleBean> getCommonCycles() {
        ArrayList<PbCycleBean> list = new ArrayList<>();
        String commonQHCycle = getCommonCycleSetting();
        // Each comma-separated piece becomes one bean via PbSTD.StringToInt, so "21,3" yields
        // codes 21 and 3 with their labels; a code missing from PbCycleBean's table gives a null
        // label.
        String[] arr = commonQHCycle.split(",");
        for (int x = 0; x < arr.length; x++) {
            list.add(new PbCycleBean(PbSTD.StringToInt(arr[x])));
        }
        return list;
    }

    @NotNull
    public ArrayList<String> getMoreCycleStrings() {
        ArrayList<PbCycleBean> moreCycles = getMoreCycles();
        ArrayList<String> list = new ArrayList<>();
        for (PbCycleBean bean : moreCycles) {
            list.add(bean.viewTypeString);
        }
        return list;
    }

    @NotNull
    public ArrayList<Integer> getMoreCycleTypes() {
        ArrayList<PbCycleBean> moreCycles = getMoreCycles();
        ArrayList<Integer> list = new ArrayList<>();
        for (PbCycleBean bean : moreCycles) {
            list.add(bean.viewType);
        }
        return list;
    }

    @NotNull
    public ArrayList<PbCycleBean> getMoreCycles() {
        ArrayList<PbCycleBean> list = new ArrayList<>();
        String moreQHCycle = getMoreCycleSetting();
        String[] arr = moreQHCycle.split(",");
        for (int x = 0; x < arr.length; x++) {
            list.add(new PbCycleBean(PbSTD.StringToInt(arr[x])));
        }
        return list;
    }

    /**
     * Stores the string as is; it must use the comma-separated code format the getters split, and
     * an empty string brings back the defaults on the next read.
     */
    public void saveCommonCycleSetting(String settingStr) {
        PbPreferenceEngine.getInstance().saveString("MySettingConfig",
                "PREF_KEY_COMMON_QH_CYCLE", settingStr);
    }

    public void saveMoreCycleSetting(String settingStr) {
        PbPreferenceEngine.getInstance().saveString("MySettingConfig",
                "PREF_KEY_MORE_QH_CYCLE", settingStr);
    }
}
