/*
 * Static helpers: one lazily reads the app's manifest meta-data and caches it, the other opens
 * private shared preferences named after the package.
 */
package com.obnomex.commons.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class Global {
    public static String TAG = "Unity";
    /**
     * Stays null after a failed lookup, so the next call retries.
     */
    private static Bundle metadata = null;

    public static Bundle getMetadata(Context context) {
        if (metadata==null)
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                metadata = ai.metaData;
            } catch (Exception e) {
                // The failure is only logged, and the caller receives null.
                Log.e(TAG, "Failed to load metadata", e);
            }
        return metadata;
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
}
