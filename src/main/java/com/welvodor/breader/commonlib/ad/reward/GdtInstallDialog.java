/*
 * Decides whether the GDT SDK's open-or-install app dialog may be shown and shows it, keeping a
 * per-day count in preferences. canShowGdtDialog resets the stored date and count when the day
 * changes, then compares the count with a configured limit. showOpenOrInstallAppDialog asks the
 * SDK to show the dialog and raises the count only when the SDK reports an install or open dialog.
 * Otherwise it tells the listener the app is absent. Button clicks arrive later through the SDK
 * callback and are tracked with the same event map.
 */
package com.welvodor.breader.commonlib.ad.reward;

import android.text.TextUtils;

import com.melrevia.common.AppContext;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.advert.AdConfigManager2;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.qq.e.ads.dfa.GDTAppDialogClickListener;
import com.qq.e.comm.managers.GDTAdSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 优量汇 下载App前弹窗
 */
public class GdtInstallDialog {
    private static GdtInstallDialog instance;

    public static GdtInstallDialog getInstance() {
        if (instance == null) {
            synchronized (GdtInstallDialog.class) {
                if (instance == null) {
                    instance = new GdtInstallDialog();
                }
            }
        }
        return instance;
    }

    /**
     * onClickAppDialog receives true for confirm and false for cancel. onUnExistApp is called when
     * the SDK shows neither dialog.
     */
    public interface AppDialogListener {
        //app存在
        void onClickAppDialog(boolean confirm);

        //app不存在
        void onUnExistApp();
    }

    /**
     * Holds the SDK's return value from the last show call. Only 1 (install) and 2 (open) count as
     * a shown dialog.
     */
    private int dialogResult;

    /**
     * 是否可以弹出优量汇安装弹窗
     */
    public boolean canShowGdtDialog() {
        //0.每日重置
        String currencyDate = CommonUtils.getCurrentDate();
        // On first run this is empty, so the date is stored. The comparison below then also fails,
        // which starts the count at 0.
        String toady = PreferenceUtils.getPreferences("GDT_OPEN_UNISTANLL_DIALOG_DATE", null);
        if (TextUtils.isEmpty(toady)) {
            PreferenceUtils.setPreferences("GDT_OPEN_UNISTANLL_DIALOG_DATE", currencyDate);
        }

        // A new day stores the date and zeroes the count, so the limit applies per day.
        if (!currencyDate.equals(toady)) {
            PreferenceUtils.setPreferences("GDT_OPEN_UNISTANLL_DIALOG_DATE", currencyDate);
            PreferenceUtils.setPreferences("GDT_OPEN_UNISTANLL_DIALOG_COUNT", 0);
        }

        // 1.限制弹窗次数：上限次数可配
        int testedCount = PreferenceUtils.getPreferences("GDT_OPEN_UNISTANLL_DIALOG_COUNT", 0);
        // A limit of 0 disables the dialog entirely. With a limit of 3, a count of 2 gives true
        // and a count of 3 gives false.
        int openDialog = AdConfigManager2.getInstance().getGdtInstallOrOpenDialogCount();
        if (openDialog == 0) {
            return false;
        }
        if (testedCount >= openDialog) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 显示打开or下载app弹窗
     */
    public void showOpenOrInstallAppDialog(final AppDialogListener listener) {
        try {
            final Map<String, String> map = new HashMap<>();

            // The click listener may fire after this method returns and writes into the same map
            // the post-show event below uses.
            dialogResult = GDTAdSdk.getGDTAdManger().showOpenOrInstallAppDialog(
                    new GDTAppDialogClickListener() {
                        @Override
                        public void onButtonClick(int choice) {
                            // Choice 2 is cancel and 1 is confirm. Either one writes into the shared
                            // map and sends it with its own event.
                            if (choice == 2) {//点了取消
                                if (listener != null) {
                                    listener.onClickAppDialog(false);
                                }
                                map.put("dialogType", "cancel");
                                EventTracker.onEvent(AppContext.globalContext, "GDT_APK_ACTION", map);
                            } else if (choice == 1) {//点了确认
                                if (listener != null) {
                                    listener.onClickAppDialog(true);
                                }
                                map.put("dialogType", "confirm");
                                EventTracker.onEvent(AppContext.globalContext, "GDT_APK_ACTION", map);
                            }
                        }
                    });

            // The count is only raised and saved here. canShowGdtDialog only reads and resets it,
            // so showing without checking first still counts.
            int testedCount = PreferenceUtils.getPreferences("GDT_OPEN_UNISTANLL_DIALOG_COUNT", 0);
            if (dialogResult == 1) {//弹出了安装弹窗
                map.put("dialogType", "install");
                testedCount++;
            } else if (dialogResult == 2) {//弹出了打开应用弹窗
                testedCount++;
                map.put("dialogType", "open");
            } else {
                // Any other SDK result leaves the count unchanged, and the event below is then
                // sent without a dialogType entry.
                if (listener != null) {
                    listener.onUnExistApp();
                }
            }
            EventTracker.onEvent(AppContext.globalContext, "GDT_APK_ACTION", map);
            PreferenceUtils.setPreferences("GDT_OPEN_UNISTANLL_DIALOG_COUNT", testedCount);

        } catch (Throwable e) {
            // If the SDK call throws, the count is not saved and no event is sent.
            e.printStackTrace();
        }
    }

}
