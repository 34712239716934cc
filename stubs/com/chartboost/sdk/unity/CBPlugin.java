/*
 * Stand-in for Chartboost's Unity plug-in (not rebuilt: an ad service): logs the create.
 */
package com.chartboost.sdk.unity;

import android.app.Activity;
import android.util.Log;

public class CBPlugin {

	public static void onCreate(Activity activity) {
		Log.i("Chartboost", "create " + activity.getLocalClassName());
	}
}
