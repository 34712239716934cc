/*
 * Checks the OtherLevels registration and lifecycle reports made when the proxy activity launches,
 * driven by metadata entries set before launch. The app key and sender id keys may carry a "."
 * plus profile suffix. The first launch registers with GCM and stores a device token in
 * preferences, which a later launch reuses without a second GCM entry. When either key is missing,
 * registration is skipped and a reason is logged.
 */
package com.obnomex.commons.ol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.obnomex.commons.Host;
import com.obnomex.commons.activity.ObnomexProxyActivity;
import com.obnomex.commons.util.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OtherLevelsActivityProxyTest {

	/**
	 * A profile variant appends "." and the profile name, as in APP_KEY + ".qa".
	 */
	private static final String APP_KEY = "com.obnomex.commons.OLActivityProxy.AppKey";
	private static final String SENDER_ID = "com.obnomex.commons.OLActivityProxy.SenderID";

	private Bundle meta;

	@Before
	public void setUp() throws Exception {
		Host.reset(true);
		meta = Host.metadata();
	}

	@Test
	public void firstLaunchRegistersAndTheNextReusesTheStoredId() throws Exception {
		ActivityController<ObnomexProxyActivity> first = Host.launch(null);
		String token = Global.getPreferences(first.get()).getString("deviceToken", null);
		assertTrue(Host.logged("OtherLevels", "register appKey=OL_APP_KEY trackingId= deviceToken=" + token));
		assertEquals(1, Host.logs("GCM").size());

		// The second launch finds the stored token, so GCM stays at one entry and both register
		// lines end with the same token.
		first.pause().stop().destroy();
		Host.launch(null);
		assertEquals(1, Host.logs("GCM").size());
		assertTrue(Host.logged("Unity", "Device already registered, registration id: " + token));
		assertEquals(2, Host.logs("OtherLevels").stream().filter(m -> m.endsWith("deviceToken=" + token)).count());
	}

	@Test
	public void profileKeysAreUsedForRegistration() throws Exception {
		meta.putString("com.obnomex.commons.Profile", "qa");
		// Profile "qa" makes the ".qa" keys win over the base keys, so QA_SENDER and QA_KEY are
		// used.
		meta.putString(APP_KEY + ".qa", "QA_KEY");
		meta.putString(SENDER_ID + ".qa", "QA_SENDER");
		Host.launch(null);
		assertTrue(Host.logged("GCM", "registered sender QA_SENDER"));
		assertTrue(Host.logged("OtherLevels", "register appKey=QA_KEY trackingId= deviceToken="));
	}

	@Test
	public void withoutAppKeyOrSenderIdNothingIsRegistered() throws Exception {
		meta.remove(SENDER_ID);
		Host.launch(null).pause().stop().destroy();
		assertTrue(Host.logged("Unity", "Skip Other Levels registration because Sender Id was not found"));

		Host.reset(true);
		Host.metadata().remove(APP_KEY);
		Host.launch(null).pause();
		assertTrue(Host.logged("Unity", "Skip Other Levels registration because AppKey was not found"));
		assertEquals(0, Host.logs("GCM").size());
		// only the first launch, which has the app key, reports resume and pause
		assertEquals(Arrays.asList("resume appKey=OL_APP_KEY", "pause appKey=OL_APP_KEY"), Host.logs("OtherLevels"));
	}

	@Test
	public void intentsWithExtrasResumeAndPauseAreReported() throws Exception {
		ActivityController<ObnomexProxyActivity> controller = Host.launch(null);
		// An intent with no extras is not reported; only the one carrying "ol" appears as a bundle
		// line.
		controller.newIntent(new Intent("OPEN"));
		controller.newIntent(new Intent("OPEN").putExtra("ol", "campaign"));
		controller.pause();

		// subList(1, 4) skips index 0, the register line from launch.
		assertEquals(Arrays.asList("resume appKey=OL_APP_KEY", "intent Bundle[{ol=campaign}]", "pause appKey=OL_APP_KEY"),
				Host.logs("OtherLevels").subList(1, 4));
	}
}
