/*
 * Defines integer ids for engine callback kinds, plus one empty marker interface for each kind,
 * all extending BCStateListener. The ids come from a static counter in declaration order:
 * OnJoinedRoom is 0, OnUserJoined is 1, and so on up to OnStreamAVStateChange at 12. Each constant
 * shares its name with an interface, which Java allows because fields and types are looked up
 * separately.
 */
package cn.dalsano.pelnotec.sdk;

/**
 * boomcore 对外暴露的回调代理
 */
public class ProxyInterface {
    /**
     * Advanced once per constant during class initialization; it ends at 13. Inserting or
     * reordering constants renumbers every id after that point.
     */
    private static int index = 0;
    public static final int OnJoinedRoom = index++;
    public static final int OnUserJoined = index++;
    public static final int OnUserLeave = index++;
    public static final int OnLocalPublish = index++;
    public static final int OnLocalUnPublish = index++;
    public static final int OnRemotePublish = index++;
    public static final int OnRemoteUnpublish = index++;
    public static final int OnError = index++;
    public static final int OnTokenPrivilegeWillExpire = index++;
    public static final int OnTokenExpire = index++;
    public static final int OnMessage = index++;
    public static final int OnConnectionChangedToState = index++;
    public static final int OnStreamAVStateChange = index++;//boom当前的音视频状态


    /**
     * Has no methods; the interfaces below add none either, so they act only as type tags.
     */
    public interface BCStateListener {

    }

    /**
     * Same name as the int constant above; the context decides whether the field or the type is
     * meant.
     */
    public interface OnJoinedRoom extends BCStateListener {
    }

    public interface OnUserJoined extends BCStateListener {
    }

    public interface OnUserLeave extends BCStateListener {
    }

    public interface OnLocalPublish extends BCStateListener {
    }

    public interface OnLocalUnPublish extends BCStateListener {
    }

    public interface OnRemotePublish extends BCStateListener {
    }

    public interface OnRemoteUnpublish extends BCStateListener {
    }

    public interface OnError extends BCStateListener {
    }

    public interface OnTokenPrivilegeWillExpire extends BCStateListener {
    }

    public interface OnTokenExpire extends BCStateListener {
    }

    public interface OnMessage extends BCStateListener {
    }

    public interface OnConnectionChangedToState extends BCStateListener {

    }

    /**
     * Last tag, matching the constant with value 12.
     */
    public interface OnStreamAVStateChange extends BCStateListener {
    }

}
