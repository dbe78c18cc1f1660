package com.norrera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrera.common.module.RLMobileModule;

/**
 * Hears the home and recent-apps keys (ACTION_CLOSE_SYSTEM_DIALOGS) and logs them while the app
 * is in a meeting, when leaving the app matters.
 */
class CloseSystemDialogsReceiver extends BroadcastReceiver {
    final MainActivity activity;

    CloseSystemDialogsReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        if (reason != null && RLMobileModule.isMeeting()) {
            RLMobileModule.loggin(1, "closeSystemDialogs in meeting : " + reason);
        }
    }
}
