/*
 * Sequences the home screen's start-up actions as one chain that is re-run often. runLaunchFlow
 * first handles a stored deeplink or a one-time scene-restoration book. It then walks an ordered
 * list: pending scheme, clipboard code signal, upgrade callback, the zhike ad dialog, the
 * operation event dialog, the notification permission check and the bookstore guide. Most steps
 * return as soon as they start. Each one calls runLaunchFlow again from its dismiss listener or
 * network callback, and boolean flags make the chain skip steps already done. init must supply the
 * activity and callback first, because without an activity the chain does nothing.
 */
package com.welvodor.breader.commonlib.external;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.melrevia.common.AppContext;
import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.GsonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.adops.AdManager;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigManager;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.bus.BookViewCloseSignalEvent;
import com.welvodor.breader.commonlib.helper.BKClipboardHelper;
import com.welvodor.breader.commonlib.helper.NotificationPermissionHelper;
import com.welvodor.breader.commonlib.model.CodeSignalModel;
import com.welvodor.breader.commonlib.model.JrttBackBookModel;
import com.welvodor.breader.commonlib.model.OperationEventModel;
import com.welvodor.breader.commonlib.model.TaskFinishInfo;
import com.welvodor.breader.commonlib.request.codesignal.CodeSignalRequest;
import com.welvodor.breader.commonlib.request.launch.JrttBackBookRequest;
import com.welvodor.breader.commonlib.request.launch.OperationEventRequest;
import com.welvodor.breader.commonlib.task.TaskFinishRequest;
import com.welvodor.breader.commonlib.router.Navigator;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.view.dialog.BKOperationEventDialog;
import com.welvodor.breader.commonlib.view.dialog.BKZhikeDialog;
import com.welvodor.breader.commonlib.view.dialog.CodeSignalDialog;
import com.welvodor.breader.commonlib.view.dialog.NotificationPermissionDialog;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lazily created shared instance. All state is per instance except deeplinkUriString, which is
 * static and so survives onActivityDestory dropping the instance.
 */
@NBSInstrumented
public class HomeLaunchCoordinator {
    /**
     * Only TAB_BOOKSTORE and TAB_BOOKSHELF enable the code signal, operation and notification
     * steps, and the guide step needs TAB_BOOKSTORE alone.
     */
    public static final int TAB_BOOKSTORE = 0;
    public static final int TAB_BOOKSHELF = 3;
    private static HomeLaunchCoordinator instance = null;

    /**
     * Cleared by setCurrentTab once resumed, so the clipboard code signal is checked again after
     * each tab change.
     */
    private boolean tabHandled;
    /**
     * Cleared on every tab change, so the operation step runs again. Set true after that step is
     * dismissed or its request fails.
     */
    private boolean operationDisplayed;
    private boolean zhikeDisplayed;
    /**
     * Set at the start of the notification step and never cleared here, so that step runs at most
     * once per instance.
     */
    private boolean notificationChecked;
    /**
     * False only on the very first app launch, because init reads the preference before writing
     * true to it.
     */
    private boolean notFirstEnter;
    /**
     * Date string from CommonUtils.getCurrentDateNew of the last zhike showing; the zhike step
     * runs only when today differs.
     */
    private String hikeDate;
    private int currentTab = TAB_BOOKSHELF;
    /**
     * Static so a link stored before init, or across instances, is still seen by runLaunchFlow and
     * handlePendingDeeplink.
     */
    private static String deeplinkUriString;
    private String pendingScheme;
    private String pendingSchemeParam;
    /**
     * The zhike step stays disabled until initZhiKeDialog sets this.
     */
    private boolean zhikeDialogInit;

    private WeakReference<Activity> activityRef;
    /**
     * False until the first onActivityResume; before then, tab changes only store the tab.
     */
    private boolean resumed;
    /**
     * While false and a callback exists, the chain stops at the upgrade step.
     */
    private boolean upgradeProcessed;
    /**
     * While true, runLaunchFlow returns at once; it is set after a deeplink or pending scheme has
     * navigated away.
     */
    private boolean schemeProcessed;
    private LaunchCallback callback;

