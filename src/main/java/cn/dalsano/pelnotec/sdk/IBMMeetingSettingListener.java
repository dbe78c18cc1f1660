/*
 * Callback reporting a meeting-setting type and whether it is switched on.
 */
package cn.dalsano.pelnotec.sdk;

public interface IBMMeetingSettingListener {
    void onMeetingSetting(BMConstants.TypeMeetingSetting type, boolean isOpen);
}
