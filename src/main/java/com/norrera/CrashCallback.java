package com.norrera;

import d.d.a.AppLogger;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

class CrashCallback extends CrashReport.CrashHandleCallback {
    final MainApplication app;

    CrashCallback(MainApplication app) {
        this.app = app;
    }

    @Override
    public Map<String, String> onCrashHandleStart(int crashType,
                                 String crashTime,
                                 String currentAppVersion,
                                 String crashRootViewRootIsRootView) {
        AppLogger.log("BoomApp.initBugCatch : onCrashHandleStart : " + currentAppVersion);
        return null;
    }

    @Override
    public byte[] onCrashHandleStart2GetExtraDatas(int crashType,
                    String crashTime,
                    String currentAppVersion,
                    String crashRootViewRootIsRootView) {
        AppLogger.log("BoomApp.initBugCatch().onCrashHandleStart2GetExtraDatas() ");
        return null;
    }
}
