package com.norrera.common.module;

import android.app.Activity;
import android.content.pm.ActivityInfo;

class PortraitOrientationTask implements Runnable {

    final RLMobileModule module;

    PortraitOrientationTask(RLMobileModule module) {
        this.module = module;
    }

    @Override
    public void run() {
        // Portrait is requested only when the activity is not already set to it, which avoids
        // re-requesting the same orientation. Nothing is done while no activity is attached.
        Activity activity = module.reactContext.getCurrentActivity();
        if (activity != null && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
