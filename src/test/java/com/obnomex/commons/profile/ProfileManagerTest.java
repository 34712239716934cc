/*
 * Checks profile lookup: with profile "qa", getMetadataString tries key + ".qa" first, falls back
 * to the plain key and gives null when neither exists.
 */
package com.obnomex.commons.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.obnomex.commons.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileManagerTest {

	@Test
	public void profileValueWinsOverThePlainKey() throws Exception {
		Host.reset(true);
		Bundle meta = Host.metadata();
		meta.putString("com.obnomex.commons.Profile", "qa");
		meta.putString("game.server", "prod.example");
		meta.putString("game.server.qa", "qa.example");
		meta.putString("game.store", "play");
		Host.launch(null);
		ProfileManager profiles = ProfileManager.getInstance();

		assertEquals("qa", profiles.getCurrentProfile());
		// "game.server.qa" wins over "game.server", "game.store" has no ".qa" variant and comes
		// back as it is, and "game.missing" yields null.
		assertEquals("qa.example", profiles.getMetadataString("game.server"));
		assertEquals("play", profiles.getMetadataString("game.store"));
		assertNull(profiles.getMetadataString("game.missing"));
	}
}
