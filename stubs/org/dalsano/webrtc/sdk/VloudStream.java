// Stand-in for the vendor RTC SDK's stream (Vloud, not served). A local stream is one this client
// sends; each other member of the room gets a remote stream of its own for it. There is no camera,
// microphone or network: while a stream flows, the SDK thread hands its renderers a blank frame
// and its audio sinks 100 ms of silence every 100 ms, and reports its statistics.
package org.dalsano.webrtc.sdk;

import com.baijiayun.VideoCapturer;
import com.baijiayun.VideoFrame;
import com.baijiayun.VideoSink;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.dalsano.webrtc.sdk.audio.AudioSink;
import org.dalsano.webrtc.sdk.bean.VloudStatsReport;
import org.dalsano.webrtc.sdk.bean.VloudStreamConfig;

public class VloudStream {
    private static final int SAMPLE_RATE = 48000;
    private static final int FRAMES_PER_TICK = SAMPLE_RATE / 10;
    private static final ByteBuffer SILENCE = ByteBuffer.allocateDirect(FRAMES_PER_TICK * 2);

    private final boolean local;
    /** For a remote stream: the local stream of the member who sends it. */
    private final VloudStream source;
    private final String streamId;
    private volatile VloudStreamConfig config;
    private volatile String userId;
    private volatile String roomId;
    /** The owner of a local stream, the receiving client of a remote one. */
    volatile VloudClient client;
    private volatile VloudStreamObserver observer;
    private volatile VideoCapturer capturer;
    private final List<VideoSink> renders = new CopyOnWriteArrayList<>();
    private final List<AudioSink> sinks = new CopyOnWriteArrayList<>();
    private final Map<String, String> relationalMap = new HashMap<>();
    volatile boolean published;
    private volatile boolean subscribed;
    private volatile boolean reporting;
    private volatile boolean playAudio = true;
    private volatile boolean playVideo = true;
    private volatile int layer;
    private long startedAt;
    private long lastReport;

    private VloudStream(VloudStreamConfig config, VloudStream source, VloudClient client) {
        this.local = source == null;
        this.source = source;
        this.config = config;
        this.streamId = config.getStreamId();
        this.client = client;
        if (source != null) {
            userId = source.userId;
            roomId = source.roomId;
        }
    }

    public static VloudStream create(VloudStreamConfig config) {
        return new VloudStream(config, null, null);
    }

    /** The receiving client's stream for a local stream of another member. */
    static VloudStream remote(VloudStream source, VloudClient receiver) {
        return new VloudStream(source.config.copy(), source, receiver);
    }

    /** Called when a client adds this local stream. */
    void attach(VloudClient owner, String ownerId, String ownerRoomId) {
        client = owner;
        userId = ownerId;
        roomId = ownerRoomId;
    }

