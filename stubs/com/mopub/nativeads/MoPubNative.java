/*
 * Stand-in for MoPub's native ad loader (not rebuilt: an ad service): answers from an inventory of
 * ads per ad unit that the caller fills.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MoPubNative {

	private static final Map<String, NativeResponse> inventory = new HashMap<String, NativeResponse>();

	private final String adUnitId;
	private final MoPubNativeNetworkListener listener;

	public interface MoPubNativeNetworkListener {
		void onNativeLoad(NativeResponse response);
		void onNativeFail(NativeErrorCode errorCode);
	}

	public static void addAd(String adUnitId, NativeResponse response) {
		inventory.put(adUnitId, response);
	}

	public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
		this.adUnitId = adUnitId;
		this.listener = listener;
	}

	public void makeRequest() {
		NativeResponse response = inventory.get(adUnitId);
		Log.i("MoPub", "request " + adUnitId + (response == null ? ": no fill" : ": " + response));
		if (response == null) {
			listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
		} else {
			listener.onNativeLoad(response);
		}
	}
}
