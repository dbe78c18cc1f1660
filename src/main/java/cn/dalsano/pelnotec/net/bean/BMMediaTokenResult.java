package cn.dalsano.pelnotec.net.bean;

/**
 * Reply of /api/conference/v1/auth/token: {"data": {"api": media server url, "token": media token}}.
 */
public class BMMediaTokenResult extends BMNetResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String api;
        private String token;

        public String getApi() {
            return api;
        }

        public String getToken() {
            return token;
        }
    }
}
