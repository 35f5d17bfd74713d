package com.welvodor.breader.commonlib.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.welvodor.breader.commonlib.advert.AppStaticConfigManager;
import com.welvodor.breader.commonlib.bus.DebrisCenterReadTaskEvent;
import com.welvodor.breader.commonlib.model.FragmentPrizeInfo;
import com.welvodor.breader.commonlib.router.Navigator;
import com.welvodor.breader.commonlib.utils.ToolsToast;

import org.greenrobot.eventbus.EventBus;

/**
 * The chip (fragment) collecting activity: whether chip mode is on (the static config's chip
 * switch), where its home page is, and what the user is told when a chip is won.
 */
public class ChipHelper {

    private static volatile ChipHelper instance;

    /** The chip mode found by the last checkChipStatus; null before the first check. */
    private Boolean chipShow;

    private ChipHelper() {
    }

    public static ChipHelper getInstance() {
        if (instance == null) {
            synchronized (ChipHelper.class) {
                if (instance == null) {
                    instance = new ChipHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Whether chip mode is on: the task tab shows the chip home page and coin texts read as chips.
     */
    public boolean isChipShow() {
        if (chipShow == null) {
            chipShow = AppStaticConfigManager.getInstance().isChipOpen();
        }
        return chipShow;
    }

    /**
     * Reads the chip switch again. When chip mode has just come on, the task page is told so it
     * switches to the chip home page.
     */
    public void checkChipStatus() {
        boolean wasShown = chipShow != null && chipShow;
        chipShow = AppStaticConfigManager.getInstance().isChipOpen();
        if (chipShow && !wasShown) {
            EventBus.getDefault().post(new DebrisCenterReadTaskEvent());
        }
    }

    /**
     * The chip home page; callers append their "?from=" parameter.
     */
    public String getChipHomePageAddress() {
        return AppStaticConfigManager.getInstance().getChipActivityAddress();
    }

    /**
     * The reader was opened from a push: in chip mode the user is reminded that reading earns
     * chips for the prize.
     */
    public void handleChipPush(Activity activity) {
        if (activity == null || activity.isFinishing() || !isChipShow()) {
            return;
        }
        ToolsToast.showBlackToast("阅读得碎片，集齐可兑换"
                + AppStaticConfigManager.getInstance().getReadRewardChipTip(), false);
    }

    /**
     * A chip was won: tells the user and offers the chip home page. Nothing happens for a null
     * prize or a closing activity.
     */
    public void checkChipGet(final Activity activity, FragmentPrizeInfo prizeInfo) {
        if (prizeInfo == null || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("恭喜获得一枚珍贵碎片")
                .setPositiveButton("去看看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Navigator.startMainBrowser(getChipHomePageAddress() + "?from=chipGet", "");
                    }
                })
                .setNegativeButton("知道了", null)
                .show();
    }
}
