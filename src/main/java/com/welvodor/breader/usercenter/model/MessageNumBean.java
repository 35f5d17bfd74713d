package com.welvodor.breader.usercenter.model;

/**
 * The user's unread message count.
 */
public class MessageNumBean {
    public int msgNum;
}
