/*
 * Sorts the locally stored meetings into the invitation tabs for the current attendee. Each
 * meeting falls into exactly one of SENT, PENDING or RESPONDED, and fetchData keeps those matching
 * type.
 */
package com.torbevo.calendar.invitation;

import android.content.Context;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.torbevo.backend.db.dao.MeetingDAO;
import com.torbevo.backend.mvp.BaseInteractor;
import com.torbevo.data.MeetingData;

import java.util.List;

public class InvitationInteractor extends BaseInteractor implements InvitationContract.Interactor {

    // my invitee status time1: "0" pending, otherwise responded ("1" accepted, "2" declined)
    @Override
    public List<MeetingData> fetchData(String type, Context context) {
        String me = getAttendeeId(context);
        return Stream.of(MeetingDAO.getInstance(context).getMeetings())
                .filter(meeting -> {
                    MeetingData.MeetingDatum datum = meeting.meetingData.get(0);
                    // Meetings this attendee created count as sent, whatever their invitee
                    // statuses.
                    if (me.equals(datum.creatorAttendeeId))
                        return type.equals(InvitationActivity.SENT);
                    // Pending needs an invitee entry for this attendee with status "0"; a meeting
                    // with no entry for the attendee counts as responded.
                    boolean pending = Stream.of(datum.invitees)
                            .anyMatch(invitee -> me.equals(invitee.attendeeId) && "0".equals(invitee.status.time1));
                    return type.equals(pending ? InvitationActivity.PENDING : InvitationActivity.RESPONDED);
                })
                .collect(Collectors.toList());
    }
}
