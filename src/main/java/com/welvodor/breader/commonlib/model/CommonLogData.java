package com.welvodor.breader.commonlib.model;

/**
 * Common user data shared by logs and reports.
 */
public class CommonLogData {
    /** 1 for a new user. */
    public int newUser;
    public String userId;
}
