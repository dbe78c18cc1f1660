/*
 * Builds the settings screen in code as a vertical list of switches. Each switch starts from the
 * value stored under its SPUtil key, or from the default given here. Every toggle goes straight to
 * BMMeetingUISDK.setMeetingSetting with the matching setting type; this screen does not write the
 * stored value itself.
 */
package com.norrera.common.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import cn.dalsano.pelnotec.BMMeetingUISDK;
import cn.dalsano.pelnotec.sdk.BMConstants;
import cn.dalsano.pelnotec.util.SPUtil;

import com.pelnotec.boom.digibird.R;

/**
 * The meeting settings, opened from the meeting screen: one switch for each setting the SDK takes,
 * showing its stored value (the SDK's defaults when unset). Extra "orientation" true opens it in
 * landscape, as the meeting was.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extra the default false applies, and the activity keeps its usual orientation.
        if (getIntent().getBooleanExtra("orientation", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setTitle(R.string.app_setting_title);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        // Each row pairs a label, the SDK setting type and the SPUtil key that holds it. The last
        // argument is shown when nothing is stored: true for the first three rows, false for
        // horizontal sub-video.
        add(list, R.string.app_setting_notice, BMConstants.TypeMeetingSetting.TypeNotice, SPUtil.TypeNotive, true);
        add(list, R.string.app_setting_video_mirror, BMConstants.TypeMeetingSetting.TypeVideoMir, SPUtil.TypeVideoMir, true);
        add(list, R.string.app_setting_audio_output, BMConstants.TypeMeetingSetting.TypeAudioOutputMode, SPUtil.TypeAudioOutputMode, true);
        add(list, R.string.app_setting_horizontal_sub_video, BMConstants.TypeMeetingSetting.TypeHorizontalSubVideo,
                SPUtil.TypeHorizontalSubVideo, false);
        setContentView(list);
    }

    private void add(LinearLayout list, int label, BMConstants.TypeMeetingSetting type, String key, boolean byDefault) {
        Switch item = new Switch(this);
        item.setText(label);
        item.setTextSize(16);
        // Padding is in raw pixels, so the rows look smaller on denser screens.
        item.setPadding(48, 36, 48, 36);
        item.setChecked(SPUtil.getBoolean(this, key, byDefault));
        // The listener is attached after setChecked, so only later changes reach the SDK; the
        // initial value is not sent again.
        item.setOnCheckedChangeListener((view, checked) -> BMMeetingUISDK.setMeetingSetting(getApplicationContext(), type, checked));
        list.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
