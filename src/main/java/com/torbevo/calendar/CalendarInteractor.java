/*
 * Supplies the calendar screen from the local database: a schedule tab appears when liked sessions
 * exist and a meetings tab when meetings exist. loadDataFromServer calls MeetingAPI and then
 * rebuilds the tabs, while the fetch methods return the dates and items of one tab, chosen by its
 * data class.
 */
package com.torbevo.calendar;

import android.content.Context;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.torbevo.backend.apis.MeetingAPI;
import com.torbevo.backend.db.dao.MeetingDAO;
import com.torbevo.backend.db.dao.SessionDAO;
import com.torbevo.backend.mvp.BaseInteractor;
import com.torbevo.data.MeetingData;
import com.torbevo.data.ScheduleData;

import java.util.ArrayList;
import java.util.List;

public class CalendarInteractor extends BaseInteractor implements CalendarContract.Interactor {

    @Override
    public void loadDataFromServer(Context context, CalendarContract.OnInteraction listener) {
        MeetingAPI api = new MeetingAPI(context);
        // The tabs are rebuilt whatever the response held; parseResult is not read.
        api.setListener(parseResult -> {
            listener.hideProgress();
            loadData(context, listener);
        });
        api.hit();
    }

    @Override
    public void loadData(Context context, CalendarContract.OnInteraction listener) {
        List<Class> tabs = new ArrayList<>();
        if (!SessionDAO.getInstance(context).getLikedSessions(null).isEmpty())
            tabs.add(ScheduleData.class);
        if (!MeetingDAO.getInstance(context).getMeetings().isEmpty()) {
            tabs.add(MeetingData.class);
            listener.showInvitationBtn();
        }
        // With no tabs the no-data message is shown, and addTabs still receives the empty list.
        if (tabs.isEmpty())
            listener.showNoDataAvailable(getLocale(context, "NO_DATA_AVAILABLE"));
        listener.addTabs(tabs);
    }

    @Override
    public void fetchDate(Context context, Class<?> clas, CalendarContract.OnInteraction listener) {
        listener.showDateList(fetchDateList(context, clas));
    }

    @Override
    public List<?> fetchList(Context context, String date, Class<?> clas, CalendarContract.OnInteraction listener) {
        // Any class other than MeetingData is treated as the session tab.
        return clas == MeetingData.class ? MeetingDAO.getInstance(context).getMeetingList(date)
                : SessionDAO.getInstance(context).getLikedSessions(date);
    }

    @Override
    public List<String> fetchDateList(Context context, Class<?> clas) {
        if (clas == MeetingData.class)
            return MeetingDAO.getInstance(context).getDateList();
        // Session dates are the part of startTime before its first space, with duplicates removed
        // and sorted as text.
        return Stream.of(SessionDAO.getInstance(context).getLikedSessions(null))
                .map(session -> session.startTime.split(" ")[0])
                .distinct().sorted().collect(Collectors.toList());
    }

    @Override
    public int fetchTabCount(Context context) {
        // Counts the same two conditions loadData uses, so the result is 0, 1 or 2.
        return (SessionDAO.getInstance(context).getLikedSessions(null).isEmpty() ? 0 : 1)
                + (MeetingDAO.getInstance(context).getMeetings().isEmpty() ? 0 : 1);
    }
}
