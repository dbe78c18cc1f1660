// Stand-in for the vendor RTC SDK (Vloud, not served): the data that client callbacks carry.
package org.dalsano.webrtc.sdk;

public class VloudClientImp {

    public static class MessageInfo {
        public final String roomId;
        public final String userId;
        public final String to;
        public final String msg;
        public final boolean privateMsg;
        public final int seq;

        MessageInfo(String roomId, String userId, String to, String msg, boolean privateMsg, int seq) {
            this.roomId = roomId;
            this.userId = userId;
            this.to = to;
            this.msg = msg;
            this.privateMsg = privateMsg;
            this.seq = seq;
        }
    }

    public static class MessageListInfo {
        public final MessageInfo[] list;

        MessageListInfo(MessageInfo[] list) {
            this.list = list;
        }
    }

    /** One page of the other members; index counts from 0. */
    public static class UsersPageInfo {
        public final VloudUser[] users;
        public final int total;
        public final int pageSize;
        public final int index;

        UsersPageInfo(VloudUser[] users, int total, int pageSize, int index) {
            this.users = users;
            this.total = total;
            this.pageSize = pageSize;
            this.index = index;
        }
    }

    public static class UserRejoinedInfo {
        public final String info;

        UserRejoinedInfo(String info) {
            this.info = info;
        }
    }
}
