/*
 * Reports a named element of a named page as shown. The menu-opened case is routed through the
 * general method with the reader's menu element and the reader page.
 */
package com.welvodor.breader.commonlib.log.sensorDataEvent;

import com.welvodor.breader.commonlib.log.sensordatalog.BKEventConstants;

/**
 * A named element (BKEventConstants.PageElementName) of a named page
 * (BKEventConstants.PageName) that was shown.
 */
public class PageElementExposureEvent extends BaseEvent {

    private PageElementExposureEvent(String elementName, String pageName) {
        super(BKEventConstants.Event.PAGE_ELEMENT_EXPOSURE);
        put("page_name", pageName);
        put("element_name", elementName);
    }

    /**
     * The element name comes before the page name here and in the constructor, so swapping the
     * arguments would swap the two recorded properties.
     */
    public static void trackPageElementExposureEvent(String elementName, String pageName) {
        new PageElementExposureEvent(elementName, pageName).track();
    }

    /** The reader's menu was opened. */
    public static void trackBookMenuExposureEvent() {
        // The menu is logged as an ordinary element exposure with fixed names, so it needs no
        // event type of its own.
        trackPageElementExposureEvent(BKEventConstants.PageElementName.BOOK_VIEW_READ_MENU,
                BKEventConstants.PageName.PAGE_BOOK_VIEW);
    }
}
