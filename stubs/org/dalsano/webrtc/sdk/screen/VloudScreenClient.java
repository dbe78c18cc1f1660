// Stand-in for the vendor RTC SDK's screen client (Vloud, not served). A channel is a room of the
// in-process server (same URL and room id), joined as the given user, so the screen it sends
// reaches the room's members as that user's stream. It hears when it is the last one left in the
// channel (onRemoteLeave) and how its stream connects. Nothing is received, so the receive config
// and the join timeout have nothing to act on.
package org.dalsano.webrtc.sdk.screen;

import android.content.Context;

import com.baijiayun.VideoCapturer;

import org.dalsano.webrtc.sdk.VloudClient;
import org.dalsano.webrtc.sdk.VloudClientImp;
import org.dalsano.webrtc.sdk.VloudClientObserver;
import org.dalsano.webrtc.sdk.VloudStream;
import org.dalsano.webrtc.sdk.VloudStreamImp;
import org.dalsano.webrtc.sdk.VloudStreamObserver;
import org.dalsano.webrtc.sdk.VloudUser;
import org.dalsano.webrtc.sdk.bean.JoinConfig;
import org.dalsano.webrtc.sdk.bean.VloudRoomInfo;
import org.dalsano.webrtc.sdk.bean.VloudStreamConfig;

public class VloudScreenClient {
    private volatile VloudScreenClientObserver observer;
    private VloudClient client;
    private VloudStream stream;
    /** The other members of the channel, as last heard (SDK thread only). */
    private int othersInChannel;

    public static VloudScreenClient create(Context context) {
        VloudClient.initGlobals(context);
        return new VloudScreenClient();
    }

    public void registerObserver(VloudScreenClientObserver observer) {
        this.observer = observer;
    }

    public synchronized void joinChannel(String url, String roomId, String userId, VloudStreamConfig receiveConfig, int timeoutMs) {
        client = VloudClient.create(url, new VloudClientObserver() {
            @Override
            public void onRoomJoined(String room, VloudRoomInfo roomInfo) {
                observer.OnChannelConnected();
            }

            @Override
            public void onFailed(int code, String msg, int operationId, String extParam) {
                observer.onFailed(code, msg);
            }

            @Override
            public void onUserList(String room, VloudClientImp.UsersPageInfo usersPage) {
                if (usersPage.index == 0) {
                    othersInChannel = usersPage.total;
                }
            }

            @Override
            public void onParticipantJoin(String room, VloudUser user) {
                othersInChannel++;
            }

            @Override
            public void onParticipantLeft(String room, VloudUser user) {
                if (--othersInChannel == 0) {
                    observer.onRemoteLeave();
                }
            }

            @Override
            public void onRoomClosed(String room) {
                observer.onRemoteLeave();
            }
        });
        client.joinRoom(new JoinConfig.Builder().setRoomId(roomId).setUserId(userId).setNickName(userId)
                .setCreate(true).create(), "");
    }

    public synchronized void leaveChannel() {
        if (client != null) {
            client.leaveRoom();
            VloudClient.destroy(client);
            client = null;
        }
    }

    public synchronized void publish(VloudStreamConfig config, VideoCapturer capturer) {
        if (client == null || stream != null) {
            return;
        }
        stream = VloudStream.create(config);
        stream.setVideoCapture(capturer);
        stream.registerObserver(new VloudStreamObserver() {
            @Override
            public void onStreamConnectionChange(VloudStream s, VloudStreamImp.ConnectionState state) {
                observer.OnIceConnectionChanged(state == VloudStreamImp.ConnectionState.Connected
                        ? VloudScreenClientImp.IceConnectionState.Connected : VloudScreenClientImp.IceConnectionState.Closed);
            }
        });
        client.addStream(stream);
        stream.publish();
    }

    public synchronized void publishAudioEnable(boolean enable) {
        if (stream != null) {
            stream.enableAudio(enable);
        }
    }

    public synchronized void unPublish() {
        if (stream != null) {
            client.removeStream(stream);
            stream.release();
            stream = null;
        }
    }
}
