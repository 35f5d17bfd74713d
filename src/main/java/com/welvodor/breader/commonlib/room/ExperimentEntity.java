package com.welvodor.breader.commonlib.room;

/**
 * One experiment the user takes part in, as the experiment server lists it and the app keeps
 * it: configValue "0" or empty means off, extraData is the experiment's JSON settings.
 */
public class ExperimentEntity {
    public String expId;
    public String configValue;
    public String extraData;
}
