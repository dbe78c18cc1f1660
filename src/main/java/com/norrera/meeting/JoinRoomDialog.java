/*
 * Builds an alert dialog holding two stacked text fields. On the positive button it fills a
 * RoomConfig from those fields and from stored values, then hands it to the meeting SDK. The
 * dialog is made once in the constructor, so show can be called again and the fields keep what was
 * typed.
 */
package com.norrera.meeting;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.dalsano.pelnotec.BMMeetingUISDK;
import cn.dalsano.pelnotec.BMSDKErrorCode;
import cn.dalsano.pelnotec.RoomConfig;

import com.norrera.common.module.StorageModule;
import com.norrera.config.ServerConfig;
import com.norrera.util.DeviceInfo;
import com.pelnotec.boom.digibird.R;

/**
 * The native join-meeting dialog: room number and name, then the SDK joins with the signed-in
 * user's token (saveUserToken) against the meeting server; an error is shown as a toast.
 */
public class JoinRoomDialog {
    private final Activity activity;
    private final AlertDialog dialog;
    final EditText roomId;
    final EditText nickName;

    public JoinRoomDialog(Activity activity) {
        this.activity = activity;
        // The room field takes digits only; the name field takes free text.
        roomId = field(R.string.app_join_room_id, InputType.TYPE_CLASS_NUMBER);
        nickName = field(R.string.app_join_nick_name, InputType.TYPE_CLASS_TEXT);
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        // Padding is in raw pixels, not dp, so its look varies with screen density.
        form.setPadding(48, 24, 48, 0);
        form.addView(roomId);
        form.addView(nickName);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.app_join_title)
                .setView(form)
                .setPositiveButton(R.string.app_join_ok, (d, which) -> join())
                .setNegativeButton(R.string.app_join_cancel, null)
                .create();
    }

    private EditText field(int hint, int inputType) {
        EditText field = new EditText(activity);
        field.setHint(hint);
        field.setInputType(inputType);
        return field;
    }

    public void show() {
        dialog.show();
    }

    private void join() {
        RoomConfig config = new RoomConfig();
        // Both inputs are trimmed, and an empty room or name is passed on as is.
        config.setRoomId(roomId.getText().toString().trim());
        config.setNickName(nickName.getText().toString().trim());
        config.setUserId(DeviceInfo.getImei(activity));
        // The token is read from StorageModule's preferences under user_token and is an empty
        // string when none was saved.
        config.setCustomToken(activity.getSharedPreferences(StorageModule.preferenceKey, Activity.MODE_PRIVATE).getString("user_token", ""));
        config.setUrl(ServerConfig.getServerUrl());
        config.setAudioEnable(true);
        config.setVideoEnable(true);
        BMMeetingUISDK.joinRoom(activity, config, (code, meetingNo, error) -> {
            if (code != BMSDKErrorCode.Success) {
                // The toast is posted to the UI thread because the thread of the SDK callback is
                // not assumed. Success shows nothing.
                activity.runOnUiThread(() -> Toast.makeText(activity, error, Toast.LENGTH_SHORT).show());
            }
        });
    }
}
