/*
 * Sits between SendMessageActivity and SendMessageInteractor. The receiver lookup passes straight
 * through. Sending first shows a progress indicator, which is hidden when the interactor reports
 * success and the call is forwarded to the view.
 */
package com.torbevo.attendee.message;

import android.content.Context;

import com.torbevo.backend.mvp.BasePresenter;
import com.torbevo.data.AttendeeData;

public class SendMessagePresenter extends BasePresenter<SendMessageContract.View, SendMessageContract.Interactor> implements SendMessageContract.Presenter, SendMessageContract.OnInteraction {

    public SendMessagePresenter(SendMessageContract.View view) {
        super(view);
    }

    @Override
    public SendMessageContract.Interactor setInteractor() {
        return new SendMessageInteractor();
    }

    @Override
    public AttendeeData getReceiver(Context context, String attendeeId) {
        return getInteractor().getReceiver(context, attendeeId);
    }

    @Override
    public void sendMessage(Context context, String receiverId, String subject, String message) {
        showProgress(getLocale(context, "PLEASE_WAIT"));
        getInteractor().sendMessage(context, receiverId, subject, message, this);
    }

    @Override
    public void onMessageSent() {
        // Progress is dismissed before the view closes itself.
        hideProgress();
        getView().onMessageSent();
    }
}
