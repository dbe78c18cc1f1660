/*
 * Base class whose methods are all empty, so a subclass overrides only the meeting state or UI
 * switch events it needs; the two onSwitchUI overloads differ by a list-view flag or a user id.
 */
package cn.dalsano.pelnotec;

import android.app.Activity;

public class BMMeetingStateListener {

    public enum TypeMeetingState {
        TypeJoined,
        TypeLeave
    }

    public enum TypeSwitchUI {
        TypeSetting,
        TypeShare
    }

    public void onMeetingState(TypeMeetingState typeMeetingState) {
    }

    public void onSwitchUI(Activity activity, TypeSwitchUI typeSwitchUI, boolean isListView) {
    }

    public void onSwitchUI(Activity activity, TypeSwitchUI typeSwitchUI, String userId) {
    }
}
