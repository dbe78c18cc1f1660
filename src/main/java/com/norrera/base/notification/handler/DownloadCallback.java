package com.norrera.base.notification.handler;

/**
 * A handler of a download notification's events.
 */
public interface DownloadCallback {
}
