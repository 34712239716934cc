/*
 * Stand-in for the Fabric SDK (not served): starts the kits it is given by logging each one.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

	public static void with(Context context, Kit<?>... kits) {
		for (Kit<?> kit : kits) {
			Log.i("Fabric", "started kit " + kit);
		}
	}
}
