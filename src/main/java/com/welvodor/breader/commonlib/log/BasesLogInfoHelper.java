package com.welvodor.breader.commonlib.log;

import android.text.TextUtils;

import com.melrevia.common.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the log helpers: the record format that the log server reads. A record is a line of
 * bracketed fields, each written as "[value] ", ended by "[] \n"; the field names below give
 * the meaning of each position.
 */
public class BasesLogInfoHelper {

    /**
     * One name per bracketed field of a record, in order, the closing empty field included.
     */
    private static final String[] LOG_HEADERS = {
            "user_id", "ip", "field_count", "field_headers", "log_time", "event_id", "event_type",
            "event_name", "reserve_1", "reserve_2", "reserve_3", "user_path", "reserve_4",
            "reserve_5", "reserve_6", "reserve_7", "reserve_8", "extra_data", "scan_time", "end"
    };

    /**
     * Names of the log event ids that the app writes.
     */
    private static final Map<String, String> EVENT_NAMES = new HashMap<>();

    static {
        EVENT_NAMES.put("5", "bookshelf_ad");
        EVENT_NAMES.put("7", "book_view_api_ad");
        EVENT_NAMES.put("8", "push_click");
        EVENT_NAMES.put("10", "splash_ad");
        EVENT_NAMES.put("16", "widget_read");
        EVENT_NAMES.put("19", "reward_video_ad");
        EVENT_NAMES.put("21", "kill_process");
        EVENT_NAMES.put("22", "user_center_ad");
        EVENT_NAMES.put("25", "book_view_menu_ad");
        EVENT_NAMES.put("30", "api_ad_report_fail");
        EVENT_NAMES.put("32", "privacy_permission");
        EVENT_NAMES.put("33", "lucky_prize_ad");
        EVENT_NAMES.put("34", "ad_report");
        EVENT_NAMES.put("36", "listen_book_ad");
    }

    protected String genePrefix() {
        return "[";
    }

    protected String geneSuffix() {
        return "] ";
    }

    protected String geneEndSuffix() {
        return "] \n";
    }

    /**
     * Number of bracketed fields in a record.
     */
    protected int getLogFieldCount() {
        return LOG_HEADERS.length;
    }

    /**
     * The field names, comma separated.
     */
    protected String getLogHeaders() {
        return TextUtils.join(",", LOG_HEADERS);
    }

    /**
     * The name of a log event id; "" for an id without a name.
     */
    protected String getEventName(String eventId) {
        String name = EVENT_NAMES.get(eventId);
        return name == null ? "" : name;
    }

    /**
     * Builds one record in the field order of LOG_HEADERS and hands it to the log writer.
     */
    protected void writeRecord(String eventId, String eventType, String userPath, String extraData) {
        StringBuilder record = new StringBuilder();
        record.append(genePrefix()).append("__USER_ID__").append(geneSuffix());
        record.append(genePrefix()).append("__IP__").append(geneSuffix());
        record.append(genePrefix()).append(getLogFieldCount()).append(geneSuffix());
        record.append(genePrefix()).append(getLogHeaders()).append(geneSuffix());
        record.append(genePrefix()).append(CommonUtils.getCurrentDateTime()).append(geneSuffix());
        record.append(genePrefix()).append(eventId).append(geneSuffix());
        record.append(genePrefix()).append(eventType).append(geneSuffix());
        record.append(genePrefix()).append(getEventName(eventId)).append(geneSuffix());
        record.append(genePrefix()).append("0").append(geneSuffix());
        record.append(genePrefix()).append(geneSuffix());
        record.append(genePrefix()).append("0").append(geneSuffix());
        record.append(genePrefix()).append(userPath).append(geneSuffix());
        for (int i = 0; i < 5; i++) {
            record.append(genePrefix()).append("0").append(geneSuffix());
        }
        record.append(genePrefix()).append(extraData).append(geneSuffix());
        record.append(genePrefix()).append("0").append(geneSuffix());
        record.append(genePrefix()).append(geneEndSuffix());
        LoggerWriter.getInstance().contentWrite(record.toString());
    }
}
