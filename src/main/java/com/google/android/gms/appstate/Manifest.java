package com.google.android.gms.appstate;

/**
 * Utility class for google play services <b>appstate</b> version.
 */
public final class Manifest
{
    /**
     * Permissions for using google play services.
     */
    public static final class permission
    {
        /**
         * Same permission name as the other library Manifest classes declare.
         */
        public static final String C2D_MESSAGE = "com.obnomex.dragonninjas.permission.C2D_MESSAGE";
    }
}
