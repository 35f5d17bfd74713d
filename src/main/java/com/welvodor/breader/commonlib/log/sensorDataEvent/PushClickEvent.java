/*
 * Reports a click on a push message: trackPushClickEvent builds an event named by
 * BKEventConstants.Event.PUSH_CLICK, puts the message id, push type, title, content and scheme in
 * as properties, then calls track().
 */
package com.welvodor.breader.commonlib.log.sensorDataEvent;

import com.welvodor.breader.commonlib.log.sensordatalog.BKEventConstants;

/**
 * A click on a push message.
 */
public class PushClickEvent extends BaseEvent {

    private PushClickEvent(String msgId, String pushType, String title, String content, String scheme) {
        super(BKEventConstants.Event.PUSH_CLICK);
        put("msg_id", msgId);
        put("push_type", pushType);
        put("title", title);
        put("content", content);
        put("scheme", scheme);
    }

    public static void trackPushClickEvent(String msgId, String pushType, String title, String content, String scheme) {
        new PushClickEvent(msgId, pushType, title, content, scheme).track();
    }
}
