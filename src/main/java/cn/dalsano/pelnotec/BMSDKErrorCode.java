/*
 * Numeric result codes passed to BMMeetingUISDKListener.onResult: 200 for success, 4xxxx for input
 * and room checks, and 5xxxx for server lookups.
 */
package cn.dalsano.pelnotec;

public class BMSDKErrorCode {

    public static final int Success = 200;//成功
    public static final int ErrorUrl = 40001;//URL为空
    public static final int ErrorUserInfo = 40002;//userId或nickName不能为空
    public static final int ErrorRoomInfo = 40003;//房间号信息为空
    public static final int ErrorEnterPassword = 40004;//房间为加密房间，请输入密码;
    public static final int ErrorMeetingNotEnterChannel = 40005;//用户没有入会权限,请使用第三方入会
    public static final int ErrorMeetingNotStart = 40006;//会议未开启
    public static final int ErrorMeetingNot = 40007;//会议不存在
    public static final int ErrorPassword = 40008;//密码错误
    public static final int ErrorUserJoined = 40009;//用户重复加入房间

    public static final int ErrorGetRoomInfo = 50001;// 获取房间信息错误
    public static final int ErrorGetMedia = 50002;// 获取媒体服务器错误

    public static void onResult(int errorCode, String roomNumber, String msg, BMMeetingUISDKListener callBack) {
        // A null callback turns every report into a no-op, so callers may pass null to ignore
        // results.
        if (callBack == null) {
            return;
        }

        callBack.onResult(errorCode, roomNumber, msg);
    }
}
