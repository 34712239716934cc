/*
 * Stand-in for the advertising id of Google Play services (served, but its client works only
 * through the Play services app, and it shares `common` with the unserved parts): a random id made
 * once per process.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class AdvertisingIdClient {

	private static final Info INFO = new Info(UUID.randomUUID().toString());

	public static Info getAdvertisingIdInfo(Context context) {
		Log.i("AdvertisingIdClient", "advertising id " + INFO.getId());
		return INFO;
	}

	public static final class Info {

		private final String id;

		Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}

		public boolean isLimitAdTrackingEnabled() {
			return false;
		}
	}
}
