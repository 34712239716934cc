/*
 * Stand-in for the OtherLevels push-marketing library (not rebuilt: a marketing service): logs
 * each registration, intent, resume and pause with the app key.
 */
package com.otherlevels.android.library;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class OlAndroidLibrary {

	private static final String TAG = "OtherLevels";
	private static final OlAndroidLibrary INSTANCE = new OlAndroidLibrary();

	public static OlAndroidLibrary getInstance() {
		return INSTANCE;
	}

	public void registerUserAndDeviceToken(String appKey, String trackingId, String deviceToken, Activity activity) {
		Log.i(TAG, "register appKey=" + appKey + " trackingId=" + trackingId + " deviceToken=" + deviceToken);
	}

	public void registerIntent(Activity activity, Intent intent) {
		Log.i(TAG, "intent " + intent.getExtras());
	}

	public void registerResume(String appKey, Activity activity) {
		Log.i(TAG, "resume appKey=" + appKey);
	}

	public void registerPause(String appKey, Activity activity) {
		Log.i(TAG, "pause appKey=" + appKey);
	}
}
