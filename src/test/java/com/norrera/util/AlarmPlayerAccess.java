package com.norrera.util;

/** Reads AlarmPlayer's package-private player for the tests. */
public class AlarmPlayerAccess {
    public static boolean playing() {
        return AlarmPlayer.player != null && AlarmPlayer.player.isPlaying();
    }
}
