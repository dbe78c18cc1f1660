/*
 * Holds notification settings: an id, sound, light, badge, vibration and ongoing flags, LED
 * values, a channel, a config callback and a list of download callbacks. Setters return the
 * builder for chaining, and getters read the values back. The constructor fills defaults, so a
 * fresh builder works without any setter.
 */
package com.norrera.base.notification.builder;

import android.app.NotificationChannel;

import com.norrera.base.notification.callback.ConfigCallback;
import com.norrera.base.notification.handler.DownloadCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知类构造器 用于初始化通知类
 *
 */
public class NotificationBuilder {
    private NotificationChannel channel;
    private List<DownloadCallback> handlers;
    private ConfigCallback callback;
    private int notificationId;
    private boolean sound, light, badge, vibrate, ongoing;
    private int ledColor, ledOnMs, ledOffMs;

    public NotificationBuilder() {
        this.notificationId = 1011;
        this.sound = true;
        this.vibrate = true;
        // The handler list starts empty, not null, so addHandler and getHandlers work right after
        // construction.
        this.handlers = new ArrayList<DownloadCallback>();
        this.light = true;
        this.badge = true;
        this.ongoing = false;
        this.ledColor = -1;
        this.ledOnMs = -1;
        this.ledOffMs = -1;
    }

    /**
     * 设置配置回调
     *
     * @param callback ConfigCallback
     * @return this
     */
    public NotificationBuilder setCallback(ConfigCallback callback) {
        // Returns this so calls chain, e.g. new
        // NotificationBuilder().setCallback(c).addHandler(h).
        this.callback = callback;
        return this;
    }

    /**
     * 获取推送渠道
     *
     * @return NotificationChannel
     */
    public NotificationChannel getChannel() {
        return channel;
    }

    /**
     * 获取通知ID
     *
     * @return int
     */
    public int getNotificationId() {
        return notificationId;
    }

    /**
     * 获取回调列表
     *
     * @return List<DownloadCallback>
     */
    public List<DownloadCallback> getHandlers() {
        // Returns the live list, not a copy, so a caller's changes show up in this builder.
        return handlers;
    }

    /**
     * 是否打开声音
     *
     * @return boolean
     */
    public boolean isSoundEnabled() {
        return sound;
    }

    /**
     * 是否打开灯光
     *
     * @return boolean
     */
    public boolean isLightEnabled() {
        return light;
    }

    /**
     * 是否有角标
     *
     * @return boolean
     */
    public boolean isBadgeEnabled() {
        return badge;
    }

    /**
     * 是否震动
     *
     * @return boolean
     */
    public boolean isVibrateEnabled() {
        return vibrate;
    }

    /**
     * 获取配置回调
     *
     * @return ConfigCallback
     */
    public ConfigCallback getCallback() {
        return callback;
    }

    /**
     * 添加回调
     *
     * @param handler DownloadCallback
     * @return this
     */
    public NotificationBuilder addHandler(DownloadCallback handler) {
        // ArrayList accepts duplicates and null, so adding the same handler twice keeps both
        // entries.
        handlers.add(handler);
        return this;
    }
}
