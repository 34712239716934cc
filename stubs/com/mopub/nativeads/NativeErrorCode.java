/*
 * Stand-in for MoPub's native ad error codes (not rebuilt: an ad service).
 */
package com.mopub.nativeads;

public enum NativeErrorCode {
	NETWORK_NO_FILL
}
