package cn.dalsano.boomcore;

import cn.dalsano.boomcore.adapter.BCBoomStream;
import cn.dalsano.boomcore.adapter.BCStatsReport;
import cn.dalsano.boomcore.model.BCMessageInfo;
import cn.dalsano.boomcore.model.BCUser;
import cn.dalsano.boomcore.model.output.BCRoomInfo;

import java.util.ArrayList;

/**
 * Every callback here has an empty body. A subclass overrides only the ones it needs, and any
 * callback it does not override is dropped without effect.
 */
public class BCEventHandler implements IBCEventHandler {

  /**
   * Error callback
   *
   * @param code Error code
   * @param msg Error message
   */
  public void onError(int code, String msg) {}

  /**
   * Join room callback
   *
   * @param roomId room's id
   * @param user    user's information
   * @param roomInfo room's information
   */
  public void onJoinedRoom(String roomId, BCUser user, BCRoomInfo roomInfo) {}


  /**
   * Connection state change callback
   *
   * @param state connection state
   * @param code state code
   */
  public void onConnectionChangedToState(BCConstant.BCConnectionStateType state, int code) {}

  /**
   * Room closed callback
   *
   * @param roomId room's id
   */
  public void onRoomClosed(String roomId) {}

  /**
   * Kicked out callback
   *
   * @param roomId room's id
   * @param user user's information
   */
  public void onEvicted(String roomId, BCUser user) {}

  /**
   * The token is about to expire callback
   *
   * @param token the token about to expire
   * @param seconds The number of seconds remaining before the token expires
   */
  public void onTokenPrivilegeWillExpire(String token, int seconds) {}

  /**
   * Token expired callback
   *
   * @param token the expired token
   */
  public void onTokenExpire(String token) {}

  /**
   * Room data callback
   *
   * @param roomId room's id
   * @param roomInfo The data object of the room
   */
  public void onUpdateStats(String roomId, BCRoomInfo roomInfo) {}

  /**
   * Remote user data update callback
   *
   * @param roomId room's id
   * @param user the object of the user
   */
  public void onUpdateUser(String roomId, BCUser user) {}

  /** Local stream published callback */
  public void onLocalPublish(String roomId, BCBoomStream bcBoomStream) {}

  /** Local stream unpublished callback */
  public void onLocalUnPublish(String roomId, BCBoomStream bcBoomStream) {}

  /**
   * Receives a stream together with its stats report. It has no room id, unlike most callbacks in
   * this class.
   */
  public void onStreamReport(BCBoomStream bcBoomStream, BCStatsReport bcStatsReport) {}

  /**
   * Update stream mute data
   *
   * @param bcBoomStream : stream
   * @param audio : audio
   * @param video : video
   */
  public void onStreamAVStateChange(BCBoomStream bcBoomStream, boolean audio, boolean video) {}

  /**
   * Receives a BCStreamState. That enum mixes states such as Publish with events such as
   * StreamAdded, so a handler should expect either kind.
   */
  public void onStreamStateChange(BCBoomStream bcBoomStream, BCConstant.BCStreamState streamState) {}

  /**
   * Message received in the room callback
   *
   * @param roomId room's id
   * @param msg message object
   */
  public void onMessage(String roomId, BCMessageInfo msg) {}

  /**
   * Only the stream and an int volume are passed. This class places no range on volume.
   */
  public void onAudioLevel(BCBoomStream bcBoomStream, int volume) {}

  /**
   * Remote user login callback
   *
   * @param roomId room's id
   * @param users user's information
   * @param isNewJoin Whether it's a new User
   */
  public void onUserJoined(String roomId, ArrayList<BCUser> users, boolean isNewJoin) {}

  /**
   * Remote user leave callback
   *
   * @param roomId room's id
   * @param user user's information
   */
  public void onUserLeave(String roomId, BCUser user) {}

  /**
   * Remotely stream added callback
   *
   * @param roomId room's id
   * @param streams stream's array
   */
  public void onRemotePublish(String roomId, ArrayList<BCBoomStream> streams) {}

  /**
   * Remote stream removed callback
   *
   * @param roomId room's id
   * @param bcBoomStream stream
   */
  public void onRemoteUnpublish(String roomId, BCBoomStream bcBoomStream) {}

  /**
   * Room synced callback
   *
   * @param roomId room's id
   */
  public void onRoomSynced(String roomId) {}
}
