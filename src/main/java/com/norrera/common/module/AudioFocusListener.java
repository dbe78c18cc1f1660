/*
 * Receives audio focus changes for RLMobileModule. When the current activity is finishing, it
 * releases focus. Otherwise it sends the change to JavaScript as an "onRLAudioFocusChange" event.
 */
package com.norrera.common.module;

import android.media.AudioManager;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
   final RLMobileModule mobileModule;

   AudioFocusListener(RLMobileModule mobileModule) {
      this.mobileModule = mobileModule;
   }

   @Override
   public void onAudioFocusChange(int focusChange) {
      // Focus is released only when the context and the activity both exist and the activity is
      // finishing; with a null context nothing is released or emitted.
      if (this.mobileModule.reactContext != null && this.mobileModule.reactContext.getCurrentActivity() != null && this.mobileModule.reactContext.getCurrentActivity().isFinishing()) {
         this.mobileModule.releaseAudioFocus();
      } else {
         Log.d("*******RLMobileModule", "onAudioFocusChange : " + focusChange);
         WritableMap map = Arguments.createMap();
         // eventCode is the raw AudioManager constant, for example -1 for AUDIOFOCUS_LOSS or 1 for
         // AUDIOFOCUS_GAIN.
         map.putInt("eventCode", focusChange);
         if (this.mobileModule.reactContext != null) {
            this.mobileModule.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onRLAudioFocusChange", map);
         }
      }

   }
}
