package com.welvodor.breader.commonlib.log.sensorDataEvent;

import com.welvodor.breader.commonlib.log.sensordatalog.BKEventConstants;

/**
 * A click on a named element (BKEventConstants.PageElementName) of a named page
 * (BKEventConstants.PageName), and the add-to-shelf click.
 */
public class PageElementClickEvent extends BaseEvent {

    private PageElementClickEvent(String eventName, String pageName) {
        super(eventName);
        put("page_name", pageName);
    }

    private static PageElementClickEvent newElementEvent(String elementName, String pageName) {
        PageElementClickEvent event = new PageElementClickEvent(BKEventConstants.Event.PAGE_ELEMENT_CLICK, pageName);
        event.put("element_name", elementName);
        return event;
    }

    public static void trackPageElementClickEvent(String elementName, String pageName) {
        newElementEvent(elementName, pageName).track();
    }

    /** A click on an element of a book's page. */
    public static void trackPageElementClickEvent(String bookId, String elementName, String pageName) {
        PageElementClickEvent event = newElementEvent(elementName, pageName);
        event.put("book_id", bookId);
        event.track();
    }

    /** A click that sets a value, e.g. the chosen speed or speaker. */
    public static void trackPageElementValueClickEvent(String elementName, String pageName, String value) {
        PageElementClickEvent event = newElementEvent(elementName, pageName);
        event.put("element_value", value);
        event.track();
    }

    public static void trackAddBookShelfClickEvent(String bookId, String bookName, String pageName) {
        PageElementClickEvent event = new PageElementClickEvent(BKEventConstants.Event.ADD_BOOK_SHELF_CLICK, pageName);
        event.put("book_id", bookId);
        event.put("book_name", bookName);
        event.track();
    }
}
