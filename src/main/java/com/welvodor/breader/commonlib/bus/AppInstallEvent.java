package com.welvodor.breader.commonlib.bus;

/**
 * Posted when an app was installed.
 */
public class AppInstallEvent {
    private final String pkgName;

    public AppInstallEvent(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPkgName() {
        return pkgName;
    }
}
