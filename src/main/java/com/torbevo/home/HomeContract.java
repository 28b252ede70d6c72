/*
 * Declares the four roles of the home screen's model-view-presenter wiring. The presenter asks the
 * interactor to fetch event data. The interactor reports each piece through the OnInteraction
 * callbacks, and the presenter relays each one to the matching View method. Every value crosses as
 * a plain string, so formatting and joining happen before the view sees it.
 */
package com.torbevo.home;

import android.content.Context;

import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseOnInteraction;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.backend.mvp.IBaseView;

public interface HomeContract {

    interface View extends IBaseView {

        void showEventDate(String startDate);

        void showEventName(String eventName);

        void showVenue(String venueName);

        void showAddress(String address);

        void showDescription(String details);

        void showAttendees(String details);

        /**
         * Takes the localized map label with the static map image URL; the interactor sends the
         * URL even when it is empty.
         */
        void showMap(String label, String uri);

        void showDemandText(String str);

        /**
         * Receives the website URL, which the fragment keeps for a later click instead of
         * displaying.
         */
        void eventWebsite(String str);

        void showEventLogo(String url);
    }

    interface Presenter extends IBasePresenter {

        void fetchEventData(Context context);
    }

    interface Interactor extends IBaseInteractor {

        void fetchEventData(Context context, OnInteraction onInteraction);
    }

    interface OnInteraction extends IBaseOnInteraction {

        void onEventDate(String str);

        void onEventName(String str);

        void onVenue(String str);

        void onAddress(String str);

        void onAttendees(String str);

        void onDescription(String str);

        void onMap(String label, String uri);

        void onDemandText(String str);

        void onEventWebsite(String str);

        void onEventLogo(String url);
    }
}
