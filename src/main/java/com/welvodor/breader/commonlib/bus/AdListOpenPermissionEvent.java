package com.welvodor.breader.commonlib.bus;

/**
 * Posted when the ad list page asks the reader to show the notification permission dialog.
 */
public class AdListOpenPermissionEvent {
}
