/*
 * A single comparator picks its ordering from the class token given to the constructor, so an
 * instance should sort only lists of that class. Schedules, sponsors and exhibitors sort
 * ascending, case-insensitively, by start time, type and name. Alerts sort by date and leaders by
 * points, both descending. Attendees and speakers sort by first or last name according to
 * isFirstName, which defaults to true. Any other type compares as equal, so a stable sort keeps
 * the input order.
 */
package com.torbevo.backend.core;

import com.torbevo.data.AlertData;
import com.torbevo.data.AttendeeData;
import com.torbevo.data.ExhibitorData;
import com.torbevo.data.LeaderData;
import com.torbevo.data.ScheduleData;
import com.torbevo.data.SpeakerData;
import com.torbevo.data.SponsorData;

import java.lang.reflect.Type;
import java.util.Comparator;

public class Compare<T> implements Comparator<T> {

    private boolean isFirstName = true;
    private Type type;

    public Compare(Type type) {
        this.type = type;
    }

    @Override
    public int compare(T t1, T t2) {
        if (type == ScheduleData.class) {
            return ((ScheduleData) t1).startTime.toLowerCase().compareTo(((ScheduleData) t2).startTime.toLowerCase());
        } else if (type == SponsorData.class) {
            return ((SponsorData) t1).type.toLowerCase().compareTo(((SponsorData) t2).type.toLowerCase());
        } else if (type == AttendeeData.class) {
            if (isFirstName) {
                // Only t1 is checked for emptiness: if t1's first name is "", both entries are
                // compared by last name instead.
                if (!((AttendeeData) t1).firstName.toLowerCase().equalsIgnoreCase(""))
                    return ((AttendeeData) t1).firstName.toLowerCase().compareTo(((AttendeeData) t2).firstName.toLowerCase());
                else
                    return ((AttendeeData) t1).lastName.toLowerCase().compareTo(((AttendeeData) t2).lastName.toLowerCase());
            } else {
                if (!((AttendeeData) t1).lastName.equalsIgnoreCase(""))
                    return ((AttendeeData) t1).lastName.toLowerCase().compareTo(((AttendeeData) t2).lastName.toLowerCase());
                else
                    return ((AttendeeData) t1).firstName.toLowerCase().compareTo(((AttendeeData) t2).firstName.toLowerCase());
            }
        } else if (type == SpeakerData.class) {
            return isFirstName ? ((SpeakerData) t1).firstName.toLowerCase().compareTo(((SpeakerData) t2).firstName.toLowerCase())
                    : ((SpeakerData) t1).lastName.toLowerCase().compareTo(((SpeakerData) t2).lastName.toLowerCase());
        } else if (type == ExhibitorData.class) {
            return ((ExhibitorData) t1).name.toLowerCase().compareTo(((ExhibitorData) t2).name.toLowerCase());
        } else if (type == AlertData.class) {
            // The arguments are swapped to give newest first; dates compare as text, which matches
            // time order only for formats such as yyyy-MM-dd.
            return (((AlertData) t2).notificationDate.toLowerCase().compareTo(((AlertData) t1).notificationDate.toLowerCase()));
        } else if (type == LeaderData.class) {
            // Example: t1 has 30 points and t2 has 50, so the result is 50 - 30 = 20, which puts
            // the 50-point leader first. Non-numeric text throws NumberFormatException.
            return (Integer.parseInt(((LeaderData) t2).totalPoints) - Integer.parseInt(((LeaderData) t1).totalPoints));
        }
        return 0;
    }

    /**
     * Returns this so the flag can be set while chaining.
     */
    public Compare isFirstName(boolean isFirstName) {
        this.isFirstName = isFirstName;
        return this;
    }
}
