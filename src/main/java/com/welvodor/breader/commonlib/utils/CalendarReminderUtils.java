/*
 * Adds the daily sign-in reminder to the system calendar in a fixed order of calls. A caller first
 * calls fetchPermission, and calls addCalendarEvent only once both permissions are granted.
 * addCalendarEvent gets a calendar id from checkAndAddCalendarAccount, which reuses the first
 * calendar that queryCalendarId finds or else inserts a local one. It then asks hasReminderEvent
 * whether an event with the same title is already there. If not, it inserts the event and then a
 * reminder row keyed by the new event's id. Any failure along the way ends in false.
 */
package com.welvodor.breader.commonlib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The daily sign-in reminder in the system calendar: asks for the calendar permissions and adds
 * one repeating event (every day at 20:00, with an alert) under a local calendar of the app.
 */
public class CalendarReminderUtils {

    /**
     * This title is also the key of the duplicate check in hasReminderEvent, so changing it would
     * make devices that already have the old event add a second one.
     */
    private static final String REMINDER_TITLE = "签到提醒";
    private static final String REMINDER_DESCRIPTION = "今天还没签到哦，快来签到领金币吧";
    private static final int REMINDER_HOUR = 20;
    /**
     * Serves as the calendar's name, its account name and its owner, and is passed again as a
     * query parameter when the calendar is inserted.
     */
    private static final String ACCOUNT_NAME = "breader";

    private static final String[] CALENDAR_PERMISSIONS = {
            Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};

    /**
     * True when both calendar permissions are granted. Otherwise asks for them with requestCode,
     * whose answer arrives in the activity's onRequestPermissionsResult, and returns false.
     */
    public static boolean fetchPermission(Activity activity, int requestCode) {
        if (activity == null) {
            return false;
        }
        // Stops at the first missing permission, but the request always asks for both permissions
        // together.
        for (String permission : CALENDAR_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // The request runs asynchronously, so false here only means "not yet"; the caller
                // must wait for the permission result before adding the event.
                ActivityCompat.requestPermissions(activity, CALENDAR_PERMISSIONS, requestCode);
                return false;
            }
        }
        return true;
    }

    /**
     * Adds the daily reminder event with its alert; true when it was added or is already there,
     * false when the calendar could not be written.
     */
    public static boolean addCalendarEvent(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            long calendarId = checkAndAddCalendarAccount(context);
            if (calendarId < 0) {
                return false;
            }
            // Keeps repeated calls from stacking up copies of the reminder; events are matched
            // only by calendar id and title.
            if (hasReminderEvent(resolver, calendarId)) {
                return true;
            }

            // The start is today at 20:00:00.000 local time even when that hour has passed;
            // calling at 21:15 puts the first occurrence earlier that day, and the daily rule
            // repeats it from there.
            Calendar start = Calendar.getInstance();
            start.set(Calendar.HOUR_OF_DAY, REMINDER_HOUR);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);

            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, REMINDER_TITLE);
            event.put(CalendarContract.Events.DESCRIPTION, REMINDER_DESCRIPTION);
            event.put(CalendarContract.Events.DTSTART, start.getTimeInMillis());
            // A recurring event is given a DURATION (ten minutes, in RFC 5545 form) instead of an
            // end time, as the calendar provider expects for events with an RRULE.
            event.put(CalendarContract.Events.DURATION, "PT10M");
            event.put(CalendarContract.Events.RRULE, "FREQ=DAILY");
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            if (eventUri == null) {
                return false;
            }

            ContentValues reminder = new ContentValues();
            // The new event's row id is the last path segment of the returned URI.
            reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
            // 0 minutes makes the alert fire at the event's start time.
            reminder.put(CalendarContract.Reminders.MINUTES, 0);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            return resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The id of the first calendar on the device, adding a local calendar when there is none; -1 on failure. */
    private static long checkAndAddCalendarAccount(Context context) {
        // Any existing calendar is reused, which can be one belonging to another account rather
        // than the app's own.
        long id = queryCalendarId(context.getContentResolver());
        if (id >= 0) {
            return id;
        }
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, appName);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFFFF5A00);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        // The provider only lets a sync adapter insert calendars, so the URI names the caller as
        // one and carries the matching local account.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri result = context.getContentResolver().insert(uri, values);
        return result == null ? -1 : Long.parseLong(result.getLastPathSegment());
    }

    /**
     * Gives the id of the first row in the provider's default order, or -1 when there is no cursor
     * or no calendar.
     */
    private static long queryCalendarId(ContentResolver resolver) {
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    private static boolean hasReminderEvent(ContentResolver resolver, long calendarId) {
        Cursor cursor = resolver.query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID},
                CalendarContract.Events.CALENDAR_ID + "=? AND " + CalendarContract.Events.TITLE + "=?",
                new String[]{String.valueOf(calendarId), REMINDER_TITLE}, null);
        // A null cursor is treated as "no event", so the caller goes on to insert one.
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }
}
