package com.obnomex.commons.access;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.unity3d.player.UnityPlayer;
import com.obnomex.commons.activity.AbstractActivityProxy;
import com.obnomex.commons.util.Global;

/**
 * This proxy provides access to native details which is usually restricted in Unity
 * For example: it fetches the google advertising ID.
 * 
 * AndroidManifest should include this meta-data:
 *    <meta-data android:name="com.obnomex.activity.NativeAccess" android:value="com.obnomex.commons.access.NativeAccessActivityProxy" />
 */
public class NativeAccessActivityProxy extends AbstractActivityProxy {
	
	/**
	 * Runs on every resume, so the advertising ID is fetched again each time the activity returns
	 * to the foreground.
	 */
	@Override
	public void onResume() {
		//Fetch advertising id from google play services
		if (isGooglePlayServicesAvailable()) {
			// The Play services lookup must not run on the main thread, so it is done in the
			// background.
			new AsyncTask<Void, Void, Void>() {
			     @Override
				protected Void doInBackground(Void... params) {
		    		 try {
						AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(UnityPlayer.currentActivity);
						if (info != null) {
							NativeAccessManager.getInstance().setAdvertisingId(info.getId());
							 Log.i(Global.TAG, "AdvertisingInfo: id=" + info.getId() + ", limitAdTrackingEnabled=" + info.isLimitAdTrackingEnabled());
				         }
		    		 } catch (Exception e) {
						 // On failure the stored ID is left as it was, which stays empty until a
						 // lookup succeeds.
						 Log.e(Global.TAG, "Error getting AdvertisingInfo", e);
					 }
			    
			         return null;
			     }
			}.execute();
		}
	}

	/**
	 * Any status other than SUCCESS skips the lookup.
	 */
	private boolean isGooglePlayServicesAvailable() {
	    int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(UnityPlayer.currentActivity);
	    
	    return (status == ConnectionResult.SUCCESS);
	}
}
