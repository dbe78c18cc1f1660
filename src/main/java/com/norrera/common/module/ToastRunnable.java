package com.norrera.common.module;

import android.text.TextUtils;
import android.widget.Toast;

import com.norrera.MainApplication;

class ToastRunnable implements Runnable {
   final RLMobileModule mobileModule;
   final String message;

   ToastRunnable(RLMobileModule mobileModule, String message) {
      this.mobileModule = mobileModule;
      this.message = message;
   }

   @Override
   public void run() {
      // A null or empty message shows nothing. The application context is used, so no activity is
      // needed.
      if (!TextUtils.isEmpty(this.message)) {
         Toast.makeText(MainApplication.getInstance(), this.message, Toast.LENGTH_SHORT).show();
      }

   }
}
