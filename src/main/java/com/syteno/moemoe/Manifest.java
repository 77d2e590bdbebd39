/*
 * Holds this package's custom JPush message permission name as a string constant.
 */
package com.syteno.moemoe;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.syteno.moemoe.permission.JPUSH_MESSAGE";
    }
}
