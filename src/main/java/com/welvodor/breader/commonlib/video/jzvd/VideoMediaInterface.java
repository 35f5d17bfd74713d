package com.welvodor.breader.commonlib.video.jzvd;

/**
 * The media engine class the book detail page's jzvd video player is set up with; the player
 * creates and drives it.
 */
public class VideoMediaInterface {
}
