/*
 * Applies a meeting state on the UI queue thread: TypeJoined starts BoomForegroundService, and any
 * other state stops it.
 */
package com.norrera.common.module;

import android.content.Intent;
import android.os.Build;

import cn.dalsano.pelnotec.BMMeetingStateListener;

import com.norrera.common.service.BoomForegroundService;

class MeetingStateRunnable implements Runnable {
   final MeetingStateListener listener;
   final BMMeetingStateListener.TypeMeetingState state;

   MeetingStateRunnable(MeetingStateListener listener, BMMeetingStateListener.TypeMeetingState state) {
      this.listener = listener;
      this.state = state;
   }

   @Override
   public void run() {
      try {
         if (this.state == BMMeetingStateListener.TypeMeetingState.TypeJoined) {
            // The start is skipped while the current activity is finishing.
            if (!this.listener.mobileModule.reactContext.getCurrentActivity().isFinishing()) {
               Intent serviceIntent = new Intent(this.listener.mobileModule.reactContext, BoomForegroundService.class);
               // From API 26 (O) the service is started with startForegroundService; older
               // versions use startService.
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                  this.listener.mobileModule.reactContext.startForegroundService(serviceIntent);
               } else {
                  this.listener.mobileModule.reactContext.startService(serviceIntent);
               }
            }
         } else {
            // The stop path runs for every state other than TypeJoined, even when no service is
            // running.
            Intent stopIntent = new Intent(this.listener.mobileModule.reactContext, BoomForegroundService.class);
            this.listener.mobileModule.reactContext.stopService(stopIntent);
         }
      } catch (Exception e) {
         // Any exception is printed and ignored, so a failed start or stop never reaches the
         // listener.
         e.printStackTrace();
      }

   }
}
