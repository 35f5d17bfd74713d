package com.welvodor.breader.commonlib.reddot;

/**
 * One red dot the server announces: the entry it marks (type: "2" the task tab, "3" the shelf,
 * "4" the user centre), its version and an optional tip title.
 */
public class RedDotInfo {
    public String type;
    public int version;
    public String title;
}
