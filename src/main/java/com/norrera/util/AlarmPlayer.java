/*
 * Plays the bundled alarm sound, vibrates in a repeating pattern and shows AlarmNotifier's
 * notification, until stopAlarm releases both. The player field is shared with AlarmLoopListener,
 * which restarts it with looping on after the first play ends.
 */
package com.norrera.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;

import com.norrera.MainApplication;
import com.pelnotec.boom.digibird.R;

public class AlarmPlayer {

  private static Vibrator vibrator;

  static MediaPlayer player;

  public static void startAlarm() {
    // A player that is still playing is left alone, so repeated calls do not stack sounds; one
    // that exists but is not playing is replaced by a new one.
    if (player != null && player.isPlaying()) {
      return;
    }
    ContextWrapper context = MainApplication.getInstance();
    player = MediaPlayer.create(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.app_alarm));
    player.start();
    player.setOnCompletionListener(new AlarmLoopListener());

    vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    // Repeat index 0 replays the whole pattern: 1000 ms off, 1500 ms on, over and over until
    // cancel is called in stopAlarm.
    vibrator.vibrate(new long[] {1000, 1500}, 0);

    AlarmNotifier.show(context);
  }

  public static void stopAlarm() {
    if (player != null) {
      player.stop();
      player.release();
      // Nulling the field keeps AlarmLoopListener away from a released player and lets the next
      // startAlarm create a fresh one.
      player = null;
    }
    if (vibrator != null) {
      vibrator.cancel();
      vibrator = null;
    }
  }
}
