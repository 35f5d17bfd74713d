package com.welvodor.breader.commonlib.bus;

/**
 * Posted when the chip (debris) centre read task changed, so the task page refreshes its chip state.
 */
public class DebrisCenterReadTaskEvent {
}
