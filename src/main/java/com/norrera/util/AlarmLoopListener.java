/*
 * Restarts the shared AlarmPlayer.player after it finishes and switches it to looping; once
 * stopAlarm has nulled the field it does nothing.
 */
package com.norrera.util;

import android.media.MediaPlayer;

final class AlarmLoopListener implements MediaPlayer.OnCompletionListener {
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (AlarmPlayer.player == null) return;
        AlarmPlayer.player.start();
        AlarmPlayer.player.setLooping(true);
        }
  }
