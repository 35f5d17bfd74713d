package com.welvodor.breader.commonlib.log.sensorDataEvent;

import com.welvodor.breader.commonlib.log.sensordatalog.BKEventConstants;

/**
 * A returning user brought back by a link (e.g. a deeplink), with its source.
 */
public class PullOldUserActiveEvent extends BaseEvent {

    private PullOldUserActiveEvent(String source) {
        super(BKEventConstants.Event.PULL_OLD_USER_ACTIVE);
        put("source", source);
    }

    public static void trackPullOldUserActiveEvent(String source) {
        new PullOldUserActiveEvent(source).track();
    }
}
