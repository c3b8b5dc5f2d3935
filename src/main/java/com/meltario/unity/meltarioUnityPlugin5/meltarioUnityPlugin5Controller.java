/*
 * Static bridge for a Unity game: each public entry point posts its work to the activity's UI
 * thread. sendNotification puts the key, title and text into a broadcast intent for
 * NotificationReceiver and schedules it with AlarmManager. clearNotification cancels that alarm by
 * building a matching PendingIntent with the same key. The ad reward calls are wrapped in small
 * Runnables that pass their arguments on to GreeAdsReward.
 */
package com.meltario.unity.meltarioUnityPlugin5;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

import net.gree.reward.sdk.GreeAdsReward;

import java.util.Calendar;

public class meltarioUnityPlugin5Controller {

    private static RelativeLayout mainLayout;
    private final static int WC = RelativeLayout.LayoutParams.WRAP_CONTENT;
    private final static int FP = RelativeLayout.LayoutParams.FILL_PARENT;

    /**
     * Only init changes this flag, and only to true.
     */
    public static boolean enableDebugLog = false;

    public static void init(final Activity activity, final boolean debugMode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //RelativeLayoutのインスタンスを生成
                mainLayout = new RelativeLayout(activity);
                // addContentView places the layout on top of the existing content instead of
                // replacing it.
                activity.addContentView(mainLayout, new RelativeLayout.LayoutParams(WC, WC));

                // デバッグログがtrueの場合
                if (debugMode){
                    enableDebugLog = true;
                    // ログ出力
                    Log.d("webclapUnityPlugin4", "meltarioUnityPlugin4 Initialized");
                }
            }
        });
    }

    /**
     * unixtime is in seconds since the epoch, and primary_key names the alarm so that
     * CancelLocalNotification can find it later.
     */
    public static void SetLocalNotification(final Activity activity, final long unixtime, final int primary_key, final String content_title, final String content_text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendNotification(activity,unixtime, primary_key, content_title, content_text);
            }
        });
    }

    public static void CancelLocalNotification(final Activity activity, final int primary_key) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clearNotification(activity,primary_key);
            }
        });
    }

    /**
     * Runs on the UI thread, where GreeAdsReward receives the site id, key and sandbox flag.
     */
    public static void SetAppInfo(Activity activity, String siteId, String siteKey, boolean useSandbox) {
        activity.runOnUiThread(new SetAppInfoRunnable(siteId, siteKey, useSandbox));
    }

    public static void SendAction(Activity activity, String campaignId, String advertisement, String callbackURL, String identifier) {
        activity.runOnUiThread(new SendActionRunnable(activity, campaignId, advertisement, callbackURL, identifier));
    }

    public static void sendNotification(Activity activity, long unixtime, int primary_key, String content_title, String content_text){
        Activity activityUnityPlayer = UnityPlayer.currentActivity;
        // Scheduling uses the application context of Unity's current activity.
        Context context = activityUnityPlayer.getApplicationContext();
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.putExtra("PRIMARY_KEY",primary_key);
        intent.putExtra("CONTENT_TITLE",content_title);
        intent.putExtra("CONTENT_TEXT",content_text);

        Calendar calendar = Calendar.getInstance();
        // Converts seconds to milliseconds, so 1500000000 becomes 1500000000000.
        calendar.setTimeInMillis(unixtime * 1000);

        // PendingIntents whose intents differ only in extras count as equal, so primary_key as the
        // request code keeps alarms apart. The same key with FLAG_UPDATE_CURRENT swaps in the new
        // title and text.
        PendingIntent sender = PendingIntent.getBroadcast(context, primary_key, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // AlarmManager取得
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // 登録
        am.set( AlarmManager.RTC_WAKEUP , calendar.getTimeInMillis(), sender);

        Log.i("Unity","SendNotificationStart "+ calendar.getTimeInMillis());
    }
    public static void clearNotification(Activity activity, int primary_key){
        Log.i("Unity","ClearNotificationStart");
        Context context = activity.getApplicationContext();
        // The intent has no extras but still matches the scheduled one, because matching ignores
        // extras and the request code is the same key.
        Intent intent = new Intent(context, NotificationReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, primary_key, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // AlarmManager取得
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // This only removes the pending alarm; a notification that is already shown stays.
        am.cancel(sender);
        // Also cancels the PendingIntent itself, so it no longer exists in the system.
        sender.cancel();
    }

    /**
     * Captures the arguments so that the call can run later on the UI thread.
     */
    private static final class SetAppInfoRunnable implements Runnable {
        final String siteId;
        final String siteKey;
        final boolean useSandbox;

        SetAppInfoRunnable(String siteId, String siteKey, boolean useSandbox) {
            this.siteId = siteId;
            this.siteKey = siteKey;
            this.useSandbox = useSandbox;
        }

        @Override public void run() {
            GreeAdsReward.setAppInfo(this.siteId, this.siteKey, this.useSandbox);
        }
    }

    /**
     * Holds the activity and the action arguments until run executes on the UI thread.
     */
    private static final class SendActionRunnable implements Runnable {
        final Activity activity;
        final String campaignId;
        final String advertisement;
        final String callbackURL;
        final String identifier;

        SendActionRunnable(Activity activity, String campaignId, String advertisement, String callbackURL, String identifier) {
            this.activity = activity;
            this.campaignId = campaignId;
            this.advertisement = advertisement;
            this.callbackURL = callbackURL;
            this.identifier = identifier;
        }

        @Override public void run() {
            GreeAdsReward.sendAction(this.activity, this.campaignId, this.advertisement, this.callbackURL, this.identifier);
        }
    }
}
