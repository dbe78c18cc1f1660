/*
 * Builds a bottom-anchored share sheet for a meeting room and holds the strings that both share
 * paths need. The constructor fixes title, start and end times, password and room id. They come
 * either from the room's scheduled app info or, when that is absent, from the host's nickname and
 * the passed start time with a one-hour span. The copy and Wx buttons both post the same "fullurl"
 * string to the host's /api/share/hash. ShareCopyListener then builds clipboard text, while
 * ShareWxListener sends a second request through shareWX. Dismiss and cancel null the dialog
 * field, and the listeners check it to ignore late answers.
 */
package cn.dalsano.pelnotec.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalsano.pelnotec.BMMeetingStateListener;
import cn.dalsano.pelnotec.R;
import cn.dalsano.pelnotec.net.CommonOkHttpClient;
import cn.dalsano.pelnotec.net.CommonRequest;
import cn.dalsano.pelnotec.net.DisposeDataHandle;
import cn.dalsano.pelnotec.net.DisposeDataListener;
import cn.dalsano.pelnotec.net.RequestParams;
import cn.dalsano.pelnotec.net.bean.BMMeetingAppInfoResult;
import cn.dalsano.pelnotec.sdk.BoomCoreAPI;
import cn.dalsano.pelnotec.sdk.bean.BMRoomInterface;
import cn.dalsano.pelnotec.sdk.bean.BMUser;
import cn.dalsano.pelnotec.util.DisplayUtil;
import cn.dalsano.pelnotec.util.log.LogCat;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareDialog {
    /**
     * Null once the sheet is dismissed or cancelled; show() then does nothing and both share
     * listeners drop their answers.
     */
    Dialog dialog;
    private LinearLayout mLlDialogShareCopy;
    private LinearLayout mLlDialogShareWx;

    /**
     * Package-visible so ShareCopyListener can copy their already-formatted text into the
     * invitation.
     */
    TextView mTvDialogShareTitle;
    TextView mTvDialogShareRoomid;
    TextView mTvDialogSharePwd;

    private TextView mTvDialogShareCancel;

    //分享参数
    String title;
    /**
     * Human-readable start, such as a date in year年month月day日 form followed by a time; it is sent
     * in fullurl and shown in the copied text.
     */
    String meetingStartTime;
    private String meetingEndTime;
    private String password;
    /**
     * Read by ShareWxListener as "meeting_code"; the copy path re-reads the room id from the room
     * instead.
     */
    String roomId;

    public ShareDialog(Activity context, BMRoomInterface bmRoom, long startTime) {
        dialog = new Dialog(context);
        // Both cancel and dismiss end in release(), so every way of closing the sheet nulls the
        // dialog reference.
        dialog.setOnCancelListener(dialog1 -> release());
        dialog.setOnDismissListener(dialog1 -> release());
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_meeting_share, null);
        dialog.setContentView(rootView);
        // The shorter screen side keeps the sheet the same width in portrait and landscape; with
        // 16dp subtracted it leaves 8dp on each side when centred.
        int width = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        params.width = width - DisplayUtil.dip2px(context, 16);
        params.bottomMargin = DisplayUtil.dip2px(context, 8);
        rootView.setLayoutParams(params);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            dialog.getWindow().setBackgroundDrawableResource(R.color.color_00000000);
            dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        }
        mLlDialogShareCopy = rootView.findViewById(R.id.ll_dialog_share_copy);
        mLlDialogShareWx = rootView.findViewById(R.id.ll_dialog_share_wx);

        mTvDialogShareCancel = rootView.findViewById(R.id.tv_dialog_share_cancel);

        mTvDialogShareTitle = rootView.findViewById(R.id.tv_dialog_share_title);
        mTvDialogShareRoomid = rootView.findViewById(R.id.tv_dialog_share_roomid);
        mTvDialogSharePwd = rootView.findViewById(R.id.tv_dialog_share_pwd);

        if (bmRoom.getBMRoomStateVM().getMeetingAppInfo() != null) {
            BMMeetingAppInfoResult meetingAppInfoResult = bmRoom.getBMRoomStateVM().getMeetingAppInfo();
            title = meetingAppInfoResult.getData().getTitle();

            // The start date must have three dash-separated parts: "a-b-c" becomes "a年b月c日" plus a
            // space and the start time. Fewer parts throw ArrayIndexOutOfBoundsException.
            String[] startDateStr = meetingAppInfoResult.getData().getStartDate().split("-");
            meetingStartTime = startDateStr[0] + "年" + startDateStr[1] + "月" + startDateStr[2] + "日" + " " + meetingAppInfoResult.getData().getStartTime();

            String[] endDateStr = meetingAppInfoResult.getData().getEndDate().split("-");
            meetingEndTime = endDateStr[0] + "年" + endDateStr[1] + "月" + endDateStr[2] + "日" + " " + meetingAppInfoResult.getData().getEndTime();
        } else {
            // Without app info the title starts with the master's nickname, falling back to the
            // local user when the master id has no participant.
            BMUser bmUser = bmRoom.getBMParticipantVM().getUser(bmRoom.getBMRoomStateVM().getMasterId());
            if (bmUser == null) {
                bmUser = bmRoom.getBMParticipantVM().getLocalBMUser();
            }
            title = bmUser.getNickName() + context.getResources().getString(R.string.string_meeting_launch_meeting);

            // Both formats use the device's default locale and time zone, so the same startTime
            // can give different text on different devices.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
            SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(startTime));
            String startDateStr = simpleDateFormat.format(calendar.getTime());
            String startTimeStr = simpleTimeFormat.format(calendar.getTime());

            Calendar calendarEnd = Calendar.getInstance();
            // The end is taken as one hour after the start. 1000 * 60 * 60 = 3,600,000 fits in an
            // int, and adding it to the long startTime gives a long.
            calendarEnd.setTime(new Date(startTime + 1000 * 60 * 60));
            String endDateStr = simpleDateFormat.format(calendarEnd.getTime());
            String endTimeStr = simpleTimeFormat.format(calendarEnd.getTime());

            meetingStartTime = startDateStr + " " + startTimeStr;
            meetingEndTime = endDateStr + " " + endTimeStr;
        }

        // Placeholder text from resources when the room has no password, so the password part of
        // fullurl and of the shown text is never empty.
        password = context.getResources().getString(R.string.string_meeting_share_pwd_not_set);
        if (!TextUtils.isEmpty(bmRoom.getBMRoomStateVM().getPassword())) {
            password = bmRoom.getBMRoomStateVM().getPassword();
        }
        roomId = bmRoom.getBMRoomStateVM().getRoomId();

        mTvDialogSharePwd.setText(String.format(context.getResources().getString(R.string.string_boom_share_password), password));
        mTvDialogShareRoomid.setText(String.format(context.getResources().getString(R.string.string_boom_share_roomid), roomId));
        mTvDialogShareTitle.setText(String.format(context.getResources().getString(R.string.string_boom_share_title), title));

        // The five values are joined with "&" in the order room id, start, end, title, password,
        // and the server returns a hash for this string.
        mLlDialogShareCopy.setOnClickListener(v -> {
            RequestParams requestParams = new RequestParams();

            String fullUrl = bmRoom.getBMRoomStateVM().getRoomId() + "&" +
                    meetingStartTime + "&" +
                    meetingEndTime + "&" + title + "&" + password;

            requestParams.put("fullurl", fullUrl);

            // The answer goes to ShareCopyListener, which builds the invitation and copies it to
            // the clipboard.
            CommonOkHttpClient.post(CommonRequest.createPostRequest(bmRoom.getHostUrl() + "/api/share/hash", requestParams, bmRoom.getHeader()), new DisposeDataHandle(true, new ShareCopyListener(ShareDialog.this, bmRoom, context)));
        });

        // Same request and fullurl as the copy button; only the handler differs, and
        // ShareWxListener turns the hash into the second request made by shareWX.
        mLlDialogShareWx.setOnClickListener(v -> {
            RequestParams requestParams = new RequestParams();

            String fullUrl = bmRoom.getBMRoomStateVM().getRoomId() + "&" +
                    meetingStartTime + "&" +
                    meetingEndTime + "&" + title + "&" + password;

            requestParams.put("fullurl", fullUrl);


            CommonOkHttpClient.post(CommonRequest.createPostRequest(bmRoom.getHostUrl() + "/api/share/hash", requestParams, bmRoom.getHeader()), new DisposeDataHandle(new ShareWxListener(ShareDialog.this, bmRoom, context)));

        });

        mTvDialogShareCancel.setOnClickListener(v -> {
            dismiss();
        });
    }

    /**
     * Drops only the Dialog reference; this null is the signal that show() and both share
     * listeners check.
     */
    private void release() {
        dialog = null;
    }


    /**
     * Second step of the Wx share. It posts the user-share request. On success, if the activity is
     * not finishing and a meeting state listener is registered, it passes the response's "data"
     * string to onSwitchUI with TypeShare and then dismisses the sheet.
     */
    final void shareWX(Activity context, String url, RequestParams params, RequestParams header) {

        CommonOkHttpClient.post(CommonRequest.createPostRequestAJ(url, params, header), new DisposeDataHandle(new DisposeDataListener() {

            @Override
            public void onFailure(Object reasonObj) {
                LogCat.debug("ShareDialog : shareWX onFailure : " + reasonObj.toString());
            }

            @Override
            public void onSuccess(Object responseObj) {
                LogCat.debug("ShareDialog : shareWX onSucdess : " + responseObj.toString());
                if (context.isFinishing()) {
                    return;
                }

                if (BoomCoreAPI.getInstance().getBMMeetingStateListener() != null) {

                    try {

                        // If the response has no "data" string, the JSONException is caught and
                        // printed, and the dismiss below is not reached.
                        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseObj.toString());
                        BoomCoreAPI.getInstance().getBMMeetingStateListener().onSwitchUI(context, BMMeetingStateListener.TypeSwitchUI.TypeShare, jsonObject.getString("data"));

                        // Posted through a view so the dismissal runs on the UI thread, after
                        // onSwitchUI has returned.
                        mLlDialogShareWx.post(() -> {
                            ShareDialog.this.dismiss();
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        }));
    }

    /**
     * Replaces the system clipboard's primary clip with plain text; "Label" is only the clip's
     * description.
     */
    public void copyContentToClipboard(String text, Context context) {
        //获取剪贴板管理器
        ClipboardManager cm = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("Label", text);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
    }

    /**
     * release() runs even when dialog is already null, so a second call has no further effect.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        release();
    }


    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
