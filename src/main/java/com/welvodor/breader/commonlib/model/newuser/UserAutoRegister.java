package com.welvodor.breader.commonlib.model.newuser;

/**
 * Result of the automatic user registration.
 */
public class UserAutoRegister {
    /** True while the app version is under store review. */
    public boolean inCheckStatus;
}
