/*
 * Requests one MoPub native ad for a Unity game and reports the outcome to the Unity object named
 * by MOPUB_MANAGER through UnitySendMessage. load posts its work to the UI thread of Unity's
 * current activity. On success, the ad's fields and extras are packed into one JSON string and
 * sent to onNativeLoad. A load error, a JSON error, or any exception while creating or requesting
 * the ad sends a text to onNativeFail instead. Each call builds its own MoPubNative and listener,
 * so calls share no state.
 */
package com.obnomex.commons.mopub;

import android.util.Log;

import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.NativeResponse;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MoPubManager {
	
	private static final String MOPUB_MANAGER = "MoPubEventManager";
	private static final String TAG = "MoPub";

	public static void load(final String adUnitId) {		
		Log.i(TAG, "Loading adUnit " + adUnitId);
		// Both construction and makeRequest run on the activity's UI thread rather than on the
		// Unity thread that calls load.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				
				try {
					
					MoPubNative moPubNative = new MoPubNative(UnityPlayer.currentActivity, adUnitId, 
					new MoPubNative.MoPubNativeNetworkListener() {
					
						@Override
						public void onNativeLoad(final NativeResponse response) {
							
							Log.i(TAG, "Loading adUnit " + adUnitId + " OK: " + response);
							
							JSONObject json = new JSONObject();
							try {
								json.put("title", response.getTitle());
								json.put("text", response.getText());
								json.put("mainimage", response.getMainImageUrl());
								json.put("iconimage", response.getIconImageUrl());
								json.put("clk", response.getClickDestinationUrl());
								json.put("ctatext", response.getCallToAction());
								json.put("starrating", response.getStarRating());
								json.put("imptracker", response.getImpressionTrackers());
								json.put("clktracker", response.getClickTracker());
								json.put("recordedImpression", response.getRecordedImpression());
								
								// Extras are written after the fixed keys, so an extra named, for
								// example, "title" replaces the ad's title in the JSON.
								for (Map.Entry<String, Object> entry : response.getExtras().entrySet()) {
									json.put(entry.getKey(), entry.getValue());
								}
								
								String jsonString = json.toString();
								Log.i(TAG, "Send JSON to Unity " + jsonString);
								UnityPlayer.UnitySendMessage(MoPubManager.MOPUB_MANAGER, "onNativeLoad", jsonString);
							} catch (JSONException ex) {
								Log.e(TAG, "Exception loading adUnit " + adUnitId, ex);
								UnityPlayer.UnitySendMessage(MoPubManager.MOPUB_MANAGER, "onNativeFail", ex.toString());
							}
							
						}
						
						@Override
						public void onNativeFail(NativeErrorCode error) {
							Log.i(TAG, "Loading adUnit " + adUnitId + " ERROR: " + error.toString());
							UnityPlayer.UnitySendMessage(MoPubManager.MOPUB_MANAGER, "onNativeFail", error.toString());
						}
					});
					
					moPubNative.makeRequest();
				} catch (Exception ex) {
					Log.e(TAG, "Loading adUnit " + adUnitId + " ERROR", ex);
					UnityPlayer.UnitySendMessage(MoPubManager.MOPUB_MANAGER, "onNativeFail", ex.toString());
				}
			}
		});
		
	}
}
