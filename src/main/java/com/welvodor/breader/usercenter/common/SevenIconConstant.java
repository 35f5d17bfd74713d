package com.welvodor.breader.usercenter.common;

import com.welvodor.breader.usercenter.R;

/**
 * The user centre's icon menu entries: names and icons, by position (the static config's iconPos
 * 1 is entry 0).
 */
public class SevenIconConstant {
    public static final String[] mIconNames = {"金币商城", "金币提现", "VIP会员", "邀请好友", "阅读偏好", "隐私设置", "充值记录"};

    public static final int[] mIconImage = {R.drawable.usercenter_icon_coin_mall, R.drawable.usercenter_icon_withdraw,
            R.drawable.usercenter_icon_vip, R.drawable.usercenter_icon_invite, R.drawable.usercenter_icon_preference,
            R.drawable.usercenter_icon_privacy, R.drawable.usercenter_icon_charge};
}
