package cn.dalsano.boomcore.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Switches the phone's audio between call mode and media playback.
 */
public class AudioModeManger {
    private final AudioManager audioManager;

    public AudioModeManger(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * @param mode the volume type's value: 2 is media (normal playback); anything else (0, auto
     *             or VOIP) is call mode, with echo cancelling and the call volume.
     */
    public void setSystemVoiceMode(int mode) {
        audioManager.setMode(mode == 2 ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
    }
}
