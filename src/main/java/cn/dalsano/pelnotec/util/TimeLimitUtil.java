/*
 * Rate-limits clicks by remembering the last accepted time and rejecting calls that fall inside
 * the interval.
 */
package cn.dalsano.pelnotec.util;

/**
 * 防连点
 */
public class TimeLimitUtil {

    private long proTime = 0;
    private long intervalTime = 1000;

    public boolean isClick() {
        long nowTime = System.currentTimeMillis();
        // With the default 1000 ms, a call 400 ms after the last accepted one returns false and
        // leaves proTime unchanged.
        if (nowTime - proTime < intervalTime) {
            return false;
        }
        proTime = nowTime;
        return true;
    }

    public void setIntervalTime(long time){
        this.intervalTime=time;
    }
}
