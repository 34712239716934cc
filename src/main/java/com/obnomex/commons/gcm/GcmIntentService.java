/*
 * Runs each push intent on the IntentService worker and posts a local notification stamped with
 * the current time from its title, message, ticker and payload extras.
 */
package com.obnomex.commons.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.obnomex.commons.notification.LocalNotificationManager;
import com.obnomex.commons.util.Global;

/**
 * Posts the pushed message that GcmBroadcastReceiver hands over, then releases its wake lock.
 */
public class GcmIntentService extends IntentService {

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i(Global.TAG, "gcm message: " + intent.getExtras());
		LocalNotificationManager.getInstance().createLocalNotification(this, System.currentTimeMillis(),
				intent.getStringExtra("title"), intent.getStringExtra("message"), intent.getStringExtra("ticker"),
				null, null, intent.getStringExtra("payload"), 0);
		// Comes last, so the receiver's wake lock keeps the device awake until the notification is
		// posted; the receiver test checks that the lock is released after this.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
}
