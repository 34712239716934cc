/*
 * Drives LocalNotificationManager against Robolectric's shadow alarm and notification managers of
 * an activity launched fresh before each test. Scheduling sets one RTC_WAKEUP alarm per call, and
 * its PendingIntent targets LocalNotificationReceiver under a request code taken from the
 * "notification.requestCode" counter in shared preferences. Firing that alarm and idling the main
 * looper posts the notification. createLocalNotification posts one straight away, while clear and
 * cancel-all empty the shown notifications and the pending alarms, and cancel-all also resets the
 * counter.
 */
package com.obnomex.commons.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obnomex.commons.Host;
import com.obnomex.commons.activity.ObnomexProxyActivity;
import com.obnomex.commons.util.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationManagerTest {

	private ObnomexProxyActivity activity;
	private ShadowAlarmManager alarms;
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		Host.reset(true);
		activity = Host.launch(null).get();
		alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/**
	 * Fixed title, text and ticker, a sound name that matches no resource, and badge 3; time is
	 * the alarm's trigger time.
	 */
	private void schedule(long time, String imageName, String payload) {
		LocalNotificationManager.getInstance().scheduleLocalNotification(time, "Title", "Text", "Ticker", imageName,
				"no_such_sound", payload, 3);
	}

	/**
	 * Gives -1 when the counter has never been written.
	 */
	private int requestCounter() {
		return Global.getPreferences(activity).getInt("notification.requestCode", -1);
	}

	@Test
	public void scheduleSetsOneAlarmPerCallUnderTheNextRequestCode() {
		schedule(1000L, "app_icon", "{}");
		schedule(2000L, null, null);

		List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(2, scheduled.size());
		for (int code = 0; code < 2; code++) {
			ScheduledAlarm alarm = scheduled.get(code);
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
			// The trigger times follow the calls: code 0 fires at 1000 and code 1 at 2000.
			assertEquals(1000L * (code + 1), alarm.triggerAtTime);
			assertEquals(code, shadowOf(alarm.operation).getRequestCode());
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			assertEquals(LocalNotificationReceiver.class.getName(), intent.getComponent().getClassName());
			// The second call passes a null image and payload yet still yields eight extras, so
			// null values keep their keys.
			assertEquals(8, intent.getExtras().size());
			assertEquals("Title", intent.getStringExtra("title"));
			assertEquals(3, intent.getIntExtra("badge", 0));
		}
		// The counter holds the next free code, 2 after codes 0 and 1 have been used.
		assertEquals(2, requestCounter());
	}

	@Test
	public void firedAlarmPostsTheNotification() {
		schedule(1000L, "app_icon", "{\"notificationCategory\":\"daily\"}");
		alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
		// Idling the main looper runs the queued delivery, so the notification is posted before
		// the assertions.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, notifications.size());
		Notification notification = notifications.getAllNotifications().get(0);
		assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Text", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Ticker", notification.tickerText);
		assertEquals(3, notification.number);
		// The notification's time is the scheduled trigger time.
		assertEquals(1000L, notification.when);
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// The small icon is always the ic_stat_notify_local drawable, while "app_icon" supplies
		// the large icon checked next.
		assertEquals(activity.getResources().getIdentifier("ic_stat_notify_local", "drawable", activity.getPackageName()),
				notification.getSmallIcon().getResId());
		assertNotNull(notification.getLargeIcon());
		// The named sound does not exist, and the default sound flag is still set.
		assertTrue((notification.defaults & Notification.DEFAULT_SOUND) != 0);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(ObnomexProxyActivity.class.getName(), open.getComponent().getClassName());
		// The payload's notificationCategory "daily" becomes a URL-encoded referrer, with "=" as
		// %3D and "&" as %26; the next line checks the decoded value.
		assertTrue(open.getData().toString().endsWith("&referrer=utm_source%3Dnotification%26utm_campaign%3Ddaily"));
		assertEquals("utm_source=notification&utm_campaign=daily", open.getData().getQueryParameter("referrer"));
	}

	@Test
	public void payloadThatIsNotJsonStillPostsWithoutData() {
		// Arguments are title "T", null text and ticker, an image that does not resolve, no sound,
		// a payload that is not JSON and badge 0.
		LocalNotificationManager.getInstance().createLocalNotification(activity, 5L, "T", null, null, "no_such_image",
				null, "not json", 0);

		Notification notification = notifications.getAllNotifications().get(0);
		assertNull(shadowOf(notification.contentIntent).getSavedIntent().getData());
		assertNull(notification.getLargeIcon());
	}

	@Test
	public void clearRemovesShownNotifications() {
		LocalNotificationManager.getInstance().createLocalNotification(activity, 5L, "T", "M", null, null, null, null, 0);
		LocalNotificationManager.getInstance().clearLocalNotifications();
		assertEquals(0, notifications.size());
	}

	@Test
	public void cancelAllCancelsEveryPendingAlarmAndResetsTheCounter() {
		schedule(1000L, null, null);
		schedule(2000L, null, null);
		LocalNotificationManager.getInstance().cancelAllLocalNotifications();

		assertEquals(0, alarms.getScheduledAlarms().size());
		assertEquals(0, requestCounter());
		// With the counter back at 0, the next schedule reuses request code 0.
		schedule(3000L, null, null);
		assertEquals(0, shadowOf(alarms.getScheduledAlarms().get(0).operation).getRequestCode());
	}
}
