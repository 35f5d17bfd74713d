package com.welvodor.breader.commonlib.log.sensorDataEvent;

import com.welvodor.breader.commonlib.log.sensordatalog.BKEventConstants;

/**
 * The result of loading a page's data: how many tries it took and whether data came.
 */
public class PageDataLoadEvent extends BaseEvent {

    private PageDataLoadEvent(String eventName, String page) {
        super(eventName);
        put("page", page);
    }

    public static PageDataLoadEvent newAdListPageLoadEvent() {
        return new PageDataLoadEvent(BKEventConstants.Event.AD_LIST_PAGE_LOAD, BKEventConstants.Page.AD_LIST);
    }

    public void setLoadTimes(int loadTimes) {
        put("load_times", loadTimes);
    }

    /** A failure reports the page's data as empty, with the message. */
    public void setResult(boolean success, String msg) {
        put("request_status", success ? BKEventConstants.RequestStatus.SUCCESS : BKEventConstants.RequestStatus.FAIL);
        put("code", success ? BKEventConstants.Code.SUCCESS : BKEventConstants.Code.DATA_EMPTY);
        put("msg", msg);
    }
}
