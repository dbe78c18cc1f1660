package cn.dalsano.boomcore.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;

import com.baijiayun.VideoCapturer;

/**
 * Captures the screen through the MediaProjection that the user's consent (the permission result
 * Intent) grants. The stream that is given this capturer starts and stops it. The callback hears
 * when the system ends the projection.
 */
public class ScreenCapturerAndroid implements VideoCapturer {
    private final Intent mediaProjectionPermissionResultData;
    private final MediaProjection.Callback mediaProjectionCallback;
    private MediaProjectionManager mediaProjectionManager;
    private MediaProjection mediaProjection;

    public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData, MediaProjection.Callback mediaProjectionCallback) {
        this.mediaProjectionPermissionResultData = mediaProjectionPermissionResultData;
        this.mediaProjectionCallback = mediaProjectionCallback;
    }

    @Override
    public synchronized void initialize(Context applicationContext) {
        mediaProjectionManager = (MediaProjectionManager) applicationContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    /**
     * The projection is null when the Intent holds no consent; then nothing is captured.
     */
    @Override
    public synchronized void startCapture(int width, int height, int framerate) {
        mediaProjection = mediaProjectionManager.getMediaProjection(Activity.RESULT_OK, mediaProjectionPermissionResultData);
        if (mediaProjection != null) {
            mediaProjection.registerCallback(mediaProjectionCallback, new Handler(Looper.getMainLooper()));
        }
    }

    @Override
    public synchronized void stopCapture() {
        if (mediaProjection != null) {
            mediaProjection.unregisterCallback(mediaProjectionCallback);
            mediaProjection.stop();
            mediaProjection = null;
        }
    }
}
