/*
 * Orders BMUser objects ascending by getUserSortType for BMParticipantVM.updateSort; equal types
 * compare as 0, and Collections.sort keeps such users in their existing order.
 */
package cn.dalsano.pelnotec.sdk;

import cn.dalsano.pelnotec.sdk.bean.BMUser;

import java.util.Comparator;

class BMUserSortComparator implements Comparator {
  final BMParticipantVM participantVM;

  BMUserSortComparator(BMParticipantVM participantVM) {
    this.participantVM = participantVM;
  }

  @Override
  public int compare(Object o1, Object o2) {
    BMUser user1 = (BMUser) o1;
    BMUser user2 = (BMUser) o2;
    if (user1.getUserSortType() < user2.getUserSortType()) {
      return -1;
    } else if (user1.getUserSortType() > user2.getUserSortType()) {
      return 1;
    }
    return 0;
  }
}
