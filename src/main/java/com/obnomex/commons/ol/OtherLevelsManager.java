package com.obnomex.commons.ol;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.otherlevels.android.library.OlAndroidLibrary;
import com.unity3d.player.UnityPlayer;
import com.obnomex.commons.profile.ProfileManager;
import com.obnomex.commons.util.Global;

import java.io.IOException;

/**
 * Core component responsible for handling Other Levels calls
 */
public class OtherLevelsManager {
	
	/**
	 * Preference key under which the GCM registration id is cached between runs.
	 */
	private static final String REGISTRATION_ID = "deviceToken";

	private static final String APP_KEY = "com.obnomex.commons.OLActivityProxy.AppKey";
	private static final String SENDER_ID = "com.obnomex.commons.OLActivityProxy.SenderID";
    
    private GoogleCloudMessaging gcm = null;
    private String appKey = null;
    private String senderId = null;

	protected static OtherLevelsManager instance;

	public static OtherLevelsManager getInstance() {
		if (instance == null) {
			instance = new OtherLevelsManager();
		}
		return instance;
	}
	
	private OtherLevelsManager() {}	
	
	/**
	 * Read from profile metadata once and cached. A null result is looked up again on the next
	 * call.
	 */
	public String getAppKey() {
		if(appKey == null){
			appKey = ProfileManager.getInstance().getMetadataString(APP_KEY);
		}
		return appKey;
	}

	public String getSenderId() {
		if(senderId == null){
			senderId = ProfileManager.getInstance().getMetadataString(SENDER_ID);
		}
		return senderId;
	}

	/**
	 * Adjust Sender ID and set Tracking ID value
	 * 
	 * <pre>
	 * 1. Get GCM object initialized;
	 * 2. Check if device is registered with Sender ID;
	 * 3. If not registered, get a registration token;
	 * 4. Send registration token and Tracking ID to the backend;
	 * </pre>
	 * 
	 * @param trackingId
	 */
	public void setTrackingId(final String trackingId) {
		// Without Google Play services, nothing is registered or sent.
		if (isGooglePlayServicesAvailable()) {
			new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					// A cached id skips GCM registration, and an empty id counts as missing. The
					// work runs off the main thread because gcm.register blocks on the network.
					String regId = getRegistrationId();
	            	try {
						if (regId == null || regId.isEmpty()) {
							// Get gcm instance if necessary.
		            		if (gcm == null) {
		            			gcm = GoogleCloudMessaging.getInstance(UnityPlayer.currentActivity);
		            		}
		            		
		            		// Register with GCM.
		            		Log.i(Global.TAG, "Registering device with Sender id: " + senderId);
		            		// Reads the senderId field, which only getSenderId fills. It must have
		            		// been called before this runs, as the proxy's onCreate does.
		            		regId = gcm.register(senderId);
		            		Log.i(Global.TAG, "Device registered, registration id: " + regId);
		            		
		            		// Save registration Id.
		            		setRegistrationId(regId);
		            		
		            	}
		            	else {
		            		// Sender id does not matter already registered.
		            		Log.i(Global.TAG, "Device already registered, registration id: " + regId);
		            	}
		            	
		            	// Always post the same registration Id.
		            	sendRegistrationIdToBackend(regId, trackingId);
					} catch (IOException e) {
						Log.e(Global.TAG, "Error updating OL tracking id", e);
					}
					
	            	// Always true, and onPostExecute ignores it.
	            	return true;
				}
				
				@Override
				protected void onPostExecute(Boolean result) {}
			}.execute(null, null, null);
		}
	}
	
	protected static boolean isGooglePlayServicesAvailable() {
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		int result = googleAPI.isGooglePlayServicesAvailable(getContext());
		return result == ConnectionResult.SUCCESS;
	}

	/**
	 * Sends the registration Id to Other Levels, at the same time current
	 * tracking id is registered in Other Levels backend.
	 * 
	 * @param regId Registration Id returned by Google Registration Service.
	 * @param trackingId Tracking Id to be registered in Other Levels backend.
	 */
	private void sendRegistrationIdToBackend(String regId, String trackingId) {
		Activity activity = UnityPlayer.currentActivity;
		OlAndroidLibrary.getInstance().registerUserAndDeviceToken(getAppKey(), trackingId, regId, activity);
	}
	
	/**
	 * Returns null when no registration id has been stored yet.
	 */
	private String getRegistrationId() {
		return Global.getPreferences(UnityPlayer.currentActivity).getString(REGISTRATION_ID, null);
	}
	
	private void setRegistrationId(String registrationId) {
		SharedPreferences.Editor editor = Global.getPreferences(UnityPlayer.currentActivity).edit();
		editor.putString(REGISTRATION_ID, registrationId);		
		editor.commit();
	}
	
	private static Context getContext() {
		return UnityPlayer.currentActivity;
	}
}
