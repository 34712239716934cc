/*
 * Stand-in for Google Analytics of Google Play services (served, but its client works only through
 * the Play services app, and it shares `common` with the unserved parts): makes trackers from the
 * tracking id in an xml resource; in dry run no hit is sent.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

public class GoogleAnalytics {

	static final String TAG = "GoogleAnalytics";
	protected static GoogleAnalytics instance;

	private final Context context;
	private final Logger logger = new Logger();
	private boolean dryRun;

	public static GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics(context.getApplicationContext());
		}
		return instance;
	}

	private GoogleAnalytics(Context context) {
		this.context = context;
	}

	/** Reads the ga_trackingId string of the xml resource. */
	public Tracker newTracker(int configResId) {
		String trackingId = null;
		XmlResourceParser parser = context.getResources().getXml(configResId);
		try {
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
					trackingId = parser.nextText().trim();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "cannot read tracker configuration", e);
		} finally {
			parser.close();
		}
		Log.i(TAG, "tracker " + trackingId);
		return new Tracker(this, trackingId);
	}

	public void setDryRun(boolean dryRun) {
		this.dryRun = dryRun;
	}

	public boolean isDryRun() {
		return dryRun;
	}

	public Logger getLogger() {
		return logger;
	}
}
