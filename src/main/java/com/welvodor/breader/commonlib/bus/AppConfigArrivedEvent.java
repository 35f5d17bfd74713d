package com.welvodor.breader.commonlib.bus;

/**
 * Posted when the app config request succeeded.
 */
public class AppConfigArrivedEvent {
}
