// Stand-in for UMeng U-Verify one-tap sign-in (an outside sign-in service); see UMVerifyHelper. No
// sign-in page is shown, so the page's settings are taken and not kept.
package com.umeng.umverify.view;

import android.widget.ImageView;

/**
 * Every setter returns the same Builder so calls chain, and create always returns a new
 * UMAuthUIConfig with no fields, whatever was set before.
 */
public class UMAuthUIConfig {
    public static class Builder {
        public Builder setStatusBarColor(int value) { return this; }
        public Builder setLightColor(boolean value) { return this; }
        public Builder setNavColor(int value) { return this; }
        public Builder setNavText(String value) { return this; }
        public Builder setNavTextSize(int value) { return this; }
        public Builder setNavReturnScaleType(ImageView.ScaleType value) { return this; }
        public Builder setNavTextColor(int value) { return this; }
        public Builder setNavReturnImgPath(String value) { return this; }
        public Builder setLogoHidden(boolean value) { return this; }
        public Builder setLogBtnText(String value) { return this; }
        public Builder setLogBtnOffsetY(int value) { return this; }
        public Builder setSwitchAccHidden(boolean value) { return this; }
        public Builder setNumberFieldOffsetX(int value) { return this; }
        public Builder setNumFieldOffsetY(int value) { return this; }
        public Builder setSloganHidden(boolean value) { return this; }
        public Builder setNumberSize(int value) { return this; }
        public Builder setLogBtnBackgroundPath(String value) { return this; }
        public Builder setLoadingImgPath(String value) { return this; }
        public Builder setPrivacyTextSize(int value) { return this; }
        public Builder setCheckboxHidden(boolean value) { return this; }
        public Builder setPrivacyState(boolean value) { return this; }
        public Builder setPrivacyBefore(String value) { return this; }

        public UMAuthUIConfig create() {
            return new UMAuthUIConfig();
        }
    }
}
