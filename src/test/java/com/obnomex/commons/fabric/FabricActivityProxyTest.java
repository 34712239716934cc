/*
 * Starts Fabric kits from the meta-data through the proxy activity and reads the "Fabric" log. The
 * manifest lists Crashlytics. TwitterCore also needs a key and a secret, and without them no kit
 * starts, but the activity and its other proxies go on.
 */
package com.obnomex.commons.fabric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.obnomex.commons.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FabricActivityProxyTest {

	private Bundle meta;

	@Before
	public void setUp() throws Exception {
		Host.reset(true);
		meta = Host.metadata();
	}

	/**
	 * Lists TwitterCore with its names but no key or secret; the tests that need them add those.
	 */
	private void listTwitter() {
		meta.putString("io.fabric.kits", "crashlytics,twittercore");
		meta.putString("io.fabric.twittercore.unqualified", "TwitterCore");
		meta.putString("io.fabric.twittercore.qualified", "com.twitter.sdk.android.core.TwitterCore");
	}

	@Test
	public void manifestKitsAreStarted() throws Exception {
		Host.launch(null);
		assertEquals(Arrays.asList("started kit Crashlytics"), Host.logs("Fabric"));
	}

	@Test
	public void twitterCoreIsStartedWithItsKey() throws Exception {
		listTwitter();
		meta.putString("io.fabric.twittercore.key", "tw-key");
		meta.putString("io.fabric.twittercore.secret", "tw-secret");
		Host.launch(null);
		assertEquals(Arrays.asList("started kit Crashlytics", "started kit TwitterCore(key=tw-key)"), Host.logs("Fabric"));
	}

	@Test
	public void twitterCoreWithoutKeyIsAnErrorAndTheActivityGoesOn() throws Exception {
		listTwitter();
		Host.launch(null);
		// Not even Crashlytics is logged, so the missing key stops the whole start. The error goes
		// under "Unity", and the MoPub proxy still logs "app open".
		assertEquals(0, Host.logs("Fabric").size());
		assertTrue(Host.logged("Unity", "FabricActivityProxy.onCreate(null) error"));
		assertTrue(Host.logged("MoPub", "app open"));
	}

	@Test
	public void noKitListedWarnsAndStartsNothing() throws Exception {
		// With no "io.fabric.kits" entry, a single warning is logged.
		meta.remove("io.fabric.kits");
		Host.launch(null);
		assertEquals(Arrays.asList("Fabric found no kits to initialize."), Host.logs("Fabric"));
	}
}
