/*
 * Stand-in for Google Play services auth (served, but its client works only through the Play
 * services app, and it shares `common` with the unserved parts).
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

	public GoogleAuthException(String message) {
		super(message);
	}
}
