package com.welvodor.breader.commonlib.model;

import java.util.List;

/**
 * Red packet (lucky prize) state: what this exchange gave, the rates and limits, what is left
 * of the hour and the day, and the wallet.
 */
public class RedPacketInfoModel {
    /** Red packets taken. */
    private int redPacketCount;
    /** Ad-free minutes this exchange gave. */
    private int noAdMinute;
    private int money;
    private int coin;
    /** Ad-free minutes collected so far. */
    private int totalNoAdMinute;
    /** When the next round starts, in epoch milliseconds. */
    private long nextStartTime;
    private RemainInfo remainInfo;
    private DayInfo dayInfo;
    private RedPacketLimit redPacketLimitInfo;
    private RedPacketRate rateInfo;
    private ConfigInfo configInfo;
    private UserWallet userWallet;
    private FragmentPrizeInfo fragmentPrizeInfo;
    private List<ViewTypeRewardInfo> viewTypeRewardInfoList;

    public int getRedPacketCount() {
        return redPacketCount;
    }

    public int getNoAdMinute() {
        return noAdMinute;
    }

    public int getMoney() {
        return money;
    }

    public int getCoin() {
        return coin;
    }

    public int getTotalNoAdMinute() {
        return totalNoAdMinute;
    }

    public long getNextStartTime() {
        return nextStartTime;
    }

    public RemainInfo getRemainInfo() {
        return remainInfo;
    }

    public DayInfo getDayInfo() {
        return dayInfo;
    }

    public RedPacketLimit getRedPacketLimitInfo() {
        return redPacketLimitInfo;
    }

    public RedPacketRate getRateInfo() {
        return rateInfo;
    }

    public ConfigInfo getConfigInfo() {
        return configInfo;
    }

    public UserWallet getUserWallet() {
        return userWallet;
    }

    public FragmentPrizeInfo getFragmentPrizeInfo() {
        return fragmentPrizeInfo;
    }

    public List<ViewTypeRewardInfo> getViewTypeRewardInfoList() {
        return viewTypeRewardInfoList;
    }

    /**
     * What is left of the current hour and of the day.
     */
    public static class RemainInfo {
        private int remainRedPacketInHour;
        private int remainRedPacketInDay;
        private int remainNoAdMinuteInHour;
        private int remainNoAdMinuteInDay;
        private float remainMoneyInHour;
        private int remainMoneyInDay;
        private int remainCoinInDay;

        public int getRemainRedPacketInHour() {
            return remainRedPacketInHour;
        }

        public int getRemainRedPacketInDay() {
            return remainRedPacketInDay;
        }

        public int getRemainNoAdMinuteInHour() {
            return remainNoAdMinuteInHour;
        }

        public int getRemainNoAdMinuteInDay() {
            return remainNoAdMinuteInDay;
        }

        public float getRemainMoneyInHour() {
            return remainMoneyInHour;
        }

        public int getRemainMoneyInDay() {
            return remainMoneyInDay;
        }

        public int getRemainCoinInDay() {
            return remainCoinInDay;
        }
    }

    /**
     * The most a day can give.
     */
    public static class DayInfo {
        private int noAdMinuteInDay;
        private int moneyInDay;
        private int coinInDay;

        public int getNoAdMinuteInDay() {
            return noAdMinuteInDay;
        }

        public int getMoneyInDay() {
            return moneyInDay;
        }

        public int getCoinInDay() {
            return coinInDay;
        }
    }

    /**
     * Hourly limits and the waits, in seconds, before an ad click counts.
     */
    public static class RedPacketLimit {
        private int redPacketLimitInHour;
        private float moneyLimitInHour;
        private int noAdMinuteLimitInHour;
        private int delayTime;
        private int longDelayTime;
        private int coinRangeId;
        /** Coins given after a series of unfinished ads. */
        private int continuousIncompleteReward;

        public int getRedPacketLimitInHour() {
            return redPacketLimitInHour;
        }

        public float getMoneyLimitInHour() {
            return moneyLimitInHour;
        }

        public int getNoAdMinuteLimitInHour() {
            return noAdMinuteLimitInHour;
        }

        public int getDelayTime() {
            return delayTime;
        }

        public int getLongDelayTime() {
            return longDelayTime;
        }

        public int getCoinRangeId() {
            return coinRangeId;
        }

        public int getContinuousIncompleteReward() {
            return continuousIncompleteReward;
        }
    }

    /**
     * Exchange rate: redPacketCount packets, at least redPacketMin, give noAdMinute ad-free
     * minutes or coin coins.
     */
    public static class RedPacketRate {
        private int redPacketMin;
        private int redPacketCount;
        private int noAdMinute;
        private int coin;

        public int getRedPacketMin() {
            return redPacketMin;
        }

        public int getRedPacketCount() {
            return redPacketCount;
        }

        public int getNoAdMinute() {
            return noAdMinute;
        }

        public int getCoin() {
            return coin;
        }
    }

    /**
     * Page settings.
     */
    public static class ConfigInfo {
        /** Chance, in percent, that the red packet video entry is shown. */
        private int videoProbability;

        public int getVideoProbability() {
            return videoProbability;
        }
    }

    /**
     * The user's coin wallet.
     */
    public static class UserWallet {
        private int available;

        public int getAvailable() {
            return available;
        }
    }

    /**
     * Ad-free minutes, between begin and end, that an ad of one view type gives.
     */
    public static class ViewTypeRewardInfo {
        public int viewType;
        public int begin;
        public int end;
    }
}
