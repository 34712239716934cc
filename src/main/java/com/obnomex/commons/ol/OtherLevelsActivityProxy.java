/*
 * Forwards the Unity activity's lifecycle events to the Other Levels library. onCreate registers
 * only when both the app key and the sender id can be read from metadata. onResume and onPause
 * report to the library only when an app key exists.
 */
package com.obnomex.commons.ol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.otherlevels.android.library.OlAndroidLibrary;
import com.unity3d.player.UnityPlayer;
import com.obnomex.commons.activity.AbstractActivityProxy;
import com.obnomex.commons.util.Global;

/**
 * Helper for configure OL
 */
public class OtherLevelsActivityProxy extends AbstractActivityProxy {
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		OtherLevelsManager olManager = OtherLevelsManager.getInstance();
		
		// Read app key
		String appKey = olManager.getAppKey();
		Log.i(Global.TAG, "Other Levels AppKey = " + appKey);
		// A null key means the metadata entry was not found, and no registration starts.
		if(appKey == null){
			Log.e(Global.TAG, "Skip Other Levels registration because AppKey was not found");
		}
		else{
			// Adjust Sender Id
			String senderId = olManager.getSenderId();
			Log.i(Global.TAG, "Other Levels sender id: " + senderId);
			if(senderId == null){
				Log.e(Global.TAG, "Skip Other Levels registration because Sender Id was not found");
			}
			else{
				// Set Tracking ID
				olManager.setTrackingId("");
			}
		}
	}
	
	@Override
	public void onNewIntent(Intent intent){
		Bundle bundle = intent.getExtras();
		// Only intents that carry extras are passed to the library.
		if(bundle != null){
			Activity activity = UnityPlayer.currentActivity;
			OlAndroidLibrary.getInstance().registerIntent(activity, intent);
		}
	}
	
	@Override
	public void onResume(){
		OtherLevelsManager olManager = OtherLevelsManager.getInstance();
		String appKey = olManager.getAppKey();
		// Without an app key, resume and pause are not reported.
		if(appKey != null){		
			Activity activity = UnityPlayer.currentActivity;
			OlAndroidLibrary.getInstance().registerResume(appKey, activity);
		}		
	}
	
	@Override
	public void onPause(){
		OtherLevelsManager olManager = OtherLevelsManager.getInstance();
		String appKey = olManager.getAppKey();
		if(appKey != null){		
			Activity activity = UnityPlayer.currentActivity;
			OlAndroidLibrary.getInstance().registerPause(appKey, activity);
		}		
	}
	
}
