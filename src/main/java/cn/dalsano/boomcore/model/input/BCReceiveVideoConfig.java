/*
 * Holds one flag, fixed at construction and never changed afterwards, that isHas reads back.
 */
package cn.dalsano.boomcore.model.input;

/**
 * 下行视频配置。
 */
public class BCReceiveVideoConfig {

    private boolean has;

    /**
     * @param has 是否订阅视频。
     */
    public BCReceiveVideoConfig(boolean has) {
        this.has = has;
    }

    /**
     * @return true-订阅，false-不订阅。
     */
    public boolean isHas() {
        return has;
    }
}
