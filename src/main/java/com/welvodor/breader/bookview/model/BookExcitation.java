/*
 * Holds one reward task entry as plain public fields, including its type, display and finish
 * state, reward amount and kind, and a nested ExtraData block. Most flags are strings whose codes
 * are listed in the field comments.
 */
package com.welvodor.breader.bookview.model;

import java.util.List;

public class BookExcitation {
    public int id;//任务id
    public String icon;//图标
    public String name;//名称
    public String description;//说明
    public String show; // 1 always显示的，2有条件显示的
    public String type; // read阅读时长，ad广告,push推送，journey旅程,share_wX微信分享，share_qq qq分享，load小说下载
    public String subType; // once一次性，1,2,3,4,5分享周别
    public String isMulti; // 1多次阅读
    public String isFinish;//1已完成，2未完成
    public String showProcess;//1显示进度
    public int rewardNum;//阅读币数量，quotient任务节奏
    public int rewardType;//1阅读币，2贝米
    public String rewardStatus;//阅读币奖励领取状态 unaccomplished未完成，uncollected未领取，collected已领取，wait待解锁
    public String rank;//阅读时任务排序1~n
    public String scheme;//跳转方式类似scheme
    public String finishTimes;//任务完成次数
    public int finishCount;
    public String extraResult;// 继续阅读提醒的时间段字符串
    public int maxLimit;
    public List<String> extraResultList;
    public String replenishCheckInTime; //补签格式：1901-01-01

    /**
     * ExtraData is a non-static inner class, so creating it needs an enclosing BookExcitation
     * instance.
     */
    public class ExtraData{
        public int isOpen;
        public int rate;
        public int needChapter;
        public int lastTaskId;
        public long userId;
        public int lastRewardType;
        public String registerDate;
        public int lastRewardNum;
    }

    public ExtraData extraData;
    public String buttonHint;
}
