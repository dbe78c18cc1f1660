/*
 * HTTP timeout and relative REST paths kept as constants, so a caller must put a host in front of
 * each path.
 */
package cn.dalsano.pelnotec.net;

public class UrlConstants {
    /**
     * In milliseconds, so 3000 means three seconds.
     */
    public static final int HTTP_TIMEOUT_MS = 3000;

    /**
     * HTTP REQUEST REST API
     */
    public static final String URL_MEETING_APP_INFO = "/api/app/conference/v1/meetingAppInfo?room_id=";
    public static final String URL_USER_AVATAR = "/api/v1/front/user/avatarlist";
    public static final String URL_MEETING_PROMPT = "/api/v1/system/prompt";
    public static final String URL_PERSONAL_PASSWROD = "/api/v1/meeting/password";
    public static final String URL_MEDIA_TOKEN = "/api/conference/v1/auth/token";
    public static final String URL_SHARE_USER = "/api/v1/user/share";
    public static final String URL_SHARE_HASH = "/api/share/hash";
    /**
     * Ends in "token=", so the value is appended directly, for example URL_GET_ROOM_INFO + "abc"
     * gives "/api/room/info?token=abc".
     */
    public static final String URL_GET_ROOM_INFO = "/api/room/info?token=";
    public final static String URL_GET_ROOM_CREATE = "/api/room/generateid?token=";
    public final static String TOKEN_REQUEST = "/api/auth/token?appkey=";
    public final static String URL_GET_CHECKID = "/api/room/checkid?token=";

    /**
     * Private, so only code inside this class can read it.
     */
    private static final String PROXIES_REQUEST = "/proxies";
}
