/*
 * Checks the controller's game-facing calls against Robolectric's shadows. Scheduled alarms are
 * read from the ShadowAlarmManager and fired by hand, and the notifications the receiver then
 * posts are read back by id. The reward calls are checked through the log lines that GreeAdsReward
 * writes. Each test gets a fresh activity from setUp and idles the main looper after its calls,
 * because queued work and broadcasts only run then.
 */
package com.meltario.unity.meltarioUnityPlugin5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayerNativeActivity;

import java.util.List;

import jp.norvitra.IkemenTalk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class meltarioUnityPlugin5ControllerTest {
    private UnityPlayerNativeActivity activity;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fires one alarm and idles so its broadcast reaches the receiver, then returns what was
     * posted under id; the tests pass the notification key as that id.
     */
    private Notification fire(ScheduledAlarm alarm, int id) {
        alarms.fireAlarm(alarm);
        idle();
        return posted(id);
    }

    private Notification posted(int id) {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void initAddsLayoutAndTurnsDebugLogOnOnlyWhenAsked() {
        // The flag is static, so it is reset first to keep the false case below independent of
        // earlier tests.
        meltarioUnityPlugin5Controller.enableDebugLog = false;
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();

        meltarioUnityPlugin5Controller.init(activity, false);
        idle();
        // One init call must add exactly one child view to the activity's content view.
        assertEquals(before + 1, content.getChildCount());
        assertFalse(meltarioUnityPlugin5Controller.enableDebugLog);

        meltarioUnityPlugin5Controller.init(activity, true);
        idle();
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof RelativeLayout);
        assertTrue(meltarioUnityPlugin5Controller.enableDebugLog);
    }

    @Test
    public void setLocalNotificationKeepsOneAlarmPerKey() {
        // Key 1 is scheduled twice, and the third call should replace the first alarm rather than
        // add a third one. Times are in seconds, so 2000000060 becomes 2000000060000 ms.
        meltarioUnityPlugin5Controller.SetLocalNotification(activity, 2000000000L, 1, "first", "one");
        meltarioUnityPlugin5Controller.SetLocalNotification(activity, 2000000060L, 2, "second", "two");
        meltarioUnityPlugin5Controller.SetLocalNotification(activity, 2000000120L, 1, "again", "later");
        idle();

        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        for (ScheduledAlarm alarm : scheduled) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        }
        ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        assertEquals(2000000060000L, next.getTriggerAtMs());
        // The order of the list is not relied on: whichever alarm is not the earliest must be the
        // replacement for key 1.
        ScheduledAlarm replaced = scheduled.get(0) == next ? scheduled.get(1) : scheduled.get(0);
        assertEquals(2000000120000L, replaced.getTriggerAtMs());

        // Firing it posts under id 1 with the newer title and text, which shows that the extras
        // were replaced along with the time.
        Notification posted = fire(replaced, 1);
        assertEquals("again", shadowOf(posted).getContentTitle());
        assertEquals("later", shadowOf(posted).getContentText());
    }

    @Test
    public void cancelLocalNotificationLeavesOtherKeys() {
        meltarioUnityPlugin5Controller.SetLocalNotification(activity, 2000000000L, 1, "first", "one");
        meltarioUnityPlugin5Controller.SetLocalNotification(activity, 2000000060L, 2, "second", "two");
        // Only key 1 is cancelled, so key 2's alarm at 2000000060000 ms must remain.
        meltarioUnityPlugin5Controller.CancelLocalNotification(activity, 1);
        idle();

        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(2000000060000L, scheduled.get(0).getTriggerAtMs());
    }

    @Test
    public void firedAlarmPostsNotificationThatOpensTheGame() {
        meltarioUnityPlugin5Controller.SetLocalNotification(activity, 2000000000L, 7, "title", "text");
        idle();

        Notification posted = fire(alarms.peekNextScheduledAlarm(), 7);
        assertEquals("title", shadowOf(posted).getContentTitle());
        assertEquals("text", shadowOf(posted).getContentText());
        assertEquals(R.drawable.app_icon, posted.icon);
        // Masking with FLAG_AUTO_CANCEL checks that bit alone, whatever other flags the
        // notification carries.
        assertEquals(Notification.FLAG_AUTO_CANCEL, posted.flags & Notification.FLAG_AUTO_CANCEL);
        Intent opened = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(UnityPlayerNativeActivity.class.getName(), opened.getComponent().getClassName());

        // A second key is scheduled and fired to check that doing so does not cancel the first
        // notification's PendingIntent.
        meltarioUnityPlugin5Controller.SetLocalNotification(activity, 2000000060L, 8, "later", "text");
        idle();
        fire(alarms.peekNextScheduledAlarm(), 8);
        assertFalse(shadowOf(posted.contentIntent).isCanceled());
    }

    @Test
    public void broadcastWithoutKeyPostsUnderIdZero() {
        // The broadcast carries a title but no key extra, so the receiver is expected to post it
        // under id 0.
        activity.sendBroadcast(new Intent(activity, NotificationReceiver.class).putExtra("CONTENT_TITLE", "no key"));
        idle();

        assertEquals("no key", shadowOf(posted(0)).getContentTitle());
    }

    @Test
    public void setAppInfoPassesItsValuesToGreeAdsReward() {
        meltarioUnityPlugin5Controller.SetAppInfo(activity, "site-1", "key-1", true);
        idle();

        // The three values must reach setAppInfo unchanged and in their order.
        assertEquals("setAppInfo siteId=site-1 siteKey=key-1 useSandbox=true", onlyGreeAdsRewardLog());
    }

    @Test
    public void sendActionPassesItsValuesToGreeAdsReward() {
        meltarioUnityPlugin5Controller.SendAction(activity, "campaign-1", "ad-1", "https://example.invalid/cb", "user-1");
        idle();

        // The log names the activity's simple class name, so this also checks that the activity
        // passed in is the one forwarded.
        assertEquals("sendAction activity=UnityPlayerNativeActivity campaignId=campaign-1 advertisement=ad-1"
                + " callbackURL=https://example.invalid/cb identifier=user-1", onlyGreeAdsRewardLog());
    }

    /**
     * Requires exactly one line under the GreeAdsReward tag, so a duplicated or missing call fails
     * the test.
     */
    private static String onlyGreeAdsRewardLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GreeAdsReward");
        assertEquals(1, logs.size());
        return logs.get(0).msg;
    }
}
