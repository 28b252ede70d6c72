/*
 * Connects HomeFragment to HomeInteractor. It creates the interactor, passes itself as the
 * callback on each fetch, and forwards every result except attendees to the view method that shows
 * it. Values pass through unchanged, and the interactor fixes the order of the calls.
 */
package com.torbevo.home;

import android.content.Context;

import com.torbevo.backend.mvp.BasePresenter;

public class HomePresenter extends BasePresenter<HomeContract.View, HomeContract.Interactor>
        implements HomeContract.Presenter, HomeContract.OnInteraction {

    public HomePresenter(HomeContract.View view) {
        super(view);
    }

    @Override
    public HomeContract.Interactor setInteractor() {
        return new HomeInteractor();
    }

    @Override
    public void fetchEventData(Context context) {
        // Passing this presenter as OnInteraction means the results come back through the on
        // methods below.
        getInteractor().fetchEventData(context, this);
    }

    @Override
    public void onAttendees(String attendees) {
    }

    @Override
    public void onEventDate(String eventDate) {
        getView().showEventDate(eventDate);
    }

    @Override
    public void onEventName(String eventName) {
        getView().showEventName(eventName);
    }

    @Override
    public void onVenue(String venueName) {
        getView().showVenue(venueName);
    }

    @Override
    public void onAddress(String address) {
        getView().showAddress(address);
    }

    @Override
    public void onDescription(String description) {
        getView().showDescription(description);
    }

    @Override
    public void onMap(String label, String url) {
        getView().showMap(label, url);
    }


    @Override
    public void onDemandText(String str) {
        getView().showDemandText(str);
    }

    @Override
    public void onEventWebsite(String str) {
        getView().eventWebsite(str);
    }

    @Override
    public void onEventLogo(String logoUrl) {
        getView().showEventLogo(logoUrl);
    }


    @Override
    public void hideProgress() {
        // Progress is owned by the view, so hiding it is delegated straight there.
        getView().hideProgress();
    }


}
