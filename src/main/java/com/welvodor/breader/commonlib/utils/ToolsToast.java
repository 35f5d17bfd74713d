package com.welvodor.breader.commonlib.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrevia.common.AppContext;
import com.melrevia.common.utils.CommonUtils;

/**
 * The app's styled toasts: a dark rounded box with white text (bottom or centre), a box just below
 * the action bar, and centred reward boxes with a coin icon for finished tasks and reward videos.
 * Each builds its own view, so no layout is needed; all can be called from any thread.
 */
public class ToolsToast {

    private static final int BOX_COLOR_DAY = 0xDD000000;
    private static final int BOX_COLOR_NIGHT = 0xDD333333;
    private static final int TEXT_COLOR_NIGHT = 0xFFBBBBBB;
    private static final int COIN_COLOR = 0xFFFFB300;
    private static final int REWARD_COLOR = 0xFFFFD54F;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** A dark box near the bottom of the screen with the message. */
    public static void showBlackToast(final String msg, final boolean isLong) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                show(textBox(msg), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                        CommonUtils.dipToPixel(80), isLong, -1);
            }
        });
    }

    /** A dark box in the middle of the screen with the message. */
    public static void showBlackCenterToast(final String msg, final boolean isLong) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                show(textBox(msg), Gravity.CENTER, 0, isLong, -1);
            }
        });
    }

    /**
     * A dark box at the top, just below the action bar, shown at once. Must be called on the main
     * thread; returns the toast so the page can cancel it when it leaves (null for an empty text).
     */
    public static Toast showToastBelowActionBar(String msg, boolean isLong) {
        if (TextUtils.isEmpty(msg)) {
            return null;
        }
        return show(textBox(msg), Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                actionBarHeight() + DeviceScreenUtils.getStatusBarHeight(AppContext.globalContext), isLong, -1);
    }

    /**
     * A centred reward box: coin icon, the task's name and "+rewardNum金币". toastTime is how long
     * it stays in milliseconds (shortened from the normal length), -1 for the normal length.
     */
    public static void showToastCenterWithIconAndContentTask(final String taskName, final int toastTime,
                                                             final int rewardNum, final boolean isLong,
                                                             final boolean isNight) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                show(rewardBox(taskName, "+" + rewardNum + "金币", isNight), Gravity.CENTER, 0, isLong, toastTime);
            }
        });
    }

    /**
     * A centred reward box for a finished reading task: "阅读任务完成" and the reward, counted in
     * 金币 or, for rewardType 2, in 贝米. Every task type shows the same box.
     */
    public static void showToastCenterWithTaskFinish(final int rewardNum, final boolean isLong,
                                                     final boolean isNight, int taskType, final int rewardType) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                String unit = rewardType == 2 ? "贝米" : "金币";
                show(rewardBox("阅读任务完成", "+" + rewardNum + unit, isNight), Gravity.CENTER, 0, isLong, -1);
            }
        });
    }

    /** A centred reward box for a finished push task: its tip as the title and its content below (either may be empty). */
    public static void showToastPushTaskFinish(final String rewardTip, final String rewardContent, final boolean isLong) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                show(rewardBox(rewardTip, rewardContent, false), Gravity.CENTER, 0, isLong, -1);
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        if (AppContext.globalContext == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    @SuppressWarnings("deprecation")
    private static Toast show(View view, int gravity, int yOffset, boolean isLong, int toastTime) {
        final Toast toast = new Toast(AppContext.globalContext);
        toast.setView(view);
        toast.setGravity(gravity, 0, yOffset);
        toast.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
        if (toastTime > 0) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                }
            }, toastTime);
        }
        return toast;
    }

    private static TextView textBox(String msg) {
        Context context = AppContext.globalContext;
        TextView textView = new TextView(context);
        textView.setText(msg);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        int h = CommonUtils.dipToPixel(16);
        int v = CommonUtils.dipToPixel(10);
        textView.setPadding(h, v, h, v);
        textView.setBackground(roundBox(false));
        return textView;
    }

    private static View rewardBox(String title, String content, boolean isNight) {
        Context context = AppContext.globalContext;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = CommonUtils.dipToPixel(18);
        box.setPadding(padding, padding, padding, padding);
        box.setMinimumWidth(CommonUtils.dipToPixel(140));
        box.setBackground(roundBox(isNight));

        TextView coin = new TextView(context);
        int size = CommonUtils.dipToPixel(40);
        coin.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        coin.setGravity(Gravity.CENTER);
        coin.setText("币");
        coin.setTextColor(Color.WHITE);
        coin.setTypeface(Typeface.DEFAULT_BOLD);
        coin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(COIN_COLOR);
        coin.setBackground(circle);
        box.addView(coin);

        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(isNight ? TEXT_COLOR_NIGHT : Color.WHITE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(0, CommonUtils.dipToPixel(10), 0, 0);
            box.addView(titleView);
        }
        if (!TextUtils.isEmpty(content)) {
            TextView contentView = new TextView(context);
            contentView.setText(content);
            contentView.setTextColor(REWARD_COLOR);
            contentView.setTypeface(Typeface.DEFAULT_BOLD);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            contentView.setGravity(Gravity.CENTER);
            contentView.setPadding(0, CommonUtils.dipToPixel(6), 0, 0);
            box.addView(contentView);
        }
        return box;
    }

    private static GradientDrawable roundBox(boolean isNight) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(isNight ? BOX_COLOR_NIGHT : BOX_COLOR_DAY);
        background.setCornerRadius(CommonUtils.dipToPixel(8));
        return background;
    }

    private static int actionBarHeight() {
        TypedValue value = new TypedValue();
        Context context = AppContext.globalContext;
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return CommonUtils.dipToPixel(48);
    }
}
