/*
 * On each resume, reads the "referrer" query parameter from the current Unity activity's launch
 * intent data and, when it is non-empty, hands it to the analytics tracker; any exception is
 * logged and swallowed.
 */
package com.obnomex.commons.ga;

import android.net.Uri;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.obnomex.commons.activity.AbstractActivityProxy;
import com.obnomex.commons.util.Global;

public class GoogleAnalyticsActivityProxy extends AbstractActivityProxy {
	
	@Override
	public void onResume() {
		try {
			Uri data = UnityPlayer.currentActivity.getIntent().getData();
			if (data != null) {
				String referrerParam = data.getQueryParameter("referrer");
				if (referrerParam != null && referrerParam.length() > 0) 
					GoogleAnalyticsManager.getInstance().setReferrer(referrerParam);
			}
		} catch (Exception e) {
			Log.e(Global.TAG, "Error getting referrer", e);
		}
	}
	
}
