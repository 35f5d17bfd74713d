/*
 * Builds a click event for the lucky prize ad list page, filled with the clicked ad's category and
 * item fields.
 */
package com.welvodor.breader.commonlib.log.sensorDataEvent;

import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.log.sensordatalog.BKEventConstants;

/**
 * A click on a page's content, with the ad that was clicked.
 */
public class PageClickEvent extends BaseEvent {

    private PageClickEvent(String eventName, String page) {
        super(eventName);
        put("page", page);
    }

    public static PageClickEvent newAdListEvent(CachedNativeAd cachedNativeAd) {
        PageClickEvent event = new PageClickEvent(BKEventConstants.Event.AD_LIST_PAGE_CLICK, BKEventConstants.Page.AD_LIST);
        // A null ad leaves only the page property. Otherwise the ad's category is added before its
        // item, so the item's category is skipped.
        event.putCachedNativeAd(cachedNativeAd);
        // The event is returned untracked, so the caller must still call track() for it to be
        // sent.
        return event;
    }
}
