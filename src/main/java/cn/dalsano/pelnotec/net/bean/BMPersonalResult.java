package cn.dalsano.pelnotec.net.bean;

/**
 * Reply of /api/v1/meeting/password for a personal room:
 * {"code": 200, "data": {"need_pwd": 1, "is_true_pwd": 1, "is_owner": 1, "is_join": 1}}.
 * Each flag is 1 for yes.
 */
public class BMPersonalResult extends BMNetResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int need_pwd;
        private int is_true_pwd;
        private int is_owner;
        private int is_join;

        public int getNeedPwd() {
            return need_pwd;
        }

        public int getIsTruePwd() {
            return is_true_pwd;
        }

        public int getIsOwner() {
            return is_owner;
        }

        public int getIsJoin() {
            return is_join;
        }
    }
}
