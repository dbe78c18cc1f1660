/*
 * Handles the share-hash answer for the Wx button. It takes the hash from "data" and forwards it,
 * with the local user's nickname, the room id and the title, to the host's /api/v1/user/share
 * through ShareDialog.shareWX. Like ShareCopyListener, it drops the answer once the dialog has
 * been released, and passes an answer without a usable "data" field to onFailure, which only logs.
 */
package cn.dalsano.pelnotec.ui.widget.dialog;

import android.app.Activity;
import android.util.Log;

import cn.dalsano.pelnotec.net.DisposeDataListener;
import cn.dalsano.pelnotec.net.RequestParams;
import cn.dalsano.pelnotec.sdk.bean.BMRoomInterface;
import cn.dalsano.pelnotec.sdk.bean.BMUser;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class ShareWxListener implements DisposeDataListener {

    final ShareDialog shareDialog;
    final BMRoomInterface bmRoom;
    final Activity activity;

    ShareWxListener(ShareDialog shareDialog, BMRoomInterface bmRoom, Activity activity) {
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
        // A null dialog means the sheet was dismissed or cancelled, so no second request is sent
        // for a closed sheet.
        if (shareDialog.dialog == null) {
            return;
        }

        JsonParser jsonParser = new JsonParser();
        JsonObject jsonObject = jsonParser.parse(responseObj.toString()).getAsJsonObject();

        // An error answer without "data" is reported as a failure.
        if (!jsonObject.has("data") || jsonObject.get("data").isJsonNull()) {
            onFailure(responseObj);
            return;
        }
        String hash = jsonObject.get("data").getAsString();

        BMUser bmUser = bmRoom.getBMParticipantVM().getLocalBMUser();


        // "meeting_code" and "item" use the room id and title captured when the dialog was built,
        // not values re-read from the room.
        RequestParams params = new RequestParams();
        params.put("nickname", bmUser.getNickName());
        params.put("meeting_code", shareDialog.roomId);
        params.put("hash", hash);
        params.put("item", shareDialog.title);

        // Reuses the room's header so the follow-up request carries the same headers as the hash
        // request.
        shareDialog.shareWX(activity, bmRoom.getHostUrl() + "/api/v1/user/share", params, bmRoom.getHeader());

    }
}
