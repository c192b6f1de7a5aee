/*
 * Holds the app-scoped C2D_MESSAGE permission name as a string constant.
 */
package com.velsavex.viv;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.velsavex.viv.permission.C2D_MESSAGE";
    }
}
