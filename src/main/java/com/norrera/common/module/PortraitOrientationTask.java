package com.norrera.common.module;

import android.content.pm.ActivityInfo;

class PortraitOrientationTask implements Runnable {

    final RLMobileModule module;

    PortraitOrientationTask(RLMobileModule module) {
        this.module = module;
    }

    @Override
    public void run() {
        // Portrait is requested only when the activity is not already set to it, which avoids
        // re-requesting the same orientation.
        if (module.reactContext.getCurrentActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            module.reactContext.getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
