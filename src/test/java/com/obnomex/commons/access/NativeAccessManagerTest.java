/*
 * Launches the proxy activity, then checks NativeAccessManager against the device state
 * Robolectric lets each test set up. That state covers Play services for the advertising id,
 * secure settings for the Android id, granted permissions, and which activities resolve an intent.
 */
package com.obnomex.commons.access;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import com.obnomex.commons.Host;
import com.obnomex.commons.activity.ObnomexProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NativeAccessManagerTest {

	/**
	 * The five permissions that checkBasicPermissions checks; a request lists the missing ones in
	 * this order.
	 */
	private static final String[] BASIC = { Manifest.permission.GET_ACCOUNTS, Manifest.permission.INTERNET,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.android.vending.BILLING", "com.android.vending.CHECK_LICENSE" };

	@Test
	public void advertisingIdIsFetchedOnResumeWithPlayServices() throws Exception {
		Host.reset(true);
		Host.launch(null);
		// Matches the 36-character lowercase hexadecimal form with hyphens, and the id is shown
		// when the assertion fails.
		assertTrue(NativeAccessManager.getInstance().getAdvertisingId(),
				NativeAccessManager.getInstance().getAdvertisingId().matches("[0-9a-f-]{36}"));
	}

	@Test
	public void advertisingIdStaysEmptyWithoutPlayServices() throws Exception {
		Host.reset(false);
		Host.launch(null);
		// Without Play services the id is an empty string, not null.
		assertEquals("", NativeAccessManager.getInstance().getAdvertisingId());
	}

	@Test
	public void answersPackageVersionAndroidIdAndProfile() throws Exception {
		Host.reset(true);
		ObnomexProxyActivity activity = Host.launch(null).get();
		// Written after launch, so getAndroidId must read the setting when it is called.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		NativeAccessManager manager = NativeAccessManager.getInstance();

		assertEquals("com.obnomex.dragonninjas", manager.getPackageName());
		assertEquals("1.0", manager.getVersion());
		assertEquals("a1b2c3", manager.getAndroidId());
		// The test meta-data holds no "com.obnomex.commons.Profile" entry.
		assertNull(manager.getCurrentProfile());
	}

	@Test
	public void basicPermissionsAreRequestedWhenMissing() throws Exception {
		Host.reset(true);
		ObnomexProxyActivity activity = Host.launch(null).get();
		ShadowActivity shadow = shadowOf(activity);
		// With INTERNET and BILLING granted, three of the five are missing, and they are requested
		// under code 1.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET, "com.android.vending.BILLING");

		assertFalse(NativeAccessManager.getInstance().checkBasicPermissions());
		ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
		assertEquals(1, request.requestCode);
		assertArrayEquals(new String[] { Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				"com.android.vending.CHECK_LICENSE" }, request.requestedPermissions);

		shadowOf(activity.getApplication()).grantPermissions(BASIC);
		assertTrue(NativeAccessManager.getInstance().checkBasicPermissions());
		// Once all five are granted, the method returns true and makes no new request, so the last
		// request is still the earlier one.
		assertSame(request, shadow.getLastRequestedPermission());
	}

	@Test
	public void opensTheNativeUriOrElseTheFallback() throws Exception {
		Host.reset(true);
		ObnomexProxyActivity activity = Host.launch(null).get();
		shadowOf(activity.getApplication()).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "Browser";
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/ninjas"));
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);

		assertFalse(NativeAccessManager.getInstance().openNativeOrFallback("ninjas://clan/7", "https://example.com/ninjas"));
		assertEquals("https://example.com/ninjas", shadowOf(activity).getNextStartedActivity().getDataString());

		// When the first URI resolves it is started and true is returned; the fallback URL is not
		// opened.
		assertTrue(NativeAccessManager.getInstance().openNativeOrFallback("https://example.com/ninjas", "https://example.com/x"));
		assertEquals("https://example.com/ninjas", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
