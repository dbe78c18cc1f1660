/*
 * Connects the meeting room's chat message state to the chat view. subscribe first pushes the
 * room's current message list to the view, then forwards every list emitted by the room's chat
 * observable on the Android main thread. Sending a message goes straight to the room, while
 * closing the panel is reported to the meeting presenter. unSubscribe stops the updates, and
 * destroy drops the view and meeting presenter so that later list deliveries, close and send calls
 * return without effect.
 */
package cn.dalsano.pelnotec.ui.presenter;

import android.text.TextUtils;

import cn.dalsano.pelnotec.sdk.BMConstants;
import cn.dalsano.pelnotec.sdk.bean.BMMessageInfo;
import cn.dalsano.pelnotec.ui.contract.ChatContract;
import cn.dalsano.pelnotec.ui.contract.MeetingContract;
import cn.dalsano.pelnotec.util.DisposableUtil;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class ChatPresenter implements ChatContract.Presenter {

    private ChatContract.View mView;
    private MeetingContract.Presenter mMcPresenter;
    private Disposable mChatMessageDisposable;

    public ChatPresenter(ChatContract.View view, MeetingContract.Presenter presenter) {
        this.mView = view;
        this.mMcPresenter = presenter;
    }

    @Override
    public void subscribe() {
        // Seeds the view with the current list so it is filled without waiting for an emission.
        // The earlier subscription is disposed before a new one is stored, so calling subscribe
        // twice leaves one listener.
        submitList(mMcPresenter.getBMRoom().getBMRoomStateVM().getChatMessageList());
        DisposableUtil.dispose(mChatMessageDisposable);
        mChatMessageDisposable = mMcPresenter.getBMRoom().getBMRoomStateVM().getChatMessageObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(list -> submitList(list));

    }

    @Override
    public void destroy() {
        mMcPresenter = null;
        mView = null;
    }

    @Override
    public void unSubscribe() {
        DisposableUtil.dispose(mChatMessageDisposable);
        mChatMessageDisposable = null;
    }
    @Override
    public void close() {
        if (mMcPresenter == null) {
            return;
        }
        // The panel is closed by reporting the chat entry as unchecked to the meeting presenter,
        // not by touching the view directly.
        mMcPresenter.updateUIState(BMConstants.TypeControllerUI.TypeControllerUIChat, BMConstants.UICheckState.FALSE);
    }

    @Override
    public void sendChatMessage(String message){
        // TextUtils.isEmpty is true for both null and "", so neither kind of message reaches the
        // room.
        if (mMcPresenter != null && mMcPresenter.getBMRoom() != null && !TextUtils.isEmpty(message)){
            mMcPresenter.getBMRoom().sendChatMessage(message);
        }
    }

    private void submitList(List<BMMessageInfo> list) {
        if (mView == null) {
            return;
        }
        mView.submitList(list);
    }


}
