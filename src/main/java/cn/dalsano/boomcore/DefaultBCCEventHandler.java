/*
 * Wraps a BCEventHandler and passes each event method unchanged to whichever handler is current.
 * Every call and every swap of the handler happens under one shared lock. Because the lock is held
 * while the delegate works, callbacks from different threads run one at a time. A slow or blocking
 * delegate therefore also delays setObserver and every other callback. The constructor is
 * package-private, so instances are made only within this package.
 */
package cn.dalsano.boomcore;

import cn.dalsano.boomcore.adapter.BCBoomStream;
import cn.dalsano.boomcore.adapter.BCStatsReport;
import cn.dalsano.boomcore.model.BCMessageInfo;
import cn.dalsano.boomcore.model.BCUser;
import cn.dalsano.boomcore.model.output.BCRoomInfo;

import java.util.ArrayList;

/**
 * Forwards every callback to handler while holding observerLock, so a callback never overlaps
 * setObserver.
 */
public class DefaultBCCEventHandler extends BCEventHandler {
  private static final String TAG = "DefaultClientObserver";
  /**
   * A private lock object is used rather than this, so outside code that synchronizes on the
   * handler instance cannot block callbacks.
   */
  private final Object observerLock;
  /**
   * Non-final so setObserver can replace it; reads and writes both happen under observerLock,
   * which also makes a new value visible to callback threads.
   */
  private BCEventHandler handler;

  DefaultBCCEventHandler(BCEventHandler handler) {
    super();
    // There is no null check here or in setObserver; with a null handler the next callback throws
    // NullPointerException, and the lock is released as the exception leaves the synchronized
    // block.
    this.handler = handler;
    observerLock = new Object();
  }

  @Override
  public void onConnectionChangedToState(BCConstant.BCConnectionStateType state, int code) {
    synchronized (observerLock) {
      handler.onConnectionChangedToState(state, code);
    }
  }

  @Override
  public void onError(int code, String msg) {
    synchronized (observerLock) {
      handler.onError(code, msg);
    }
  }

  @Override
  public void onJoinedRoom(String roomId, BCUser user, BCRoomInfo roomInfo) {
    synchronized (observerLock) {
      handler.onJoinedRoom(roomId, user, roomInfo);
    }
  }

  @Override
  public void onLocalPublish(String roomId, BCBoomStream stream) {
    synchronized (observerLock) {
      handler.onLocalPublish(roomId, stream);
    }
  }

  @Override
  public void onLocalUnPublish(String roomId, BCBoomStream stream) {
    synchronized (observerLock) {
      handler.onLocalUnPublish(roomId, stream);
    }
  }

  @Override
  public void onMessage(String roomId, BCMessageInfo msg) {
    synchronized (observerLock) {
      handler.onMessage(roomId, msg);
    }
  }

  @Override
  public void onRemotePublish(String roomId, ArrayList<BCBoomStream> streams) {
    synchronized (observerLock) {
      handler.onRemotePublish(roomId, streams);
    }
  }

  @Override
  public void onRemoteUnpublish(String roomId, BCBoomStream stream) {
    synchronized (observerLock) {
      handler.onRemoteUnpublish(roomId, stream);
    }
  }

  @Override
  public void onTokenExpire(String token) {
    synchronized (observerLock) {
      handler.onTokenExpire(token);
    }
  }

  @Override
  public void onTokenPrivilegeWillExpire(String token, int seconds) {
    synchronized (observerLock) {
      handler.onTokenPrivilegeWillExpire(token, seconds);
    }
  }

  @Override
  public void onUpdateUser(String roomId, BCUser user) {
    synchronized (observerLock) {
      handler.onUpdateUser(roomId, user);
    }
  }

  @Override
  public void onUserJoined(
      String roomId, ArrayList<BCUser> listUser, boolean isJoinNewUser) {
    synchronized (observerLock) {
      // The list is passed by reference, not copied, so the delegate sees the same ArrayList the
      // caller holds.
      handler.onUserJoined(roomId, listUser, isJoinNewUser);
    }
  }

  @Override
  public void onUserLeave(String roomId, BCUser user) {
    synchronized (observerLock) {
      handler.onUserLeave(roomId, user);
    }
  }

  @Override
  public void onRoomClosed(String roomId) {
    synchronized (observerLock) {
      handler.onRoomClosed(roomId);
    }
  }

  @Override
  public void onEvicted(String roomId, BCUser user) {
    synchronized (observerLock) {
      handler.onEvicted(roomId, user);
    }
  }

  @Override
  public void onUpdateStats(String roomId, BCRoomInfo roomInfo) {
    synchronized (observerLock) {
      handler.onUpdateStats(roomId, roomInfo);
    }
  }

  @Override
  public void onStreamReport(BCBoomStream stream, BCStatsReport report) {
    synchronized (observerLock) {
      handler.onStreamReport(stream, report);
    }
  }

  @Override
  public void onStreamAVStateChange(BCBoomStream stream, boolean audio, boolean video) {
    synchronized (observerLock) {
      handler.onStreamAVStateChange(stream, audio, video);
    }
  }

  @Override
  public void onStreamStateChange(BCBoomStream stream, BCConstant.BCStreamState state) {
    synchronized (observerLock) {
      handler.onStreamStateChange(stream, state);
    }
  }

  @Override
  public void onAudioLevel(BCBoomStream stream, int volume) {
    synchronized (observerLock) {
      handler.onAudioLevel(stream, volume);
    }
  }

  @Override
  public void onRoomSynced(String roomId) {
    synchronized (observerLock) {
      handler.onRoomSynced(roomId);
    }
  }

  /**
   * Java monitors are reentrant, so a delegate may call this from inside a callback on the same
   * thread without deadlock. The new handler takes effect from the next callback, because the
   * running call has already read the old one.
   */
  void setObserver(BCEventHandler clientObserver) {
    synchronized (observerLock) {
      handler = clientObserver;
    }
  }
}
