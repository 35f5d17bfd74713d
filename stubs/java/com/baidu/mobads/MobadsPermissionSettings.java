// Stand-in for the Baidu ad SDK (mobads), which no registry serves. It does no real work beyond what is written here.
package com.baidu.mobads;

/**
 * Baidu SDK permission switches. The stand-in only records them.
 */
public class MobadsPermissionSettings {
    private static boolean permissionAppList;
    private static boolean permissionReadDeviceID;

    private MobadsPermissionSettings() {
    }

    public static void setPermissionAppList(boolean allowed) {
        permissionAppList = allowed;
    }

    public static void setPermissionReadDeviceID(boolean allowed) {
        permissionReadDeviceID = allowed;
    }
}
