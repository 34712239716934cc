package com.applovin;

/**
 * Utility class for AppLovin.
 */
public final class Manifest
{
    /**
     * Permissions for communicating with AppLovin.
     */
    public static final class permission
    {
        /**
         * Same permission name as the other library Manifest classes declare.
         */
        public static final String C2D_MESSAGE = "com.obnomex.dragonninjas.permission.C2D_MESSAGE";
    }
}
