/*
 * Reads an attendee and their friend record from local tables and reports the attendee to the
 * listener. It then reports a list holding at most one About fragment. Both callbacks run
 * synchronously inside fetchData, and the loaded record is kept for getAttendeeData.
 */
package com.torbevo.attendee;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.torbevo.backend.db.dao.AttendeeDAO;
import com.torbevo.backend.db.dao.FriendsDAO;
import com.torbevo.chat.base.ChatBaseInteractor;
import com.torbevo.data.AttendeeData;
import com.torbevo.data.FriendData;
import com.torbevo.fragments.AboutFragment;

import java.util.ArrayList;
import java.util.List;

public class AttendeeDetailInteractor extends ChatBaseInteractor implements AttendeeDetailContract.Interactor {

    private AttendeeData attendee;

    @Override
    public void fetchData(String id, Context context, AttendeeDetailContract.OnInteractor listener) {
        attendee = AttendeeDAO.getInstance(context).getAttendeeDetail(id);
        attendee.friendData = FriendsDAO.getInstance(context).findFriend(id);
        // When no friend row exists, a blank FriendData holding only the id is attached, so later
        // code can read friendData without a null check.
        if (attendee.friendData == null) {
            attendee.friendData = new FriendData();
            attendee.friendData.attendeeId = id;
        }
        listener.onAttendeeFetch(attendee);

        // Contact info counts only when hideContactInfo is exactly "n" and at least one of email,
        // phone, website, LinkedIn or Twitter is set; for example "n" with only a website set
        // still adds the About page.
        boolean showContact = "n".equals(attendee.hideContactInfo) && (!isTextEmpty(attendee.email) || !isTextEmpty(attendee.primaryPhone)
                || !isTextEmpty(attendee.website) || !isTextEmpty(attendee.linkedin) || !isTextEmpty(attendee.twitterId));
        List<Fragment> fragments = new ArrayList<>();
        if (showContact || !isTextEmpty(attendee.bio) || !isTextEmpty(attendee.interests) || !isListEmpty(attendee.sessions))
            fragments.add(new AboutFragment());
        listener.onFragmentCount(fragments.size(), fragments);
    }

    @Override
    public AttendeeData getAttendeeData() {
        // Null until fetchData has run, and after that the record from the latest call.
        return attendee;
    }
}
