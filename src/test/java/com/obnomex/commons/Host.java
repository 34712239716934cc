/*
 * Gives tests a fresh process-like start through reset, and launches the proxy activity with
 * launch. It drains AsyncTask work and the main looper with flush, and reads back what was logged
 * with logs, unity and logged. reset must run first in each test, because it restores the manifest
 * meta-data, clears the singletons' static instances and routes AsyncTasks to one background
 * thread. Tests edit the bundle returned by metadata before launch so that the activity reads
 * their values.
 */
package com.obnomex.commons;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.obnomex.commons.activity.ObnomexProxyActivity;
import com.obnomex.commons.gplus.GooglePlusClient;
import com.obnomex.commons.util.Global;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plays Android for the tests: a device with or without Play services, the launched activity, the
 * background thread of AsyncTasks, and what reached the log. Singletons start fresh in each test,
 * as in a new process.
 */
public final class Host {

	/**
	 * A single thread runs queued tasks in order, so a no-op submitted after them finishes only
	 * once every earlier task has finished; flush relies on this.
	 */
	private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

	/**
	 * Each class named here must declare a static field called "instance". reset sets it to null,
	 * so the next getInstance builds a new object.
	 */
	private static final String[] SINGLETONS = {
			"com.obnomex.commons.access.NativeAccessManager", "com.obnomex.commons.ga.GoogleAnalyticsManager",
			"com.obnomex.commons.ol.OtherLevelsManager", "com.obnomex.commons.notification.LocalNotificationManager",
			"com.obnomex.commons.profile.ProfileManager", "com.google.android.gms.analytics.GoogleAnalytics" };

	/**
	 * Taken from the live bundle on the first reset; every later reset copies it back, so
	 * meta-data a test adds or removes does not reach the next test.
	 */
	private static Bundle originalMetadata;

	public static void reset(boolean playServices) throws Exception {
		Bundle meta = metadata();
		if (originalMetadata == null) {
			originalMetadata = new Bundle(meta);
		} else {
			meta.clear();
			meta.putAll(originalMetadata);
		}
		for (String name : SINGLETONS) {
			setStatic(Class.forName(name), "instance", null);
		}
		// Clears Global's cached meta-data so that the restored bundle is read again rather than
		// the copy from an earlier test.
		setStatic(Global.class, "metadata", null);
		// A launch can change the tag from the "com.obnomex.commons.Tag" meta-data, so it is put
		// back to "Unity", the tag the tests search by default.
		Global.TAG = "Unity";
		setStatic(Class.forName("com.obnomex.commons.config.TestActivityProxy"), "battleTest", null);
		setStatic(Class.forName("com.obnomex.commons.gplus.LoginActivity"), "INSTANCE", null);
		// GooglePlusClient keeps its instance; its fields are overwritten with those of a new
		// object instead. A reference taken before reset, like the client field of
		// GooglePlusClientTest, therefore still points at the live client.
		Constructor<GooglePlusClient> constructor = GooglePlusClient.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		GooglePlusClient fresh = constructor.newInstance();
		for (Field field : GooglePlusClient.class.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				field.setAccessible(true);
				field.set(GooglePlusClient.getInstance(), field.get(fresh));
			}
		}
		com.google.android.gms.plus.Plus.PeopleApi.clear();
		ShadowPausedAsyncTask.overrideExecutor(BACKGROUND);
		// Play services count as present only when their package is installed here; tests remove
		// that package to make them disappear.
		if (playServices) {
			PackageInfo gms = new PackageInfo();
			gms.packageName = "com.google.android.gms";
			gms.applicationInfo = new ApplicationInfo();
			gms.applicationInfo.packageName = gms.packageName;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
		}
	}

	/** The application meta-data as the package manager holds it; reset restores it. */
	public static Bundle metadata() {
		Application app = RuntimeEnvironment.getApplication();
		// The internal, mutable package info is used so that changes to this bundle are what later
		// calls that read meta-data see.
		return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
	}

	private static void setStatic(Class<?> clazz, String name, Object value) throws Exception {
		Field field = clazz.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	public static ActivityController<ObnomexProxyActivity> launch(Intent intent) throws Exception {
		// setup takes the activity through create, start, postCreate, resume and visible; flush
		// then lets the work that this started finish.
		ActivityController<ObnomexProxyActivity> controller = Robolectric.buildActivity(ObnomexProxyActivity.class, intent).setup();
		flush();
		return controller;
	}

	/** Runs the background tasks and the main looper until neither has work left. */
	public static void flush() throws Exception {
		// Each pass waits for the background queue and then idles the main looper, which may queue
		// more background work. Five passes settle chains of handoffs up to that depth.
		for (int i = 0; i < 5; i++) {
			BACKGROUND.submit(new Runnable() {
				@Override
				public void run() {
				}
			}).get();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The messages logged under tag, oldest first. */
	public static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** What the Android side sent to Unity's scripts, as "GameObject.Method(message)". */
	public static List<String> unity() {
		return logs("UnityPlayer");
	}

	public static boolean logged(String tag, String part) {
		for (String message : logs(tag)) {
			if (message.contains(part)) {
				return true;
			}
		}
		// On a miss, the lines that were logged are written under "Host", not under the searched
		// tag, so later searches are not affected.
		Log.w("Host", "not logged under " + tag + ": " + part + " in " + logs(tag));
		return false;
	}
}
