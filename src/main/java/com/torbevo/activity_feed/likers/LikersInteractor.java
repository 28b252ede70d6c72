/*
 * Turns a list of liker ids into attendee records read from the local attendee table.
 */
package com.torbevo.activity_feed.likers;

import android.content.Context;

import com.annimon.stream.Stream;
import com.torbevo.backend.db.dao.AttendeeDAO;
import com.torbevo.backend.mvp.BaseInteractor;
import com.torbevo.data.AttendeeData;

import java.util.List;

public class LikersInteractor extends BaseInteractor implements LikerContract.Interactor {

    // likers missing from the local attendee list are left out
    @Override
    public List<AttendeeData> getAttendees(Context context, List<String> attendeeIds) {
        AttendeeDAO dao = AttendeeDAO.getInstance(context);
        // Ids are looked up one at a time in input order, and there is no de-duplication, so an id
        // that appears twice gives two rows.
        return Stream.of(attendeeIds).map(dao::getAttendeeDetail).filter(attendee -> !attendee.attendeeId.isEmpty()).toList();
    }
}
