/*
 * String constants for the gplus package: a log tag, four keys whose values equal their field
 * names, and a scopes key. The private constructor prevents instantiation.
 */
package com.obnomex.commons.gplus;

final class Constants {
	
	public static final String LOG_TAG = "GooglePlusClient";
	public static final String RETRY_LOGIN = "RETRY_LOGIN";
	public static final String REFERRER = "REFERRER";
	public static final String REFERRER_ACTIVITY = "REFERRER_ACTIVITY";
	public static final String DATA = "DATA";
	
	/**
	 * Built from the package name, so it is "com.obnomex.commons.gplus.scopes".
	 */
	public static final String SCOPES = Constants.class.getPackage().getName() + ".scopes";
	
	private Constants() { }
	
}
