package com.norrera.common.module;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;

class LandscapeOrientationTask implements Runnable {

    final RLMobileModule module;


    LandscapeOrientationTask(RLMobileModule module) {
        this.module = module;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void run() {
        // Landscape is requested only when the activity is not already set to it, which avoids
        // re-requesting the same orientation on every run.
        if (module.reactContext.getCurrentActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            module.reactContext.getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
