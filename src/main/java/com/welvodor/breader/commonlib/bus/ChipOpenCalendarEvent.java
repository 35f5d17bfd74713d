package com.welvodor.breader.commonlib.bus;

/**
 * Posted when the calendar reminder was added for the chip task.
 */
public class ChipOpenCalendarEvent {
}
