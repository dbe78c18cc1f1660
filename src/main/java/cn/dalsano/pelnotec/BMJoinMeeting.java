/*
 * Joins a meeting through a chain of asynchronous HTTP calls, each started from the success
 * callback of the one before: an optional personal-meeting lookup on the host, a media token
 * fetch, a room id check on the media server, and for password rooms a room info or password
 * query. Every request reuses the one header set built in joinRoom. Each step either reports an
 * error through BMSDKErrorCode.onResult and stops, or calls the next step. The last step, initSdk,
 * starts the meeting screen and reports Success.
 */
package cn.dalsano.pelnotec;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.dalsano.pelnotec.net.CommonOkHttpClient;
import cn.dalsano.pelnotec.net.CommonRequest;
import cn.dalsano.pelnotec.net.DisposeDataHandle;
import cn.dalsano.pelnotec.net.DisposeDataListener;
import cn.dalsano.pelnotec.net.RequestParams;
import cn.dalsano.pelnotec.net.bean.BMCheckIdResult;
import cn.dalsano.pelnotec.net.bean.BMMediaTokenResult;
import cn.dalsano.pelnotec.net.bean.BMNetResult;
import cn.dalsano.pelnotec.net.bean.BMPersonalResult;
import cn.dalsano.pelnotec.net.bean.BMRoomInfoResult;
import cn.dalsano.pelnotec.sdk.BMMeetingConfig;
import cn.dalsano.pelnotec.ui.MeetingActivity;
import cn.dalsano.pelnotec.ui.ScreenActivity;
import cn.dalsano.pelnotec.util.ErrorInfoUtils;
import cn.dalsano.pelnotec.util.GsonUtils;
import cn.dalsano.pelnotec.util.MD5Util;
import cn.dalsano.pelnotec.util.log.LogCat;

public class BMJoinMeeting {
    private static final String TAG = "BM-BMJoinMeeting";

