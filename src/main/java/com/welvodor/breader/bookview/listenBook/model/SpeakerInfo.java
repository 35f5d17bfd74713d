package com.welvodor.breader.bookview.listenBook.model;

/**
 * A speaker (voice) the user has added on the speaker page, as the page describes it: its name
 * (the key), the name shown, its engine ("local" for a downloaded pack) and where its pack is.
 */
public class SpeakerInfo {
    public String name;
    public String nickname;
    public String engineType;
    public String url;
}
