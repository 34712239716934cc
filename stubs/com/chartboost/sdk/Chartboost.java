/*
 * Stand-in for the Chartboost ad SDK (not rebuilt: an ad service): logs the lifecycle it is given.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost {

	private static final Chartboost INSTANCE = new Chartboost();

	public static Chartboost sharedChartboost() {
		return INSTANCE;
	}

	public void onStart(Activity activity) {
		Log.i("Chartboost", "start " + activity.getLocalClassName());
	}

	public void startSession() {
		Log.i("Chartboost", "session started");
	}

	public void onStop(Activity activity) {
		Log.i("Chartboost", "stop " + activity.getLocalClassName());
	}

	public void onDestroy(Activity activity) {
		Log.i("Chartboost", "destroy " + activity.getLocalClassName());
	}
}
