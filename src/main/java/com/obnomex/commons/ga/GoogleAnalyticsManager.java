/*
 * Sends Google Analytics hits (events, screen views, exceptions, timings and transactions) through
 * one lazily built Tracker that comes from the app's "google_analytics" XML resource. Each send
 * method gets the tracker, returns silently when the resource is missing, builds its hit, copies
 * every stored custom dimension onto it, then sends it. Custom dimensions live in one shared map
 * and are applied to every later hit until changeUser discards them. UnityPlayer.currentActivity
 * must be set before any tracker or debug call.
 */
package com.obnomex.commons.ga;

import android.app.Activity;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders.AppViewBuilder;
import com.google.android.gms.analytics.HitBuilders.EventBuilder;
import com.google.android.gms.analytics.HitBuilders.ExceptionBuilder;
import com.google.android.gms.analytics.HitBuilders.ItemBuilder;
import com.google.android.gms.analytics.HitBuilders.TimingBuilder;
import com.google.android.gms.analytics.HitBuilders.TransactionBuilder;
import com.google.android.gms.analytics.Logger.LogLevel;
import com.google.android.gms.analytics.Tracker;
import com.unity3d.player.UnityPlayer;
import com.obnomex.commons.util.Global;

public class GoogleAnalyticsManager {
	
	/**
	 * Created on the first getInstance call and then reused by every caller.
	 */
	protected static GoogleAnalyticsManager instance;
	/**
	 * Maps dimension index to value. Each hit gets every entry, and the entries stay for all later
	 * hits.
	 */
	private SparseArray<String> dimensions = new SparseArray<String>();
	
	public static GoogleAnalyticsManager getInstance() {
		if (instance == null) 
			instance = new GoogleAnalyticsManager();
		return instance;
	}
	
	private GoogleAnalyticsManager() {
	}
	
	private Tracker tracker;
	/**
	 * Because a failed lookup leaves tracker null, each later call retries the resource lookup
	 * instead of caching the failure.
	 */
	protected Tracker getTracker() {
		if (tracker == null) {
			Activity activity = UnityPlayer.currentActivity;
			int resId = activity.getResources().getIdentifier("google_analytics", "xml", activity.getPackageName());
			// getIdentifier returns 0 when no resource matches the name, type and package.
			if (resId == 0) {
				Log.e(Global.TAG, "Error getting ga_trackingId. Resource not found");
				return null;
			}
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity);
			tracker = analytics.newTracker(resId);
		}
		return tracker;
	}
	
	/**
	 * Acts on the process-wide GoogleAnalytics instance, so it affects the tracker whether it is
	 * created before or after this call. With dry run on, hits are built but not dispatched.
	 */
	public void setDebug(boolean isDebug) {
		Activity activity = UnityPlayer.currentActivity;
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity);
		analytics.setDryRun(isDebug);
		analytics.getLogger().setLogLevel(isDebug ? LogLevel.VERBOSE : LogLevel.WARNING);
	}
	
	public void sendEvent(String category, String action, String label, long value) {
		Tracker tracker = getTracker();
		if (tracker == null) 
			return;
		EventBuilder event = new EventBuilder()
			.setCategory(category)
			.setAction(action)
			.setLabel(label)
			.setValue(value);
		// SparseArray keeps its keys sorted, so dimensions are applied in ascending index order.
		for (int i = 0; i < dimensions.size(); i++) {
			int idx = dimensions.keyAt(i);
			String dimension = dimensions.valueAt(i);
			event.setCustomDimension(idx, dimension);
		}
		tracker.send(event.build());
	}
	
	public void sendView(String screenName) {
		Tracker tracker = getTracker();
		if (tracker == null) 
			return;
		AppViewBuilder view = new AppViewBuilder();
		for (int i = 0; i < dimensions.size(); i++) {
			int idx = dimensions.keyAt(i);
			String value = dimensions.valueAt(i);
			view.setCustomDimension(idx, value);
		}
		// The screen name is stored on the tracker, so it also stays attached to later hits until
		// it is set again.
		tracker.setScreenName(screenName);
		tracker.send(view.build());
	}
	
	public void sendException(String description, boolean fatal) {
		Tracker tracker = getTracker();
		if (tracker == null) 
			return;
		ExceptionBuilder exception = new ExceptionBuilder()
			.setDescription(description)
			.setFatal(fatal);
		for (int i = 0; i < dimensions.size(); i++) {
			int idx = dimensions.keyAt(i);
			String value = dimensions.valueAt(i);
			exception.setCustomDimension(idx, value);
		}
		tracker.send(exception.build());
	}
	
	public void sendTiming(String category, long intervalInMilliseconds, String name, String label) {
		Tracker tracker = getTracker();
		if (tracker == null) 
			return;
		TimingBuilder timing = new TimingBuilder()
			.setCategory(category)
			.setValue(intervalInMilliseconds)
			.setVariable(name)
			.setLabel(label);
		for (int i = 0; i < dimensions.size(); i++) {
			int idx = dimensions.keyAt(i);
			String value = dimensions.valueAt(i);
			timing.setCustomDimension(idx, value);
		}
		tracker.send(timing.build());
	}
	
	public void sendTransaction(String transactionId, String affiliation, String sku, String productName, long microPrice, String currencyCode, String category) {
		Tracker tracker = getTracker();
		if (tracker == null) 
			return;
		// Converts micro-units to whole currency units, for example 1990000 becomes 1.99. The same
		// value is used for both revenue and item price.
		double price = microPrice / 1E6;
		TransactionBuilder transaction = new TransactionBuilder()
			.setTransactionId(transactionId)
			.setAffiliation(affiliation)
			.setRevenue(price)
			.setCurrencyCode(currencyCode);
		ItemBuilder item = new ItemBuilder()
			.setTransactionId(transactionId)
			.setName(productName)
			.setSku(sku)
			.setPrice(price)
			.setCurrencyCode(currencyCode);
		// The transaction hit and the item hit both get the full set of dimensions.
		for (int i = 0; i < dimensions.size(); i++) {
			int idx = dimensions.keyAt(i);
			String value = dimensions.valueAt(i);
			transaction.setCustomDimension(idx, value);
			item.setCustomDimension(idx, value);
		}
		// The transaction and its item are sent as two separate hits, linked by the same
		// transaction id.
		tracker.send(transaction.build());
		tracker.send(item.build());
	}

	public void setCustomDimension(int idx, String value) {
		// Putting an existing index replaces its previous value.
		dimensions.put(idx, value);
	}

	public void changeUser() {
		// Only the dimensions are dropped; the user id and referrer already set on the tracker
		// remain.
		dimensions = new SparseArray<String>();
	}

	public void setUserId(long uid) {
		Tracker tracker = getTracker();
		if (tracker == null)
			return;
		// "&uid" is the Measurement Protocol user-id field. Setting it on the tracker applies it
		// to all later hits.
		tracker.set("&uid", Long.toString(uid));
	}
	
	public void setReferrer(String referrer) {
		Tracker tracker = getTracker();
		if (tracker == null)
			return;
		// Stored on the tracker, so it applies to the hits sent after this call.
		tracker.setReferrer(referrer);
	}
	
}
