package com.welvodor.breader.commonlib.room;

/**
 * The config of one experiment as the experiment server answers it for that experiment:
 * configValue "0" or empty means off, extra is its JSON settings.
 */
public class ExpConfigEntity {
    public String expId;
    public String configValue;
    public String extra;
}
