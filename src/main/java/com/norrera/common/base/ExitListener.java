package com.norrera.common.base;

/**
 * Told when JS asks the native screen to close (RLMobileModule.popSelf).
 */
public interface ExitListener {
    void onExit(boolean cancel);
}