    /**
     * Called by BMMeetingUISDK.joinRoom, which has already checked that url, customToken, userId,
     * nickName and roomId are non-empty; the room id length is read here, so it must not be null.
     */
    protected static void joinRoom(final Context context, final RoomConfig roomConfig, final BMMeetingUISDKListener callBack) {
        // System.currentTimeMillis() currently gives a 13-digit string, so substring(8, 13) takes
        // its last five digits and substring(0, 5) its first five; for 1234567890123 the hash
        // input starts with 90123, puts 12345 before the second fixed text, and ends with the full
        // 1234567890123.
        String time = String.valueOf(System.currentTimeMillis());
        String checkdelay = MD5Util.md5(time.substring(8, 13) + "101.0.0Boom" + time.substring(0, 5) + "Android-BM" + time);
        // This headers object is passed down to every later request in the chain, so delay and
        // checkdelay keep the values computed at the start of this attempt.
        final RequestParams headers = new RequestParams();
        headers.put("delay", time);
        headers.put("ch", "Boom");
        headers.put("p", "10");
        headers.put("version", "1.0.0");
        headers.put("os", "Android-BM");
        headers.put("checkdelay", checkdelay);
        headers.put("Authorization", "Bearer " + roomConfig.getCustomToken());

        // Ids longer than six characters are first looked up on the host's password endpoint, and
        // checkId later uses that answer's needPwd, isTruePwd, isOwner and isJoin flags; ids of
        // six characters or fewer skip the lookup and continue with a null personal result.
        if (roomConfig.getRoomId().length() > 6) {
            String url = roomConfig.getUrl() + "/api/v1/meeting/password";
            RequestParams params = new RequestParams();
            params.put("meeting_number", roomConfig.getRoomId());
            // The password field is sent only when one was entered; otherwise the lookup carries
            // just the meeting number.
            if (!TextUtils.isEmpty(roomConfig.getPassword())) {
                params.put("meeting_password", roomConfig.getPassword());
            }
            CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params, headers), new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    LogCat.debug(TAG + " + joinRoom.onSuccess : " + responseObj.toString());
                    BMNetResult bmResult;
                    // Any exception thrown in this block, including a reply that does not parse as
                    // BMPersonalResult, falls to the catch, which parses the same text again as
                    // the generic BMNetResult.
                    try {
                        BMPersonalResult result = GsonUtils.getInstance().fromJson(responseObj.toString(), BMPersonalResult.class);
                        // A code other than 200, or missing data, ends the attempt with a join
                        // error; so any personal result handed on always has non-null data.
                        if (result.getCode() != 200 || result.getData() == null) {
                            BMSDKErrorCode.onResult(BMSDKErrorCode.ErrorRoomInfo, roomConfig.getRoomId(), ErrorInfoUtils.getErrorInfo(context, ErrorInfoUtils.TypeErrorInfo.TypeErrorJoin), callBack);
                        } else {
                            mediaToken(context, roomConfig, headers, callBack, result);
                        }
                    } catch (Exception e) {
                        bmResult = GsonUtils.getInstance().fromJson(responseObj.toString(), BMNetResult.class);
                        // Code 420 is reported as ErrorMeetingNot, and an 11-character id gets a
                        // different message text: an id of 11 characters gets TypeErrorNumberTP,
                        // while one of 8 characters gets TypeErrorNumber.
                        if (bmResult.getCode() == 420) {
                            if (roomConfig.getRoomId().length() == 11) {
                                BMSDKErrorCode.onResult(BMSDKErrorCode.ErrorMeetingNot, roomConfig.getRoomId(), ErrorInfoUtils.getErrorInfo(context, ErrorInfoUtils.TypeErrorInfo.TypeErrorNumberTP), callBack);
                            } else {
                                BMSDKErrorCode.onResult(BMSDKErrorCode.ErrorMeetingNot, roomConfig.getRoomId(), ErrorInfoUtils.getErrorInfo(context, ErrorInfoUtils.TypeErrorInfo.TypeErrorNumber), callBack);
                            }
                        } else {
                            // Any other code passes the server's own msg text to the listener
                            // unchanged.
                            BMSDKErrorCode.onResult(BMSDKErrorCode.ErrorRoomInfo, roomConfig.getRoomId(), bmResult.getMsg(), callBack);
                        }
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                    LogCat.debug(TAG + " : joinRoom.onFailure : " + reasonObj.toString());
                    BMSDKErrorCode.onResult(BMSDKErrorCode.ErrorRoomInfo, roomConfig.getRoomId(), ErrorInfoUtils.getErrorInfo(context, ErrorInfoUtils.TypeErrorInfo.TypeErrorJoin), callBack);
                }
            }));
        } else {
            // Short ids go straight to the media token step without a password lookup, so checkId
            // later decides password handling through the media server.
            mediaToken(context, roomConfig, headers, callBack, null);
        }
    }

    /**
     * Fetches the media server address (api) and a media token from the host. Both must be
     * non-empty before checkId runs; otherwise ErrorGetMedia is reported. personalResult is only
     * passed through.
     */
    private static void mediaToken(final Context context, final RoomConfig roomConfig, final RequestParams headers, final BMMeetingUISDKListener callBack, final BMPersonalResult personalResult) {
        String url = roomConfig.getUrl() + "/api/conference/v1/auth/token";
        CommonOkHttpClient.get(CommonRequest.createGetRequest(url, null, headers), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                LogCat.debug(TAG + " : mediaToken:onSuccess : " + responseObj.toString());
                BMMediaTokenResult result = GsonUtils.getInstance().fromJson(responseObj.toString(), BMMediaTokenResult.class);
                if (result.getData() != null && !TextUtils.isEmpty(result.getData().getApi()) && !TextUtils.isEmpty(result.getData().getToken())) {
                    checkId(context, headers, result.getData().getApi(), result.getData().getToken(), roomConfig, callBack, personalResult);
                } else {
                    BMSDKErrorCode.onResult(BMSDKErrorCode.ErrorGetMedia, roomConfig.getRoomId(), ErrorInfoUtils.getErrorInfo(context, ErrorInfoUtils.TypeErrorInfo.TypeErrorJoin), callBack);
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                LogCat.debug(TAG + " : mediaToken:onFailure : " + reasonObj.toString());
                BMSDKErrorCode.onResult(BMSDKErrorCode.ErrorGetMedia, roomConfig.getRoomId(), ErrorInfoUtils.getErrorInfo(context, ErrorInfoUtils.TypeErrorInfo.TypeErrorJoin), callBack);
            }
        }));
    }

    /**
     * Asks the media server whether this room id exists for this user, with token, id and user in
     * the query string. The binded field in the reply picks the path: channel, room, or anything
     * else.
     */
    private static void checkId(final Context context, final RequestParams headers, final String api, final String token, final RoomConfig roomConfig, final BMMeetingUISDKListener callBack, final BMPersonalResult personalResult) {
        String url = api + "/api/room/checkid" + "?token=" + token + "&id=" + roomConfig.getRoomId() + "&user=" + roomConfig.getUserId();
        CommonOkHttpClient.get(CommonRequest.createGetRequest(url, null, headers), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                LogCat.debug(TAG + " : checkId.onSuccess : " + responseObj.toString());
                BMCheckIdResult result = GsonUtils.getInstance().fromJson(responseObj.toString(), BMCheckIdResult.class);
                // Any result other than success ends with a join error before binded is looked at.
                if (TextUtils.equals(result.getResult(), "success")) {
                    // When the server says the user has already joined, entry is blocked unless
                    // the config allows rejoining; this check comes before the binded check, so it
                    // applies to every room type.
                    if (result.isJoined() && !roomConfig.isJoinedEnable()) {//服务器强化检测是否重复加入
                        BMSDKErrorCode.onResult(BMSDKErrorCode.ErrorUserJoined, roomConfig.getRoomId(), ErrorInfoUtils.getErrorInfo(context, ErrorInfoUtils.TypeErrorInfo.TypeErrorJoined), callBack);
                    } else {
                        // Channel-bound rooms can only be entered in sharing mode; a normal join
                        // reports ErrorMeetingNotEnterChannel.
                        if (TextUtils.equals(result.getBinded(), "channel")) {
                            if (roomConfig.isShare()) {
                                initSdk(context, roomConfig, api, token, result.getBinded(), callBack);
                            } else {
                                BMSDKErrorCode.onResult(BMSDKErrorCode.ErrorMeetingNotEnterChannel, roomConfig.getRoomId(), ErrorInfoUtils.getErrorInfo(context, ErrorInfoUtils.TypeErrorInfo.TypeErrorUseTPEnter), callBack);
                            }
                        } else if (TextUtils.equals(result.getBinded(), "room")) {
                            // With a personal lookup, its flags decide without another request:
                            // needPwd 1 with no password asks for one, needPwd 1 with isTruePwd
                            // other than 1 reports a wrong password, and every other combination
                            // joins. getData() is non-null here because joinRoom only passes
                            // results that have data.
                            if (personalResult != null) {
                                if (personalResult.getData().getNeedPwd() == 1) {
                                    if (TextUtils.isEmpty(roomConfig.getPassword())) {
                                        BMSDKErrorCode.onResult(BMSDKErrorCode.ErrorEnterPassword, roomConfig.getRoomId(), ErrorInfoUtils.getErrorInfo(context, ErrorInfoUtils.TypeErrorInfo.TypeErrorEnterPwd), callBack);
                                        return;
                                    } else {
                                        if (personalResult.getData().getIsTruePwd() != 1) {
                                            BMSDKErrorCode.onResult(BMSDKErrorCode.ErrorPassword, roomConfig.getRoomId(), ErrorInfoUtils.getErrorInfo(context, ErrorInfoUtils.TypeErrorInfo.TypeErrorPwd), callBack);
                                            return;
                                        }
                                    }
                                }
                                initSdk(context, roomConfig, api, token, result.getBinded(), callBack);
                            } else {
                                // Without a personal lookup, the media server decides: with no
                                // password entered, the room info is checked for secrecy; with a
                                // password entered, checkPassword runs directly.
                                if (TextUtils.isEmpty(roomConfig.getPassword())) {
                                    checkIsEnterPassword(context, headers, api, token, roomConfig, callBack);
                                } else {
                                    checkPassword(context, headers, api, token, roomConfig, callBack);
                                }
                            }
                        } else {
                            // This branch never joins. Every path reports ErrorMeetingNot: the
                            // not-started message when a personal lookup exists, isOwner is not 1
                            // and isJoin is 0, and the invalid-number message in all other cases,
                            // owners included.
                            if (personalResult == null || personalResult.getData().getIsOwner() != 1) {
                                if (personalResult != null && personalResult.getData().getIsJoin() == 0) {//会议尚未开始
                                    if (personalResult != null && personalResult.getData().getIsJoin() == 0) {
                                        BMSDKErrorCode.onResult(BMSDKErrorCode.ErrorMeetingNot, roomConfig.getRoomId(), ErrorInfoUtils.getErrorInfo(context, ErrorInfoUtils.TypeErrorInfo.TypeErrorNotStartup), callBack);
                                        return;
                                    }
                                    if (TextUtils.equals(result.getBinded(), "none")) {
                                        BMSDKErrorCode.onResult(BMSDKErrorCode.ErrorMeetingNot, roomConfig.getRoomId(), ErrorInfoUtils.getErrorInfo(context, ErrorInfoUtils.TypeErrorInfo.TypeErrorNumberInvalid), callBack);
                                        return;
                                    }
                                }
                            }
                            BMSDKErrorCode.onResult(BMSDKErrorCode.ErrorMeetingNot, roomConfig.getRoomId(), ErrorInfoUtils.getErrorInfo(context, ErrorInfoUtils.TypeErrorInfo.TypeErrorNumberInvalid), callBack);
                        }
                    }
                } else {
                    BMSDKErrorCode.onResult(BMSDKErrorCode.ErrorRoomInfo, roomConfig.getRoomId(), ErrorInfoUtils.getErrorInfo(context, ErrorInfoUtils.TypeErrorInfo.TypeErrorJoin), callBack);
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                LogCat.debug(TAG + " : checkId.onFailure : " + reasonObj.toString());
                BMSDKErrorCode.onResult(BMSDKErrorCode.ErrorRoomInfo, roomConfig.getRoomId(), ErrorInfoUtils.getErrorInfo(context, ErrorInfoUtils.TypeErrorInfo.TypeErrorJoin), callBack);
            }
        }));
    }

    /**
     * Reached only when no password was entered. It reads the room info to learn whether the room
     * is secret: a secret room reports ErrorEnterPassword, and a non-secret one joins with binded
     * set to room.
     */
    private static void checkIsEnterPassword(final Context context, final RequestParams headers, final String api, final String token, final RoomConfig roomConfig, final BMMeetingUISDKListener callBack) {
        String url = api + "/api/room/info" + "?token=" + token + "&room=" + roomConfig.getRoomId();
        CommonOkHttpClient.get(CommonRequest.createGetRequest(url, null, headers), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                LogCat.debug(TAG + " : checkIsEnterPassword.onSuccess : " + responseObj.toString());
                BMRoomInfoResult result = GsonUtils.getInstance().fromJson(responseObj.toString(), BMRoomInfoResult.class);
                if (TextUtils.equals(result.getResult(), "success")) {
                    if (result.isSecret()) {
                        if (TextUtils.isEmpty(roomConfig.getPassword())) {
                            BMSDKErrorCode.onResult(BMSDKErrorCode.ErrorEnterPassword, roomConfig.getRoomId(), ErrorInfoUtils.getErrorInfo(context, ErrorInfoUtils.TypeErrorInfo.TypeErrorEnterPwd), callBack);
                        } else {
                            checkPassword(context, headers, api, token, roomConfig, callBack);
                        }
                    } else {
                        initSdk(context, roomConfig, api, token, "room", callBack);
                    }
                } else {
                    // A non-success reply here is reported as ErrorMeetingNot with the number
                    // message, not the join error that the other steps use.
                    BMSDKErrorCode.onResult(BMSDKErrorCode.ErrorMeetingNot, roomConfig.getRoomId(), ErrorInfoUtils.getErrorInfo(context, ErrorInfoUtils.TypeErrorInfo.TypeErrorNumber), callBack);
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                LogCat.debug(TAG + " : checkIsEnterPassword.onFailure : " + reasonObj.toString());
                BMSDKErrorCode.onResult(BMSDKErrorCode.ErrorRoomInfo, roomConfig.getRoomId(), ErrorInfoUtils.getErrorInfo(context, ErrorInfoUtils.TypeErrorInfo.TypeErrorJoin), callBack);
            }
        }));
    }

    /**
     * The secret is hashed twice with the room id. For room 123456 and password abc, the inner MD5
     * is of 123456.abc, and the outer MD5 is of 123456. followed by that inner hex digest.
     */
    private static void checkPassword(final Context context, final RequestParams headers, final String api, final String token, final RoomConfig roomConfig, final BMMeetingUISDKListener callBack) {
        String url = api + "/api/room/info" + "?token=" + token + "&room=" + roomConfig.getRoomId() + "&secret=" + MD5Util.md5(roomConfig.getRoomId() + "." + MD5Util.md5(roomConfig.getRoomId() + "." + roomConfig.getPassword()));
        CommonOkHttpClient.get(CommonRequest.createGetRequest(url, null, headers), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                LogCat.debug(TAG + " : checkPassword.onSuccess : " + responseObj.toString());
                // The raw text is searched for wrong secret before JSON parsing, so that reply
                // maps to ErrorPassword whatever its other fields say. callBack is null-checked
                // here in the same way BMSDKErrorCode.onResult does it.
                if (responseObj.toString().contains("wrong secret")) {
                    if (callBack != null) {
                        callBack.onResult(BMSDKErrorCode.ErrorPassword, roomConfig.getRoomId(), ErrorInfoUtils.getErrorInfo(context, ErrorInfoUtils.TypeErrorInfo.TypeErrorPwd));
                    }
                } else {
                    BMRoomInfoResult result = GsonUtils.getInstance().fromJson(responseObj.toString(), BMRoomInfoResult.class);
                    // A reply that parses to null, or whose result is not success, is reported as
                    // a join error rather than a password error.
                    if (result != null && TextUtils.equals(result.getResult(), "success")) {
                        initSdk(context, roomConfig, api, token, "room", callBack);
                    } else {
                        BMSDKErrorCode.onResult(BMSDKErrorCode.ErrorRoomInfo, roomConfig.getRoomId(), ErrorInfoUtils.getErrorInfo(context, ErrorInfoUtils.TypeErrorInfo.TypeErrorJoin), callBack);
                    }
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                LogCat.debug(TAG + " : checkPassword.onFailure : " + reasonObj.toString());
                BMSDKErrorCode.onResult(BMSDKErrorCode.ErrorRoomInfo, roomConfig.getRoomId(), ErrorInfoUtils.getErrorInfo(context, ErrorInfoUtils.TypeErrorInfo.TypeErrorJoin), callBack);
            }
        }));
    }

    /**
     * Final step of every successful path. It copies the join settings, plus the media api, token
     * and binded value, into a BMMeetingConfig, sends it as the meetingConfig extra, and starts
     * the screen for the chosen mode.
     */
    private static void initSdk(Context context, RoomConfig roomConfig, String api, String token, String binded, BMMeetingUISDKListener callBack) {
        LogCat.debug(TAG + " : initSdk : " + roomConfig.getRoomId() + " : " + roomConfig.getUserId() + " : " + roomConfig.getNickName() + roomConfig.isShare());
        EnhanceSDK.getInstance().clearEnhanceSubjectState();
        BMMeetingConfig config = new BMMeetingConfig();
        config.setHostUrl(roomConfig.getUrl());
        config.setMediaUrl(api);
        config.setMediaToken(token);
        config.setShare(roomConfig.isShare());
        config.setCustomToken(roomConfig.getCustomToken());
        config.setBinded(binded);
        config.setAvatar(roomConfig.getAvatar());
        config.setAudioEnable(roomConfig.isAudioEnable());
        config.setVideoEnable(roomConfig.isVideoEnable());
        config.setRoomId(roomConfig.getRoomId());
        config.setPassword(roomConfig.getPassword());
        config.setUserId(roomConfig.getUserId());
        config.setNickName(roomConfig.getNickName());
        // The frame rate is fixed at 25 whatever roomConfig holds.
        config.setFps(25);
        config.setAudioPushRedundancyEnable(roomConfig.isAudioPushRedundancyEnable());
        config.setAudioPullRedundancyEnable(roomConfig.isAudioPullRedundancyEnable());
        config.setVip(roomConfig.isVip());
        config.setNotShareScreen(roomConfig.isNotShareScreen());
        config.setNotShareScreenReason(roomConfig.getNotShareScreenReason());

        // Sharing mode adds a single 1280x720 video entry and opens ScreenActivity; a normal join
        // adds two entries in order, 960x540 and then 320x180, and opens MeetingActivity.
        if (roomConfig.isShare()) {
            config.addVideoInfo(new BMMeetingConfig.VideoInfo(1280, 720, 2000));
            Intent intent = new Intent(context, ScreenActivity.class);
            intent.putExtra("meetingConfig", config);
            context.startActivity(intent);
        } else {
            config.addVideoInfo(new BMMeetingConfig.VideoInfo(960, 540, 1000));
            config.addVideoInfo(new BMMeetingConfig.VideoInfo(320, 180, -1));
            Intent intent = new Intent(context, MeetingActivity.class);
            intent.putExtra("meetingConfig", config);
            context.startActivity(intent);
        }
        // Success is reported with an empty message as soon as startActivity returns, without
        // waiting for the meeting screen to do anything.
        BMSDKErrorCode.onResult(BMSDKErrorCode.Success, roomConfig.getRoomId(), "", callBack);
    }
}
