/*
 * Shared presenter logic for chat screens. It sends or answers contact requests through
 * SendRequestAPI, combines an attendee with its friend record, and loads the friend list. Results
 * go back through the IChatBaseView callbacks, each guarded against a detached view, and server
 * failures go to showMessage as an alert.
 */
package com.torbevo.chat.base;

import android.content.Context;

import com.torbevo.backend.apis.chat.FetchFriendsAPI;
import com.torbevo.backend.apis.chat.SendRequestAPI;
import com.torbevo.backend.db.dao.AttendeeDAO;
import com.torbevo.backend.db.dao.FriendsDAO;
import com.torbevo.backend.mvp.BasePresenter;
import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.AttendeeData;
import com.torbevo.prefs.Preferences;

public abstract class ChatBasePresenter<V extends IBaseView, I extends IBaseInteractor> extends BasePresenter<V, I> {

    public ChatBasePresenter(V view) {
        super(view);
    }

    // sends a contact request, or for a RECEIVED one answers it with a request back to its sender
    public void friendRequest(Context context, String attendeeId, String text, Request request) {
        SendRequestAPI api = new SendRequestAPI(context);
        api.setListener(response -> {
            // Success needs the call to succeed and the status to be "1". The request value is
            // handed back unchanged, so the view can tell a sent request from an accepted one. Any
            // other outcome shows the failure description, or INTERNAL_SERVER_ERROR when there is
            // none.
            if (response.isSuccess && response.response.status.equals("1")) {
                if (getView() != null)
                    ((IChatBaseView) getView()).onRequestSentOrAccept(request);
            } else
                showMessage(response.failure != null ? response.failure.description : getLocale(context, "INTERNAL_SERVER_ERROR"), IBaseView.SHOW_ALERT);
        });
        // The sender is the stored attendee id, and the receiver and text are the given ones.
        api.hit(Preferences.getInstances(context).getAttendeeId(), attendeeId, text);
    }

    public AttendeeData getAttendee(Context context, String attendeeId) {
        AttendeeData attendee = AttendeeDAO.getInstance(context).getAttendeeDetail(attendeeId);
        // Combines the attendee detail row with its FriendsDAO record, so callers get both in one
        // object.
        attendee.friendData = FriendsDAO.getInstance(context).findFriend(attendeeId);
        return attendee;
    }

    // fromServer refreshes the friends table first; the contacts tab (isForRecent) and searches leave out
    // received requests (FriendsDAO appends the search to that filter's where clause)
    public void fetchFriends(Context context, boolean fromServer, String search, boolean isForRecent) {
        if (fromServer) {
            // After the server refresh, the method calls itself with fromServer false, so the view
            // is always fed from the local table. For example, fetchFriends(ctx, true, "ab",
            // false) refreshes first, then calls getFriendList(false, true, "ab").
            FetchFriendsAPI api = new FetchFriendsAPI(context).subscribe(true);
            api.setListener(response -> fetchFriends(context, false, search, isForRecent));
            api.hit();
        } else if (getView() != null)
            ((IChatBaseView) getView()).onFriendFetch(FriendsDAO.getInstance(context)
                    .getFriendList(isForRecent, isForRecent || search != null, search));
    }
}
