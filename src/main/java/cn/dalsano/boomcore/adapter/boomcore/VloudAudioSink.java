/*
 * Builds an AudioSink whose onData turns each block of PCM data into a level and reports it to a
 * listener together with the stream ID. The level comes from VolumeUtil.ComputeLevel, whose
 * returned state is kept in mVolumeState and fed into the next callback, so levels build up across
 * calls. Any exception inside a callback is printed and swallowed, so the audio pipeline does not
 * see it.
 */
package cn.dalsano.boomcore.adapter.boomcore;

import cn.dalsano.boomcore.utils.VolumeUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.dalsano.webrtc.sdk.audio.AudioSink;

public class VloudAudioSink {
    private AudioSink audioSink;
    private String streamId;
    private VolumeUtil.VolumeState mVolumeState;
    private OnAudioLevelListener onAudioLevelListener;

    public VloudAudioSink(final String streamId, final OnAudioLevelListener onAudioLevelListener) {
        this.streamId = streamId;
        this.onAudioLevelListener = onAudioLevelListener;
        mVolumeState = new VolumeUtil.VolumeState();
        audioSink = new AudioSink() {
            @Override
            public void onData(ByteBuffer byteBuffer, int bitsPerSample, int channels, int frames, int sampleRate) {
                try {
                    if (onAudioLevelListener == null) return;

                    // A rewound read-only view reads from the first byte without moving the
                    // caller's buffer position.
                    ByteBuffer dataBuffer = byteBuffer.asReadOnlyBuffer();
                    ((Buffer) dataBuffer).rewind();
                    // asShortBuffer uses this order, so samples are read as little-endian 16-bit
                    // values whatever bitsPerSample says.
                    dataBuffer.order(ByteOrder.LITTLE_ENDIAN);

                    VolumeUtil.VolumeState volumeState = VolumeUtil.ComputeLevel(dataBuffer.asShortBuffer(), frames, mVolumeState);
                    // A level is reported only when the returned count is zero, so VolumeUtil
                    // decides how often the listener fires.
                    if (volumeState.count == 0) {
                        onAudioLevelListener.onAudioLevel(streamId, volumeState.currentLevel);
                    }
                    mVolumeState = volumeState;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public AudioSink getAudioSink() {
        return audioSink;
    }
}
