/*
 * Receives the alarm broadcast set by scheduleLocalNotification and hands its extras to the shared
 * manager, which builds and posts the notification.
 */
package com.obnomex.commons.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocalNotificationReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Reads back the same keys the scheduler wrote. A missing time falls back to now, and a
		// missing badge falls back to 0.
		long time = intent.getLongExtra("time", System.currentTimeMillis());
		String title = intent.getStringExtra("title");
		String message = intent.getStringExtra("message");
		String ticker = intent.getStringExtra("ticker");
		String imageName = intent.getStringExtra("imageName");
		String soundName = intent.getStringExtra("soundName");
		String payload = intent.getStringExtra("payload");
		int badge = intent.getIntExtra("badge", 0);

		LocalNotificationManager
		.getInstance()
		.createLocalNotification(context, time, title, message, ticker, imageName, soundName, payload, badge);
	}
	
}
