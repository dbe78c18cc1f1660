/*
 * Holds one flag, fixed at construction and never changed afterwards, that isHas reads back.
 */
package cn.dalsano.boomcore.model.input;

/**
 * 下行音频配置。
 */
public class BCReceiveAudioConfig {

    private boolean has;

    /**
     * @param has 是否订阅音频。
     */
    public BCReceiveAudioConfig(boolean has) {
        this.has = has;
    }

    /**
     * @return true-订阅，false-不订阅。
     */
    public boolean isHas() {
        return has;
    }
}
