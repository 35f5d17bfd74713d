/*
 * Drives the home screen's bottom tab bar. It finds the shelf, store, free, task and space tabs
 * inside rootView, the task tab in a plain and a "common" variant. Clicks become positions 0 to 4
 * that are marked selected and passed to a TabClickListener. While a configured time window is
 * open, it restyles tabs once from AppStaticConfigManager's button list, using icon files cached
 * in the public Pictures/breader folder and requesting downloads of missing ones. It also toggles
 * the red-dot and tip views. Construct it only after rootView is inflated, because the constructor
 * looks up every view immediately.
 */
package com.welvodor.breader.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bikann.htreader.R;
import com.melrevia.common.AppContext;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.advert.AppStaticConfigManager;
import com.welvodor.breader.commonlib.external.HomeLaunchCoordinator;
import com.welvodor.breader.commonlib.external.ViewUtils;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.model.AppStaticConfigInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.List;

@NBSInstrumented
public class HomeTabController implements View.OnClickListener {

    /**
     * tab 监听点击事件
     */
    private TabClickListener tabClickListener;
    /**
     * 展示的view
     */
    private View rootView;
    /**
     * 书架
     */
    private View shelfTab;
    /**
     * 书城
     */
    private View storeTab;
    /**
     * 签到
     */
    private View taskTab;
    /**
     * 福利
     */
    private View taskCommonTab;
    /**
     * 免费
     */
    private View freeTab;
    /**
     * 空间
     */
    private View spaceTab;
    /**
     * 显示签到红点的数字显示
     */
    private TextView taskPointText;
    /**
     * Home Tips提示
     */
    private TextView taskTipText;
    /**
     * 福利title
     */
    private TextView taskCommonText;
    /**
     * 书架icon
     */
    private ImageView shelfIcon;
    /**
     * 签到icon
     */
    private ImageView taskIcon;
    /**
     * 福利icon
     */
    private ImageView taskCommonIcon;
    /**
     * 书城icon
     */
    private ImageView storeIcon;
    /**
     * 免费icon
     */
    private ImageView freeIcon;
    /**
     * 空间icon
     */
    private ImageView spaceIcon;
    /**
     * 书架title
     */
    private TextView shelfText;
    /**
     * 书城title
     */
    private TextView storeText;
    /**
     * 签到title
     */
    private TextView taskText;
    /**
     * 免费title
     */
    private TextView freeText;
    /**
     * 空间title
     */
    private TextView spaceText;
    /**
     * 发现模块显示红点的数字显示
     */
    private TextView discoveryPointView;
    /**
     * 空间红点
     */
    private View spacePointView;

    /**
     * Used only to start tab icon downloads.
     */
    private Context context;

    /**
     * All views are bound and the configured styling is applied here, so no further setup call is
     * needed before use.
     */
    public HomeTabController(View rootView,TabClickListener clickListener,Context context) {
        this.rootView = rootView;
        tabClickListener = clickListener;
        this.context = context;

        initViews();
    }

    /**
     * Marks the tab and records the index on the coordinator but does not notify the listener,
     * unlike onClick and changeTabSelectPosition.
     */
    public void setCurrentItem(int index){
        selectTab(index);
        HomeLaunchCoordinator.getInstance().setCurrentTab(index);
    }

