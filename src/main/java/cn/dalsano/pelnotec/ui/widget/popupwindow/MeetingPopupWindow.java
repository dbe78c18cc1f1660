/*
 * Shows a full-width warning popup with the given message just below the anchor view. Its close
 * button stores true under the user id plus "isInMeeting" in preferences, then dismisses the
 * popup.
 */
package cn.dalsano.pelnotec.ui.widget.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dalsano.pelnotec.R;
import cn.dalsano.pelnotec.sdk.BMMeetingConfig;
import cn.dalsano.pelnotec.util.SPUtil;
import cn.dalsano.pelnotec.util.log.LogCat;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class MeetingPopupWindow {

    public static void popupWindow(Context context, String message, BMMeetingConfig config, View view) {

            View popupView = LayoutInflater.from(context).inflate(R.layout.popup_meeting_warning, null);

            TextView tvContent = popupView.findViewById(R.id.tv_meeting_message);
            PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            tvContent.setText(message);
            LogCat.debug("字体大小，" + tvContent.getTextSize());
            // Turned off before showAsDropDown, so the popup opens without taking focus even
            // though the constructor asked for it.
            popupWindow.setFocusable(false);
            popupWindow.showAsDropDown(view, 0, 0);


            popupView.findViewById(R.id.tv_meeting_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The instrumentation enter and exit calls wrap the click work.
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    SPUtil.putBoolean(context, config.getUserId() + "isInMeeting", true);
                    popupWindow.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

    }
}
