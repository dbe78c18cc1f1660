/*
 * Manages a single screen-sharing client behind a process-wide singleton. joinChannel() sets up
 * the native globals, creates the client, registers the caller's observer and joins the room with
 * a fixed stream config. Screen capture starts with publish(), given the permission result Intent.
 * leaveChannel() unpublishes before leaving and drops the client. Apart from joinChannel, every
 * method does nothing while no client exists.
 */
package cn.dalsano.pelnotec.sdk;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;

import cn.dalsano.boomcore.utils.ScreenCapturerAndroid;

import com.baijiayun.Logging;

import org.dalsano.webrtc.sdk.VloudClient;
import org.dalsano.webrtc.sdk.bean.VloudStreamConfig;
import org.dalsano.webrtc.sdk.screen.VloudScreenClient;
import org.dalsano.webrtc.sdk.screen.VloudScreenClientObserver;

/**
 * all api interface of BoomScreenAPI
 */
public class BoomScreenAPI {

    /**
     * Built on the first getInstance() call and reused afterwards.
     */
    private static BoomScreenAPI mInstance;
    /**
     * Non-null only between joinChannel() and leaveChannel().
     */
    private        VloudScreenClient mVloudScreenClient;

    //<editor-fold desc="interface">
    public static BoomScreenAPI getInstance() {
        if (mInstance == null) {
            mInstance = new BoomScreenAPI();
        }
        return mInstance;
    }


    private BoomScreenAPI() {
    }

    public void joinChannel(Context context, VloudScreenClientObserver vloudScreenClientObserver, String roomName, String url, String userId) {
        // Re-joining first leaves the current channel, which also unpublishes any screen stream.
        if (mVloudScreenClient != null) {
            leaveChannel();
        }
        // These global settings are applied before initGlobals, and again on every join.
        VloudClient.addVideoDecoderLimitInfo("H264", 4);
        VloudClient.setLoggingLevel(Logging.Severity.LS_VERBOSE);
        VloudClient.initGlobals(context);
        mVloudScreenClient = VloudScreenClient.create(context);
        mVloudScreenClient.registerObserver(vloudScreenClientObserver);
        // This config, with video on and OPUS audio over VP8 video, is used for the join;
        // publish() takes its own config.
        VloudStreamConfig.Builder builder = VloudStreamConfig.Builder.create();
        builder
                .setHasVideo(true)
                .setAudioCodec("OPUS")
                .setVideoCodec("VP8");
        VloudStreamConfig streamers = builder.getConfig();
        // Appends "/proxies" to the given url, so a base of "base" becomes "base/proxies".
        mVloudScreenClient.joinChannel(url + "/proxies", roomName, userId, streamers, 8000);
    }

    /**
     * Unpublishing before leaving stops the capture stream first; the client is then dropped so
     * later calls no-op.
     */
    public void leaveChannel() {
        if (mVloudScreenClient != null) {
            unPublish();
            mVloudScreenClient.leaveChannel();
            mVloudScreenClient = null;
        }
    }

    /**
     * The capturer is built from the permission result Intent; its stop callback only calls the
     * superclass.
     */
    public void publish(VloudStreamConfig streamers, Intent mediaProjectionPermissionResultData) {
        if (mVloudScreenClient != null) {
            ScreenCapturerAndroid screenCapturer = new ScreenCapturerAndroid(
                    mediaProjectionPermissionResultData, new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    super.onStop();
                }
            });
            mVloudScreenClient.publish(streamers, screenCapturer);
        }
    }

    public void setAudioEnable(boolean enable) {
        if (mVloudScreenClient != null) {
            mVloudScreenClient.publishAudioEnable(enable);
        }
    }

    public void unPublish() {
        if (mVloudScreenClient != null) {
            mVloudScreenClient.unPublish();
        }
    }
    //</editor-fold>
}
