/*
 * Keeps the room's participants, keyed by user ID in a map and ordered in a list, and publishes
 * BMUserDiff rows to subscribers of getBMUserObservable. createUser and removeUser change both
 * collections and ask for a re-sort; updateSort runs on the LooperExecutor, sorts with
 * BMUserSortComparator, rebuilds the rows and schedules itself again on the main looper every 2000
 * ms. destory stops the executor and the handler, which ends that loop.
 */
package cn.dalsano.pelnotec.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.dalsano.boomcore.model.BCUser;
import cn.dalsano.boomcore.utils.LooperExecutor;
import cn.dalsano.pelnotec.sdk.bean.BMRoomInterface;
import cn.dalsano.pelnotec.sdk.bean.BMUser;
import cn.dalsano.pelnotec.ui.bean.BMUserDiff;
import cn.dalsano.pelnotec.util.LPKVOSubject;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class BMParticipantVM {

  /**
   * Runs on the main looper. Type_Sort calls updateSort, which posts the next Type_Sort, so the
   * loop repeats until destory clears the handler. A Type_Sort posted while destory ran finds no
   * executor and is dropped.
   */
  private Handler.Callback mCallback = new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      if (msg.what == Type_Sort && mExecutor != null) {
        updateSort();
      }
      return false;
    }
  };
  private Handler mMainHandler;
  private final int Type_Sort = 1;
  private final int Time_Sort = 2000;
  private ConcurrentHashMap<String, BMUser> mBMUsers;
  private List<BMUser> mBMUserLists;
  private BMUser mLocalBMuser;
  private LPKVOSubject<List<BMUserDiff>> mUserDiffSubject = new LPKVOSubject<>();
  private BMRoomInterface mBMRoomInterface;
  private LooperExecutor mExecutor;

  public BMParticipantVM(BMRoomInterface bmRoomInterface, LooperExecutor executor) {
    this.mBMRoomInterface = bmRoomInterface;
    this.mBMUsers = new ConcurrentHashMap<>();
    this.mBMUserLists = new ArrayList<>();
    this.mUserDiffSubject.setParameter(new ArrayList<>());
    this.mExecutor = executor;
    this.mMainHandler = new Handler(Looper.getMainLooper(), mCallback);
    updateSort();
  }

  public void destory() {
    if (mExecutor != null) {
      mExecutor.requestStop();
      mExecutor = null;
    }
    if (mMainHandler != null) {
      mMainHandler.removeCallbacksAndMessages(null);
      mMainHandler = null;
    }
    if (mBMUsers != null) {
      mBMUsers.clear();
      mBMUsers = null;
    }
    if (mBMUserLists != null) {
      mBMUserLists.clear();
    }
  }

  /**
   * Removing any pending Type_Sort first keeps calls from createUser or removeUser between ticks
   * from stacking extra timed sorts. The handler is read again after sorting because destory may
   * have cleared it meanwhile.
   */
  public void updateSort() {
    mExecutor.execute(() -> {
      Handler handler = mMainHandler;
      if (handler == null) return;
      handler.removeMessages(Type_Sort);
      Collections.sort(mBMUserLists, new BMUserSortComparator(BMParticipantVM.this));
      updateAllUser(null);
      handler = mMainHandler;
      if (handler != null) {
        handler.sendEmptyMessageDelayed(Type_Sort, Time_Sort);
      }
    });
  }

  /**
   * Passing a user makes its diff string the nickname plus the current time, so it differs from
   * every earlier value for that row; with null every row carries just the nickname. Position
   * counts only kept users: for A, then B whose pos contains LABEL_TOUPINGMA, then C, A gets 0 and
   * C gets 1.
   */
  public void updateAllUser(BMUser mUser) {
    List<BMUserDiff> mUserDiffs = new ArrayList<>();
    int position = 0;
    for (BMUser mBMuser : mBMUserLists) {
      if (mBMuser.getBCUser().getPos().contains(BMConstants.LABEL_TOUPINGMA)) {
        continue;
      }
      BMUserDiff userDiff = new BMUserDiff(mBMuser);
      String tag = mBMuser.getUserId();
      if (!TextUtils.isEmpty(mBMuser.getBCUser().getPos()) && mBMuser.getBCUser().getPos()
          .contains(BMConstants.LABEL_TOUPINGMA)) {
        tag = mBMuser.getUserId() + BMConstants.LABEL_SCREEN;
      }
      if (mBMuser == mUser) {
        userDiff.setDiff(mBMuser.getNickName() + System.currentTimeMillis());
      } else {
        userDiff.setDiff(mBMuser.getNickName());
      }
      userDiff.setPosition(position++);
      userDiff.setSubjetTag(tag);
      userDiff.setNickName(mBMuser.getNickName());
      userDiff.setVideoEnable(mBMuser.getVideoEnable(tag));
      userDiff.setAudioEnable(mBMuser.getAudioEnable(tag));
      userDiff.setPermission(mBMuser.getPermission());
      mUserDiffs.add(userDiff);
    }
    mUserDiffSubject.setParameter(mUserDiffs);
  }

  /**
   * For an ID already present the stored BMUser is returned and the given BCUser is not used; only
   * new users trigger a re-sort. isLocal still marks the returned user as the local one either
   * way.
   */
  public BMUser createUser(BCUser user, boolean isLocal) {
    BMUser mBMUser = mBMUsers.get(user.getUserID());
    if (mBMUser == null) {
      mBMUser = new BMUser(user, isLocal);
      mBMUsers.put(user.getUserID(), mBMUser);
      mBMUserLists.add(mBMUser);
      updateSort();
    } else {
      mBMUsers.put(user.getUserID(), mBMUser);
    }
    if (isLocal) {
      mLocalBMuser = mBMUser;
    }
    return mBMUser;
  }

  public Flowable<List<BMUserDiff>> getBMUserObservable() {
    return mUserDiffSubject.newObservableOfParameterChanged();
  }

  /**
   * For an unknown ID the map returns null, the list is asked to remove null, and null is
   * returned; a re-sort is queued in every case.
   */
  public BMUser removeUser(String userId) {
    BMUser mBMUser = mBMUsers.remove(userId);
    mBMUserLists.remove(mBMUser);
    updateSort();
    return mBMUser;
  }

  public BMUser getUser(String userId) {
    return mBMUsers.get(userId);
  }

  /**
   * Counts map entries, which includes users left out of the published rows.
   */
  public int getUserCount() {
    return mBMUsers.size();
  }

  public BMUser getLocalBMUser() {
    return mLocalBMuser;
  }
}
