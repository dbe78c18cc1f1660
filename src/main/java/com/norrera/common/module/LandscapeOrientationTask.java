package com.norrera.common.module;

import android.annotation.SuppressLint;
import android.app.Activity;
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
        // re-requesting the same orientation on every run. Nothing is done while no activity is attached.
        Activity activity = module.reactContext.getCurrentActivity();
        if (activity != null && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
