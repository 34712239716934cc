/*
 * Checks that ObnomexProxyActivity loads the proxies named in meta-data and forwards every
 * callback to them in lifecycle order. A missing or failing proxy is only logged. A class that is
 * not an ActivityProxy is driven through its public static methods, and only a complete memory
 * trim reaches Unity. Each test resets Host and adds meta-data before launch.
 */
package com.obnomex.commons.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.obnomex.commons.Host;
import com.obnomex.commons.util.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ObnomexProxyActivityTest {

	/** A proxy that logs each callback it gets. */
	public static class RecordingProxy extends AbstractActivityProxy {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			Log.i("Recorder", "onCreate");
		}

		@Override
		public void onNewIntent(Intent data) {
			Log.i("Recorder", "onNewIntent " + data.getAction());
		}

		@Override
		public void onStart() {
			Log.i("Recorder", "onStart");
		}

		@Override
		public void onResume() {
			Log.i("Recorder", "onResume");
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			Log.i("Recorder", "onActivityResult " + requestCode + " " + resultCode);
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			Log.i("Recorder", "onRequestPermissionsResult " + requestCode);
		}

		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			Log.i("Recorder", "onConfigurationChanged");
		}

		@Override
		public void onTrimMemory(int level) {
			Log.i("Recorder", "onTrimMemory " + level);
		}

		@Override
		public void onBackPressed() {
			Log.i("Recorder", "onBackPressed");
		}

		@Override
		public void onSaveInstanceState(Bundle savedInstanceState) {
			Log.i("Recorder", "onSaveInstanceState");
		}

		@Override
		public void onPause() {
			Log.i("Recorder", "onPause");
		}

		@Override
		public void onStop() {
			Log.i("Recorder", "onStop");
		}

		@Override
		public void onDestroy() {
			Log.i("Recorder", "onDestroy");
		}
	}

	/** A proxy that fails in every callback. */
	public static class ThrowingProxy extends AbstractActivityProxy {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			throw new IllegalStateException("broken proxy");
		}

		@Override
		public void onResume() {
			throw new IllegalStateException("broken proxy");
		}

		@Override
		public void onStop() {
			throw new IllegalStateException("broken proxy");
		}
	}

	/** Not an ActivityProxy: its public static callbacks are called by name and signature. */
	public static class StaticCallbacks {
		public static void onCreate(Bundle savedInstanceState) {
			Log.i("Static", "onCreate");
		}

		public static void onActivityResult(int requestCode, int resultCode, Intent data) {
			Log.i("Static", "onActivityResult " + requestCode + " " + resultCode);
		}

		public static void onTrimMemory(int level) {
			Log.i("Static", "onTrimMemory " + level);
		}

		/**
		 * Takes a String, so it does not match onResume() and must never be called; the test's
		 * expected list leaves it out.
		 */
		public static void onResume(String notTheCallback) {
			Log.i("Static", "onResume(String)");
		}
	}

	private Bundle meta;

	@Before
	public void setUp() throws Exception {
		Host.reset(true);
		meta = Host.metadata();
	}

	@Test
	public void launchLoadsProxiesAndForwardsEveryCallback() throws Exception {
		// Becomes Global.TAG, so the errors below are looked for under "Ninjas".
		meta.putString("com.obnomex.commons.Tag", "Ninjas");
		// Proxies are named by entries whose key starts with "com.obnomex.activity." and whose
		// value is the class name.
		meta.putString("com.obnomex.activity.Recorder", RecordingProxy.class.getName());
		meta.putString("com.obnomex.activity.Thrower", ThrowingProxy.class.getName());
		meta.putString("com.obnomex.activity.Missing", "com.obnomex.NoSuchProxy");
		// The launch intent also reaches the proxies through onNewIntent, right after onCreate, as
		// "onNewIntent LAUNCH".
		ActivityController<ObnomexProxyActivity> controller = Host.launch(new Intent("LAUNCH"));
		ObnomexProxyActivity activity = controller.get();
		activity.onActivityResult(7, -1, null);
		activity.onRequestPermissionsResult(1, new String[0], new int[0]);
		// TRIM_MEMORY_UI_HIDDEN is 20, so the recorder logs "onTrimMemory 20".
		activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
		activity.onConfigurationChanged(new Configuration());
		controller.saveInstanceState(new Bundle());
		activity.onBackPressed();
		controller.pause().stop().destroy();

		assertEquals("Ninjas", Global.TAG);
		assertTrue(Host.logged("Ninjas", "cannot load proxy class com.obnomex.NoSuchProxy"));
		assertTrue(Host.logged("Ninjas", "ThrowingProxy.onCreate(null) error"));
		assertTrue(Host.logged("Ninjas", "ThrowingProxy.onStop() error"));
		assertEquals(Arrays.asList("onCreate", "onNewIntent LAUNCH", "onStart", "onResume", "onActivityResult 7 -1",
				"onRequestPermissionsResult 1", "onTrimMemory 20", "onConfigurationChanged", "onSaveInstanceState",
				"onBackPressed", "onPause", "onStop", "onDestroy"), Host.logs("Recorder"));
		// every proxy of the manifest is loaded too
		assertTrue(Host.logged("Ninjas", "found activity proxy: com.obnomex.commons.mopub.MoPubActivityProxy"));
	}

	@Test
	public void reflectionProxyCallsPublicStaticCallbacksByExactSignature() throws Exception {
		meta.putString("com.obnomex.activity.Static", StaticCallbacks.class.getName());
		ObnomexProxyActivity activity = Host.launch(null).get();
		activity.onActivityResult(3, 0, null);
		activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);

		// No tag entry is set here, so the log line is under the default "Unity" tag.
		assertTrue(Host.logged("Unity", "using reflection for proxy: " + StaticCallbacks.class.getName()));
		// Only methods with the exact callback signature run: onCreate at launch, then the two
		// calls below; onResume(String) never runs.
		assertEquals(Arrays.asList("onCreate", "onActivityResult 3 0", "onTrimMemory 80"), Host.logs("Static"));
	}

	@Test
	public void onlyCompleteTrimLevelSendsMemoryWarning() throws Exception {
		ObnomexProxyActivity activity = Host.launch(null).get();
		// RUNNING_CRITICAL is 15 and MODERATE is 60, and neither sends anything to Unity.
		activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
		activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_MODERATE);
		assertEquals(Collections.emptyList(), Host.unity());

		activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
		// COMPLETE is 80; the level is sent as "Level 80" to MemoryManager.MemoryWarning.
		assertEquals(Arrays.asList("MemoryManager.MemoryWarning(Level 80)"), Host.unity());
	}
}
