/*
 * MVP contract for the main chat screen in this package that adds nothing: each role only extends
 * its base interface, and the view takes the chat callbacks of IChatBaseView.
 */
package com.torbevo.chat;

import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseOnInteraction;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.chat.base.IChatBaseView;

public interface ChatMainContract {

    interface View extends IChatBaseView {
    }

    interface Presenter extends IBasePresenter {
    }

    interface onInteractor extends IBaseOnInteraction {
    }

    interface Interactor extends IBaseInteractor {
    }
}
