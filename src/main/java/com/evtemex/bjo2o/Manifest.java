/*
 * Holds the name of the app's C2D_MESSAGE permission as a constant.
 */
package com.evtemex.bjo2o;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.tutk.P2PCamLive.Deluxe.permission.C2D_MESSAGE";
    }
}
