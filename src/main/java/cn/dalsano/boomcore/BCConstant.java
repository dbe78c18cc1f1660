package cn.dalsano.boomcore;

/**
 * Holds the SDK's enums and integer error codes. The values returned by getValue are set per
 * constant and do not always match ordinal().
 */
public class BCConstant {

  /** Stream state type */
  public enum BCStreamState {

    /** The stream is closed */
    Close,
    /** The stream is in the state of preview */
    Preview,
    /** The stream is in the state of publishing */
    Publish,
    /** The stream is in the state of subscribing */
    Subscribe,
    /** A new stream is added */
    StreamAdded,
    /** A stream is removed */
    StreamRemoved,
    /** Unsubscribe state of the stream */
    UnSubscribe,
    /** Unpublish state of the stream */
    UnPublish,
    /** Leaving the preview state */
    UnPreview
  }

  /** The user's permission */
  public enum BCUserPermission {

    /** User with master permission */
    Master,
    /** User with manager permission */
    Manager,
    /** User with other permission */
    Other
  }

  /**
   * Delivered through onConnectionChangedToState together with a separate int code.
   */
  public enum BCConnectionStateType {

    /** The state is disconnected */
    BCConnectionStateDisconnected,
    /** The state is in the status of connecting */
    BCConnectionStateConnecting,
    /** The state is connected */
    BCConnectionStateConnected,
    /** The state is in the status of reconnecting */
    BCConnectionStateReconnecting,
    /** The state is in the status of reconnected */
    BCConnectionStateReconnected,
    /** The status is failed */
    BCConnectionStateFailed
  }

  /**
   * Plain int constants, not an enum, so onError can receive any int. SUCCESS is 0. The other
   * codes form two blocks, starting at 2000 and at 3000.
   */
  public static class ErrorCode {

    /** No Error */
    public static final int SUCCESS = 0;
    /** Unknown error */
    public static final int BC_ERROR_UNKNOWN = 2000;
    /** Permission denied */
    public static final int BC_ERROR_PERMISSION_DENIED = 2001;
    /** Invalid URI */
    public static final int BC_ERROR_INVALID_URI = 2002;
    /** The Socket connection is not ready */
    public static final int BC_ERROR_SOCKET_NOT_READY = 2003;
    /** Socket connection failed */
    public static final int BC_ERROR_SOCKET_CONNECT_FAILED = 2004;
    /** Failure to establish a PeerConnection. */
    public static final int BC_ERROR_PEERCONNECTION = 2005;
    /** ICE failed */
    public static final int BC_ERROR_ICE_FAILED = 2006;
    /** Failure to find PeerConnection information. */
    public static final int BC_ERROR_PEERCONNECTION_NOT_FOUNT = 2007;
    /** Stream media error */
    public static final int BC_ERROR_STREAM_MEDIA = 2008;
    /** Stream reset error */
    public static final int BC_ERROR_RESET_STREAM = 2009;
    /** Failure to add the local stream */
    public static final int BC_ERROR_ADD_LOCAL_STREAM = 2010;
    /** Server not responding */
    public static final int BC_ERROR_SERVER_NOT_RESPONDING = 2011;

    /** Session closed */
    public static final int BC_ERROR_SESSION_CLOSE = 2012;
    /** Room release error */
    public static final int BC_ERROR_RELEASE_ROOM = 2013;
    /** Error code kicked out */
    public static final int BC_ERROR_LOCAL_EVICT = 2014;
    /** The password is wrong. */
    public static final int BC_ERROR_PASSWORD = 2015;
    /** Meeting not started */
    public static final int BC_ERROR_MEETING_NT_STARTED = 2016;
    /** The number limit has been reached. */
    public static final int BC_ERROR_NUMBER_LIMIT = 2017;
    /** Meeting removal error */
    public static final int BC_ERROR_REMOVE_MEETING = 2018;
    /** Meeting locked */
    public static final int BC_ERROR_MEETING_LOCK = 2019;
    /** Waiting for the master to join. */
    public static final int BC_ERROR_WAITFOR_MASTER = 2020;
    /** Enhance error */
    public static final int BC_ERROR_ENHANCE = 2021;
    /** Ignored error */
    public static final int BC_ERROR_IGNORE = 2022;

    /** Invalid event handler */
    public static final int BC_ERROR_INVALID_HANDLER = 3000;
    /** Invalid rtc instance */
    public static final int BC_ERROR_INVALID_RTC = 3001;
    /** Invalid app id */
    public static final int BC_ERROR_INVALID_APPID = 3002;
    /** Invalid URI type */
    public static final int BC_ERROR_INVALID_URI_TYPE = 3003;
    /** Invalid user token */
    public static final int BC_ERROR_INVALID_USER_TOKEN = 3004;
    /** Invalid room id */
    public static final int BC_ERROR_INVALID_ROOMID = 3005;
    /** Invalid user */
    public static final int BC_ERROR_INVALID_USER = 3006;
    /** Invalid user id */
    public static final int BC_ERROR_INVALID_USERID = 3007;
    /** Invalid user name */
    public static final int BC_ERROR_INVALID_USERNAME = 3008;

