/*
 * Holds one permission name constant, nested in a permission class.
 */
package com.qualavia.mentally;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.qualavia.mentally.permission.C2D_MESSAGE";
    }
}
