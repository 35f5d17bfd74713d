package com.welvodor.breader.commonlib.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Operation events to show as a dialog on the home page; the first one is shown.
 */
public class OperationEventModel {
    public List<EventModel> eventList = new ArrayList<>();

    /**
     * One operation event: a picture that opens a scheme.
     */
    public static class EventModel {
        public String picUrl;
        public String scheme;
        public String eventDesc;
    }
}
