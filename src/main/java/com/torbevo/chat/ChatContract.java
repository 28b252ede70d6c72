/*
 * MVP contract for a chat screen that looks up a friend record. The presenter's findFriend takes a
 * channel while the interactor's takes an attendee id, and the view takes all its callbacks from
 * IChatBaseView.
 */
package com.torbevo.chat;

import android.content.Context;

import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseOnInteraction;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.chat.base.IChatBaseView;
import com.torbevo.data.FriendData;

public interface ChatContract {

    interface View extends IChatBaseView {
    }

    interface Presenter extends IBasePresenter {

        FriendData findFriend(Context context, String channel);
    }

    interface OnInteraction extends IBaseOnInteraction {
    }

    interface Interactor extends IBaseInteractor {

        FriendData findFriend(Context context, String attendeeId);
    }
}
