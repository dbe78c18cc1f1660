/*
 * Static entry points: createRoom and joinRoom check RoomConfig fields and hand off to
 * BMCreateMeeting or BMJoinMeeting, reporting the first missing field through BMSDKErrorCode with
 * an empty room number. The other methods keep process-wide state: a host address, the chosen
 * language, stored meeting setting flags, and a meeting state listener held by BoomCoreAPI.
 */
package cn.dalsano.pelnotec;

import android.content.Context;
import android.text.TextUtils;

import cn.dalsano.pelnotec.sdk.BMConstants;
import cn.dalsano.pelnotec.sdk.BoomCoreAPI;
import cn.dalsano.pelnotec.sdk.IBMMeetingSettingListener;
import cn.dalsano.pelnotec.util.SPUtil;

public class BMMeetingUISDK {
    /**
     * Static, so it is shared by every caller in the process; init replaces it.
     */
    private static String hostUrl = "https://meetingapi.example";
    private static final String TAG = "BMMeetingUISDK";
    /**
     * Starts as TypeSystem until setLanguage is called; getLanguage returns whatever value was
     * last set.
     */
    private static BMConstants.TypeLanguage mTypeLanguage = BMConstants.TypeLanguage.TypeSystem;

    /**
     * 初始化MSDK（内部调用）
     */
    private static void init(Context context, String hostUrl) {
        BMMeetingUISDK.hostUrl = hostUrl;
    }

    /**
     * 主页面 - 创建会议
     *
     * @param context  上下文
     * @param callBack 创建会议回调
     */
    public static void createRoom(final Context context, RoomConfig roomConfig, final BMMeetingUISDKListener callBack) {
        // The checks run in order, so a config missing both url and userId reports only ErrorUrl;
        // roomId is not required when creating a room.
        if (TextUtils.isEmpty(roomConfig.getUrl()) || TextUtils.isEmpty(roomConfig.getCustomToken())) {
            BMSDKErrorCode.onResult(BMSDKErrorCode.ErrorUrl, "", "url\u6216customToken\u4e0d\u80fd\u4e3a\u7a7a", callBack);
            return;
        } else if (TextUtils.isEmpty(roomConfig.getUserId())
                || TextUtils.isEmpty(roomConfig.getNickName())) {
            BMSDKErrorCode.onResult(BMSDKErrorCode.ErrorUserInfo, "", "userId\u6216nickName\u4e0d\u80fd\u4e3a\u7a7a", callBack);
            return;
        }
        BMCreateMeeting.createRoom(context, roomConfig, callBack);
    }

    /**
     * 主页面 - 加入会议
     *
     * @param callBack 加入会议回调
     */
    public static void joinRoom(final Context context, RoomConfig roomConfig, final BMMeetingUISDKListener callBack) {
        // Uses the same order as createRoom, with one more roomId check; an empty roomId is
        // reported as ErrorRoomInfo, and BMJoinMeeting needs roomId to be non-empty.
        if (TextUtils.isEmpty(roomConfig.getUrl()) || TextUtils.isEmpty(roomConfig.getCustomToken())) {
            BMSDKErrorCode.onResult(BMSDKErrorCode.ErrorUrl, "", "url\u6216customToken\u4e0d\u80fd\u4e3a\u7a7a", callBack);
            return;
        } else if (TextUtils.isEmpty(roomConfig.getUserId())
                || TextUtils.isEmpty(roomConfig.getNickName())) {
            BMSDKErrorCode.onResult(BMSDKErrorCode.ErrorUserInfo, "", "userId\u6216nickName\u4e0d\u80fd\u4e3a\u7a7a", callBack);
            return;
        } else if (TextUtils.isEmpty(roomConfig.getRoomId())) {
            BMSDKErrorCode.onResult(BMSDKErrorCode.ErrorRoomInfo, "", "roomId\u4e0d\u80fd\u4e3a\u7a7a", callBack);
            return;
        }
        BMJoinMeeting.joinRoom(context, roomConfig, callBack);
    }

    /**
     * 设置语言
     */
    public static void setLanguage(BMConstants.TypeLanguage mTypeLanguage) {
        BMMeetingUISDK.mTypeLanguage = mTypeLanguage;
    }

    /**
     * 获取语言
     */
    public static BMConstants.TypeLanguage getLanguage() {
        return mTypeLanguage;
    }

    /**
     * 会议设置
     */
    public static void setMeetingSetting(Context context, BMConstants.TypeMeetingSetting typeMeetingSetting, boolean isOpen) {
        // Without a context, nothing is stored and the listener is not told.
        if (context == null) {
            return;
        }
        // Each known setting type is stored under its own boolean key; a type not listed here is
        // not stored, but it is still passed to the listener.
        if (typeMeetingSetting == BMConstants.TypeMeetingSetting.TypeNotice) {
            SPUtil.putBoolean(context, "type_notive", isOpen);
        } else if (typeMeetingSetting == BMConstants.TypeMeetingSetting.TypeVideoMir) {
            SPUtil.putBoolean(context, "type_videomir", isOpen);
        } else if (typeMeetingSetting == BMConstants.TypeMeetingSetting.TypeAudioOutputMode) {
            SPUtil.putBoolean(context, "type_audioOutputMode", isOpen);
        } else if (typeMeetingSetting == BMConstants.TypeMeetingSetting.TypeHorizontalSubVideo) {
            SPUtil.putBoolean(context, "type_horizontalSubVideo", isOpen);
        }
        // The registered listener, if there is one, is told only after the value has been stored.
        IBMMeetingSettingListener ibmMeetingSettingListener = BoomCoreAPI.getInstance().getIBMMeetingSettingListener();
        if (ibmMeetingSettingListener != null) {
            ibmMeetingSettingListener.onMeetingSetting(typeMeetingSetting, isOpen);
        }
    }

    /**
     * 设置会议状态监听
     */
    public static void setMeetingStateListener(BMMeetingStateListener bmMeetingStateListener) {
        // The listener is held by the BoomCoreAPI singleton, not by this class.
        BoomCoreAPI.getInstance().setBMMeetingStateListener(bmMeetingStateListener);
    }

}