    /**
     * Every lookup must find its view: a missing id makes the following setOnClickListener or
     * setVisibility throw, and spacePointView is used later without a null check.
     */
    private void initViews(){
        shelfTab = rootView.findViewById(R.id.home_shelf_rl);
        shelfTab.setOnClickListener(this);
        storeTab = rootView.findViewById(R.id.home_store_rl);
        storeTab.setOnClickListener(this);
        freeTab = rootView.findViewById(R.id.home_free_rl);
        freeTab.setOnClickListener(this);
        spaceTab = rootView.findViewById(R.id.home_space_rl);
        spaceTab.setOnClickListener(this);
        taskTab = rootView.findViewById(R.id.home_task_rl);
        taskTab.setOnClickListener(this);
        // Looked up from the window's root view rather than rootView, so the tip view may sit
        // outside the tab bar layout.
        taskTipText = (TextView) rootView.getRootView().findViewById(R.id.task_home_tip);
        taskTipText.setVisibility(View.GONE);



        taskCommonTab = rootView.findViewById(R.id.home_task_common_rl) ;
        taskCommonTab.setOnClickListener(this);



        taskPointText = (TextView) rootView.findViewById(R.id.task_point_tv);
        taskPointText.setVisibility(View.GONE);

        discoveryPointView = (TextView) rootView.findViewById(R.id.discovery_point_tv);
        discoveryPointView.setVisibility(View.GONE);

        spacePointView = rootView.findViewById(R.id.space_point_view);

        // 书架
        shelfIcon = (ImageView) rootView.findViewById(R.id.shelf_iv);
        // 书城
        storeIcon = (ImageView) rootView.findViewById(R.id.store_iv);
        // 签到
        taskIcon = (ImageView) rootView.findViewById(R.id.task_iv);
        // 免费
        freeIcon = (ImageView) rootView.findViewById(R.id.free_iv);
        // 空间
        spaceIcon = (ImageView) rootView.findViewById(R.id.space_iv);
        // 福利
        taskCommonIcon = (ImageView) rootView.findViewById(R.id.task_common_iv);

        // 书架
        shelfText = (TextView) rootView.findViewById(R.id.shelf_tv);
        // 书城
        storeText = (TextView) rootView.findViewById(R.id.store_tv);
        // 签到
        taskText = (TextView) rootView.findViewById(R.id.task_tv);
        // 免费
        freeText = (TextView) rootView.findViewById(R.id.free_tv);
        // 空间
        spaceText = (TextView) rootView.findViewById(R.id.space_tv);
        //福利
        taskCommonText = (TextView) rootView.findViewById(R.id.task_common_tv);



        // The configuration is read only once, at construction; later changes need a new
        // controller.
        AppStaticConfigInfo.TabButtonInfo tabButtonInfo = AppStaticConfigManager.getInstance().getTabButtonInfo();
        if (tabButtonInfo != null) {
            long startTime = tabButtonInfo.getStartTime();
            long endTime = tabButtonInfo.getEndTime();
            // The window is exclusive at both ends: with start 1000 and end 2000, a current time
            // of 1500 applies the buttons, while 1000 or 2000 does not.
            long currentTime = System.currentTimeMillis();
            // 活动没结束 > 开始  < 结束 在时间范围内才换
            if (currentTime > startTime && currentTime < endTime) {
                applyTabButtons(tabButtonInfo);
            }
        }
    }

    /**
     * Maps a configured button type to its title view: 1 shelf, 2 store, 4 free, 5 space, and 6
     * the task tab, or the common task tab when the name is non-empty. Any other type, such as 3,
     * returns null and the button is skipped. These type numbers differ from selectTab's
     * positions, where store is 0.
     */
    private TextView getTextView(int type, String name) {
        switch (type) {
            case 2:
                return storeText;
            case 1:
                return shelfText;
            case 6:
                if (TextUtils.isEmpty(name)) {
                    return taskText;
                } else {
                    return taskCommonText;
                }
            case 4:
                return freeText;
            case 5:
                return spaceText;
            default:
                return null;
        }
    }

    /**
     * Uses the same type mapping as getTextView; the two must stay in step, or applyTabButtons
     * pairs one tab's icon with another tab's title.
     */
    private ImageView getTabIconView(int type, String name) {
        switch (type) {
            case 2:
                return storeIcon;
            case 1:
                return shelfIcon;
            case 6:
                if (TextUtils.isEmpty(name)) {
                    return taskIcon;
                } else {
                    return taskCommonIcon;
                }
            case 4:
                return freeIcon;
            case 5:
                return spaceIcon;
            default:
                return null;
        }
    }


    /**
     * The listener may be null, in which case clicks only change the selection.
     */
    private void notifyTabClick(int position) {
        if(tabClickListener != null) {
            tabClickListener.onClick(position);
        }
    }

