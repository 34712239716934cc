package com.batch.android;

/**
 * Utility class for Batch.
 */
public final class Manifest
{
    /**
     * Permissions for communicating with Batch.
     */
    public static final class permission
    {
        /**
         * Identical to the C2D_MESSAGE value in the other Manifest classes.
         */
        public static final String C2D_MESSAGE = "com.obnomex.dragonninjas.permission.C2D_MESSAGE";
    }
}