    public String getUserId() {
        return userId;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getRoomId() {
        return roomId;
    }

    public boolean isLocal() {
        return local;
    }

    public boolean isAudioEnable() {
        return config.getAudioEnable();
    }

    public boolean isVideoEnable() {
        return config.getVideoEnable();
    }

    public VloudStreamConfig getConfig() {
        return config;
    }

    public void setConfig(VloudStreamConfig config) {
        this.config = config;
    }

    /** "mainOf" / "subOf" name a paired stream; no stream here is paired. */
    public Map<String, String> getRelationalMap() {
        return relationalMap;
    }

    public void registerObserver(VloudStreamObserver observer) {
        this.observer = observer;
    }

    public void setVideoCapture(VideoCapturer capturer) {
        this.capturer = capturer;
    }

    public void startReportStatus() {
        reporting = true;
    }

    public void stopReportStatus() {
        reporting = false;
    }

    public void addRender(VideoSink render) {
        renders.add(render);
    }

    public void removeRender(VideoSink render) {
        renders.remove(render);
    }

    public void addSink(AudioSink sink) {
        sinks.add(sink);
    }

    public void removeSink(AudioSink sink) {
        sinks.remove(sink);
    }

    /** Index into the video layers that a remote stream receives. */
    public void toggleVideoStream(int layerIndex) {
        layer = layerIndex;
    }

    /** A local stream's switch reaches every member; a remote one's only mutes it here. */
    public void enableAudio(boolean enable) {
        if (local) {
            config.setAudioEnable(enable);
            VloudRoom.post(this::announceAVState);
        } else {
            playAudio = enable;
        }
    }

    public void enableVideo(boolean enable) {
        if (local) {
            config.setVideoEnable(enable);
            VloudRoom.post(this::announceAVState);
        } else {
            playVideo = enable;
        }
    }

    /** Fails with operation 0 when the owner is not in a room. */
    public void publish() {
        VloudRoom.post(() -> {
            VloudRoom room = client == null ? null : client.room;
            if (room == null) {
                if (client != null) {
                    client.callback(o -> o.onFailed(0x0502, "not in a room", 0, streamId));
                }
            } else if (!published) {
                room.publish(this);
            }
        });
    }

    public void unPublish() {
        VloudRoom.post(this::withdraw);
    }

    /** Fails with operation 2 and the stream id when the stream is no longer sent. */
    public void subscribe() {
        VloudRoom.post(() -> {
            if (client.room == null || !source.published) {
                client.callback(o -> o.onFailed(0x0401, "stream not published", 2, streamId));
                return;
            }
            subscribed = true;
            start();
            callback(o -> {
                o.onStreamStateChange(this, VloudStreamImp.StreamState.Subscribe);
                o.onStreamConnectionChange(this, VloudStreamImp.ConnectionState.Connected);
                o.onStreamStateChange(this, VloudStreamImp.StreamState.StreamAdded);
                if (config.getHasVideo()) {
                    o.onVideoTrackAdded(this);
                }
                if (config.getHasAudio()) {
                    o.onAudioTrackAdded(this);
                }
            });
        });
    }

    public void unSubscribe() {
        VloudRoom.post(() -> {
            if (subscribed) {
                stop();
                callback(o -> {
                    o.onStreamStateChange(this, VloudStreamImp.StreamState.UnSubscribe);
                    o.onStreamStateChange(this, VloudStreamImp.StreamState.StreamRemoved);
                });
            }
        });
    }

    public void release() {
        VloudRoom.post(() -> {
            withdraw();
            stop();
            observer = null;
            renders.clear();
            sinks.clear();
        });
    }

    private void withdraw() {
        if (published && client.room != null) {
            client.room.unpublish(this);
        }
    }

    private void announceAVState() {
        boolean audio = config.getAudioEnable();
        boolean video = config.getVideoEnable();
        callback(o -> o.onStreamAVStateChange(this, audio, video));
        VloudRoom room = client == null ? null : client.room;
        if (published && room != null) {
            for (VloudClient member : room.others(client)) {
                VloudStream remote = member.remoteStreams.get(streamId);
                remote.config.setAudioEnable(audio);
                remote.config.setVideoEnable(video);
                remote.callback(o -> o.onStreamAVStateChange(remote, audio, video));
            }
        }
    }

    void callback(Consumer<VloudStreamObserver> call) {
        VloudStreamObserver o = observer;
        if (o != null) {
            call.accept(o);
        }
    }

    /** Starts sending (local) or receiving (remote). */
    void start() {
        if (local) {
            published = true;
            VloudStreamConfig.VideoInfo top = layer();
            if (capturer != null && top != null) {
                capturer.initialize(VloudClient.applicationContext);
                capturer.startCapture(top.getWidth(), top.getHeight(), config.getFps());
            }
        }
        startedAt = System.currentTimeMillis();
        VloudRoom.ACTIVE.add(this);
    }

    void stop() {
        if (published && capturer != null) {
            capturer.stopCapture();
        }
        published = false;
        subscribed = false;
        VloudRoom.ACTIVE.remove(this);
    }

    /** The largest layer of a local stream, the chosen one of a remote stream. */
    private VloudStreamConfig.VideoInfo layer() {
        List<VloudStreamConfig.VideoInfo> infos = config.getVideoInfos();
        if (infos.isEmpty()) {
            return null;
        }
        if (!local) {
            return infos.get(Math.max(0, Math.min(layer, infos.size() - 1)));
        }
        VloudStreamConfig.VideoInfo top = infos.get(0);
        for (VloudStreamConfig.VideoInfo info : infos) {
            if (info.getWidth() > top.getWidth()) {
                top = info;
            }
        }
        return top;
    }

    private boolean sendsVideo() {
        return local ? published && config.getHasVideo() && config.getVideoEnable() && capturer != null && layer() != null
                : subscribed && playVideo && config.getHasVideo() && source.sendsVideo();
    }

    private boolean sendsAudio() {
        return local ? published && config.getHasAudio() && config.getAudioEnable()
                : subscribed && playAudio && config.getHasAudio() && source.sendsAudio();
    }

    /** One step of the media that flows, run on the SDK thread every 100 ms. */
    void tick(long now) {
        VloudStreamConfig.VideoInfo size = layer();
        boolean video = sendsVideo();
        boolean audio = sendsAudio();
        if (video) {
            VideoFrame frame = new VideoFrame(size.getWidth(), size.getHeight(), System.nanoTime());
            for (VideoSink render : renders) {
                render.onFrame(frame);
            }
        }
        if (audio) {
            for (AudioSink sink : sinks) {
                sink.onData(SILENCE.duplicate(), 16, 1, FRAMES_PER_TICK, SAMPLE_RATE);
            }
        }
        VloudClient owner = client;
        if (reporting && owner != null && owner.statisticsInterval > 0 && now - lastReport >= owner.statisticsInterval) {
            lastReport = now;
            VloudStatsReport report = new VloudStatsReport(local, config.getAudioCodec(), config.getVideoCodec(),
                    video ? size.getWidth() : 0, video ? size.getHeight() : 0, video ? config.getFps() : 0,
                    audio ? config.getAudioBandWidth() * 1000L : 0, video ? size.getBandWidth() * 1000L : 0,
                    (now - startedAt) / 1000);
            callback(o -> o.onStreamReport(this, report));
        }
    }
}
