/*
 * Reports an app open to MoPub's conversion tracker when the proxied activity is created, using
 * Unity's current activity as the context.
 */
package com.obnomex.commons.mopub;

import android.os.Bundle;

import com.mopub.mobileads.MoPubConversionTracker;
import com.unity3d.player.UnityPlayer;
import com.obnomex.commons.activity.AbstractActivityProxy;

public class MoPubActivityProxy extends AbstractActivityProxy {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		new MoPubConversionTracker().reportAppOpen(UnityPlayer.currentActivity);
	}
	
}
