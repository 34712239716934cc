/*
 * Checks two MoPub paths after a fresh host launch: the launch logs an app-open line for the game
 * package, and MoPubManager.load sends one Unity call per load, in call order. A unit with a
 * registered NativeResponse becomes an onNativeLoad call whose argument is the ad as JSON, and an
 * unknown unit becomes onNativeFail(NETWORK_NO_FILL).
 */
package com.obnomex.commons.mopub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeResponse;
import com.obnomex.commons.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MoPubManagerTest {

	@Test
	public void launchReportsAppOpenAndLoadAnswersUnity() throws Exception {
		Host.reset(true);
		Host.launch(null);
		assertTrue(Host.logged("MoPub", "app open com.obnomex.dragonninjas"));

		// Only "unit-1" gets a response, so the later load of "unit-unknown" has nothing to
		// return; the extras map carries "ctatext", which clashes with the "Buy" call-to-action.
		MoPubNative.addAd("unit-1", new NativeResponse("Shuriken Sale", "50% off", "https://example.com/main.png",
				"https://example.com/icon.png", "https://example.com/buy", "Buy", 4.5,
				Arrays.asList("https://example.com/imp"), "https://example.com/clk",
				Collections.<String, Object>singletonMap("ctatext", "Get it")));
		MoPubManager.load("unit-1");
		MoPubManager.load("unit-unknown");

		// Index 0 is the first load and index 1 the second, so this relies on each load giving
		// exactly one Unity message.
		String loaded = Host.unity().get(0);
		assertTrue(loaded, loaded.startsWith("MoPubEventManager.onNativeLoad({"));
		// Cuts the fixed prefix and the final ")" so that only the JSON argument is parsed:
		// "MoPubEventManager.onNativeLoad({...})" becomes "{...}".
		JSONObject ad = new JSONObject(loaded.substring("MoPubEventManager.onNativeLoad(".length(), loaded.length() - 1));
		assertEquals("Shuriken Sale", ad.getString("title"));
		assertEquals("50% off", ad.getString("text"));
		assertEquals("https://example.com/main.png", ad.getString("mainimage"));
		assertEquals("https://example.com/icon.png", ad.getString("iconimage"));
		assertEquals("https://example.com/buy", ad.getString("clk"));
		assertEquals(4.5, ad.getDouble("starrating"), 0);
		assertEquals("https://example.com/clk", ad.getString("clktracker"));
		assertEquals(false, ad.getBoolean("recordedImpression"));
		// an extra replaces the standard field of the same name
		assertEquals("Get it", ad.getString("ctatext"));
		assertEquals("MoPubEventManager.onNativeFail(NETWORK_NO_FILL)", Host.unity().get(1));
	}
}
