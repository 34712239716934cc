/*
 * Stand-in for the TwitterCore kit of Fabric (not served): a kit made with the app's key and secret.
 */
package com.twitter.sdk.android.core;

import io.fabric.sdk.android.Kit;

public class TwitterCore extends Kit<Boolean> {

	private final TwitterAuthConfig authConfig;

	public TwitterCore(TwitterAuthConfig authConfig) {
		this.authConfig = authConfig;
	}

	@Override
	public String toString() {
		return "TwitterCore(key=" + authConfig.getConsumerKey() + ")";
	}
}