    /**
     * The "me" tab's red dot: unread messages or a user centre red dot.
     */
    public void setCurrentPointVisible(boolean visible) {
        spacePointView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private String discoveryKey = "";

    /**
     * 发现模块红点提示
     * @param visiable
     */
    public void setDiscoveryCurrentPointVisiable(boolean visiable,String discoveryTime) {
        // The key is stored even when hiding the dot; only a non-empty key lets hideDiscoveryPoint
        // persist the seen flag later.
        discoveryKey = discoveryTime;

        if(discoveryPointView != null) {
            if(visiable) {
                discoveryPointView.setVisibility(View.VISIBLE);
            } else {
                discoveryPointView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 签到红点提示，始终隐藏
     * @param visiable
     */
    public void setTaskPointVisiable(boolean visiable) {
        if(taskPointText != null) {
            taskPointText.setVisibility(View.GONE);
        }
    }

    /**
     * Home Tips显示
     *
     * @param text
     * @param visiable
     */
    public void setTaskTipsVisiable(String text, boolean visiable) {
        // A request to show with empty text still hides the tip, so it never appears blank.
        if (taskTipText != null) {
            if (visiable) {
                if (!TextUtils.isEmpty(text)) {
                    taskTipText.setVisibility(View.VISIBLE);
                    taskTipText.setText(text);
                } else {
                    taskTipText.setVisibility(View.GONE);
                }
            } else {
                taskTipText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // While the coordinator locks the tabs, the click is ignored, but the exit and tracking
        // calls still run so every enter call is matched.
        if(HomeLaunchCoordinator.getInstance().isNeedLockHomeTab()){
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
    	// View ids become positions: store 0, free 1, both task variants 2, shelf 3 and space 4.
    	// Each case updates the selection before notifying the listener.
    	switch (v.getId()) {
            case R.id.home_shelf_rl:
                selectTab(3);
                notifyTabClick(3);
                break;
            case R.id.home_store_rl:
                selectTab(0);
                notifyTabClick(0);
                break;
            case R.id.home_task_rl:
            case R.id.home_task_common_rl:
                selectTab(2);
                notifyTabClick(2);
                // Opening the task tab stores today's date under "lastSignKey", after the listener
                // has already run.
                PreferenceUtils.setPreferences("lastSignKey", CommonUtils.getCurrentDate());
                break;
            case R.id.home_free_rl:
                selectTab(1);
                notifyTabClick(1);
                break;
    		case R.id.home_space_rl:
                selectTab(4);
                notifyTabClick(4);
    			break;
    		default:
    			break;
    	}
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Only one task variant is cleared, chosen by taskCommonTab's current visibility; the same
     * test picks which one to select for position 2, so both branches agree while that visibility
     * is unchanged. Positions outside 0 to 4 leave every tab cleared.
     */
    private void selectTab(int position){
        shelfTab.setSelected(false);
        storeTab.setSelected(false);
        if (taskCommonTab.getVisibility() == View.VISIBLE) {
            taskCommonTab.setSelected(false);
        } else {
            taskTab.setSelected(false);
        }
        freeTab.setSelected(false);
        spaceTab.setSelected(false);
        switch (position){
            case 0:
                storeTab.setSelected(true);
                break;
            case 1:
                freeTab.setSelected(true);
                break;
            case 2:
                if (taskCommonTab.getVisibility() == View.VISIBLE) {
                    taskCommonTab.setSelected(true);
                } else {
                    taskTab.setSelected(true);
                }
                break;
            case 3:
                // Selecting the shelf also clears the discovery dot.
                hideDiscoveryPoint();
                shelfTab.setSelected(true);
                break;
            case 4:
                spaceTab.setSelected(true);
                break;
        }

    }

    /**
     * 隐藏发现模块红点
     */
    private void hideDiscoveryPoint(){
        // Acts only after setDiscoveryCurrentPointVisiable has stored a non-empty key; it then
        // persists KEY_DISCOVERY_POINT as true and hides the dot.
        if(discoveryPointView != null && !TextUtils.isEmpty(discoveryKey)) {
            PreferenceUtils.setPreferences("KEY_DISCOVERY_POINT", true);
            discoveryPointView.setVisibility(View.GONE);
        }
    }

    /**
     * For each button it skips null entries and unmapped types, requests downloads of up to four
     * icons, applies icons by the rules below, then applies the title colours.
     */
    private void applyTabButtons(AppStaticConfigInfo.TabButtonInfo info) {

        try {
            // A null list makes the for-each throw a NullPointerException, which the catch
            // reports; nothing is styled in that case.
            List<AppStaticConfigInfo.TabButton> tabButtonList = info.getTabButtonsList();

            for (AppStaticConfigInfo.TabButton tabButton : tabButtonList) {
                if (tabButton == null) {
                    continue;
                }
                String selectImg = tabButton.getSelectIcon();
                String defaultImg = tabButton.getIcon();

                String selectCommonImg = tabButton.getCommonSelectIcon();
                String defaultCommonImg = tabButton.getCommonIcon();

                String selectedColor = tabButton.getSelectColor();
                String defaultColor = tabButton.getColor();

                String showName = tabButton.getTitle();
                int position = tabButton.getType();

                ImageView imageView = getTabIconView(position,showName);
                TextView textView = getTextView(position, showName);

                if (imageView == null || textView == null) {
                    continue;
                }

                // The existence checks below look only at local files, so an icon is applied only
                // if its file is already present when they run.
                downloadTabIcon(selectImg);
                downloadTabIcon(defaultImg);

                downloadTabIcon(selectCommonImg);
                downloadTabIcon(defaultCommonImg);

                String resPathDefault = getTabIconPath(defaultImg);
                String resPathSelect = getTabIconPath(selectImg);

                // For a titled type 6 button, the common tab is shown only when both common icons
                // exist locally. Otherwise the plain task tab is restored with the default icons,
                // and imageView and textView are repointed so the colour also goes to taskText.
                if(!TextUtils.isEmpty(showName)) {
                    if (position == 6) {//福利通用配置
                        String resPathDefaultCommon = getTabIconPath(defaultCommonImg);
                        String resPathSelectCommon = getTabIconPath(selectCommonImg);

                        boolean fileExists1 = ViewUtils.isFileExists(resPathDefaultCommon);
                        boolean fileExists2 = ViewUtils.isFileExists(resPathSelectCommon);

                        if (fileExists1 && fileExists2) {
                            taskCommonTab.setVisibility(View.VISIBLE);
                            taskTab.setVisibility(View.GONE);

                            ViewUtils.setBackGround(imageView, resPathDefaultCommon, resPathSelectCommon);
                        } else {
                            taskCommonTab.setVisibility(View.GONE);
                            taskTab.setVisibility(View.VISIBLE);

                            imageView = taskIcon;
                            textView = taskText;
                            ViewUtils.setBackGround(imageView, resPathDefault, resPathSelect);
                        }
                    } else {//position的值不等于6时
                        // Other titled types get their icons without any file-existence check.
                        ViewUtils.setBackGround(imageView, resPathDefault, resPathSelect);
                    }
                }else{//显示文字为空时
                    // For untitled buttons, only type 6 gets icons, and only when both default
                    // files exist; other types keep their layout icons and receive only the
                    // colour.
                    if (position == 6 && TextUtils.isEmpty(showName)) {//福利通用配置
                        boolean fileExists1 = ViewUtils.isFileExists(resPathDefault);
                        boolean fileExists2 = ViewUtils.isFileExists(resPathSelect);

                        if (fileExists1 && fileExists2) {
                            taskCommonTab.setVisibility(View.GONE);
                            taskTab.setVisibility(View.VISIBLE);

                            ViewUtils.setBackGround(imageView, resPathDefault, resPathSelect);
                        }
                    }
                }
                // Colours apply only when both are set, with the selected colour passed first. A
                // malformed value makes Color.parseColor throw IllegalArgumentException, which
                // ends the loop, so later buttons stay unstyled.
                if (!TextUtils.isEmpty(defaultColor) && !TextUtils.isEmpty(selectedColor)) {
                    ViewUtils.setTextColor(Color.parseColor(selectedColor), Color.parseColor(defaultColor), textView, tabButton.getTitle());
                }

            }
        } catch (Exception e) {
            // 自定义Home首页tab 异常上报
            EventTracker.onEvent(AppContext.globalContext, "HOME_BOTTOM_TAB_EXCEPTION"
                    , "exception", e.getMessage());
        }
    }

    /**
     * Maps an icon URL to a cache file named by its last path segment in Pictures/breader,
     * creating the folder on first use. Example: a URL ending in /tab/shelf_on.png maps to
     * Pictures/breader/shelf_on.png. Two URLs with the same last segment therefore share one file.
     * An empty value returns null.
     */
    private String getTabIconPath(String value){
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();

        File files = new File(pictures, "breader");
        if (!files.exists()) {
            files.mkdirs();
        }
        String lastPath = Uri.parse(value).getLastPathSegment();
        return new File(files, lastPath).getAbsolutePath();
    }

    /**
     * Starts a download only when the URL is non-empty and its cache file is not yet present, so
     * repeated calls for a cached icon do nothing.
     */
    public void downloadTabIcon(String url){
        if (TextUtils.isEmpty(url)) {
            return ;
        }
        String resPath = getTabIconPath(url);
        if (!TextUtils.isEmpty(resPath)) {
            if (!ViewUtils.isFileExists(resPath)) {
                //下载图片
                ViewUtils.onDownLoad(url, context);
            }
        }
    }

    /**
     * isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices rely on the null and
     * isFinishing checks alone.
     */
    public boolean isDestroy(Activity activity){
        if (activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    public interface TabClickListener{
        void onClick(int position);
    }

    public void changeTabSelectPosition(int index) {
        // Indices below 6 pass, including 5 and negative values. selectTab marks a tab only for 0
        // to 4, but the listener still receives whatever index passed.
        if (index < 6) {
            selectTab(index);
            notifyTabClick(index);
        }
    }

}
