/*
 * Holds a server response whose "data" object is read into the inner Data class: three strings,
 * is_guard, is_join and tip. ScreenActivity.prompt compares is_guard with "1" and is_join with
 * "0", and uses tip as the text of a warning popup.
 */
package cn.dalsano.pelnotec.sdk.bean;

import cn.dalsano.pelnotec.net.bean.BMNetResult;

import com.google.gson.annotations.SerializedName;

public class PromptInfo extends BMNetResult{

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public  class Data{
        private String is_guard;
        private String is_join;
        private String tip;
        public String getIs_guard() {
            return is_guard;
        }

        public String getIs_join() {
            return is_join;
        }

        public String getTip() {
            return tip;
        }

        public void setIs_guard( String is_guard ) {
            this.is_guard = is_guard;
        }

        public void setIs_join( String is_join ) {
            this.is_join = is_join;
        }

        public void setTip( String tip ) {
            this.tip = tip;
        }

        @Override
        public String toString() {
            // The label reads "PromptInfo" but only Data's three fields are printed.
            // ScreenActivity.prompt writes this text to the debug log.
            return "PromptInfo{" +
                    "is_guard='" + is_guard + '\'' +
                    ", is_join='" + is_join + '\'' +
                    ", tip='" + tip + '\'' +
                    '}';
        }
    }

}
