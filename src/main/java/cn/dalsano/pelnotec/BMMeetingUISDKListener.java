package cn.dalsano.pelnotec;

public interface BMMeetingUISDKListener {
    /**
     * 回调
     *
     * @param errorCode 状态码
     *                  1）200 成功
     *                  2）40001 url或customToken不能为空
     *                  3）40002 userId或nickName不能为空
     *                  4）40003 房间信息为空
     *                  5）40004 房间为加密房间，请输入密码
     *                  6）40005 用户没有入会权限,请使用第三方入会
     *                  7）40006 会议未开启
     *                  8）40007 会议不存在
     *                  9）40008 密码错误
     * @param msg       描述
     */
    void onResult(int errorCode, String roomNumber, String msg);
}
