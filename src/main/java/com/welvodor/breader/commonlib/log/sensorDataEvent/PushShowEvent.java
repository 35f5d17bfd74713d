/*
 * Reports a shown push message: trackPushShowEvent builds an event named by
 * BKEventConstants.Event.PUSH_SHOW, puts the message id, push type, title, content and scheme in
 * as properties, then calls track().
 */
package com.welvodor.breader.commonlib.log.sensorDataEvent;

import com.welvodor.breader.commonlib.log.sensordatalog.BKEventConstants;

/**
 * A push message that arrived and was shown.
 */
public class PushShowEvent extends BaseEvent {

    private PushShowEvent(String msgId, String pushType, String title, String content, String scheme) {
        super(BKEventConstants.Event.PUSH_SHOW);
        put("msg_id", msgId);
        put("push_type", pushType);
        put("title", title);
        put("content", content);
        put("scheme", scheme);
    }

    public static void trackPushShowEvent(String msgId, String pushType, String title, String content, String scheme) {
        new PushShowEvent(msgId, pushType, title, content, scheme).track();
    }
}
