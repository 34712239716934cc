/*
 * Drives GoogleAnalyticsManager after a launch whose URI carries referrer=abc, and reads each hit
 * that the analytics library logs under "GoogleAnalytics". It checks the fields of each hit type,
 * that custom dimensions ride on every hit until changeUser clears them, that debug mode sends
 * nothing, and that nothing is sent without the tracking-id resource.
 */
package com.obnomex.commons.ga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obnomex.commons.Host;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleAnalyticsManagerTest {

	/** An activity of another package, which has no google_analytics resource. */
	public static class OtherPackageActivity extends Activity {
		@Override
		public String getPackageName() {
			return "com.example.other";
		}
	}

	private GoogleAnalyticsManager manager;

	@Before
	public void setUp() throws Exception {
		Host.reset(true);
		Host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("ninjas://open?referrer=abc")));
		manager = GoogleAnalyticsManager.getInstance();
	}

	/**
	 * Keeps only the log lines that start with "hit ", in the order they were sent.
	 */
	private List<String> hits() {
		List<String> hits = new ArrayList<String>();
		for (String message : Host.logs("GoogleAnalytics")) {
			if (message.startsWith("hit ")) {
				hits.add(message);
			}
		}
		return hits;
	}

	/**
	 * A field must stand as a whole entry, with a space or "{" before it and a comma or "}" after
	 * it. For example, "&cd1=novice" does not match "&cd1=novice2".
	 */
	private void assertHit(String hit, String... fields) {
		for (String field : fields) {
			assertTrue(field + " in " + hit, hit.contains(" " + field + ",") || hit.contains(" " + field + "}")
					|| hit.contains("{" + field + ","));
		}
	}

	@Test
	public void everyHitCarriesItsFieldsAndTheStoredDimensions() {
		manager.setCustomDimension(2, "gold");
		manager.setCustomDimension(1, "first");
		// Slot 1 is overwritten: the last value, "novice", is the one sent.
		manager.setCustomDimension(1, "novice");
		manager.sendEvent("battle", "won", "forest", 3);
		manager.sendView("Dojo");
		manager.sendException("boom", true);
		manager.sendTiming("load", 1500, "level", "forest");
		// The price is in millionths: 1990000 becomes "1.99" in &tr and &ip.
		manager.sendTransaction("T1", "store", "sku1", "Sword", 1990000, "EUR", "weapons");

		List<String> hits = hits();
		// Five calls give six hits, because the transaction sends a transaction hit and an item
		// hit.
		assertEquals(6, hits.size());
		for (String hit : hits) {
			assertHit(hit, "&cd1=novice", "&cd2=gold", "&tid=UA-00000000-0");
		}
		assertHit(hits.get(0), "&t=event", "&ec=battle", "&ea=won", "&el=forest", "&ev=3");
		assertHit(hits.get(1), "&t=screenview", "&cd=Dojo");
		assertHit(hits.get(2), "&t=exception", "&exd=boom", "&exf=1");
		assertHit(hits.get(3), "&t=timing", "&utc=load", "&utt=1500", "&utv=level", "&utl=forest");
		assertHit(hits.get(4), "&t=transaction", "&ti=T1", "&ta=store", "&tr=1.99", "&cu=EUR");
		assertHit(hits.get(5), "&t=item", "&ti=T1", "&in=Sword", "&ic=sku1", "&ip=1.99", "&cu=EUR");
	}

	@Test
	public void userChangesAndDebugActOnTheTracker() {
		manager.setCustomDimension(1, "novice");
		// changeUser drops the stored dimensions, so the next hit has no &cd1.
		manager.changeUser();
		manager.setUserId(42);
		manager.sendEvent("battle", "lost", null, 0);
		String hit = hits().get(0);
		assertTrue(hit, !hit.contains("&cd1"));
		// the launch URI's referrer reached the tracker on resume
		assertHit(hit, "&uid=42", "&dr=abc");

		// In debug mode the event is not sent, and the count stays 1 until debug is off again.
		manager.setDebug(true);
		manager.sendEvent("battle", "won", null, 1);
		assertEquals(1, hits().size());
		manager.setDebug(false);
		manager.sendEvent("battle", "won", null, 1);
		assertEquals(2, hits().size());
	}

	@Test
	public void withoutTheResourceNothingIsSent() {
		// Clears the singleton so that getInstance builds a manager that looks up the resource
		// through the other package's activity.
		GoogleAnalyticsManager.instance = null;
		manager = GoogleAnalyticsManager.getInstance();
		UnityPlayer.currentActivity = Robolectric.buildActivity(OtherPackageActivity.class).create().get();
		manager.sendEvent("battle", "won", null, 1);
		manager.sendView("Dojo");
		manager.sendTransaction("T1", "store", "sku1", "Sword", 1, "EUR", "weapons");
		manager.setUserId(1);
		manager.setReferrer("abc");

		assertEquals(0, hits().size());
		assertTrue(Host.logged("Unity", "Error getting ga_trackingId. Resource not found"));
	}
}
