/*
 * Handles the answer to the share-hash request started by ShareDialog's copy button, and turns the
 * returned hash into invitation text on the clipboard. It reads the formatted title, room id and
 * password views and the start time held by the dialog. It picks a join page from the room's host
 * URL and appends the hash as the "p" query parameter. An answer that arrives after the dialog was
 * released is dropped, and an answer without a usable "data" field goes to onFailure, which only
 * logs.
 */
package cn.dalsano.pelnotec.ui.widget.dialog;

import android.app.Activity;
import android.util.Log;

import cn.dalsano.pelnotec.net.DisposeDataListener;
import cn.dalsano.pelnotec.sdk.bean.BMRoomInterface;
import cn.dalsano.pelnotec.sdk.bean.BMUser;
import cn.dalsano.pelnotec.util.ToastUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class ShareCopyListener implements DisposeDataListener {

    /**
     * The dialog whose text views and start time feed the invitation; its dialog field turning
     * null marks it as closed.
     */
    final ShareDialog shareDialog;
     final BMRoomInterface bmRoom;
     final Activity activity;


    ShareCopyListener(ShareDialog shareDialog, BMRoomInterface bmRoom, Activity activity) {
        this.shareDialog = shareDialog;
        this.bmRoom = bmRoom;
        this.activity = activity;
    }

    @Override
    public void onFailure(Object reasonObj) {
        Log.d("ShareDialog", "onFailure" + reasonObj.toString());
    }

    @Override
    public void onSuccess(Object responseObj) {
        Log.d("ShareDialog", "onSuccess" + responseObj.toString());
        // ShareDialog.release() nulls dialog on dismiss or cancel, so an answer that arrives after
        // the sheet has closed is dropped here, before any parsing or clipboard write.
        if (shareDialog.dialog == null) {
            return;
        }

        JsonParser jsonParser = new JsonParser();
        // Expects a JSON object. An error answer without "data" is reported as a failure below.
        JsonObject jsonObject = jsonParser.parse(responseObj.toString()).getAsJsonObject();
        // Base of the join link; the hash follows as "?p=", so a hash "abc" gives the base
        // followed by "?p=abc".
        String shareUrl = "https://share.conference.example/p";
        String url = bmRoom.getHostUrl();

        // the alpha API host uses its own join page
        if (url.contains("api-alpha.conference.example") ) {
            shareUrl = "https://join.conference.example";
        }
        BMUser bmUser = bmRoom.getBMParticipantVM().getLocalBMUser();

        StringBuffer stringBuffer = new StringBuffer();

        // Checked before any text is built, so a missing or JSON-null hash never produces a link
        // ending in a bare "?p=".
        if (!jsonObject.has("data") || jsonObject.get("data").isJsonNull()) {
            onFailure(responseObj);
            return;
        }
        String hash = jsonObject.get("data").getAsString();

        // Lines in order: inviter's nickname, the title view's text, start time, link, then the
        // room id and password views, whose texts are already formatted by ShareDialog.
        stringBuffer.append(bmUser.getNickName() + " 邀请您参加视频会议");
        stringBuffer.append("\n");
        stringBuffer.append(shareDialog.mTvDialogShareTitle.getText());
        stringBuffer.append("\n");
        stringBuffer.append("会议时间:");
        stringBuffer.append(shareDialog.meetingStartTime);
        stringBuffer.append("\n\n");
        stringBuffer.append("点击链接加入会议\n");
        stringBuffer.append(shareUrl);
        stringBuffer.append("?p=");
        stringBuffer.append(hash);
        stringBuffer.append("\n\n");
        stringBuffer.append(shareDialog.mTvDialogShareRoomid.getText());
        stringBuffer.append("\n");
        stringBuffer.append(shareDialog.mTvDialogSharePwd.getText());


        Log.d("ShareDialog", "onSuccess : share text built");

        // Copy first, then the toast, so the message only appears once the text has been handed to
        // the clipboard.
        shareDialog.copyContentToClipboard(stringBuffer.toString(), activity);

        ToastUtils.showMessage(activity, ToastUtils.TYPE_CENTER, "已复制到剪切板");
    }
}
