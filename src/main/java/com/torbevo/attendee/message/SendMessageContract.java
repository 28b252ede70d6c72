/*
 * Declares the four roles of the send-message screen. The View and Presenter calls drive the
 * screen. The Interactor loads the receiver and posts the message. OnInteraction is the callback
 * through which the Interactor reports success back to the Presenter.
 */
package com.torbevo.attendee.message;

import android.content.Context;

import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseOnInteraction;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.AttendeeData;

public interface SendMessageContract {

    interface View extends IBaseView {

        void onMessageSent();
    }

    interface Presenter extends IBasePresenter {

        AttendeeData getReceiver(Context context, String attendeeId);

        void sendMessage(Context context, String receiverId, String subject, String message);
    }

    interface OnInteraction extends IBaseOnInteraction {

        void onMessageSent();
    }

    interface Interactor extends IBaseInteractor {

        AttendeeData getReceiver(Context context, String attendeeId);

        void sendMessage(Context context, String receiverId, String subject, String message, OnInteraction listener);
    }
}
