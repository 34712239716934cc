/*
 * Stand-in for Google Cloud Messaging of Google Play services (not served; needs the Play services
 * app): registering gives a random id, the same one for the same sender while the process lives.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GoogleCloudMessaging {

	private static final GoogleCloudMessaging INSTANCE = new GoogleCloudMessaging();
	private final Map<String, String> registrations = new HashMap<String, String>();

	public static GoogleCloudMessaging getInstance(Context context) {
		return INSTANCE;
	}

	public synchronized String register(String... senderIds) throws IOException {
		String senders = TextUtils.join(",", senderIds);
		if (senders.isEmpty()) {
			throw new IOException("INVALID_SENDER");
		}
		if (!registrations.containsKey(senders)) {
			registrations.put(senders, UUID.randomUUID().toString());
		}
		Log.i("GCM", "registered sender " + senders + ": " + registrations.get(senders));
		return registrations.get(senders);
	}
}
