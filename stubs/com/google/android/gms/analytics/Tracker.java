/*
 * Stand-in for Google Analytics of Google Play services (served, but its client works only through
 * the Play services app, and it shares `common` with the unserved parts): sends each hit with the
 * tracker's own fields, in Measurement Protocol names, to the log.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {

	private final GoogleAnalytics analytics;
	private final Map<String, String> fields = new TreeMap<String, String>();

	Tracker(GoogleAnalytics analytics, String trackingId) {
		this.analytics = analytics;
		fields.put("&tid", trackingId);
	}

	public void set(String key, String value) {
		fields.put(key, value);
	}

	public void setScreenName(String screenName) {
		set("&cd", screenName);
	}

	public void setReferrer(String referrer) {
		set("&dr", referrer);
	}

	public void send(Map<String, String> params) {
		if (analytics.isDryRun()) {
			return;
		}
		Map<String, String> hit = new TreeMap<String, String>(fields);
		hit.putAll(params);
		Log.i(GoogleAnalytics.TAG, "hit " + hit);
	}
}
