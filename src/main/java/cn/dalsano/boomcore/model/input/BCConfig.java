/*
 * Holds the basic engine settings as a mutable set of values. The constructor fills in the
 * application ID and context and picks the BoomRTC engine, while the config file path stays null
 * until setUri is called. Both audio redundancy flags start false. Getters return the stored
 * values as they are, and toString prints every field, context included.
 */
package cn.dalsano.boomcore.model.input;

import android.content.Context;

import cn.dalsano.boomcore.factory.BCFactory;

/**
 * 引擎基础配置。
 */
public class BCConfig {

    /**
     * 配置文件路径。
     */
    String uri;
    /**
     * 应用 AppID
     */
    String appID;
    /**
     * 上下文
     */
    Context context;
    /**
     * 引擎类型。
     */
    public BCFactory.Engine engine;
    /**
     * 发送音频冗余包：true-是，false-否。
     */
    private boolean audioPushRedundancyEnable = false;
    /**
     * 拉取音频冗余包：true-是，false-否。
     */
    private boolean audioPullRedundancyEnable = false;

    /**
     * The engine defaults to BoomRTC here; call setEngine afterwards to choose another
     * BCFactory.Engine value. No argument is checked, so a null appID or context is stored as
     * given.
     */
    public BCConfig(String appID, Context context) {
        this.appID = appID;
        this.context = context;
        this.engine = BCFactory.Engine.BoomRTC;
    }

    public String getAppID() {
        return appID;
    }

    public Context getContext() {
        return context;
    }

    /**
     * @return 引擎类型。{@link BCFactory.Engine}
     */
    public BCFactory.Engine getEngine() {
        // The engine field is public, so this can return a value written straight to the field
        // rather than through setEngine.
        return engine;
    }

    /**
     * @return 配置文件路径。
     */
    public String getUri() {
        // Returns null unless setUri was called, since the constructor never assigns uri.
        return uri;
    }

    /**
     * @return 拉取音频冗余包：true-是，false-否。
     */
    public boolean isAudioPullRedundancyEnable() {
        return audioPullRedundancyEnable;
    }

    /**
     * @return 发送音频冗余包：true-是，false-否。
     */
    public boolean isAudioPushRedundancyEnable() {
        return audioPushRedundancyEnable;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    /**
     * @param audioPullRedundancyEnable 拉取音频冗余包：true-是，false-否。
     */
    public void setAudioPullRedundancyEnable(boolean audioPullRedundancyEnable) {
        this.audioPullRedundancyEnable = audioPullRedundancyEnable;
    }

    /**
     * @param audioPushRedundancyEnable 发送音频冗余包：true-是，false-否。
     */
    public void setAudioPushRedundancyEnable(boolean audioPushRedundancyEnable) {
        this.audioPushRedundancyEnable = audioPushRedundancyEnable;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setEngine(BCFactory.Engine engine) {
        this.engine = engine;
    }

    /**
     * @param uri 配置文件路径。
     */
    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        // A null uri or appID prints as the text null inside the quotes, for example uri='null'.
        return "BCConfig{" +
                "uri='" + uri + '\'' +
                ", appID='" + appID + '\'' +
                ", context=" + context +
                ", engine=" + engine +
                ", audioPushRedundancyEnable=" + audioPushRedundancyEnable +
                ", audioPullRedundancyEnable=" + audioPullRedundancyEnable +
                '}';
    }
}
