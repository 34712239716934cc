/*
 * Sends a push broadcast to the app and checks the whole path. The receiver starts
 * GcmIntentService under a wake lock, the service posts the title and message as a notification,
 * and the lock is then released.
 */
package com.obnomex.commons.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.obnomex.commons.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class GcmBroadcastReceiverTest {

	@Test
	public void pushIsPostedByTheServiceUnderAWakeLock() throws Exception {
		Host.reset(true);
		Host.launch(null);
		Application app = RuntimeEnvironment.getApplication();
		// The receive action, with the app's package as category and the notification extras.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.obnomex.dragonninjas")
				.putExtra("title", "Dojo").putExtra("message", "Your clan needs you"));
		shadowOf(Looper.getMainLooper()).idle();

		// The receiver has queued the service start, which the test then runs by hand.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		// The lock is held from the broadcast until the service finishes.
		assertTrue(wakeLock.isHeld());

		Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1);
		// IntentService works on its own looper, so every looper is idled, three times over, to
		// finish work passed between them.
		for (int i = 0; i < 3; i++) {
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				shadowOf(looper).idle();
			}
		}

		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals("Dojo", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your clan needs you", notification.extras.getString(Notification.EXTRA_TEXT));
		// Posting the notification released the lock through completeWakefulIntent.
		assertFalse(wakeLock.isHeld());
	}
}
