/*
 * Binds the chat screen's view and presenter. The presenter sends typed text through
 * sendChatMessage and closes the screen, and the view receives whole message lists through
 * submitList.
 */
package cn.dalsano.pelnotec.ui.contract;

import cn.dalsano.pelnotec.sdk.bean.BMMessageInfo;
import cn.dalsano.pelnotec.ui.base.BasePresenter;
import cn.dalsano.pelnotec.ui.base.BaseView;

import java.util.List;

public class ChatContract {

    public interface View extends BaseView<Presenter> {

        void submitList(List<BMMessageInfo> messages);
    }

    public interface Presenter extends BasePresenter {
        void close();

        void sendChatMessage(String msg);
    }
}
