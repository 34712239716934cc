/*
 * Stand-in for Google Play services auth (served, but its client works only through the Play
 * services app, and it shares `common` with the unserved parts): a token that needs the user's
 * consent, with the screen that asks for it.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {

	private final Intent intent;

	public UserRecoverableAuthException(String message, Intent intent) {
		super(message);
		this.intent = intent;
	}

	public Intent getIntent() {
		return intent;
	}
}