    /**
     * Start time of the back-book request, used to discard slow responses.
     */
    private long operationRequestTime;
    /**
     * Makes the scene-restoration branch run once per instance.
     */
    private boolean sceneRestoreChecked = false;
    private BKOperationEventDialog operationDialog;
    /**
     * Set while an operation or zhike dialog is up; runLaunchFlow returns immediately so no second
     * dialog stacks on it.
     */
    private boolean operationDialogShowing;

    /**
     * Shared by the operation request and the zhike step, so either one in progress makes the
     * other return without acting.
     */
    private boolean requesting;

    CodeSignalDialog codeSignalDialog;
    /**
     * Lets the code-signal dismiss listener tell a close caused by reading apart from a plain
     * close, so only the plain close resumes the chain.
     */
    boolean codeSignalDismissedByRead;
    private boolean showingBookstoreRecommend;
    private boolean hasShownBookstoreRecommendGuide;
    /**
     * Set when the bookstore guide is requested, and read by the host through isNeedLockHomeTab.
     */
    private boolean needLockHomeTab;

    /**
     * Counts resumes while schemeProcessed is true. It is never reset, so the re-run at exactly 2
     * can happen only once per instance. Example: a deeplink is handled on the first resume (count
     * 1); returning from the opened page gives count 2, which clears the flag and runs the chain.
     */
    private int resumeCount = 0;

    private HomeLaunchCoordinator() {
    }

    @Nullable
    private Activity getActivity() {
        // Returns null before init, after onActivityDestory, or once the activity has been
        // collected.
        if (activityRef != null && activityRef.get() != null)
            return activityRef.get();
        else
            return null;
    }

    /**
     * Creates the instance on first use. A later call after onActivityDestory builds a fresh one
     * with default flags.
     */
    public static HomeLaunchCoordinator getInstance() {
        if (instance == null) {
            synchronized (HomeLaunchCoordinator.class) {
                if (instance == null) {
                    instance = new HomeLaunchCoordinator();
                }
            }
        }
        return instance;
    }

    /**
     * Storing the tab always re-arms the operation step. The chain is re-run only after the first
     * resume; before that, onActivityResume will start it.
     */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;

        operationDisplayed = false;

