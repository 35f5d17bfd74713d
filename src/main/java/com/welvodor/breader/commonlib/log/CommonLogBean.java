package com.welvodor.breader.commonlib.log;

/**
 * Extra data of a general log record; FormatLogHelper writes the whole bean as the record's JSON
 * extra field.
 */
public class CommonLogBean {

    /** Time of the logged action, in milliseconds; also written as the record's scan-time field. */
    public long scanTime;
}
