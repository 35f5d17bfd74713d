package com.welvodor.breader.bookstore.model;

/**
 * The bookstore's video channel: its channel type, and the video tab a home tab change asks for
 * (only recorded: the bookstore here has no video page to open it in).
 */
public class VideoConstants {
    /** The classification tab type of the video channel. */
    public static final int CHANNEL_TYPE_VIDEO = 1;
    /** True while a requested video tab waits for the video page to be built. */
    public static boolean WAIT_FOR_VIDEO_PAGE_BUILD = false;
    /** The video tab to open when the video page is built. */
    public static int JUMP_BOOKSTORE_VIDEO_TAB = 0;
}
