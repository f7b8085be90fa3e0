/*
 * Exposes the app's message permission name as a compile-time string constant.
 */
package com.qualario.agstermotelsbasic;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.qualario.agstermotelsbasic.permission.C2D_MESSAGE";
    }
}
