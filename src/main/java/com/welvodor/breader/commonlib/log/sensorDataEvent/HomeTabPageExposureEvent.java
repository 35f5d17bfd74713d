/*
 * Reports which home tab's page became visible, naming the tab by its position in the tab bar.
 */
package com.welvodor.breader.commonlib.log.sensorDataEvent;

import com.welvodor.breader.commonlib.log.sensordatalog.BKEventConstants;

/**
 * The page of a home tab that became visible.
 */
public class HomeTabPageExposureEvent extends BaseEvent {

    private HomeTabPageExposureEvent(int position) {
        super(BKEventConstants.Event.HOME_TAB_EXPOSURE);
        // This uses the click event's five names, so position must be 0 to 4; any other value
        // throws ArrayIndexOutOfBoundsException.
        put("tab_name", HomeTabClickEvent.TAB_NAMES[position]);
    }

    public static void trackHomeTabPageExposureEvent(int position) {
        new HomeTabPageExposureEvent(position).track();
    }
}
