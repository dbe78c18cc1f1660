/*
 * Every Engine value, including the default branch, resolves to BoomVloud.createBoomRTC, so
 * BoomRTC is the only engine that can be created.
 */
package cn.dalsano.boomcore.factory;

import cn.dalsano.boomcore.adapter.IBCAdapter;
import cn.dalsano.boomcore.adapter.boomcore.BoomVloud;
import cn.dalsano.boomcore.model.input.BCConfig;

public class BCFactory {
    public enum Engine{
        BoomRTC,
    }

    public static IBCAdapter createBRTCAdaptee(BCConfig config){
        switch (config.engine){
            case BoomRTC:
                return BoomVloud.createBoomRTC(config);
            default:
                return BoomVloud.createBoomRTC(config);

        }
    }
}
