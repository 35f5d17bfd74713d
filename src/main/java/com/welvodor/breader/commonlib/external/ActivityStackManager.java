/*
 * Keeps a live record of the app's activities through one lifecycle callback object that init
 * registers on the Application. Created activities are pushed onto a shared static stack and
 * destroyed ones are removed, so other code can peek at the newest live activity or finish
 * activities by simple class name. A started-activity counter turns activity starts and stops into
 * app foreground and background transitions, which are passed to the splash, reward-task and
 * prize-cache singletons and recorded in isInBackground. Certain ad and web page activities,
 * matched by simple class name, get landscape handling, a guide view or a custom title on
 * creation, and some of this is undone on destruction.
 */
package com.welvodor.breader.commonlib.external;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.welvodor.breader.commonlib.adops.LuckyPrizeAdCache;
import com.welvodor.breader.commonlib.ad.reward.AdRewardTask;
import com.welvodor.breader.commonlib.ad.reward.LuckyPrizeGuide;
import com.welvodor.breader.commonlib.rewardvideo.BaiduTaskRefresher;
import com.welvodor.breader.commonlib.advertisement.splash.SplashForegroundGate;
import com.welvodor.breader.commonlib.advertisement.ui.AdListActivity;
import com.welvodor.breader.commonlib.advertisement.ui.AdListFragment;
import com.welvodor.breader.commonlib.advertisement.ui.LuckyPrizeDialogLauncher;
import com.welvodor.breader.commonlib.log.sensordatalog.CommonDataCenter;
import com.welvodor.breader.commonlib.utils.BadgeNumberManager;

import java.util.Iterator;
import java.util.Stack;

public class ActivityStackManager {
    /**
     * Ordered by creation, not by what is on screen: the top is the most recently created activity
     * not yet destroyed. Stack.peek throws EmptyStackException when it is empty.
     */
    private static Stack<Activity> activityStack = new Stack<>();

    /**
     * Set to true when the last started activity stops without finishing, and back to false on a
     * foreground transition from any activity other than BKWelcomeActivity.
     */
    public static boolean isInBackground = false;

    /**
     * Hands out the live stack itself, so anything a caller pushes or removes changes the tracking
     * seen by everyone.
     */
    public static Stack<Activity> getStack() {
        return activityStack;
    }

    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // The push comes first so that the hooks below, and any code they call, already see
            // this activity on top of the stack.
            activityStack.push(activity);
            if ("PortraitADActivity".equals(activity.getClass().getSimpleName())
                    || "TTVideoLandingPageActivity".equals(activity.getClass().getSimpleName())
                    || "TTVideoLandingPageActivity".equals(activity.getClass().getSimpleName())) {
                AdListFragment.landScapeProcess(activity);
                AdListActivity.landScapeProcess(activity);
                LuckyPrizeGuide.addAdGuideView(activity);
            }

            // Class.getSimpleName returns an empty string for anonymous classes, hence the isEmpty
            // guard before the name comparisons.
            String simpleName = activity.getClass().getSimpleName();
            if (!TextUtils.isEmpty(simpleName)) {
                if (simpleName.equals("AppActivity")) {
                    // Baidu
                    BaiduTaskRefresher.getInstance().showBaiDuCustomTitle(activity);
                    LuckyPrizeGuide.addAdGuideView(activity);
                }
            }

            if ("ADActivity".equals(simpleName)
                    || "TTLandingPageActivity".equals(simpleName)) {
                LuckyPrizeGuide.addAdGuideView(activity);
            }

            // The main browser gets the guide view only while the new lucky-prize flow is enabled.
            if ("BKMainBrowserActivity".equals(simpleName)
                    && LuckyPrizeDialogLauncher.useNewLuckyPrize()) {
                LuckyPrizeGuide.addAdGuideView(activity);
            }

            if ("TTWebPageActivity".equals(simpleName)) {
                LuckyPrizeGuide.addAdGuideView(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // A count of 0 before the increment means no activity was started, so this start
            // brings the app to the foreground. If that first activity is BKWelcomeActivity, none
            // of the hooks run and isInBackground keeps its value, but the counter still goes up.
            if (startedActivityCount == 0
                    && !"BKWelcomeActivity".equals(activity.getClass().getSimpleName())) {
                SplashForegroundGate.getInstance().onForeground(activity);
                AdRewardTask.getInstance().onForeground();
                BadgeNumberManager.showHuaWeiBageNum(activity, 0);
                isInBackground = false;

                CommonDataCenter.getInstance().fetchCommonData();

                LuckyPrizeAdCache.getInstance().onForeground();
            }
            ++startedActivityCount;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            AdRewardTask.getInstance().onResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            AdRewardTask.getInstance().onPause(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (!TextUtils.isEmpty(activity.getClass().getSimpleName())) {
                --startedActivityCount;
            }

            // A finishing activity does not count as going to the background. For example, one
            // started activity gives a count of 1; pressing Home stops it unfinished, the count
            // drops to 0 and the background hooks run; leaving with Back finishes it, so they do
            // not.
            if (startedActivityCount == 0 && !activity.isFinishing()) {
                SplashForegroundGate.getInstance().onBackground();
                AdRewardTask.getInstance().onBackground();

                LuckyPrizeAdCache.getInstance().onBackground();
                isInBackground = true;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Removes by Object identity, so an activity that finishActivityByName has already
            // taken off the stack is simply not found here.
            activityStack.remove(activity);
            // Reverses the landscape handling done in onActivityCreated. The guide view is not
            // removed here.
            if ("PortraitADActivity".equals(activity.getClass().getSimpleName())
                    || "TTVideoLandingPageActivity".equals(activity.getClass().getSimpleName())
                    || "TTVideoLandingPageActivity".equals(activity.getClass().getSimpleName())) {
                AdListFragment.leaveLandScapeProcess(activity);
                AdListActivity.leaveLandScapeProcess(activity);
            }

            String simpleName = activity.getClass().getSimpleName();
            if (!TextUtils.isEmpty(simpleName)) {
                if (simpleName.equals("AppActivity")) {
                    // Baidu
                    BaiduTaskRefresher.getInstance().removeBaiDuCustomTitle(activity);
                }
            }
        }
    };

    /**
     * Counts activities that are started and not yet stopped. It is initialised after the callback
     * object, which only reads it when lifecycle events arrive.
     */
    private static int startedActivityCount = 0;

    /**
     * Only the simple class name is kept, so finishing by it finishes every stacked instance of
     * that class.
     */
    private static String bookViewActivityName = null;

    public static void setBookViewActivity(Activity activity) {
        bookViewActivityName = activity.getClass().getSimpleName();
    }

    public static void finishBookViewActivity(){
        finishActivityByName(bookViewActivityName);
    }

    /**
     * Does nothing for a null or empty name. Matching uses the simple name only, so same-named
     * classes from different packages all match. The iterator's remove avoids a
     * ConcurrentModificationException, and it takes the activity off the stack before its
     * asynchronous destruction completes.
     */
    public static void finishActivityByName(String name) {
        if (TextUtils.isEmpty(name))
            return;
        Iterator<Activity> it = activityStack.iterator();
        while (it.hasNext()){
            Activity act = it.next();
            if (act.getClass().getSimpleName().equals(name)){
                act.finish();
                it.remove();
            }
        }
    }

    /**
     * Only activities created after this registration are stacked or counted, so it has to run
     * before the first activity is created.
     */
    public static void init(Application app) {
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }
}
