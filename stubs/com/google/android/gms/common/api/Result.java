/*
 * Stand-in for Google Play services (served, but its client works only through the Play services
 * app, and the unserved parts build on it).
 */
package com.google.android.gms.common.api;

public interface Result {
	Status getStatus();
}
