package com.welvodor.breader.commonlib.model;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP charge info: the monthly plans on sale and the user's VIP state.
 */
public class ChargeInfoMonthlyModel {
    /** The plans on sale, in display order. */
    public List<ChargeInfoItem> chargeInfoList = new ArrayList<>();
    /** Whether the user has already had a VIP trial, as stored by AppConfig.setHasVipExperience. */
    public int hasVipExperience;
    /** The user's membership state. */
    public UserInfo userInfo;
    /** 1 when the user is a VIP. */
    private int isVip;
    /** Membership expiry in epoch milliseconds; 0 or less when unknown. */
    private long expire;

    public boolean isVip() {
        return isVip == 1;
    }

    public long getExpire() {
        return expire;
    }

    /**
     * One VIP plan on sale.
     */
    public static class ChargeInfoItem {
        /** 1 for the plan that is selected first. */
        public int isDefault;
        public String goodsId;
        public String title;
        public String subtitle;
        /** Price before discount, shown struck through; empty or "null" when there is none. */
        public String oldCoin;
        /** Price to pay. */
        public String money;
        /** Picture URL; empty when the plan has none. */
        public String pic;
    }

    /**
     * The user's monthly membership.
     */
    public static class UserInfo {
        /** Membership expiry in epoch milliseconds. */
        public long monthlyExpire;
    }
}
