// Stand-in for the vendor RTC SDK (Vloud, not served): a client's callbacks, made on the SDK's own
// thread. Each does nothing unless overridden.
package org.dalsano.webrtc.sdk;

import org.dalsano.webrtc.sdk.bean.RoomState;
import org.dalsano.webrtc.sdk.bean.UpdateUserInfo;
import org.dalsano.webrtc.sdk.bean.VloudRoomInfo;

public interface VloudClientObserver {
    default void OnRoomError(String jsonMsg) {}

    default void onChangeMaster(String roomId, String masterId) {}

    default void onClientStateChanged(int code, String msg) {}

    default void onConnect() {}

    default void onConnectFailed(int code, String error) {}

    default void onDisConnect() {}

    default void onEvicted(String roomId, VloudUser user) {}

    default void onFailed(int code, String msg, int operationId, String extParam) {}

    default void onMessage(String roomId, VloudClientImp.MessageInfo message) {}

    default void onMessageList(String roomId, VloudClientImp.MessageListInfo messages) {}

    default void onParticipantJoin(String roomId, VloudUser user) {}

    default void onParticipantLeft(String roomId, VloudUser user) {}

    default void onReConnect() {}

    default void onReConnectFailed() {}

    default void onRoomClosed(String roomId) {}

    default void onRoomJoined(String roomId, VloudRoomInfo roomInfo) {}

    default void onRoomSynced(String roomId, VloudRoomInfo roomInfo) {}

    default void onStreamPublished(VloudStream stream) {}

    default void onStreamUnpublished(VloudStream stream) {}

    default void onTokenExpire(String token) {}

    default void onTokenWillExpire(String token, int errorOperationId) {}

    default void onUpdateStats(String roomId, RoomState roomState) {}

    default void onUpdateUser(String roomId, VloudUser user, UpdateUserInfo updateUserInfo) {}

    default void onUserList(String roomId, VloudClientImp.UsersPageInfo usersPage) {}

    default void onUserRejoined(String roomId, VloudClientImp.UserRejoinedInfo rejoinInfo) {}
}
