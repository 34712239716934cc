/*
 * Stand-in for the Fabric SDK's kit base class (not served).
 */
package io.fabric.sdk.android;

public abstract class Kit<Result> {

	@Override
	public String toString() {
		return getClass().getSimpleName();
	}
}
