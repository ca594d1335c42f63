/*
 * Declares the package's C2D_MESSAGE permission name as a string constant.
 */
package com.solnonex;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.solnonex.permission.C2D_MESSAGE";
    }

}
