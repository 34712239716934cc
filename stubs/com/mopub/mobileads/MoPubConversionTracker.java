/*
 * Stand-in for MoPub's conversion tracker (not rebuilt: an ad service): logs the app open.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.Log;

public class MoPubConversionTracker {

	public void reportAppOpen(Context context) {
		Log.i("MoPub", "app open " + context.getPackageName());
	}
}
