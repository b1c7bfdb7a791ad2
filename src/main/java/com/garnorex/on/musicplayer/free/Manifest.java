/*
 * Permission names as string constants: the app's own C2D_MESSAGE permission and one platform
 * permission.
 */
package com.garnorex.on.musicplayer.free;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.garnorex.on.musicplayer.free.permission.C2D_MESSAGE";
        public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
    }
}
