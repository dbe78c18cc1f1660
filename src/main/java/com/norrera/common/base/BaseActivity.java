package com.norrera.common.base;

import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.norrera.common.module.RLMobileModule;

/**
 * The app's React Native screen; it closes when JS calls popSelf.
 */
public abstract class BaseActivity extends ReactActivity implements ExitListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RLMobileModule.setExitListener(this);
    }

    @Override
    public void onExit(boolean cancel) {
        runOnUiThread(this::finish);
    }
}
