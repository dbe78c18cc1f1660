/*
 * Handler callback that returns false for every message, so the Handler's own handleMessage still
 * processes each one.
 */
package com.norrera.common.module;

import android.os.Handler;
import android.os.Message;

class MessageCallback implements Handler.Callback {
   final RLMobileModule mobileModule;

   MessageCallback(RLMobileModule mobileModule) {
      this.mobileModule = mobileModule;
   }

   @Override
   public boolean handleMessage(Message message) {
      return false;
   }
}
