package com.norrera;

import d.d.a.b_2;
import d.l.b.a.a_2;

import java.util.Map;

class CrashCallback extends a_2.a_3 {
    final MainApplication app;

    CrashCallback(MainApplication app) {
        this.app = app;
    }

    @Override
    public Map<String, String> a(int crashType,
                                 String crashTime,
                                 String currentAppVersion,
                                 String crashRootViewRootIsRootView) {
        b_2.a("BoomApp.initBugCatch : onCrashHandleStart : " + currentAppVersion);
        return null;
    }

    @Override
    public byte[] b(int crashType,
                    String crashTime,
                    String currentAppVersion,
                    String crashRootViewRootIsRootView) {
        b_2.a("BoomApp.initBugCatch().onCrashHandleStart2GetExtraDatas() ");
        return null;
    }
}
