/*
 * Ties a LoggingConfigReceiver to the Unity activity's lifecycle. onCreate builds the receiver and
 * an IntentFilter for its package-specific action, onResume registers it and onPause unregisters
 * it, so logging broadcasts are handled only while the activity is resumed. onCreate must run
 * before the other two, which read the static fields it sets.
 */
package com.obnomex.commons.config;

import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.obnomex.commons.activity.AbstractActivityProxy;
import com.obnomex.commons.util.Global;

public class LoggingActivityProxy extends AbstractActivityProxy {

	private static LoggingConfigReceiver configReceiver;
	private static IntentFilter intentFilter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(Global.TAG, "onCreate: create broadcast receiver ");
		configReceiver = new LoggingConfigReceiver(UnityPlayer.currentActivity);
		String action = configReceiver.getIntentFilter();
		intentFilter = new IntentFilter(action);
	}

	@Override
	public void onResume() {
		Log.d(Global.TAG, "onResume: registering " + configReceiver.getIntentFilter());
		UnityPlayer.currentActivity.registerReceiver(configReceiver, intentFilter);
	}

	@Override
	public void onPause() {
		Log.d(Global.TAG, "onPause: unregistering " + configReceiver.getIntentFilter());
		UnityPlayer.currentActivity.unregisterReceiver(configReceiver);
	}
	
}
