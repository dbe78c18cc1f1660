/*
 * Callbacks a screen implements for page changes, coded messages, room join and leave, and
 * reporting its screen orientation.
 */
package cn.dalsano.pelnotec.ui.base;

import cn.dalsano.pelnotec.sdk.BMConstants;

public interface IViewUpdateListener {
    void setVideoPage(int page);

    void showMessage(BMConstants.MessageCode code);

    void showMessage(BMConstants.MessageCode code, String message);

    void onJoinedRoom();

    void onLeaveRoom();

    BMConstants.TypeScreenOrientation getOrientation();
}
