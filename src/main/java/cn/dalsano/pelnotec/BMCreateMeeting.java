/*
 * Starts a meeting from a RoomConfig through a chain of asynchronous HTTP calls. createRoom
 * fetches a media server address and token from the host, then either checks a given room number
 * through the password endpoint or asks the media server to generate a room id. When either path
 * succeeds, initSdk builds a BMMeetingConfig and launches MeetingActivity, and only then is the
 * listener told Success. Each failure instead reports an error code and text through
 * BMSDKErrorCode.onResult. The same roomConfig and listener are carried through every step, and
 * the generate path writes the new id back into roomConfig.
 */
package cn.dalsano.pelnotec;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.dalsano.pelnotec.net.CommonOkHttpClient;
import cn.dalsano.pelnotec.net.CommonRequest;
import cn.dalsano.pelnotec.net.DisposeDataHandle;
import cn.dalsano.pelnotec.net.DisposeDataListener;
import cn.dalsano.pelnotec.net.RequestParams;
import cn.dalsano.pelnotec.net.bean.BMMediaTokenResult;
import cn.dalsano.pelnotec.net.bean.BMPersonalResult;
import cn.dalsano.pelnotec.net.bean.BMRoomCreateResult;
import cn.dalsano.pelnotec.sdk.BMMeetingConfig;
import cn.dalsano.pelnotec.ui.MeetingActivity;
import cn.dalsano.pelnotec.util.ErrorInfoUtils;
import cn.dalsano.pelnotec.util.GsonUtils;
import cn.dalsano.pelnotec.util.MD5Util;
import cn.dalsano.pelnotec.util.log.LogCat;

public class BMCreateMeeting {
    private static final String TAG = "BM" + "-BMCreateMeeting";

    /**
     * Verifies a given room number using the signed headers built in createRoom. It admits only
     * the owner, and only with a correct password if the room needs one; the media token result is
     * carried along solely for initSdk.
     */
    private static void checkPersonalRoom(final Context context, RequestParams headers, final RoomConfig roomConfig,
                                          BMMediaTokenResult mediaTokenResult, final BMMeetingUISDKListener listener) {
        String url = roomConfig.getUrl() + "/api/v1/meeting/password";

        RequestParams params = new RequestParams();
        params.put("meeting_number", roomConfig.getRoomId());
        // Without a local password the field is omitted, and the server's needPwd flag decides
        // whether one was required.
        if (!TextUtils.isEmpty(roomConfig.getPassword())) {
            params.put("meeting_password", roomConfig.getPassword());
        }

        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params, headers), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onFailure(Object reasonObj) {
                LogCat.debug(TAG + " : .checkPersonalRoom : " + reasonObj.toString());
                BMSDKErrorCode.onResult(BMSDKErrorCode.ErrorRoomInfo, roomConfig.getRoomId(), ErrorInfoUtils.getErrorInfo(context, ErrorInfoUtils.TypeErrorInfo.TypeErrorCreateNet), listener);
            }

