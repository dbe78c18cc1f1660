/*
 * Exposes a meeting's title and its start and end through camelCase getters over the reply's
 * snake_case fields. Each point in time comes as separate date and time strings, and nothing here
 * parses or checks them.
 */
package cn.dalsano.pelnotec.net.bean;

/**
 * Reply of /api/app/conference/v1/meetingAppInfo: {"code": 200, "data": {"title", "start_date",
 * "start_time", "end_date", "end_time"}}, dates as yyyy-MM-dd.
 */
public class BMMeetingAppInfoResult extends BMNetResult {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The data field stays null unless the reply's data object is read into it, so check getData
     * before reading it.
     */
    public static class Data {
        private String title;
        private String start_date;
        private String start_time;
        private String end_date;
        private String end_time;

        public String getTitle() {
            return title;
        }

        public String getStartDate() {
            return start_date;
        }

        public String getStartTime() {
            return start_time;
        }

        public String getEndDate() {
            return end_date;
        }

        public String getEndTime() {
            return end_time;
        }
    }
}
