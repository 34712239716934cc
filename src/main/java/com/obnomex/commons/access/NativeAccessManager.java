/*
 * Exposes device and package details through one lazily created shared instance, and every method
 * reads from UnityPlayer.currentActivity, so an activity must be current first. The advertising ID
 * is the only stored state: NativeAccessActivityProxy fills it from a background task, and readers
 * get the empty string until that task finishes.
 */
package com.obnomex.commons.access;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.obnomex.commons.profile.ProfileManager;
import com.obnomex.commons.util.Global;

import java.util.ArrayList;
import java.util.List;

public class NativeAccessManager {

	protected static NativeAccessManager instance;

	/**
	 * checkBasicPermissions checks these in this order and requests only the ones that are
	 * missing.
	 */
	private static final String[] BASIC_PERMISSIONS = new String[]{
			   android.Manifest.permission.GET_ACCOUNTS,
			   android.Manifest.permission.INTERNET,
			   android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
			   "com.android.vending.BILLING",
			   "com.android.vending.CHECK_LICENSE"
		    };
	
	/**
	 * volatile because NativeAccessActivityProxy writes it from a background task while other
	 * threads read it; "" means not yet fetched.
	 */
	private volatile String advertisingId = "";
	
    /**
     * synchronized so that two threads racing on the first call cannot create two instances.
     */
    public static synchronized NativeAccessManager getInstance() {
		if (instance == null) {
			instance = new NativeAccessManager();
		}
		return instance;
	}
    
    private NativeAccessManager() {
    	// avoid instantiation
	}

    public String getPackageName() {
        return UnityPlayer.currentActivity.getPackageName();
    }
    
    /**
     * Returns the manifest versionName, or "" when the package lookup fails.
     */
    public String getVersion() {
    	String version = "";
    	try {
	    	PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
	    	PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
	    	version = info.versionName;
    	} catch (PackageManager.NameNotFoundException e) {
    		Log.e(Global.TAG, "Error getting package version", e);
    	}
    	
    	return version;
    }

    public String getAndroidId() {
        return Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public String getAdvertisingId() {
    	return this.advertisingId;
    }

    public String getCurrentProfile() {
    	return ProfileManager.getInstance().getCurrentProfile();
    }
    
    /**
     * Returns true only if every basic permission was already granted when called. Example: if
     * only GET_ACCOUNTS is missing, a request for that one alone goes out with request code 1 and
     * the method returns false; the user's answer arrives later through
     * onRequestPermissionsResult, which ObnomexProxyActivity forwards to its proxies.
     */
    public boolean checkBasicPermissions() {
        final List < String > missingPermissions = new ArrayList < String > ();

        for (final String permission: BASIC_PERMISSIONS) {
            final int result = ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, permission);

            if (result != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }

        if (missingPermissions.size() > 0) {
            final String[] permissions = missingPermissions.toArray(new String[missingPermissions.size()]);

            ActivityCompat.requestPermissions(UnityPlayer.currentActivity, permissions, 1);
        }

        return missingPermissions.isEmpty();
    }

    /**
     * Any exception while starting the native view intent, such as no app handling that URI,
     * switches to the fallback URI. An exception from the fallback start is not caught. Returns
     * true only when the native URI opened.
     */
    public boolean openNativeOrFallback(String nativeUri, String fallbackUri) {
    	Activity activity = UnityPlayer.currentActivity;
    	try {
    		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(nativeUri)));
    		return true;
    	} catch (Exception e) {
    		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUri)));
    		return false;
    	}
    }
}
