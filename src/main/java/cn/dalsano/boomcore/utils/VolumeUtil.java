/*
 * Turns microphone PCM buffers into a level from 0 to 10. getVolume takes the loudest per-window
 * average of a buffer, and ComputeLevel folds it into a copied VolumeState. That state tracks a
 * peak and publishes a new level once every resultLimit calls, so callers pass each returned state
 * into the next call.
 */
package cn.dalsano.boomcore.utils;

import java.nio.ShortBuffer;

public class VolumeUtil {

    /**
     * Indexed by peak divided by 1000; indexes beyond the end clamp to the last entry, 10.
     */
    private static short[] permutation = {
            0, 1, 2, 3, 4, 4, 5,
            5, 5, 5,
            6, 6, 6, 6, 6,
            7, 7, 7, 7,
            8, 8, 8,
            9, 9, 9, 9, 9, 9, 9, 9, 9,
            10
    };

    public static VolumeState ComputeLevel(ShortBuffer mic_audio, int iPcmSampleRate, VolumeState volumeState) {

        int volume;

        VolumeState res = new VolumeState(volumeState);

        volume = VolumeUtil.getVolume(mic_audio, iPcmSampleRate);
        res.absValue = volume;

        if (volume > volumeState.absMax) {
            res.absMax = volume;
        }
        res.count++;

        if (res.count  == res.resultLimit) {
            res.count = 0;
            volume = res.absMax;
            // Example: a peak of 4500 gives index 4 and level 4, and a peak of 500 gives index 0,
            // which is raised to 1.
            int nlevel = volume / 1000;
            if (nlevel == 0 && volume > 1) {
                nlevel = 1;
            }
            if (nlevel >= permutation.length) nlevel = permutation.length - 1;
            res.currentLevel = permutation[nlevel];

            // Quartering lets the peak decay instead of clearing it, so 12000 becomes 3000.
            res.absMax = res.absMax >> 2;
        }

        return res;
    }

    /**
     * Relative get reads from the current position up to capacity, so the buffer must start at
     * position 0; iCountNum must be positive.
     */
    public static int getVolume(ShortBuffer src, int iCountNum) {
        int maxVolume = 0;
        int volume = 0;
        int index = 0;

        int limit = src.capacity();
        if (limit == 0) {
            return 0;
        }

        while (index < limit) {
            volume = 0;

            int count = 0;

            while (count < iCountNum && index < limit) {
                short data = src.get();
                volume += Math.abs(data);
                count++;
                index++;
            }

            int averageVolume = volume / iCountNum;
            if (maxVolume < averageVolume) {
                maxVolume = averageVolume;
            }
        }

        return maxVolume;
    }

    public static class VolumeState {
        public int absMax = 0;
        public int count = 0;
        public int currentLevel = 0;
        public int absValue = 0;
        public int resultLimit = 8;

        public VolumeState() {
        }

        public VolumeState(VolumeState vs) {
            absMax = vs.absMax;
            count = vs.count;
            currentLevel = vs.currentLevel;
            absValue = vs.absValue;
            resultLimit = vs.resultLimit;
        }
    }
}
