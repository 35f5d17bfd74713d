package com.welvodor.breader.commonlib.external;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.melrevia.common.AppContext;
import com.welvodor.breader.commonlib.R;

import org.json.JSONObject;

import java.util.LinkedList;

/**
 * Keeps the custom push messages that arrive while the app runs and, each time a screen polls,
 * shows the oldest one as a local notification, as often a day as the static config's custom push
 * count allows. A tap opens the push click screen with the message's scheme and task.
 */
public class PushDataManager {

    private static final String CHANNEL_ID = "breader_custom_push";
    /** The app's push click screen (BKPushActivity), named here because it lives in the app. */
    private static final String PUSH_CLICK_ACTIVITY = "com.welvodor.breader.view.BKPushActivity";

    private static volatile PushDataManager sInstance;

    private final LinkedList<PushData> pendingData = new LinkedList<PushData>();
    private int notificationId = 1000;

    /**
     * One custom push message: the notification's title and text, the scheme it opens, and the
     * optional task finished by the tap with the reward tip and content shown for it.
     */
    private static class PushData {
        String id;
        String title;
        String text;
        String scheme;
        String taskId;
        String taskRewardTip;
        String taskRewardContent;
    }

    public static PushDataManager getInstance() {
        if (sInstance == null) {
            synchronized (PushDataManager.class) {
                if (sInstance == null) {
                    sInstance = new PushDataManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Queues a custom message's payload, a JSON object such as {"title":"New chapter","text":"...",
     * "scheme":"breader://...","taskId":"12","taskRewardTip":"...","taskRewardContent":"..."}.
     * A payload that is not JSON or has neither title nor text is dropped.
     */
    public synchronized void pullCustomData(String custom) {
        if (TextUtils.isEmpty(custom)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(custom);
            PushData data = new PushData();
            data.id = json.optString("id");
            data.title = json.optString("title");
            data.text = json.optString("text");
            data.scheme = json.optString("scheme");
            data.taskId = json.optString("taskId");
            data.taskRewardTip = json.optString("taskRewardTip");
            data.taskRewardContent = json.optString("taskRewardContent");
            if (TextUtils.isEmpty(data.title) && TextUtils.isEmpty(data.text)) {
                return;
            }
            pendingData.add(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the oldest waiting message when today's count has room left (the check uses up one
     * of today's pushes); otherwise it keeps waiting for a later poll.
     */
    public synchronized void pollIntervalPushData() {
        if (pendingData.isEmpty()) {
            return;
        }
        if (!AppStaticConfigManager.getInstance().isLeftDisplayCountToday()) {
            return;
        }
        showNotification(pendingData.removeFirst());
    }

    private void showNotification(PushData data) {
        Context context = AppContext.globalContext;
        if (context == null) {
            return;
        }
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setClassName(context, PUSH_CLICK_ACTIVITY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("id", data.id);
            intent.putExtra("type", "custom");
            intent.putExtra("scheme", data.scheme);
            intent.putExtra("taskId", data.taskId);
            intent.putExtra("taskRewardTip", data.taskRewardTip);
            intent.putExtra("taskRewardContent", data.taskRewardContent);
            int id = notificationId++;
            PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.infra2_push_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            int icon = context.getApplicationInfo().icon;
            builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_more)
                    .setContentTitle(data.title)
                    .setContentText(data.text)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
            manager.notify(id, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