            @Override
            public void onSuccess(Object responseObj) {
                LogCat.debug(TAG + " + checkPersonalRoom.onSuccess : " + responseObj.toString());
                try {
                    BMPersonalResult bmPersonalResult = GsonUtils.getInstance().fromJson(responseObj.toString(), BMPersonalResult.class);
                    // A non-200 code or missing data is reported with the same network-side
                    // message as a failed request.
                    if (bmPersonalResult.getCode() != 200 || bmPersonalResult.getData() == null) {//检查失败
                        BMSDKErrorCode.onResult(BMSDKErrorCode.ErrorRoomInfo, roomConfig.getRoomId(), ErrorInfoUtils.getErrorInfo(context, ErrorInfoUtils.TypeErrorInfo.TypeErrorCreateNet), listener);
                        return;
                    } else if (bmPersonalResult.getData().getNeedPwd() == 1) {
                        // Password checks apply only when needPwd is 1. An empty local password
                        // yields the enter-password error, and an isTruePwd other than 1 yields
                        // the wrong-password error.
                        if (TextUtils.isEmpty(roomConfig.getPassword())) {
                            BMSDKErrorCode.onResult(BMSDKErrorCode.ErrorEnterPassword, roomConfig.getRoomId(), ErrorInfoUtils.getErrorInfo(context, ErrorInfoUtils.TypeErrorInfo.TypeErrorEnterPwd), listener);
                            return;
                        }
                        if (bmPersonalResult.getData().getIsTruePwd() != 1) {
                            BMSDKErrorCode.onResult(BMSDKErrorCode.ErrorPassword, roomConfig.getRoomId(), ErrorInfoUtils.getErrorInfo(context, ErrorInfoUtils.TypeErrorInfo.TypeErrorPwd), listener);
                            return;
                        }
                    }
                    // Even with a correct password, a caller who is not the owner is refused with
                    // the create error message.
                    if (bmPersonalResult.getData().getIsOwner() != 1) {
                        BMSDKErrorCode.onResult(BMSDKErrorCode.ErrorRoomInfo, roomConfig.getRoomId(), ErrorInfoUtils.getErrorInfo(context, ErrorInfoUtils.TypeErrorInfo.TypeErrorCreate), listener);
                        return;
                    }
                    initSdk(context, roomConfig, mediaTokenResult.getData().getApi(), mediaTokenResult.getData().getToken());
                    BMSDKErrorCode.onResult(BMSDKErrorCode.Success, roomConfig.getRoomId(), "", listener);
                } catch (Exception e) {
                    // Parse errors and null fields thrown inside the checks end here with the same
                    // network failure report.
                    BMSDKErrorCode.onResult(BMSDKErrorCode.ErrorRoomInfo, roomConfig.getRoomId(), ErrorInfoUtils.getErrorInfo(context, ErrorInfoUtils.TypeErrorInfo.TypeErrorCreateNet), listener);
                }
            }
        }));
    }

    /**
     * Fetches the media token, then checks the given room or gets a new room id.
     */
    protected static void createRoom(final Context context, final RoomConfig roomConfig, final BMMeetingUISDKListener listener) {
        Log.d(TAG, "createRoom : " + roomConfig.getUserId() + " : " + roomConfig.getNickName() + " : " + roomConfig.getRoomId());

        // The millisecond timestamp is sent as the delay header. checkdelay is the MD5 of its
        // characters 8 to 12, fixed text, its characters 0 to 4, more fixed text and the whole
        // timestamp. substring(8, 13) needs at least 13 characters, which a current millisecond
        // time string has.
        String delay = String.valueOf(System.currentTimeMillis());
        String checkdelay = MD5Util.md5(delay.substring(8, 13) + "101.0.0Boom" + delay.substring(0, 5) + "Android-BM" + delay);

        String url = roomConfig.getUrl() + "/api/conference/v1/auth/token";

        // Final so the same signed headers can be reused by checkPersonalRoom inside the callback.
        final RequestParams headers = new RequestParams();
        headers.put("delay", delay);
        headers.put("ch", "Boom");
        headers.put("p", "10");
        headers.put("version", "1.0.0");
        headers.put("os", "Android-BM");
        headers.put("checkdelay", checkdelay);
        headers.put("Authorization", "Bearer " + roomConfig.getCustomToken());

        CommonOkHttpClient.get(CommonRequest.createGetRequest(url, null, headers), new DisposeDataHandle(new DisposeDataListener() {

            @Override
            public void onFailure(Object reasonObj) {
                Log.d(TAG, "createRoom:onFailure : " + reasonObj.toString());
                // Here the listener receives the raw failure reason, not the localized message
                // that checkPersonalRoom sends.
                BMSDKErrorCode.onResult(BMSDKErrorCode.ErrorGetMedia, roomConfig.getRoomId(), reasonObj.toString(), listener);
            }

            @Override
            public void onSuccess(Object responseObj) {
                Log.d(TAG, "createRoom:onSuccess");
                BMMediaTokenResult mediaTokenResult = GsonUtils.getInstance().fromJson(responseObj.toString(), BMMediaTokenResult.class);
                // Both api and token must be non-empty, because every later step uses them as the
                // media server address and credential.
                if (mediaTokenResult.getData() == null || TextUtils.isEmpty(mediaTokenResult.getData().getApi()) || TextUtils.isEmpty(mediaTokenResult.getData().getToken())) {
                    BMSDKErrorCode.onResult(BMSDKErrorCode.ErrorGetMedia, roomConfig.getRoomId(), responseObj.toString(), listener);
                    return;
                }
                // A non-empty room id is checked as an existing room; an empty one triggers id
                // generation.
                if (!TextUtils.isEmpty(roomConfig.getRoomId())) {
                    checkPersonalRoom(context, headers, roomConfig, mediaTokenResult, listener);
                } else {
                    getRoomInfo(context, roomConfig, mediaTokenResult, listener);
                }
            }
        }));
    }

    /**
     * Get a roomid from server.
     */
    private static void getRoomInfo(final Context context, final RoomConfig roomConfig, final BMMediaTokenResult mediaTokenResult, final BMMeetingUISDKListener listener) {
        // The token travels in the query string with an empty list parameter, and this request
        // carries no signed headers.
        String url = mediaTokenResult.getData().getApi() + "/api/room/generateid" + "?token=" + mediaTokenResult.getData().getToken() + "&list=";

        CommonOkHttpClient.get(CommonRequest.createGetRequest(url, null), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                Log.d(TAG, "getRomInfo.onSuccess : " + responseObj.toString());
                BMRoomCreateResult bmRoomCreateResult = GsonUtils.getInstance().fromJson(responseObj.toString(), BMRoomCreateResult.class);
                // Any result other than exactly "success" counts as failure, and the raw response
                // is reported.
                if (TextUtils.equals("success", bmRoomCreateResult.getResult())) {
                    // Writing the id into the shared roomConfig makes both initSdk and the Success
                    // report carry the generated id.
                    roomConfig.setRoomId(bmRoomCreateResult.getId());
                    initSdk(context, roomConfig, mediaTokenResult.getData().getApi(), mediaTokenResult.getData().getToken());
                    BMSDKErrorCode.onResult(BMSDKErrorCode.Success, roomConfig.getRoomId(), "", listener);
                } else {
                    BMSDKErrorCode.onResult(BMSDKErrorCode.ErrorGetRoomInfo, roomConfig.getRoomId(), responseObj.toString(), listener);
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                Log.d(TAG, "getRoomInfo.onFailure : " + reasonObj.toString());
                BMSDKErrorCode.onResult(BMSDKErrorCode.ErrorGetRoomInfo, roomConfig.getRoomId(), reasonObj.toString(), listener);
            }
        }));
    }

    /**
     * Copies room settings and media credentials into a new BMMeetingConfig and starts
     * MeetingActivity with it. Enhance state is cleared first so none carries over from an earlier
     * meeting.
     */
    private static void initSdk(Context context, RoomConfig roomConfig, String mediaserver_url, String mediaserver_token) {
        Log.d(TAG, "initSdk : " + roomConfig.getRoomId() + " : " + roomConfig.getUserId() + " : " + roomConfig.getNickName());
        EnhanceSDK.getInstance().clearEnhanceSubjectState();

        BMMeetingConfig meetingConfig = new BMMeetingConfig();
        meetingConfig.setHostUrl(roomConfig.getUrl());

        meetingConfig.setMediaUrl(mediaserver_url);
        meetingConfig.setMediaToken(mediaserver_token);
        meetingConfig.setCustomToken(roomConfig.getCustomToken());
        meetingConfig.setAvatar(roomConfig.getAvatar());
        meetingConfig.setAudioEnable(roomConfig.isAudioEnable());
        meetingConfig.setVideoEnable(roomConfig.isVideoEnable());
        meetingConfig.setRoomId(roomConfig.getRoomId());
        meetingConfig.setPassword(roomConfig.getPassword());
        meetingConfig.setUserId(roomConfig.getUserId());
        meetingConfig.setNickName(roomConfig.getNickName());
        // Video settings are fixed here rather than taken from roomConfig: 25 fps, then two
        // VideoInfo entries in this order, 960x540 with 1000 and 320x180 with -1.
        meetingConfig.setFps(25);
        meetingConfig.addVideoInfo(new BMMeetingConfig.VideoInfo(960, 540, 1000));
        meetingConfig.addVideoInfo(new BMMeetingConfig.VideoInfo(320, 180, -1));
        meetingConfig.setAudioPushRedundancyEnable(roomConfig.isAudioPushRedundancyEnable());
        meetingConfig.setAudioPullRedundancyEnable(roomConfig.isAudioPullRedundancyEnable());
        meetingConfig.setVip(roomConfig.isVip());
        meetingConfig.setNotShareScreen(roomConfig.isNotShareScreen());
        meetingConfig.setNotShareScreenReason(roomConfig.getNotShareScreenReason());

        Intent intent = new Intent(context, MeetingActivity.class);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The config travels as the "meetingConfig" extra, so the receiving side has to read that
        // key.
        intent.putExtra("meetingConfig", meetingConfig);
        context.startActivity(intent);
    }
}
