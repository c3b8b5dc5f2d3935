/*
 * Posts a local notification when a broadcast arrives, usually from an alarm. The notification id,
 * title and text come from the intent's extras. The small icon is the application's own icon, read
 * from the package manager. Tapping the notification opens UnityPlayerNativeActivity and dismisses
 * the notification.
 */
package com.meltario.unity.meltarioUnityPlugin5;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayerNativeActivity;

/**
 * Posts the notification when an alarm scheduled by meltarioUnityPlugin5Controller.sendNotification
 * fires.
 */
public class NotificationReceiver extends BroadcastReceiver {
    public NotificationReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing PRIMARY_KEY extra falls back to id 0, so all such notifications share one
        // slot.
        int primary_key = intent.getIntExtra("PRIMARY_KEY", 0);
        String content_title = intent.getStringExtra("CONTENT_TITLE");
        String content_text = intent.getStringExtra("CONTENT_TEXT");
        Intent i = new Intent(context, UnityPlayerNativeActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT gives every notification the same tap action,
        // reused across calls.
        PendingIntent pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext());

        //アイコンをmenifestから取得
        PackageManager pm = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package cannot be found, nothing is posted.
            return;
        }
        int appIcon = applicationInfo.icon;

        builder.setSmallIcon(appIcon);
        builder.setContentTitle(content_title);
        builder.setContentText(content_text);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentIntent(pi);
        builder.setAutoCancel(true);

        // 通知を生成
        NotificationManagerCompat manager = NotificationManagerCompat.from(context.getApplicationContext());
        // Posting with an id that is already shown replaces that notification instead of adding a
        // second one.
        manager.notify(primary_key, builder.build());

        Log.d("Notification", "Notification Set");
    }
}
