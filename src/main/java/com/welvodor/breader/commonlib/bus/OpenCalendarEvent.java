package com.welvodor.breader.commonlib.bus;

/**
 * Posted to add the sign-in calendar reminder.
 */
public class OpenCalendarEvent {
}
