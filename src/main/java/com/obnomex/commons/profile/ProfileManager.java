package com.obnomex.commons.profile;

import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.obnomex.commons.util.Global;

/**
 * Reads the current profile from the application meta-data and the meta-data values that a
 * profile may override: "key.profile" wins over "key".
 */
public class ProfileManager {

	private static final String PROFILE_KEY = "com.obnomex.commons.Profile";

	protected static ProfileManager instance;

	public static ProfileManager getInstance() {
		if (instance == null) {
			instance = new ProfileManager();
		}
		return instance;
	}

	private ProfileManager() {}

	/**
	 * Null when the meta-data names no profile.
	 */
	public String getCurrentProfile() {
		Bundle meta = Global.getMetadata(UnityPlayer.currentActivity);
		return meta == null ? null : meta.getString(PROFILE_KEY);
	}

	/**
	 * The value of key + "." + profile when the current profile has one, else the value of key;
	 * null when neither is set.
	 */
	public String getMetadataString(String key) {
		Bundle meta = Global.getMetadata(UnityPlayer.currentActivity);
		if (meta == null) {
			return null;
		}
		String profile = meta.getString(PROFILE_KEY);
		if (profile != null && meta.getString(key + "." + profile) != null) {
			return meta.getString(key + "." + profile);
		}
		return meta.getString(key);
	}
}
