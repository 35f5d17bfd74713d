package com.welvodor.breader.commonlib.bus;

/**
 * Posted to reload the task page.
 */
public class RefreshTaskEvent {
}
