package cn.dalsano.boomcore.model.input;

import java.util.Map;

/**
 * 上行音频配置。
 */
public class BCSendAudioConfig {

    private String codec;
    private boolean has;

    /**
     * 音频带宽，单位 kb/s
     */
    private int bandWidth;

    /**
     * 自定义音频处理参数。
     */
    private Map<String, String> processConfig;

    /**
     * processConfig is not created here and stays null until setProcessConfig, so callers of
     * getProcessConfig must handle null.
     */
    public BCSendAudioConfig(boolean has) {
        this.has = has;
        // Defaults are OPUS and 32 kb/s whatever value has is given.
        this.codec = "OPUS";
        this.bandWidth = 32;
    }

    /**
     * @return 音频带宽, 单位 kb/s, 默认32。
     */
    public int getBandWidth() {
        return bandWidth;
    }

    /**
     * @return 音频编码, 默认 OPUS。
     */
    public String getCodec() {
        return codec;
    }

    public Map<String, String> getProcessConfig() {
        return processConfig;
    }

    /**
     * @return true-启用，false-关闭。
     */
    public boolean isHas() {
        return has;
    }

    /**
     * @param bandWidth 音频带宽, 单位 kb/s, 默认32。
     */
    public void setBandWidth(int bandWidth) {
        // There is no range check; zero or negative values are stored unchanged.
        this.bandWidth = bandWidth;
    }

    /**
     * @param codec 编码格式, 默认 OPUS。
     */
    public void setCodec(String codec) {
        this.codec = codec;
    }

    /**
     * @param has 是否启用音频发布。
     */
    public void setHas(boolean has) {
        this.has = has;
    }

    public void setProcessConfig(Map<String, String> processConfig) {
        this.processConfig = processConfig;
    }
}
