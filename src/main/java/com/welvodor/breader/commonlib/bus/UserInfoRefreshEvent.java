package com.welvodor.breader.commonlib.bus;

/**
 * Posted when the user info changed, e.g. after switching account.
 */
public class UserInfoRefreshEvent {
}
