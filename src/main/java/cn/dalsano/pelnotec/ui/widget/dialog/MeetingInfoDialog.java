/*
 * Shows meeting details (name, room id, master nickname, password, start and end time) in a panel
 * and fetches a shareable join link for them. DialogBase builds the window and calls getLayout and
 * initSize. The constructor then stores the room and start time and runs init, which fills the
 * views and posts a share-hash request. The reply is turned into a join URL and set on the UI
 * thread, unless the dialog was released first. The copy buttons put the room id or the link on
 * the clipboard once that text is non-empty.
 */
package cn.dalsano.pelnotec.ui.widget.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalsano.pelnotec.R;
import cn.dalsano.pelnotec.net.CommonOkHttpClient;
import cn.dalsano.pelnotec.net.CommonRequest;
import cn.dalsano.pelnotec.net.DisposeDataHandle;
import cn.dalsano.pelnotec.net.DisposeDataListener;
import cn.dalsano.pelnotec.net.RequestParams;
import cn.dalsano.pelnotec.net.bean.BMMeetingAppInfoResult;
import cn.dalsano.pelnotec.sdk.bean.BMRoomInterface;
import cn.dalsano.pelnotec.sdk.bean.BMUser;
import cn.dalsano.pelnotec.util.DisplayUtil;
import cn.dalsano.pelnotec.util.ToastUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MeetingInfoDialog extends DialogBase {

    private ImageView mIvDialogMinfoUrlCopy;
    private ImageView mIvDialogMinfoRoomidCopy;
    private TextView mTvDialogMinfoTitlel;
    private TextView mTvDialogMinfoRoomidTitle;
    private TextView mTvDialogMinfoMasterTitle;
    private TextView mTvDialogMinfoPasswordTitle;
    private TextView mTvDialogMinfoUrlTitle;
    private BMRoomInterface bmRoom;
    private long startTime;

    /**
     * startTime is in epoch milliseconds. It is used only when the room has no app info from which
     * to take the displayed times.
     */
    public MeetingInfoDialog(Activity activity, BMRoomInterface bmRoom, long startTime) {
        super(activity);
        this.bmRoom = bmRoom;
        this.startTime = startTime;
        init(activity);
    }

    /**
     * Replaces the primary clip with a plain-text clip that carries a fixed label.
     */
    public void copyContentToClipboard(String content, Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.
                CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", content);
        clipboardManager.setPrimaryClip(clipData);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_meeting_info;
    }

    protected void init(Activity activity) {
        mIvDialogMinfoUrlCopy = view.findViewById(R.id.iv_dialog_minfo_url_copy);
        mIvDialogMinfoRoomidCopy = view.findViewById(R.id.iv_dialog_minfo_roomid_copy);
        mTvDialogMinfoTitlel = view.findViewById(R.id.tv_dialog_minfo_title);
        mTvDialogMinfoRoomidTitle = view.findViewById(R.id.tv_dialog_minfo_roomid_title);
        mTvDialogMinfoMasterTitle = view.findViewById(R.id.tv_dialog_minfo_master_title);
        mTvDialogMinfoPasswordTitle = view.findViewById(R.id.tv_dialog_minfo_password_title);
        mTvDialogMinfoUrlTitle = view.findViewById(R.id.tv_dialog_minfo_url_title);

        // Copying is skipped while the text is empty. For the link, that lasts until the
        // share-hash request succeeds, and for good if it fails.
        mIvDialogMinfoRoomidCopy.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(mTvDialogMinfoRoomidTitle.getText())) {
                copyContentToClipboard(mTvDialogMinfoRoomidTitle.getText().toString(), activity);
                ToastUtils.showMessage(activity, ToastUtils.TYPE_CENTER, activity.getString(R.string.string_meeting_copy_roomid));
            }
        });
        mIvDialogMinfoUrlCopy.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(mTvDialogMinfoUrlTitle.getText())) {
                copyContentToClipboard(mTvDialogMinfoUrlTitle.getText().toString(), activity);
                ToastUtils.showMessage(activity, ToastUtils.TYPE_CENTER, activity.getString(R.string.string_meeting_copy));
            }
        });

        String meetingName;

        String startDuration;

        String endDuration;

        // When app info is present it supplies the title and dates. Each date must split on '-'
        // into at least three parts, which are joined with year, month and day markers and
        // followed by the matching time text.
        if (bmRoom.getBMRoomStateVM().getMeetingAppInfo() != null) {
            BMMeetingAppInfoResult bmMeetingAppInfoResult = bmRoom.getBMRoomStateVM().getMeetingAppInfo();
            meetingName = bmMeetingAppInfoResult.getData().getTitle();
            String[] startDate = bmMeetingAppInfoResult.getData().getStartDate().split("-");
            startDuration = startDate[0] + "年" + startDate[1] + "月" + startDate[2]+ "日"+ " "+bmMeetingAppInfoResult.getData().getStartTime();
            String[] endDate = bmMeetingAppInfoResult.getData().getEndDate().split("-");
            endDuration = endDate[0] + "年" + endDate[1] + "月" + endDate[2]+ "日"+ " "+bmMeetingAppInfoResult.getData().getEndTime();
        }else{
            // Without app info, the title is the master's nickname plus a launch suffix. If the
            // master id matches no participant, the local user's nickname is used instead.
            BMUser master = bmRoom.getBMParticipantVM().getUser(bmRoom.getBMRoomStateVM().getMasterId());
            meetingName = (master == null ? bmRoom.getBMParticipantVM().getLocalBMUser() : master).getNickName() + activity.getResources().getString(R.string.string_meeting_launch_meeting);

            // Both patterns use the default locale, and Calendar uses the default time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
            SimpleDateFormat formatter2 = new SimpleDateFormat("HH:mm");
            Calendar calendarStart = Calendar.getInstance();
            calendarStart.setTime(new Date(startTime));
            String startDateText = formatter.format(calendarStart.getTime());
            String startTimeText = formatter2.format(calendarStart.getTime());
            // Without app info the meeting is assumed to last one hour
            Calendar calendarEnd = Calendar.getInstance();
            // One hour is 60 * 60 * 1000 = 3,600,000 ms. The end date is formatted on its own
            // because a start at 23:30 ends at 00:30 the next day.
            calendarEnd.setTime(new Date(startTime + 60 * 60 * 1000));
            String endDateText = formatter.format(calendarEnd.getTime());
            String endTimeText = formatter2.format(calendarEnd.getTime());
            startDuration = startDateText + " " + startTimeText;
            endDuration = endDateText + " " + endTimeText;
        }

        // The password text is the room password, or a fixed placeholder when that is empty. The
        // same value goes into the share request.
        String password;
        if (!TextUtils.isEmpty(bmRoom.getBMRoomStateVM().getPassword())) {
            password = bmRoom.getBMRoomStateVM().getPassword();
            mTvDialogMinfoPasswordTitle.setText(password);
        } else {
            password = "无";
            mTvDialogMinfoPasswordTitle.setText(password);
        }

        mTvDialogMinfoRoomidTitle.setText(bmRoom.getBMRoomStateVM().getRoomId());
        mTvDialogMinfoTitlel.setText(meetingName);

        // The master label keeps its layout text when the master id matches no participant.
        BMUser master = bmRoom.getBMParticipantVM().getUser(bmRoom.getBMRoomStateVM().getMasterId());
        if (master != null) {
            mTvDialogMinfoMasterTitle.setText(master.getNickName());
        }

        // Request a share hash for the meeting and build the join link from it
        RequestParams requestParams = new RequestParams();
        // The share payload joins room id, start, end, name and password with '&' in that order,
        // using the same formatted strings the dialog shows.
        requestParams.put("fullurl", bmRoom.getBMRoomStateVM().getRoomId() + "&" + startDuration + "&" + endDuration + "&" + meetingName + "&" + password);
        CommonOkHttpClient.post(CommonRequest.createPostRequest(bmRoom.getHostUrl() + "/api/share/hash",
                requestParams, bmRoom.getHeader()), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                Log.d("MeetingInfoDialog","onSuccess"+responseObj.toString());
                // release clears dialog and bmRoom together, so this check also stops the later
                // bmRoom.getHostUrl call from running after the dialog has closed.
                if (dialog == null) {
                    return;
                }
                JsonParser parser = new JsonParser();
                JsonObject jsonObject = parser.parse(responseObj.toString()).getAsJsonObject();
                // The response must be a JSON object whose data member is a string. That string is
                // the hash appended to the join page base.
                String result = jsonObject.get("data").getAsString();
                StringBuilder builder = new StringBuilder();
                // The join page base follows the API host: a staging host gets the staging join
                // page, and any other host gets the production one.
                if (bmRoom.getHostUrl().contains("api-staging.example")) {
                    builder.append("https://join-staging.example/?p=");
                } else {
                    builder.append("https://join.example/p?p=");
                }
                builder.append(result);
                String url = builder.toString();
                // The text is set through runOnUiThread because view updates must happen on the UI
                // thread.
                activity.runOnUiThread(() -> mTvDialogMinfoUrlTitle.setText(url));
            }

            @Override
            public void onFailure(Object reasonObj) {
                // Failures are only logged. The link field stays empty and its copy button does
                // nothing.
                Log.d("MeetingInfoDialog","onFailure"+reasonObj.toString());
            }
        }));
    }

    @Override
    protected void initSize(Context context) {
        // Called from the base constructor, so only dialog and view are available here. The width
        // is the shorter screen side less 16 dp.
        int screenWidth = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.width = screenWidth - DisplayUtil.dip2px(context, 16);

        view.setLayoutParams(params);

        int orientation = context.getResources().getConfiguration().orientation;
        // Portrait anchors the panel bottom-centre with the bottom animation, and landscape
        // anchors it bottom-right with the right-side animation. Both use the same transparent
        // background color resource.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (dialog.getWindow() != null) {
                dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                dialog.getWindow().setBackgroundDrawableResource(R.color.color_00000000);
                dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
            }
        } else {
            if (dialog.getWindow() != null) {
                dialog.getWindow().setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                dialog.getWindow().setBackgroundDrawableResource(R.color.color_00000000);
                dialog.getWindow().setWindowAnimations(R.style.RightDialog_Animation);
            }
        }
    }

    @Override
    protected void release() {
        dialog = null;
        bmRoom = null;
    }
}