        if (resumed) {
            tabHandled = false;
            runLaunchFlow();
        }
    }

    /**
     * 设置首页运营活动展示状态
     */
    public void setHasOperationDisplay(boolean hasOperationDisplay) {
        // One flag drives both, so marking the operation as shown also lets the chain pass the
        // upgrade step without calling callback.upgrade.
        this.operationDisplayed = hasOperationDisplay;
        this.upgradeProcessed = hasOperationDisplay;
    }

    /**
     * Must run before the first resume. It loads persisted flags into fields that the chain's
     * conditions read.
     */
    public void init(Activity activity, LaunchCallback callback) {
        activityRef = new WeakReference<>(activity);
        this.callback = callback;
        // Read before the write below, so the value reflects the previous launch.
        notFirstEnter = PreferenceUtils.getPreferences("KEY_NOT_FIRST_ENTER_APP", false);
        PreferenceUtils.setPreferences("KEY_NOT_FIRST_ENTER_APP", true);
        hikeDate = PreferenceUtils.getPreferences("KEY_HIKE_DATE", "");
        zhikeDisplayed = PreferenceUtils.getPreferences("KEY_HAS_SHOWN_ZHIKE", false);
        PreferenceUtils.getPreferences("KEY_HAS_SHOWN_NEW_USER_ACTIVITY", false);
        hasShownBookstoreRecommendGuide = PreferenceUtils.getPreferences("KEY_HAS_SHOWN_BOOKSTORE_RECOMMEND_GUIDE", false);
    }

    /**
     * 标记至客弹窗可以在启动流程中展示
     */
    public void initZhiKeDialog() {
        // Enables the zhike step; the flow is not re-run here, so it takes effect on the next
        // runLaunchFlow.
        zhikeDialogInit = true;
    }

    /**
     * On the first resume the chain runs before resumed is set, which does not matter because
     * runLaunchFlow never reads resumed. handlePendingDeeplink then handles a link stored after
     * that run.
     */
    public void onActivityResume() {
        if (!resumed) {
            runLaunchFlow();  // 首次 Resume
        }
        resumed = true;
        if (schemeProcessed) {
            resumeCount++;
            if (resumeCount == 2) {
                schemeProcessed = false;
                runLaunchFlow();
            }
        }
        handlePendingDeeplink();
    }

    /**
     * Delivered on the main thread by EventBus, so the chain resumes when a reader screen closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookViewCloseSignalEventEvent(BookViewCloseSignalEvent event) {
        runLaunchFlow();
    }

    /**
     * Called by the host after it handles callback.upgrade. It is the normal way past the upgrade
     * step.
     */
    public void onShowAppUpdateprocessed() {
        upgradeProcessed = true;
        runLaunchFlow();
    }

    /**
     * Consumed by the next runLaunchFlow that gets past its early guards, even in the same call as
     * a deeplink.
     */
    public void setPendingScheme(String scheme, String param) {
        this.pendingScheme = scheme;
        this.pendingSchemeParam = param;
    }

    public void setmDeeplinkUriString(String uriString) {
        deeplinkUriString = uriString;
    }

    public String getmDeeplinkUriString() {
        return deeplinkUriString;
    }

    /**
     * Drops the shared instance so the next getInstance starts clean; the static deeplink string
     * is kept.
     */
    public void onActivityDestory() {
        activityRef = null;
        instance = null;
    }

    /**
     * 设置首页是否在推荐态
     */
    public void setIsShowingBookstoreRecommend(boolean isShowingBookstoreRecommend) {
        // Only the change to true re-runs the chain, since the guide step needs the recommend
        // state.
        this.showingBookstoreRecommend = isShowingBookstoreRecommend;
        if (isShowingBookstoreRecommend) {
            // 推荐态变化时，重新跑流程处理引导弹窗
            runLaunchFlow();
        }
    }

    /**
     * 设置是否需要锁定首页 Tab
     */
    public void setNeedLockHomeTab(boolean needLockHomeTab) {
        this.needLockHomeTab = needLockHomeTab;
    }

    /**
     * 外部接口：判断是否需要锁定首页Tab
     */
    public boolean isNeedLockHomeTab() {
        return needLockHomeTab;
    }

    /**
     * Closes only the dialog held in operationDialog and clears the showing flag; without a held
     * dialog the flag stays as it is.
     */
    public void dismissOperationDialog() {
        if (!operationDialogShowing) return;
        if (operationDialog != null) {
            operationDialog.dismiss();
            operationDialogShowing = false;
        }
    }

    // ================= 核心调度 =================

    private void runLaunchFlow() {
        Activity activity = getActivity();
        if (operationDialogShowing) return;
        // Without an activity there is nothing to show. After a scheme has navigated away, the
        // rest waits for the resume-count rule.
        if (activity == null || schemeProcessed) return;
        // A stored deeplink takes precedence over scene restoration; execution then continues to
        // the pending scheme and the later steps in the same call.
        if (!TextUtils.isEmpty(deeplinkUriString)) {
            Uri uri = Uri.parse(deeplinkUriString);
            if (!TextUtils.isEmpty(uri.toString())) {
                handleDeeplinkUri(uri);
                schemeProcessed = true;
                deeplinkUriString = null;
                PreferenceUtils.setPreferences("KEY_BACK_BOOK_REQUEST_FIRST", "0");
            }
        } else if (!sceneRestoreChecked) {
            sceneRestoreChecked = true;
            String sceneRestorationBookId = PreferenceUtils.getPreferences("sceneRestorationBookId", "");
            String sceneRestorationBookIdList = PreferenceUtils.getPreferences("sceneRestorationBookIdList", "");
            String jrDeeplinkScheme = PreferenceUtils.getPreferences("JRTT_DEEPLINK_SCHEME", null);
            // Restoration sources in priority order: a single book id, then a JSON list, then a
            // stored scheme, and otherwise a network request. Each source is removed after use.
            if (!TextUtils.isEmpty(sceneRestorationBookId)) {
                // 有场景还原书籍，直接跳转
                Navigator.startBookViewActivity(sceneRestorationBookId, 0, "deeplink", "A8,deeplink,C1,C2");
                PreferenceUtils.removeByKey("sceneRestorationBookId");
                // 上报数据
                reportSceneRestoration();
            } else if (!TextUtils.isEmpty(sceneRestorationBookIdList)) {
                // The list is stored as a JrttBackBookModel JSON whose bookIdMap holds a male and
                // a female book id.
                JrttBackBookModel jrttBackBookModel = GsonUtils.GsonToBean(sceneRestorationBookIdList, JrttBackBookModel.class);
                String gender = PreferenceUtils.getPreferences("KEY_USER_SELECT_SEX");
                // A stored selection of "98" picks the male id; any other value, or none, picks
                // the female id.
                if (!TextUtils.isEmpty(gender) && gender.equals("98")) {
                    Navigator.startBookViewActivity(String.valueOf(jrttBackBookModel.bookIdMap.male.intValue()), 0, "deeplink", "A8,deeplink,C1,C2");
                } else {
                    Navigator.startBookViewActivity(String.valueOf(jrttBackBookModel.bookIdMap.female.intValue()), 0, "deeplink", "A8,deeplink,C1,C2");
                }
                PreferenceUtils.removeByKey("sceneRestorationBookIdList");
                // 上报数据
                reportSceneRestoration();
            } else if (!TextUtils.isEmpty(jrDeeplinkScheme)) {
                Navigator.navigationBreaderScheme(jrDeeplinkScheme, "deeplink,operation");
                PreferenceUtils.setPreferences("JRTT_DEEPLINK_SCHEME", null);
            } else {
                // Recorded just before the request so the callback can measure the elapsed time.
                operationRequestTime = System.currentTimeMillis();
                new JrttBackBookRequest(activity, new DataCallback() {
                    @Override
                    public void success(Object object) {
                        // 超过5秒，放弃
                        if (System.currentTimeMillis() - operationRequestTime > 5 * 1000) {
                            PreferenceUtils.removeByKey("readingPreferenceBookId");
                            return;
                        }
                        JrttBackBookModel jrttBackBookModel = (JrttBackBookModel) object;
                        if (jrttBackBookModel != null) {
                            String bookId = jrttBackBookModel.getBookId();
                            String schemeJrtt = jrttBackBookModel.getScheme();
                            // Response priority: a direct book id, then a complete male/female
                            // map, then a scheme. Anything else falls back to the locally stored
                            // reading-preference book.
                            if (!TextUtils.isEmpty(bookId)) {
                                openBookView(bookId);
                            } else if (jrttBackBookModel.bookIdMap != null && jrttBackBookModel.bookIdMap.female != null && jrttBackBookModel.bookIdMap.male != null) {
                                String gender = PreferenceUtils.getPreferences("KEY_USER_SELECT_SEX");
                                String bookIdJrtt;
                                if (!TextUtils.isEmpty(gender) && gender.equals("98")) {//选了男生
                                    bookIdJrtt = String.valueOf(jrttBackBookModel.bookIdMap.male);
                                } else {//用户性别没有或者选了女生都使用女生书籍
                                    bookIdJrtt = String.valueOf(jrttBackBookModel.bookIdMap.female);
                                }
                                openBookView(bookIdJrtt);
                            } else if (TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(schemeJrtt)) {
                                Navigator.navigationBreaderScheme(schemeJrtt, "deeplink,operation");
                            } else {
                                openReadingPreferenceBook();
                            }
                        } else {
                            openReadingPreferenceBook();
                        }

                    }

                    @Override
                    public void fail(String data) {
                        // A failed request still opens the locally stored reading-preference book
                        // if one exists.
                        openReadingPreferenceBook();
                    }
                });

                PreferenceUtils.setPreferences("KEY_BACK_BOOK_REQUEST_FIRST", "0");
            }
        }

        // The pending scheme navigates away and sets schemeProcessed, so later steps wait until
        // the resume-count rule clears it.
        if (!TextUtils.isEmpty(pendingScheme)) {
            Navigator.navigationBreaderScheme(pendingScheme, pendingSchemeParam);
            schemeProcessed = true;
            pendingScheme = null;
            pendingSchemeParam = null;
            return;
        }

        // The clipboard check runs once per tab handling and ends this call; the request's
        // callbacks or the dialog's dismissal run the chain again.
        if (!tabHandled && (currentTab == TAB_BOOKSHELF || currentTab == TAB_BOOKSTORE)) {
            tabHandled = true;
            showCodeSignalDialog(activity);
            return;
        }
        // The chain stays here until the host calls onShowAppUpdateprocessed or
        // setHasOperationDisplay(true).
        if (callback != null && !upgradeProcessed) {
            notifyUpgrade(currentTab);
            return;
        }
        // All four must hold: the date differs from the last showing, this is not the first
        // launch, initZhiKeDialog was called, and the zhike step is not yet marked done.
        if (!CommonUtils.getCurrentDateNew().equals(hikeDate) && notFirstEnter
                && zhikeDialogInit && !zhikeDisplayed) {
            showZhikeDialog();
            return;
        }
        // Tried once per tab change, because setCurrentTab clears operationDisplayed.
        if ((currentTab == TAB_BOOKSHELF || currentTab == TAB_BOOKSTORE) && !operationDisplayed) {
            showOperationEventDialog();
            return;
        }

        if ((currentTab == TAB_BOOKSHELF || currentTab == TAB_BOOKSTORE) && !notificationChecked) {
            showNotificationPermissionDialog();
            return;
        }

        // The last step. It runs only once across launches, because the shown flag is persisted,
        // and without a callback the chain simply ends.
        if (currentTab == TAB_BOOKSTORE && showingBookstoreRecommend && !hasShownBookstoreRecommendGuide) {
            if (callback != null) {
                // 标记需要锁定切换
                needLockHomeTab = true;
                callback.showBookstoreRecommendGuideDialog();
                hasShownBookstoreRecommendGuide = true;
                PreferenceUtils.setPreferences("KEY_HAS_SHOWN_BOOKSTORE_RECOMMEND_GUIDE", true);
                return;
            }
        }
    }

    /**
     * Runs on every resume. Unlike runLaunchFlow it does not check the activity or the scheme
     * flag, and it does not write KEY_BACK_BOOK_REQUEST_FIRST.
     */
    private void handlePendingDeeplink() {
        if (!TextUtils.isEmpty(deeplinkUriString)) {
            handleDeeplinkUri(Uri.parse(deeplinkUriString));
            schemeProcessed = true;
            deeplinkUriString = null;
        }
    }

    private void retryLaunchFlow() {
        runLaunchFlow();
    }

    // ================= 运营活动 =================

    private void showNotificationPermissionDialog() {

        try {
            notificationChecked = true;

            Activity activity = getActivity();
            // A missing or closing activity just continues the chain, which then stops at its own
            // activity check.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                runLaunchFlow();
                return;
            }

            // If encoding fails, the event is still reported with an empty value for that field.
            String systemVersion = "";
            String phoneModel = "";
            try {
                systemVersion = URLEncoder.encode(CommonUtils.getSystemVersion(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            try {
                phoneModel = URLEncoder.encode(CommonUtils.getPhoneModel(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Map<String, String> parameters = new HashMap<>();
            parameters.put("systemVersion", systemVersion);
            parameters.put("phoneModel", phoneModel);
            // When notifications are already enabled, the open state is reported and the chain
            // moves on with no dialog.
            if (NotificationPermissionHelper.isPermissionOpened(activity)) {
                EventTracker.onEvent(AppContext.globalContext, "NOTIFICATION_PERMISSION_OPEN", parameters);

                runLaunchFlow();
                return;
            } else {
                EventTracker.onEvent(AppContext.globalContext, "NOTIFICATION_PERMISSION_CLOSEING", parameters);
            }

            String notificationDate = PreferenceUtils.getPreferences("KEY_NOTIFICATION_DIALOG_DATE", null);
            // The dialog is offered at most once per CommonUtils.getCurrentDate value. The date is
            // stored whether or not the config lets it show.
            if (TextUtils.isEmpty(notificationDate) || !CommonUtils.getCurrentDate().equals(notificationDate)) {
                NotificationPermissionDialog notificationPermissionDialog = new NotificationPermissionDialog(getActivity());
                notificationPermissionDialog.setCallback(new NotificationPermissionDialog.OnNotificationCallback() {
                    @Override
                    public void onNotificationAction() {
                        runLaunchFlow();
                    }
                });
                // When the config disables the dialog, the chain continues at once; otherwise it
                // continues from the dialog's action callback.
                boolean isPushDialogDisplay = AppStaticConfigManager.getInstance().isPushDialogDisplay();
                if(isPushDialogDisplay){
                    notificationPermissionDialog.show();
                } else {
                    runLaunchFlow();
                }
                PreferenceUtils.setPreferences("KEY_NOTIFICATION_DIALOG_DATE", CommonUtils.getCurrentDate());
            } else {
                runLaunchFlow();
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * A cached event from an earlier response is used first. When one is found, no request is
     * made.
     */
    private void showOperationEventDialog() {
        if (showPendingOperationEvent()) return;
        if (requesting) return;
        requesting = true;
        new OperationEventRequest(new DataCallback() {
            @Override
            public void success(Object data) {
                requesting = false;
                OperationEventModel model = (OperationEventModel) data;
                Activity activity = getActivity();

                // 核心：tab 不对时存起来，回到书架/书城后再展示
                if (activity == null || (currentTab != TAB_BOOKSHELF && currentTab != TAB_BOOKSTORE)) {
                    saveOperationEvent(model);
                    return;
                }

                // An empty or null response counts as done, so the chain moves on to the
                // notification step.
                if (model == null || model.eventList.isEmpty() || model.eventList.get(0) == null) {
                    onOperationDismissed();
                    return;
                }

                OperationEventModel.EventModel event = model.eventList.get(0);
                operationDialogShowing = true;
                operationDialog = new BKOperationEventDialog(activity, event.picUrl, event.scheme, event.eventDesc);
                operationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        operationDialogShowing = false;
                        // A scheme containing "/app/home" leaves operationDisplayed false and does
                        // not re-run the chain from this listener.
                        if (!TextUtils.isEmpty(event.scheme) && event.scheme.contains("/app/home")) {
                            return;
                        }
                        onOperationDismissed();
                    }
                });
            }

            @Override
            public void fail(String data) {
                requesting = false;
                onOperationDismissed();
            }
        });
    }

    /**
     * Marks the operation step done and moves the chain on.
     */
    private void onOperationDismissed() {
        operationDisplayed = true;
        runLaunchFlow();
    }

    // ================= 至客弹窗 =================

    private void showZhikeDialog() {
        if (requesting) return;
        requesting = true;
        AdConfigModel.AdPosItem item =
                AdConfigManager.getAvailableAdPosItemAndSupplement(69);
        if (item == null) {
            markZhikeShown();
            return;
        }

        AdConfigModel.OpAdInfo info = item.opAdInfo;
        if (info == null) {
            markZhikeShown();
            return;
        }

        if (TextUtils.isEmpty(info.pic) || TextUtils.isEmpty(item.opAdInfo.scheme)) {
            markZhikeShown();
            return;
        }
        // Cleared before the activity check; markZhikeShown also clears it on each early exit
        // above.
        requesting = false;

        Activity activity = getActivity();
        if (activity == null) {
            markZhikeShown();
            return;
        }

        // Blocks the chain while the dialog is open; onZhikeClosed clears the flag.
        operationDialogShowing = true;
        BKZhikeDialog dialog = new BKZhikeDialog(activity,
                info.pic, info.scheme, "", false);
        dialog.setAdPosItem(item);
        dialog.show();
        AdManager.adStatistics("ENTER_APP_ZHIKE_DIALOG_EXPOSURE", item);

        // Dismissal and an item click both go through onZhikeClosed, which persists the shown
        // state and resumes the chain.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onZhikeClosed();
            }
        });
        dialog.setOnZhiKeItemClickListener(new BKZhikeDialog.OnZhiKeItemClickListener() {
            @Override
            public void onItemClick(View view) {
                onZhikeClosed();
            }
        });
    }

    /**
     * Persists the shown flag and today's date, so init reloads them on later launches.
     */
    private void onZhikeClosed() {
        operationDialogShowing = false;
        String date = CommonUtils.getCurrentDateNew();
        PreferenceUtils.setPreferences("KEY_HAS_SHOWN_ZHIKE", true);
        PreferenceUtils.setPreferences("KEY_HIKE_DATE", date);
        markZhikeShown();
    }

    /**
     * Updates only the in-memory state. Early exits therefore skip zhike for this instance without
     * persisting that.
     */
    private void markZhikeShown() {
        hikeDate = CommonUtils.getCurrentDateNew();
        zhikeDisplayed = true;
        requesting = false;
        runLaunchFlow();
    }

    // ================= Deeplink =================

    private void handleDeeplinkUri(Uri uri) {
        if (uri == null) return;

        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();
        String bookId = uri.getQueryParameter("bookId");
        String origin = uri.getQueryParameter("source");

        if (scheme.startsWith(AppConfig.DEEPLINK_SCHEME)
                && host.equals(AppConfig.DEEPLINK_HOST)) {
            if (bookId != null && origin != null && "/bookstore/bookDetails".equals(path)) {
                // Book detail opens with the source unchanged; only the reader path appends
                // ",deeplink".
                Navigator.startBookDetailActivity(bookId, origin, "A8,deeplink");
            } else if (bookId != null && origin != null && "/bookview/bookread".equals(path)) {
                String chapterNum = uri.getQueryParameter("chapterNum");
                // The reader path also needs chapterNum as a decimal integer; any other value is
                // ignored. source gains ",deeplink", so "push" becomes
                // "push,deeplink".
                if (chapterNum != null) {
                    int chapter;
                    try {
                        chapter = Integer.parseInt(chapterNum);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    origin += ",deeplink";
                    Navigator.startBookViewActivity(bookId, chapter, origin, "A8,deeplink,C1,C2");
                }
            }
        }
    }

    // ================= 暗号 =================

    private void showCodeSignalDialog(Activity activity) {
        String code = BKClipboardHelper.getInstance().getCodeSignalContent();
        if (TextUtils.isEmpty(code)) {
            retryLaunchFlow();
        } else {
            new CodeSignalRequest(activity, code, new DataCallback() {
                @Override
                public void success(Object data) {
                    // A response that arrives after the activity has closed is ignored and does
                    // not continue the chain.
                    if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    CodeSignalModel model = (CodeSignalModel) data;
                    // Only exist == 1 produces a dialog; any other value, or a null model,
                    // continues the chain.
                    if (model != null && model.exist == 1) {
                        codeSignalDialog = new CodeSignalDialog(getActivity(), model, CodeSignalDialog.PATH_HOME, new CodeSignalDialog.OnCloseCodeSignalDialogCallback() {
                            @Override
                            public void readBook(String bookId, int chapterNum) {
                                codeSignalDismissedByRead = true;
                                codeSignalDialog.dismiss();
                                if (!TextUtils.isEmpty(bookId)) {
                                    // A positive chapterNum is passed on as the minute count of a
                                    // task-finish request before reading. Otherwise the reader
                                    // opens directly.
                                    if (chapterNum > 0) {
                                        // 任务
                                        readBookAfterReward(bookId, chapterNum);
                                    } else {
                                        // 正常阅读
                                        Navigator.startBookViewActivity(bookId, 0, "codeSignalSearch", "codeSignalSearch", "", null);
                                    }
                                }
                            }
                        });
                        codeSignalDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (!codeSignalDismissedByRead) {
                                    retryLaunchFlow();
                                }
                                codeSignalDismissedByRead = false;
                            }
                        });
                        codeSignalDialog.show();
                        Map<String, String> extraMap = new HashMap<>();
                        // The exposure event records whether the reward was already received
                        // (received != 0) or not.
                        if (model.received == 0) {
                            extraMap.put("isReceive", "未领取界面");
                        } else {
                            extraMap.put("isReceive", "已领取界面");
                        }
                        EventTracker.onEvent(AppContext.globalContext, "HOME_CODE_SIGNAL_DIALOG_EXPOSURE", extraMap);

                        // Clearing the clipboard stops the same code from being matched again on
                        // the next tab change.
                        BKClipboardHelper.getInstance().clearClipboard();
                    } else {
                        retryLaunchFlow();
                    }
                }

                @Override
                public void fail(String data) {
                    retryLaunchFlow();
                }
            });
        }
    }

    /**
     * Every outcome opens the reader at chapter 0. rewardMsg is passed on only when the task's
     * extraData carries a non-empty one.
     */
    private void readBookAfterReward(final String bookId, int minute) {
        new TaskFinishRequest(minute, new DataCallback() {
            @Override
            public void success(Object data) {
                TaskFinishInfo task = (TaskFinishInfo) data;
                String rewardMsg = null;
                if (task != null && task.extraData != null && task.extraData.size() > 0) {
                    rewardMsg = (String) task.extraData.get("rewardMsg");
                }
                if (task != null && !TextUtils.isEmpty(rewardMsg)) {
                    Navigator.startBookViewActivity(bookId, 0, "codeSignalSearch", "codeSignalSearch", rewardMsg, null);
                } else if (task != null) {
                    Navigator.startBookViewActivity(bookId, 0, "codeSignalSearch", "codeSignalSearch", "", null);
                } else {
                    Navigator.startBookViewActivity(bookId, 0, "codeSignalSearch", "codeSignalSearch", "", null);
                }
            }

            @Override
            public void fail(String data) {
                Navigator.startBookViewActivity(bookId, 0, "codeSignalSearch", "codeSignalSearch", "", null);
            }
        });
    }

    // ================= 书籍 =================

    private void openReadingPreferenceBook() {
        String bookId = PreferenceUtils.getPreferences("readingPreferenceBookId", "");
        if (!TextUtils.isEmpty(bookId)) {
            Navigator.startBookViewActivity(bookId, 0, "welcome", "welcome");
            PreferenceUtils.removeByKey("readingPreferenceBookId");
        }
    }

    /**
     * An empty id falls back to the stored reading-preference book. A real id opens it and removes
     * that key, so the fallback cannot fire later.
     */
    private void openBookView(String bookId) {
        if (!TextUtils.isEmpty(bookId)) {
            Navigator.startBookViewActivity(bookId, 0, "deeplink", "A8,deeplink,C1,C2");
            Map<String, String> parameters = new HashMap<>();
            parameters.put("type", "书城");
            EventTracker.onEvent(AppContext.globalContext, "SCENE_RESTORATION_DATA_EXPOSURE", parameters);
            PreferenceUtils.removeByKey("readingPreferenceBookId");
        } else {
            openReadingPreferenceBook();
        }
    }

    /**
     * Removes the reading-preference book so a restored book is not followed by a second book
     * opening.
     */
    private void reportSceneRestoration() {
        PreferenceUtils.removeByKey("readingPreferenceBookId");
        Map<String, String> parameters = new HashMap<>();
        parameters.put("type", "欢迎页");
        EventTracker.onEvent(AppContext.globalContext, "SCENE_RESTORATION_DATA_EXPOSURE", parameters);
    }

    // ================= 运营缓存 =================

    private void saveOperationEvent(OperationEventModel model) {
        if (model == null || model.eventList.isEmpty()) return;
        PreferenceUtils.setPreferences(
                "KEY_OPERATION_EVENT",
                NBSGsonInstrumentation.toJson(new Gson(), model));
    }

    /**
     * Returns true whenever a cached model parses; the cache is cleared so it is used once, and
     * the caller skips the network request.
     */
    private boolean showPendingOperationEvent() {
        Activity activity = getActivity();
        if (activity == null) return false;

        String json = PreferenceUtils.getPreferences("KEY_OPERATION_EVENT", "");
        if (TextUtils.isEmpty(json)) return false;

        OperationEventModel model = GsonUtils.GsonToBean(json, OperationEventModel.class);
        if (model == null) return false;

        OperationEventModel.EventModel event = model.eventList.get(0);
        new BKOperationEventDialog(activity, event.picUrl, event.scheme, event.eventDesc)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        operationDialogShowing = false;
                        onOperationDismissed();
                    }
                });
        PreferenceUtils.setPreferences("KEY_OPERATION_EVENT", "");
        return true;
    }

    // ================= 升级 =================

    private void notifyUpgrade(int tab) {
        callback.upgrade(tab);
    }

    // ================= 回调 =================

    public interface LaunchCallback {
        void upgrade(int tab);

        void showBookstoreRecommendGuideDialog();

        void showBookshelfTopicGuideDialog();
    }
}
