package cn.dalsano.pelnotec.net.bean;

/**
 * The host API's reply envelope: {"code": 200, "msg": "..."}. Subclasses add their own "data".
 */
public class BMNetResult {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "BMNetResult{code=" + code + ", msg='" + msg + "'}";
    }
}
