// Stand-in for the vendor RTC SDK (Vloud, not served): a stream's callbacks, made on the SDK's own
// thread. Each does nothing unless overridden.
package org.dalsano.webrtc.sdk;

import org.dalsano.webrtc.sdk.bean.VloudStatsReport;

public interface VloudStreamObserver {
    default void onAudioTrackAdded(VloudStream stream) {}

    default void onStreamAVStateChange(VloudStream stream, boolean audioEnabled, boolean videoEnabled) {}

    default void onStreamConnectionChange(VloudStream stream, VloudStreamImp.ConnectionState state) {}

    default void onStreamFailed(VloudStream stream, int errorId, String error) {}

    default void onStreamReport(VloudStream stream, VloudStatsReport report) {}

    default void onStreamStateChange(VloudStream stream, VloudStreamImp.StreamState state) {}

    default void onVideoTrackAdded(VloudStream stream) {}
}
