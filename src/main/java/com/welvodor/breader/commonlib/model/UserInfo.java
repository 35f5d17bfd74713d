package com.welvodor.breader.commonlib.model;

import android.text.TextUtils;

/**
 * The signed-in user's profile, with VIP and incentive video info parsed beside it.
 */
public class UserInfo {
    public String userId;
    /** VIP state; null counts as not VIP. */
    public VipInfo vipInfo;
    public IncentiveVideoInfo incentiveVideoInfo;
    private String username;
    private String nickname;
    private String avatarUrl;
    private String sex;
    private int level;
    private String phoneNum;
    /** Coin balance. */
    private String balance;
    /** Voucher balance. */
    private String scrolls;
    /** Seconds read today. */
    private int todayReadTime;

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getSex() {
        return sex;
    }

    public int getLevel() {
        return level;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /**
     * A phone is bound when the profile carries a phone number.
     */
    public boolean isBindPhone() {
        return !TextUtils.isEmpty(phoneNum);
    }

    public String getBalance() {
        return balance;
    }

    public String getScrolls() {
        return scrolls;
    }

    public int getTodayReadTime() {
        return todayReadTime;
    }

    /**
     * The user's VIP state.
     */
    public static class VipInfo {
        /** 1 for a VIP. */
        public int isVip;
    }

    /**
     * The user's incentive video info.
     */
    public static class IncentiveVideoInfo {
    }
}
