/*
 * Connects the session detail screen to its interactor. Requests from the view (load a session,
 * set a favourite, ask for seat availability) go to the interactor with this presenter as the
 * callback, and the results come back through the on* methods, each of which passes one value
 * unchanged to a matching view method. getScheduleData and getSessionTag are the synchronous
 * exceptions: they return the interactor's value directly instead of using a callback. The
 * interactor comes from setInteractor and is reached through getInteractor.
 */
package com.torbevo.session;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.torbevo.activity_feed.common.AFBasePresenter;
import com.torbevo.data.ScheduleData;

import java.util.List;

/**
 * Presenter for the session detail screen
 */
public class SessionDetailPresenter extends AFBasePresenter<SessionDetailContract.View, SessionDetailContract.Interactor>
        implements SessionDetailContract.Presenter, SessionDetailContract.OnInteractor {

    public SessionDetailPresenter(SessionDetailContract.View view) {
        super(view);
    }

    @Override
    public SessionDetailContract.Interactor setInteractor() {
        return new SessionDetailInteractor();
    }

    @Override
    public void fetchData(String sessionId, Context context) {
        getInteractor().fetchData(sessionId, context, this);
    }

    @Override
    public void doFav(String sessionId, int flag, Context context) {
        getInteractor().doFav(sessionId, flag, context, this);
    }

    @Override
    public void getAttendeeAvailability(Context context, String sessionId) {
        getInteractor().getAttendeeAvailability(context, sessionId, this);
    }

    @Override
    public ScheduleData getScheduleData(String sessionId, Context context) {
        return getInteractor().getScheduleData(sessionId, context);
    }

    @Override
    public String getSessionTag(String id, Context context) {
        return getInteractor().getSessionTag(id, context);
    }

    @Override
    public void onEventName(String eventName) {
        getView().showEventName(eventName);
    }

    @Override
    public void onDressAttire(String dressCode) {
        getView().showDressAttire(dressCode);
    }

    @Override
    public void onSponsorName(String sponsorName) {
        getView().showSponsorName(sponsorName);
    }

    @Override
    public void onAdditionalInfo(String additionalInfo) {
        getView().showAdditionalInfo(additionalInfo);
    }

    @Override
    public void onTrackName(String track) {
        getView().showTrack(track);
    }

    @Override
    public void onEventDate(String date) {
        getView().showDate(date);
    }

    @Override
    public void onEventTime(String time) {
        getView().showTime(time);
    }

    @Override
    public void onEventLocation(String location) {
        getView().showLocation(location);
    }

    @Override
    public void onFav(Boolean isFav) {
        if (getView() != null)
            getView().isFav(isFav);
    }

    @Override
    public void onTabs(List<String> list) {
        getView().addTabs(list);
    }

    @Override
    public void onFragmentCount(int i, List<Fragment> fragmentList) {
        // The count and the fragment list are relayed as separate values, and the view decides
        // what to do with each.
        getView().setFragmentCount(i, fragmentList);
    }

    @Override
    public void onAttendeeAvailability(int seats) {
        // Same view null check as onFav, so a seat count that arrives with no view attached is
        // ignored.
        if (getView() != null)
            getView().showAvailableSeats(seats);
    }

    @Override
    public void onShowNotes() {
        getView().showNotes();
    }

    @Override
    public void onShowSocial() {
        getView().showSocial();
    }
}
