package com.welvodor.breader.commonlib.log.sensorDataEvent;

import com.welvodor.breader.commonlib.log.sensordatalog.BKEventConstants;

/**
 * Exchanging a lucky prize for its reward, from the ad list page or the lucky prize pop. The
 * factory arguments are a BKEventConstants.RequestStatus, a code and a message.
 */
public class LuckyPrizeExchangeEvent extends BaseEvent {

    private LuckyPrizeExchangeEvent(String luckyPrizeType, int requestStatus, int code, String msg) {
        super(BKEventConstants.Event.LUCKY_PRIZE_EXCHANGE);
        put("lucky_prize_type", luckyPrizeType);
        put("request_status", requestStatus);
        put("code", code);
        put("msg", msg);
    }

    public static LuckyPrizeExchangeEvent newAdListEvent(int requestStatus, int code, String msg) {
        return new LuckyPrizeExchangeEvent(BKEventConstants.LuckyPrizeType.AD_LIST, requestStatus, code, msg);
    }

    public static LuckyPrizeExchangeEvent newLuckyPrizePopEvent(int requestStatus, int code, String msg) {
        return new LuckyPrizeExchangeEvent(BKEventConstants.LuckyPrizeType.AD_LIST_POP, requestStatus, code, msg);
    }

    public LuckyPrizeExchangeEvent setCoin(int coin) {
        put("coin", coin);
        return this;
    }

    public LuckyPrizeExchangeEvent setTaskId(String taskId) {
        put("task_id", taskId);
        return this;
    }

    /** The task's finish time as the lucky prize launcher recorded it; null when it has none. */
    public LuckyPrizeExchangeEvent setTaskFinishTime(Integer taskFinishTime) {
        put("task_finish_time", taskFinishTime);
        return this;
    }

    public LuckyPrizeExchangeEvent setReward(int rewardType, int rewardNum) {
        put("reward_type", rewardType);
        put("reward_num", rewardNum);
        return this;
    }
}
