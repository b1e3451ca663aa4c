/*
 * Holds the app's custom permission name as a string constant.
 */
package com.bravivik;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.bravivik.permission.C2D_MESSAGE";
    }
}
