/*
 * Declares the app's custom permission name, built from the application ID.
 */
package com.branedor.ylmanager;

public final class Manifest {

    public static final class permission{
        public static final String ylmanager = "getui.permission.GetuiService."+BuildConfig.APPLICATION_ID;
    }
}
