package com.welvodor.breader.commonlib.bus;

/**
 * Posted when the task page should resume its calendar sign-in reminder callback.
 */
public class ReadTaskRefreshTaskEvent {
}
