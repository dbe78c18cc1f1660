package com.norrera.common.module;

import android.view.View;

import com.pelnotec.boom.digibird.R;
import com.norrera.util.DensityUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.view.UMAbstractPnsViewDelegate;

/**
 * Adds three alternative-login buttons to the verification page. Each tap closes the page and
 * reports its own code through the shared callback.
 */
class LoginViewDelegate extends UMAbstractPnsViewDelegate {
   final RLLoginModel loginModel;
   final int offsetA;
   final int offsetB;
   final UMVerifyHelper verifyHelper;

   LoginViewDelegate(RLLoginModel loginModel, int offsetA, int offsetB, UMVerifyHelper verifyHelper) {
      this.loginModel = loginModel;
      this.offsetA = offsetA;
      this.offsetB = offsetB;
      this.verifyHelper = verifyHelper;
   }

   @Override
   public void onViewCreated(View view) {
      // Top padding is offsetA + offsetB + 50 dp, converted to pixels. For example, offsets 200
      // and 100 give 350 dp.
      view.findViewById(R.id.rl_switch).setPadding(0, DensityUtil.dip2px(RLLoginModel.reactContext, this.offsetA + this.offsetB + 50), 0, 0);
      View switchView = view.findViewById(R.id.tv_verify_switch);
      UMVerifyHelper switchHelper = this.verifyHelper;
      switchView.setOnClickListener(clicked -> {
         switchHelper.hideLoginLoading();
         switchHelper.quitLoginPage();
         // The first button tapped wins. The callback is nulled so that any later tap or token
         // result reports nothing.
         if (this.loginModel.mCallback != null) {
            WritableMap map = Arguments.createMap();
            map.putString("code", "4300001");
            this.loginModel.mCallback.invoke(map);
            this.loginModel.mCallback = null;
         }

      });
      View passwordView = view.findViewById(R.id.tv_verify_pwd_logon);
      UMVerifyHelper passwordHelper = this.verifyHelper;
      passwordView.setOnClickListener(clicked -> {
         passwordHelper.hideLoginLoading();
         passwordHelper.quitLoginPage();
         if (this.loginModel.mCallback != null) {
            WritableMap map = Arguments.createMap();
            map.putString("code", "4300002");
            this.loginModel.mCallback.invoke(map);
            this.loginModel.mCallback = null;
         }

      });
      View ssoView = view.findViewById(R.id.ll_verify_sso_logon);
      UMVerifyHelper ssoHelper = this.verifyHelper;
      ssoView.setOnClickListener(clicked -> {
         ssoHelper.hideLoginLoading();
         ssoHelper.quitLoginPage();
         if (this.loginModel.mCallback != null) {
            WritableMap map = Arguments.createMap();
            map.putString("code", "4300004");
            this.loginModel.mCallback.invoke(map);
            this.loginModel.mCallback = null;
         }

      });
   }
}
