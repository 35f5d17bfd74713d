package com.welvodor.breader.commonlib.log.sensorDataEvent;

import com.welvodor.breader.commonlib.log.sensordatalog.BKEventConstants;

/**
 * A click on one of the home tabs.
 */
public class HomeTabClickEvent extends BaseEvent {

    /** Tab names by position in the home tab bar. */
    static final String[] TAB_NAMES = {
            BKEventConstants.TabName.TAB_BOOKSTORE,
            BKEventConstants.TabName.TAB_CLASSIFY,
            BKEventConstants.TabName.TAB_WELFARE,
            BKEventConstants.TabName.TAB_BOOKSHELF,
            BKEventConstants.TabName.TAB_ME
    };

    private HomeTabClickEvent(int position) {
        super(BKEventConstants.Event.HOME_TAB_CLICK);
        put("tab_name", TAB_NAMES[position]);
    }

    public static void trackHomeTabClickEvent(int position) {
        new HomeTabClickEvent(position).track();
    }
}
