/*
 * An invisible activity that hosts the sign-in screens for GooglePlusClient and passes their
 * outcome back to it. onCreate publishes itself as the shared static instance and tells the client
 * it has started. onActivityResult records that a result came, maps the result code to completion,
 * a temporary failure or a failure, and then closes. onStop then reports the stop to the client,
 * or reports that there is no Google account if the activity finishes without any result. The
 * static instance and flag are shared by the whole class, so only the most recently created login
 * activity is tracked.
 */
package com.obnomex.commons.gplus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class LoginActivity extends Activity {
	
	private static final String LOG_TAG = "GooglePlusClient";
	public static final int REQUEST_CODE_SIGN_IN = 1;
	public static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
	/**
	 * Set in onCreate and cleared in close, so getInstance returns null before the first creation
	 * and after close.
	 */
	private static LoginActivity INSTANCE;
	private static boolean hasResult;
	
	public static LoginActivity getInstance() {
		return INSTANCE;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setVisible(false);
		INSTANCE = this;
		// Reset for each new instance, so a result seen by an earlier login activity does not
		// count for this one.
		hasResult = false;
		GooglePlusClient.getInstance().onLoginActivityStarted(this);
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    Log.d(LOG_TAG, "LoginActivity onStart");
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    Log.d(LOG_TAG, "LoginActivity onStop");
	    // Leaving without any activity result is reported as having no Google account. A stop under
	    // the resolution screen, or for sleep or rotation, waits for the result.
	    if (hasResult) {
	    	GooglePlusClient.getInstance().onLoginActivityStop(this);
	    } else if (isFinishing()) {
	    	GooglePlusClient.getInstance().hasNotGoogleAccount();
	    }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Set before the request code is checked, so even an unrelated request code makes a later
		// onStop report a normal stop instead of a missing account.
		hasResult = true;
		Log.d(LOG_TAG, "onActivityResult - requestCode " + requestCode 
			+ " - result from intent is " + resultCode);
		if ((REQUEST_CODE_SIGN_IN == requestCode) ||
			(REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES == requestCode) ) {
			if (RESULT_OK == resultCode) {
				GooglePlusClient.getInstance().onResolutionCompleted();
			} else {
				Log.d(LOG_TAG, "onConnectFailed - result from intent is " + resultCode);
				// A cancel is treated as retryable; any other non-OK code is reported as a hard
				// failure with the code in the message.
				if (resultCode == RESULT_CANCELED){
					GooglePlusClient.getInstance().onLoginFailedTemporarily(
							"User interaction for login failed. User cancelled.");
				} else {
					GooglePlusClient.getInstance().onLoginFailed(
							"User interaction for login failed. Error code: " + resultCode);
				}
			}
			// Only the two known request codes close the activity; results for other codes leave
			// it open.
			close();
		}
	}
	
	public void close() {
		Log.d(LOG_TAG, "LoginActivity close");
		INSTANCE = null;
		finish();
	}
}
