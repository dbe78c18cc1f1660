/*
 * Customizes the login page view created by the verify helper. It sets the top padding of the
 * rl_switch container from the given offsets. It also wires three clickable views that close the
 * page and report a fixed code through the login model's pending callback.
 */
package com.norrera.common.module;

import android.view.View;

import com.pelnotec.boom.digibird.R;
import com.norrera.util.DensityUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.view.UMAbstractPnsViewDelegate;

class LoginViewDelegate extends UMAbstractPnsViewDelegate {
   final RLLoginModel loginModel;
   final int loginButtonOffset;
   final int numberFieldGap;
   final UMVerifyHelper verifyHelper;

   /**
    * loginButtonOffset and numberFieldGap are dp values summed for that padding; verifyHelper is
    * the helper whose page these clicks close.
    */
   LoginViewDelegate(RLLoginModel loginModel, int loginButtonOffset, int numberFieldGap, UMVerifyHelper verifyHelper) {
      this.loginModel = loginModel;
      this.loginButtonOffset = loginButtonOffset;
      this.numberFieldGap = numberFieldGap;
      this.verifyHelper = verifyHelper;
   }

   @Override
   public void onViewCreated(View view) {
      // Top padding is loginButtonOffset + numberFieldGap + 50 dp, converted to pixels. For
      // example, offsets 200 and 100 give 350 dp.
      view.findViewById(R.id.rl_switch).setPadding(0, DensityUtil.dip2px(RLLoginModel.reactContext, this.loginButtonOffset + this.numberFieldGap + 50), 0, 0);
      View switchView = view.findViewById(R.id.tv_verify_switch);
      // Each handler hides loading and quits the page before answering, so the page closes whether
      // or not a callback is still pending.
      switchView.setOnClickListener(clicked -> {
         verifyHelper.hideLoginLoading();
         verifyHelper.quitLoginPage();
         if (this.loginModel.mCallback != null) {
            WritableMap map = Arguments.createMap();
            // The three views report distinct codes: tv_verify_switch gives 4300001,
            // tv_verify_pwd_logon gives 4300002 and ll_verify_sso_logon gives 4300004.
            map.putString("code", "4300001");
            this.loginModel.mCallback.invoke(map);
            // Whichever of these taps or a token result fires first consumes the callback; later
            // ones find it null and only close the page.
            this.loginModel.mCallback = null;
         }

      });
      View passwordView = view.findViewById(R.id.tv_verify_pwd_logon);
      passwordView.setOnClickListener(clicked -> {
         verifyHelper.hideLoginLoading();
         verifyHelper.quitLoginPage();
         if (this.loginModel.mCallback != null) {
            WritableMap map = Arguments.createMap();
            map.putString("code", "4300002");
            this.loginModel.mCallback.invoke(map);
            this.loginModel.mCallback = null;
         }

      });
      View ssoView = view.findViewById(R.id.ll_verify_sso_logon);
      ssoView.setOnClickListener(clicked -> {
         verifyHelper.hideLoginLoading();
         verifyHelper.quitLoginPage();
         if (this.loginModel.mCallback != null) {
            WritableMap map = Arguments.createMap();
            map.putString("code", "4300004");
            this.loginModel.mCallback.invoke(map);
            this.loginModel.mCallback = null;
         }

      });
   }
}
