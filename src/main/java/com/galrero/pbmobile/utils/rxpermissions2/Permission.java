/*
 * Immutable result of one permission request; name may join several permission names.
 */
package com.galrero.pbmobile.utils.rxpermissions2;

/**
 * 一次权限申请的结果（合并申请时为全部权限的合并结果）
 */
public class Permission {
    public final String name;
    /** 全部已授予 */
    public final boolean granted;
    /** 被拒绝的权限中至少有一个仍可再次询问（未勾选“不再询问”） */
    public final boolean shouldShowRequestPermissionRationale;

    /**
     * Granted true means nothing is left to ask. Granted false with rationale false means every
     * refused permission can no longer be asked, so only the settings page can grant it.
     */
    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + '}';
    }
}
