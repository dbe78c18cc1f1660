// Stand-in for WebRTC's audio playout track (the com.baijiayun fork, not served). There is no audio
// device here, so only the speaker-mute switch is kept.
package com.baijiayun.voiceengine;

public class WebRtcAudioTrack {
    private static volatile boolean speakerMute;

    public static void setSpeakerMute(boolean mute) {
        speakerMute = mute;
    }
}