    /** Invalid stream id for publish */
    public static final int BC_ERROR_INVALID_PUBLISH_STREAMID = 3009;
    /** Invalid stream id for unpublish */
    public static final int BC_ERROR_INVALID_UNPUBLISH_STREAMID = 3010;

    /** Invalid stream id for subscribe */
    public static final int BC_ERROR_INVALID_SUBSCRIBE_STREAMID = 3011;
    /** Invalid stream id for unsubscribe */
    public static final int BC_ERROR_INVALID_UNSUBSCRIBE_STREAMID = 3012;

    /** Invalid stream id for adding a stream canvas */
    public static final int BC_ERROR_INVALID_ADD_STREAM_CANVAS_STREAMID = 3013;
    /** Invalid canvas for adding a stream canvas */
    public static final int BC_ERROR_INVALID_ADD_STREAM_CANVAS_CANVAS = 3014;

    /** Invalid stream id for removing a stream canvas */
    public static final int BC_ERROR_INVALID_REMOVE_STREAM_CANVAS_STREAMID = 3015;
    /** Invalid canvas for removing a stream canvas */
    public static final int BC_ERROR_INVALID_REMOVE_STREAM_CANVAS_CANVAS = 3016;

    /** Invalid stream id for muting audio */
    public static final int BC_ERROR_INVALID_MUTE_AUDIO_STREAMID = 3017;
    /** Invalid audio mute value */
    public static final int BC_ERROR_INVALID_MUTE_AUDIO_MUTE = 3018;

    /** Invalid stream id for muting video */
    public static final int BC_ERROR_INVALID_MUTE_VIDEO_STREAMID = 3019;
    /** Invalid video mute value */
    public static final int BC_ERROR_INVALID_MUTE_VIDEO_MUTE = 3020;

    /** Invalid user id for getting user info */
    public static final int BC_ERROR_INVALID_GET_USERINFO_USERID = 3021;
    /** Invalid user id for getting user streams */
    public static final int BC_ERROR_INVALID_GET_USERSTREAMS_USERID = 3022;

    /** Invalid stream id for getting stream info */
    public static final int BC_ERROR_INVALID_GET_STREAMINFO_STREAMID = 3023;

    /** Invalid publish */
    public static final int BC_ERROR_INVALID_PUBLISH = 3024;
    /** Invalid subscribe */
    public static final int BC_ERROR_INVALID_SUBSCRIBE = 3025;
  }

  /** System volume type */
  public enum BRTCSystemVolumeType {
    /** Automatic audio mode selection */
    BRTCSystemVolumeTypeAuto(0),
    /** Voip audio mode */
    BRTCSystemVolumeTypeVOIP(1),
    /** Media audio mode */
    BRTCSystemVolumeTypeMedia(2);

    /**
     * The id is what getValue returns: Auto is 0, VOIP is 1 and Media is 2, in declaration order.
     */
    private final int id;
    /**
     * Ids are fixed in the constant declarations above. Reordering the constants changes ordinal()
     * but not getValue.
     */
    BRTCSystemVolumeType(int id) {
      this.id = id;
    }

    public int getValue() {
      return id;
    }
  }

  /** Video mirror mode */
  public enum BCVideoMirrorMode {
    /** Enable mirror mode */
    BCVideoMirrorModeEnabled(0),
    /** Disable mirror mode */
    BCVideoMirrorModeDisabled(1);

    /**
     * Enabled maps to 0 and Disabled to 1. Do not read the value as a flag where 1 means on.
     */
    private final int id;

    BCVideoMirrorMode(int id) {
      this.id = id;
    }

    public int getValue() {
      return id;
    }
  }

  /**
   * Video render mode
   *
   * <p>This is the mode used for rendering the video on each Canvas.
   */
  public enum BCVideoRenderMode {
    /** Fit the video to the view */
    BCVideoRenderModeFit(0),
    /** Fill the view with the video */
    BCVideoRenderModeFill(1);

    /**
     * Fit is 0 and Fill is 1. BCCanvas starts every canvas in Fit.
     */
    private final int id;

    BCVideoRenderMode(int id) {
      this.id = id;
    }

    public int getValue() {
      return id;
    }
  }

  /** BusLocation Types */
  public enum BCBusLocationType {
    /** Service located in China */
    BCBusLocationTypeChina(1),
    /** Service located Outside China */
    BCBusLocationTypeForeign(2);

    /**
     * Ids start at 1, so getValue differs from ordinal(): China gives 1 where ordinal() gives 0,
     * and Foreign gives 2 where ordinal() gives 1.
     */
    private final int id;

    BCBusLocationType(int id) {
      this.id = id;
    }

    /**
     * Returns the declared id, never the ordinal.
     */
    public int getValue() {
      return id;
    }
  }
}
