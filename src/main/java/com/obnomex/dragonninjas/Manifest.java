package com.obnomex.dragonninjas;

/**
 * Holds permission names the application declares, such as its own C2D_MESSAGE.
 */
public final class Manifest {

	/** Wrapper for permissions contained in the application apk. */
	public static final class permission {

		/** {@value} */
		public static final String C2D_MESSAGE = "com.obnomex.dragonninjas.permission.C2D_MESSAGE";
	}
}
