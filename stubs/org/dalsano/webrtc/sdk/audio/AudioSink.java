// Stand-in for the vendor RTC SDK (Vloud, not served): receives a stream's PCM audio.
package org.dalsano.webrtc.sdk.audio;

import java.nio.ByteBuffer;

public interface AudioSink {
    void onData(ByteBuffer pcm, int bitsPerSample, int channels, int frames, int sampleRate);
}
