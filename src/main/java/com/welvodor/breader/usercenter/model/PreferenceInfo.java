package com.welvodor.breader.usercenter.model;

/**
 * The user's reading preference: sex 1 reads the "man" books, 0 the "girl" books.
 */
public class PreferenceInfo {
    public int sex;
}
