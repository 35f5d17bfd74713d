package com.welvodor.breader.commonlib.model;

/**
 * Default text-to-speech speaker from the message static config.
 */
public class TtsSpeakerConfig {
    /** 1 when listening to books is allowed. */
    public int canListenBook;
    public String speakerInfoStr;
    public String speakerUrl;
}
