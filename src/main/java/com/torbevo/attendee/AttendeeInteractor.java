package com.torbevo.attendee;

import android.content.Context;

import com.torbevo.backend.db.dao.AttendeeDAO;
import com.torbevo.backend.db.dao.ExhibitorDAO;
import com.torbevo.backend.db.dao.FriendsDAO;
import com.torbevo.backend.mvp.BaseInteractor;
import com.torbevo.data.AttendeeData;
import com.torbevo.data.FriendData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AttendeeInteractor extends BaseInteractor implements AttendeeContract.Interactor {

    /**
     * from: "exhibitors" = the company representatives of exhibitor id, "i2i" = attendees open to matching,
     * "chat" = people to send a contact request to, otherwise everyone visible. Each row carries its friends-table
     * entry (an empty one when there is none) for the chat presence icons.
     */
    @Override
    public void fetchList(Context context, String from, String id, String query, AttendeeContract.OnInteraction listener) {
        List<AttendeeData> list = new ArrayList<>();
        // The "exhibitors" branch ignores query and lists only that exhibitor's representatives; a
        // null list yields an empty result.
        if ("exhibitors".equals(from)) {
            List<AttendeeData> reps = ExhibitorDAO.getInstance(context).getExhibitorDetail(id, false).attendees;
            if (reps != null)
                list.addAll(reps);
        } else {
            list.addAll(AttendeeDAO.getInstance(context).getAttendeeList(query));
        }

        // Stays empty when logged out, so every row then gets a blank FriendData; if two friend
        // entries share an attendeeId, the later one wins.
        Map<String, FriendData> friends = new HashMap<>();
        if (islogin(context))
            for (FriendData friend : FriendsDAO.getInstance(context).getFriendList(false, false))
                friends.put(friend.attendeeId, friend);

        for (Iterator<AttendeeData> it = list.iterator(); it.hasNext(); ) {
            AttendeeData data = it.next();
            // && binds tighter than ||: "i2i" and "chat" drop the current user, and "i2i" also
            // drops anyone whose enableMatch is not exactly "y".
            if (("i2i".equals(from) || "chat".equals(from)) && isMe(context, data.attendeeId)
                    || "i2i".equals(from) && !"y".equals(data.enableMatch)) {
                // Removal goes through the iterator, since removing from the list inside this loop
                // would throw ConcurrentModificationException.
                it.remove();
                continue;
            }
            data.friendData = friends.get(data.attendeeId);
            if (data.friendData == null) {
                data.friendData = new FriendData();
                data.friendData.attendeeId = data.attendeeId;
            }
        }
        listener.onListFetch(list);
    }
}
