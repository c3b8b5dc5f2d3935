/*
 * Drives the plug-in controller through one session under Robolectric, in the order a game's
 * scripts would. It initialises the controller, passes app info and an ad action, schedules two
 * local notifications and cancels one. It then fires the earliest scheduled alarm and prints each
 * notification that the NotificationManager reports as active. Idling the main looper after the
 * calls, and again after the alarm, is what lets queued work and the broadcast receiver run before
 * anything is read.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.meltario.unity.meltarioUnityPlugin5.meltarioUnityPlugin5Controller;
import com.unity3d.player.UnityPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the Unity game's part, with Robolectric as Android: it calls the plug-in as the game's
 * scripts would, lets the remaining alarm go off and prints the notification that Android holds.
 * Run it with: mvn -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void playTheGame() {
        // Sends android.util.Log output to the console, so the lines that the plug-in and
        // GreeAdsReward log show up when this runs.
        ShadowLog.stream = System.out;
        UnityPlayerNativeActivity activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
        // This is in seconds rather than milliseconds, because SetLocalNotification takes epoch
        // seconds: now + 60 becomes an alarm at (now + 60) * 1000 ms.
        long now = System.currentTimeMillis() / 1000;

        meltarioUnityPlugin5Controller.init(activity, true);
        meltarioUnityPlugin5Controller.SetAppInfo(activity, "1234", "example-site-key", true);
        meltarioUnityPlugin5Controller.SendAction(activity, "5678", "example-ad", "https://example.invalid/callback", "player-1");
        meltarioUnityPlugin5Controller.SetLocalNotification(activity, now + 60, 1, "Stamina is full", "Come back and play");
        meltarioUnityPlugin5Controller.SetLocalNotification(activity, now + 120, 2, "Daily bonus", "Your bonus is waiting");
        // Cancelling key 1 leaves key 2's alarm, at now + 120 seconds, so that is the alarm
        // expected to fire below.
        meltarioUnityPlugin5Controller.CancelLocalNotification(activity, 1);
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Idling again lets the receiver that the fired alarm reaches run and post its
        // notification before the active notifications are listed.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            System.out.println("Posted notification: id=" + posted.getId()
                    + " title=" + shadowOf(posted.getNotification()).getContentTitle()
                    + " text=" + shadowOf(posted.getNotification()).getContentText());
        }
    }
}
