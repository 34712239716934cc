package com.google.android.gms.identity;

/**
 * Utility class for google play services <b>identity</b> version.
 */
public final class Manifest
{
    /**
     * Permissions for using google play services.
     */
    public static final class permission
    {
        /**
         * Identical to the C2D_MESSAGE value in the other Manifest classes.
         */
        public static final String C2D_MESSAGE = "com.obnomex.dragonninjas.permission.C2D_MESSAGE";
    }
}
