/*
 * Base class for callbacks that receive a task id, file URI and download handler when
 * configuration changes.
 */
package com.norrera.base.notification.callback;

import com.norrera.base.notification.handler.DownloadCallback;

/**
 * 配置回调
 *
 */
public abstract class ConfigCallback {
    abstract public void onConfigChanged(String taskId, String fileUri, DownloadCallback handler);
}
