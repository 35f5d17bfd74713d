package com.welvodor.breader.commonlib.log.sensorDataEvent;

import com.welvodor.breader.commonlib.log.sensordatalog.BKEventConstants;

/**
 * A page that was shown: a named page (BKEventConstants.PageName), a book's detail or reader
 * page with where the user came from, or the lucky prize ad list.
 */
public class PageExposureEvent extends BaseEvent {

    private PageExposureEvent(String eventName) {
        super(eventName);
    }

    public static void trackCommonPageExploreEvent(String pageName) {
        PageExposureEvent event = new PageExposureEvent(BKEventConstants.Event.PAGE_EXPOSURE);
        event.put("page_name", pageName);
        event.track();
    }

    public static void trackBookDetailPageExploreEvent(String bookId, String source) {
        PageExposureEvent event = new PageExposureEvent(BKEventConstants.Event.PAGE_EXPOSURE);
        event.put("page_name", BKEventConstants.PageName.PAGE_BOOK_DETAIL);
        event.put("book_id", bookId);
        event.put("source", source);
        event.track();
    }

    public static void trackBookViewPageExploreEvent(String bookId, String source) {
        PageExposureEvent event = new PageExposureEvent(BKEventConstants.Event.BOOK_VIEW_PAGE_EXPOSURE);
        event.put("book_id", bookId);
        event.put("source", source);
        event.track();
    }

    /** The ad list page was shown: the user has entered the lucky prize. */
    public static void trackAdListPageExploreEvent() {
        PageExposureEvent event = new PageExposureEvent(BKEventConstants.Event.AD_LIST_PAGE_EXPOSURE);
        event.put("page", BKEventConstants.Page.AD_LIST);
        event.track();
        LuckyPrizePassEvent.markEnter(BKEventConstants.LuckyPrizeType.AD_LIST);
    }
}
