// Stand-in for the Baidu ad SDK (mobads), which no registry serves. It does no real work beyond what is written here.
package com.baidu.mobads;

/**
 * Baidu SDK permission switches. The stand-in reads nothing, so they do nothing.
 */
public class MobadsPermissionSettings {
    public static void setPermissionAppList(boolean allowed) {
    }

    public static void setPermissionReadDeviceID(boolean allowed) {
    }
}
