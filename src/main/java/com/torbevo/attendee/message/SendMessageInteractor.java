/*
 * Builds a MessageData from the logged-in sender, the locally stored receiver and the typed
 * subject and body, then posts it with SendMessageAPI. The API callback either notifies list
 * watchers and reports success, or passes an alert message to the listener.
 */
package com.torbevo.attendee.message;

import android.content.Context;

import com.torbevo.backend.DateTime;
import com.torbevo.backend.apis.SendMessageAPI;
import com.torbevo.backend.db.dao.AttendeeDAO;
import com.torbevo.backend.mvp.BaseInteractor;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.AttendeeData;
import com.torbevo.data.MessageData;
import com.torbevo.session.ListWatcher;

public class SendMessageInteractor extends BaseInteractor implements SendMessageContract.Interactor {

    @Override
    public AttendeeData getReceiver(Context context, String attendeeId) {
        return AttendeeDAO.getInstance(context).getAttendeeDetail(attendeeId);
    }

    // a new thread (no thread id); SendMessageAPI stores it in the messages table once the server accepts it
    @Override
    public void sendMessage(Context context, String receiverId, String subject, String message, SendMessageContract.OnInteraction listener) {
        AttendeeData me = getAttendeeInfo(context);
        AttendeeData receiver = getReceiver(context, receiverId);
        MessageData data = new MessageData();
        data.title = subject;
        data.content = message;
        data.senderId = getAttendeeId(context);
        data.senderFirstName = me.firstName;
        data.senderLastName = me.lastName;
        data.senderEmail = me.email;
        data.receiverId = receiverId;
        data.receiverFirstName = receiver.firstName;
        data.receiverLastName = receiver.lastName;
        data.receiverEmail = receiver.email;
        // A message the user sends is stored as already read.
        data.isUnread = "0";
        // The timestamp is taken in UTC as "yyyy-MM-dd HH:mm:ss", the form
        // DateTime.convertUTCtoMyTime reads back into local time.
        data.datetime = DateTime.getInstance().currentTimeInTimeZone("UTC");

        SendMessageAPI api = new SendMessageAPI(context);
        api.setListener(response -> {
            // Success needs both a successful request and a status of "1" in the body. A failed
            // request, or any other status, goes to the alert branch.
            if (response.isSuccess && response.response.status.equals("1")) {
                ListWatcher.getInstance().notifyList();
                listener.onMessageSent();
            } else {
                // Uses the failure description when there is one, else a localized generic server
                // error, and shows it as an alert.
                listener.showMessage(response.failure != null ? response.failure.description
                        : getLocale(context, "INTERNAL_SERVER_ERROR"), IBaseView.SHOW_ALERT);
            }
        });
        api.hit(data);
    }
}
